/*
 * Declares one method that receives a single value of any type.
 */
package net.meldezo.tantlinger.audio;

public interface Callback {
    void accept(Object value);
}

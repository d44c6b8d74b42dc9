/*
 * Single-method callback that receives one untyped value; TimeDisplayUpdater expects a Long.
 */
package net.meldezo.tantlinger.audioplayer;

public interface ValueListener {

	void accept(Object param);

}

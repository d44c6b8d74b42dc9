/*
 * Declares no members, so a type that implements it only gains this marker type.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface OptionsMarker {
}

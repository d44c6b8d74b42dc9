/*
 * No-op OptionCallback base that subclasses override to act on results.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.List;

public class OptionsOwner implements OptionCallback {
    
    @Override
    public void onResult(String name, List results) {}

}

/*
 * Receives the chosen ids when the picker's Add button is pressed.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface SelectionListener {
    
    void onSelect(long[] selection);            
}

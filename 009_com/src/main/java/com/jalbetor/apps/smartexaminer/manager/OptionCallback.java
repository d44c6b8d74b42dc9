/*
 * Receives the named result list chosen in an options dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.List;

public interface OptionCallback {
    
    void onResult(String name, List results);
}

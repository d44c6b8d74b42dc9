/*
 * Receives the selector row whose button was clicked; SelectorActionListener makes this call.
 */
package com.jalbetor.apps.smartexaminer.designer;

public interface SelectorCallback
{
    void onSelected(final SelectorRow row);
}

/*
 * Minimal look and feel that holds one TextContextMenuDefaults and returns it for every
 * getDefaults call. Its ID, name and description are all "TextContextMenu".
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;

final class TextContextMenuLookAndFeel extends LookAndFeel {

    private final TextContextMenuDefaults defaults = new TextContextMenuDefaults(this);
  private Starter owner;

  TextContextMenuLookAndFeel(Starter owner) {
    this.owner = owner;
  }

  @Override
  public final UIDefaults getDefaults() {
    return defaults;
  }

  @Override
  public final String getID() {
    return "TextContextMenu";
  }

  @Override
  public final String getName() {
    return getID();
  }

  @Override
  public final String getDescription() {
    return getID();
  }

  @Override
  public final boolean isNativeLookAndFeel() {
    return false;
  }

  @Override
  public final boolean isSupportedLookAndFeel() {
    // Reports support on every platform, since UIManager refuses a look and feel that says it is
    // unsupported.
    return true;
  }
}

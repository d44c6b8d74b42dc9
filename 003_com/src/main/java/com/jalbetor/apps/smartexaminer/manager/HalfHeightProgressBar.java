/*
 * Progress bar whose preferred height is half the default and whose width is unchanged; integer
 * division turns 15 pixels into 7.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JProgressBar;

final class HalfHeightProgressBar extends JProgressBar {

  HalfHeightProgressBar(SendingPanel panel) {
  }

  @Override
  public final Dimension getPreferredSize() {
    return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height / 2);
  }

}

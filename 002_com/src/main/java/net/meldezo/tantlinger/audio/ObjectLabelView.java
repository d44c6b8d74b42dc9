/*
 * Swaps the placeholder label that Swing's ObjectView makes for an <object> it cannot instantiate
 * for a cog icon on a yellow raised tile. TagViewFactory uses it for OBJECT elements.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.text.Element;
import javax.swing.text.html.ObjectView;

import net.meldezo.tantlinger.ui.ResourceLoader;

final class ObjectLabelView extends ObjectView
{
  ObjectLabelView(TagViewFactory factory, Element element)
  {
    super(element);
  }

  protected final Component createComponent()
  {
    Component component;
    if (((component = super.createComponent()) instanceof JLabel)) {
      JLabel label;
      // Replaces the default placeholder shown for objects that could not be created
      if (((label = (JLabel)component).getText().equals("??")) && (label.getForeground().equals(Color.red))) {
        label.setIcon(ResourceLoader.loadIcon("resources/images/x24/", "cogs.png"));
        label.setText(null);

        label.setBackground(Color.YELLOW);
        // JLabel is not opaque by default, and without this the yellow background would not be
        // painted.
        label.setOpaque(true);
        label.setBorder(BorderFactory.createRaisedBevelBorder());
        label.setToolTipText("<object></object>");
      }
    }

    return component;
  }
}

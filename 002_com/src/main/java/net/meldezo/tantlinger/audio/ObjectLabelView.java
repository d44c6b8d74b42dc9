package net.meldezo.tantlinger.audio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.text.Element;
import javax.swing.text.html.ObjectView;

import net.meldezo.tantlinger.ui.ResourceLoader;

/**
 * An object view whose failure placeholder is replaced by a label showing a cogs icon.
 */
final class ObjectLabelView extends ObjectView
{
  ObjectLabelView(TagViewFactory paramTagViewFactory, Element paramElement)
  {
    super(paramElement);
  }

  protected final Component createComponent()
  {
    Component localComponent;
    if (((localComponent = super.createComponent()) instanceof JLabel)) {
      JLabel localJLabel;
      // Replaces the default placeholder shown for objects that could not be created
      if (((localJLabel = (JLabel)localComponent).getText().equals("??")) && (localJLabel.getForeground().equals(Color.red))) {
        localJLabel.setIcon(ResourceLoader.loadIcon("resources/images/x24/", "cogs.png"));
        // The text is cleared so only the icon shows; the tooltip still names the tag.
        localJLabel.setText(null);

        localJLabel.setBackground(Color.YELLOW);
        // Opaque is needed for the yellow background to be painted.
        localJLabel.setOpaque(true);
        localJLabel.setBorder(BorderFactory.createRaisedBevelBorder());
        localJLabel.setToolTipText("<object></object>");
      }
    }

    return localComponent;
  }
}

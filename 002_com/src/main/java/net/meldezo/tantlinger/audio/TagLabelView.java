package net.meldezo.tantlinger.audio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Shows a tag that has no visual rendering as a yellow, raised label holding the tag text.
 */
final class TagLabelView extends ComponentView
{
  public TagLabelView(EditorPane paramEditorPane, Element paramElement)
  {
    super(paramElement);
  }

  protected final Component createComponent()
  {
    JLabel localJLabel = new JLabel();
    if (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.COMMENT) {
      // Comments display a fixed marker. The comment text becomes the tooltip, but only when it is
      // a String.
      localJLabel.setText("<!-- -->");
      AttributeSet localAttributeSet;
      Object localObject1;
      if (((localAttributeSet = getElement().getAttributes()) != null) && ((localObject1 = localAttributeSet.getAttribute(HTML.Attribute.COMMENT)) instanceof String))
        localJLabel.setToolTipText((String)localObject1);
    }
    else {
      boolean b;
      String str1;
      if ((str1 = getElement().getName()) == null || str1.equals("")) {
        // A null or empty element name is shown as "??".
        str1 = "??";
      }
      Object localObject2 = this;
      AttributeSet localAttributeSet1;
      Object localObject3;
      // Closing tags are shown as </name>
      if (((localAttributeSet1 = getElement().getAttributes()) != null) && ((localObject3 = localAttributeSet1.getAttribute(HTML.Attribute.ENDTAG)) != null) && ((localObject3 instanceof String)) && (((String)localObject3).equals("true")))
        b = true;
      else {
        b = false;
      }
      String str2;
      if (b)
        str2 = "</" + str1 + ">";
      else
        str2 = "<" + str1 + ">";
      localJLabel.setText(str2);
    }
    localJLabel.setBorder(BorderFactory.createRaisedBevelBorder());
    localJLabel.setBackground(Color.YELLOW);
    localJLabel.setForeground(Color.BLUE);
    // Without setOpaque(true), the yellow background would not be painted.
    localJLabel.setOpaque(true);

    return localJLabel;
  }
}

/*
 * Shows an HTML element that has no visual form as a yellow, raised label with blue text naming
 * it. Comment elements show "<!-- -->" and carry their text in the tooltip. Other elements show
 * their tag name in angle brackets. TagViewFactory creates it for comments, unknown tags and tags
 * such as title, meta and script.
 */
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

final class TagLabelView extends ComponentView
{
  public TagLabelView(EditorPane editor, Element element)
  {
    super(element);
  }

  protected final Component createComponent()
  {
    JLabel label = new JLabel();
    if (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.COMMENT) {
      label.setText("<!-- -->");
      AttributeSet attributes;
      Object comment;
      // The tooltip is set only when the comment text is a String; otherwise the label has no
      // tooltip.
      if (((attributes = getElement().getAttributes()) != null) && ((comment = attributes.getAttribute(HTML.Attribute.COMMENT)) instanceof String))
        label.setToolTipText((String)comment);
    }
    else {
      boolean isEndTag;
      String name;
      if ((name = getElement().getName()) == null || name.equals("")) {
        // A missing or empty name still gives visible text, "<??>".
        name = "??";
      }
      Object view = this;
      AttributeSet tagAttributes;
      Object endTag;
      // Closing tags are shown as </name>
      if (((tagAttributes = getElement().getAttributes()) != null) && ((endTag = tagAttributes.getAttribute(HTML.Attribute.ENDTAG)) != null) && ((endTag instanceof String)) && (((String)endTag).equals("true")))
        isEndTag = true;
      else {
        isEndTag = false;
      }
      // ENDTAG counts only as the exact string "true"; for example, a meta element without it
      // shows "<meta>".
      String text;
      if (isEndTag)
        text = "</" + name + ">";
      else
        text = "<" + name + ">";
      label.setText(text);
    }
    label.setBorder(BorderFactory.createRaisedBevelBorder());
    label.setBackground(Color.YELLOW);
    label.setForeground(Color.BLUE);
    // Made opaque so the yellow background is painted.
    label.setOpaque(true);

    return label;
  }
}

/*
 * Renders an element as a yellow, raised-bevel label with blue text, used in place of the
 * element's normal rendering. Comment elements show a fixed comment marker and carry the comment
 * text as a tooltip. Any other element shows its tag name in angle brackets, with a leading slash
 * when the element is marked as an end tag.
 */
package net.meldezo.tantlinger.ui.html;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import net.meldezo.tantlinger.audio.EditorPane;

/**
 * A view which simply displays an element as a tag label
 * (or as a comment marker for comments).
 */
final class TagLabelView extends ComponentView
{
	private EditorPane owner;

	public TagLabelView(EditorPane context, Element elem)
	{
		super(elem);
		owner = context;
	}


	@Override
	protected final Component createComponent()
	{
		JLabel l = new JLabel();
		// Comments are recognised by their name attribute being the COMMENT tag; the comment body
		// comes from the COMMENT attribute and becomes the tooltip only when it is a String.
		if(getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.COMMENT)
		{
			l.setText("<!-- -->");
			AttributeSet attrs = this.getElement().getAttributes();
			Object obj = attrs == null ? null : 
				attrs.getAttribute(javax.swing.text.html.HTML.Attribute.COMMENT);
			if (obj instanceof String)
				l.setToolTipText((String)obj);
		}
		else
		{
			String tagName = this.getElement().getName();
			// An element with a null or empty name still gets a visible label, shown as "<??>".
			if (tagName == null || tagName.equals("")) {
				tagName = "??";
			}

			String text;
			AttributeSet attrs = this.getElement().getAttributes();
			Object end = attrs == null ? null : attrs.getAttribute(HTML.Attribute.ENDTAG);
			// Only the String "true" counts as an end tag; for an element named "p" that gives
			// "</p>", while a missing or different value gives "<p>".
			boolean hasEndTag = end != null && end instanceof String &&
			((String)end).equals("true");
			if (hasEndTag) {
				text = "</" + tagName + ">";
			}
			else {
				text = "<" + tagName + ">";
			}
			l.setText(text);
		}

		l.setBorder(BorderFactory.createRaisedBevelBorder());
		l.setBackground(Color.YELLOW);
		l.setForeground(Color.BLUE);
		// Without opaque the JLabel would not paint the yellow background.
		l.setOpaque(true);
		return l;
	}
}

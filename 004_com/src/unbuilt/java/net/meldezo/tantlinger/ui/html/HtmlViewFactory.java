/*
 * Chooses a view for each element from its tag. Tables and images are wrapped in ResizableView and
 * recorded in the context's views list, where the resize listener finds them. Comments and tags
 * that are not otherwise rendered become tag labels, objects get the fallback view, and unknown
 * "audio" elements become audio players. Everything else goes to the standard HTML factory.
 */
package net.meldezo.tantlinger.ui.html;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Creates resizable views for tables and images, an audio player view for
 * audio tags, a fallback view for objects and tag label views for comments
 * and tags that are not rendered otherwise.
 */
public final class HtmlViewFactory extends HTMLEditorKit.HTMLFactory implements ViewFactory 
{
	private ResizeContext owner;
	
	public HtmlViewFactory(ResizeContext context)
	{
		super();
		owner = context;
	}


	@Override
	public final View create(Element elem) 
	{
		AttributeSet attrs = elem.getAttributes();
		Object o = attrs.getAttribute(StyleConstants.NameAttribute);

		if (o instanceof HTML.Tag) 
		{
			HTML.Tag kind = (HTML.Tag) o;
			if (kind == HTML.Tag.TABLE) {
				// Tables are wrapped twice: the default view inside TableWrapperView inside
				// ResizableView.
				ResizableView tv = new ResizableView(owner, new TableWrapperView(owner, super.create(elem)));
				// The mouse listener hit-tests this list from the end, so views added later win
				// when bounds overlap.
				owner.views.add(tv);
				return tv;
			}
			else if(kind == HTML.Tag.IMG) {
				ResizableView tv = new ResizableView(owner, super.create(elem));
				owner.views.add(tv);
				return tv;
			}
			else if(kind == HTML.Tag.COMMENT) {
				return new TagLabelView(owner, elem);
			}
			else if(kind == HTML.Tag.OBJECT)
			{
				return new ObjectFallbackView(this, elem);
			}
			else if(kind instanceof HTML.UnknownTag && elem.getName().equals("audio"))
			{
				return new AudioPlayerView(elem).setEditorPane(owner.editorPane);
			}
			else if(kind instanceof HTML.UnknownTag 
					|| kind == HTML.Tag.TITLE
					|| kind == HTML.Tag.META
					|| kind == HTML.Tag.LINK 
					|| kind == HTML.Tag.STYLE
					|| kind == HTML.Tag.SCRIPT
					|| kind == HTML.Tag.AREA
					|| kind == HTML.Tag.MAP
					|| kind == HTML.Tag.PARAM 
					|| kind == HTML.Tag.APPLET) {
				return new TagLabelView(owner, elem);
			}
		}
		// Elements whose name attribute is not an HTML.Tag also fall through here.
		return super.create(elem);
	}
}

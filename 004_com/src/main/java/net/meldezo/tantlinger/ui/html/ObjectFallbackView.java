package net.meldezo.tantlinger.ui.html;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.text.Element;
import javax.swing.text.html.ObjectView;

import net.meldezo.tantlinger.audio.TagViewFactory;
import net.meldezo.tantlinger.ui.ResourceLoader;

/**
 * A view which looks like the default object view, but when that shows its
 * red '??' label, an icon with the tooltip '<object></object>' is shown instead.
 */
final class ObjectFallbackView extends ObjectView
{

	private TagViewFactory factory;
	
	
	ObjectFallbackView(TagViewFactory f,Element elem)
	{
		super(elem);
		factory = f;
	}


	@Override
	protected final Component createComponent()
	{
		Component c = super.createComponent();
		// ObjectView's failure label is recognised by its text "??" and red foreground; any other
		// component is returned unchanged.
		if(c instanceof JLabel && ((JLabel)c).getText().equals("??") && ((JLabel)c).getForeground().equals(Color.red))
		{
			final JLabel l = (JLabel)c;
			l.setIcon(ResourceLoader.loadIcon("resources/images/x24/", "cogs.png"));
			l.setText(null);
			l.setBackground(Color.YELLOW);
			l.setOpaque(true);
			l.setBorder(BorderFactory.createRaisedBevelBorder());
			l.setToolTipText("<object></object>");
		}
		return c;
	}
}

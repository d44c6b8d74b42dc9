package net.meldezo.tantlinger.audio;

import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Chooses a view for each HTML element. Every table and image view created here is added to
 * editor.resizableViews, which ResizeMouseListener searches and prunes.
 */
public final class TagViewFactory extends HTMLEditorKit.HTMLFactory
  implements ViewFactory
{
  private EditorPane editor;

  public TagViewFactory(EditorPane paramEditorPane)
  {
    editor = paramEditorPane;
  }

  public final View create(Element paramElement) {
    AttributeSet localAttributeSet;
    Object localObject1;
    if ((localObject1 = (localAttributeSet = paramElement.getAttributes()).getAttribute(StyleConstants.NameAttribute)) instanceof HTML.Tag) {
      HTML.Tag localTag;
      if ((localTag = (HTML.Tag)localObject1) == HTML.Tag.TABLE) {
        // Tables get a TableWrapperView beneath the resize view, while images are wrapped
        // directly.
        ResizeHandleView localResizeHandleView = new ResizeHandleView(editor, new TableWrapperView(editor, super.create(paramElement)));
        editor.resizableViews.add(localResizeHandleView);
        return localResizeHandleView;
      }
      if (localTag == HTML.Tag.IMG) {
        ResizeHandleView localResizeHandleView = new ResizeHandleView(editor, super.create(paramElement));
        editor.resizableViews.add(localResizeHandleView);
        return localResizeHandleView;
      }
      if (localTag == HTML.Tag.COMMENT) {
        return new TagLabelView(editor, paramElement);
      }
      if (localTag == HTML.Tag.OBJECT) {
        ObjectLabelView label;
        return label = new ObjectLabelView(this, paramElement);
      }

      // This branch must stay ahead of the label branch below, which also matches UnknownTag and
      // would otherwise catch audio elements.
      if ((localTag instanceof HTML.UnknownTag) && (paramElement.getName().equals("audio"))) {
        // The parser gives </audio> an element of its own; it takes no space, so one player shows.
        if ("true".equals(localAttributeSet.getAttribute(HTML.Attribute.ENDTAG))) {
          return new ComponentView(paramElement);
        }
        return new AudioView(paramElement).setEditorPane(editor.textPane);
      }
      // Tags without a visual rendering are shown as labels
      if ((localTag instanceof HTML.UnknownTag) || (localTag == HTML.Tag.TITLE) || (localTag == HTML.Tag.META) || (localTag == HTML.Tag.LINK) || (localTag == HTML.Tag.STYLE) || (localTag == HTML.Tag.SCRIPT) || (localTag == HTML.Tag.AREA) || (localTag == HTML.Tag.MAP) || (localTag == HTML.Tag.PARAM) || (localTag == HTML.Tag.APPLET))
      {
        return new TagLabelView(editor, paramElement);
      }
    }
    // Elements whose name attribute is not an HTML.Tag, along with all other tags, get the default
    // HTML views.
    return super.create(paramElement);
  }
}

/*
 * Picks a view for each element of the HTML editor. Tables and images get resize-handle wrappers
 * registered in editor.resizableViews, comments and non-rendered tags become labels, objects get
 * ObjectLabelView, and audio start tags get an AudioView. Everything else gets the standard
 * HTMLFactory view. ResizeMouseListener searches and prunes the resizableViews list.
 */
package net.meldezo.tantlinger.audio;

import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public final class TagViewFactory extends HTMLEditorKit.HTMLFactory
  implements ViewFactory
{
  private EditorPane editor;

  public TagViewFactory(EditorPane editorPane)
  {
    editor = editorPane;
  }

  public final View create(Element element) {
    AttributeSet attributes;
    Object name;
    // Elements whose name attribute is not an HTML.Tag go straight to the default factory.
    if ((name = (attributes = element.getAttributes()).getAttribute(StyleConstants.NameAttribute)) instanceof HTML.Tag) {
      HTML.Tag tag;
      if ((tag = (HTML.Tag)name) == HTML.Tag.TABLE) {
        ResizeHandleView resizeView = new ResizeHandleView(editor, new TableWrapperView(editor, super.create(element)));
        // Every table or image view created is added, including views rebuilt after an edit, so
        // the list grows until it is pruned after a resize.
        editor.resizableViews.add(resizeView);
        return resizeView;
      }
      if (tag == HTML.Tag.IMG) {
        ResizeHandleView resizeView = new ResizeHandleView(editor, super.create(element));
        editor.resizableViews.add(resizeView);
        return resizeView;
      }
      if (tag == HTML.Tag.COMMENT) {
        return new TagLabelView(editor, element);
      }
      if (tag == HTML.Tag.OBJECT) {
        return new ObjectLabelView(this, element);
      }

      // This check must come before the UnknownTag catch-all below, or audio elements would become
      // tag labels.
      if ((tag instanceof HTML.UnknownTag) && (element.getName().equals("audio"))) {
        // The parser gives </audio> an element of its own; it takes no space, so one player shows.
        if ("true".equals(attributes.getAttribute(HTML.Attribute.ENDTAG))) {
          return new ComponentView(element);
        }
        return new AudioView(element).setEditorPane(editor.textPane);
      }
      // Tags without a visual rendering are shown as labels
      if ((tag instanceof HTML.UnknownTag) || (tag == HTML.Tag.TITLE) || (tag == HTML.Tag.META) || (tag == HTML.Tag.LINK) || (tag == HTML.Tag.STYLE) || (tag == HTML.Tag.SCRIPT) || (tag == HTML.Tag.AREA) || (tag == HTML.Tag.MAP) || (tag == HTML.Tag.PARAM) || (tag == HTML.Tag.APPLET))
      {
        return new TagLabelView(editor, element);
      }
    }
    return super.create(element);
  }
}

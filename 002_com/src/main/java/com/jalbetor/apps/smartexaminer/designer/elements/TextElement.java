/*
 * Holds rich text as a DesignItem laid out as two cards: an HTML editor with spell checking and a
 * read-only HTML preview that TextElementDocumentListener keeps in step. While the item is shown,
 * its editor toolbar sits in a balloon tip near the item's menu toggle. The editor's HTML is saved
 * to and loaded from the item's JSON under "text".
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.inet.jortho.SpellChecker;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;

import javax.swing.JEditorPane;
import javax.swing.JToolBar;

import org.json.me.JSONObject;

public class TextElement extends DesignItem {
	net.meldezo.tantlinger.shef.HTMLEditorPane htmlEditor;
	JEditorPane preview;
	private net.java.balloontip.BalloonTip popup;
	/**
	 * Cards "edit" and "preview" are added in the constructor; onAttach shows "edit".
	 */
	private CardLayout cardLayout = new CardLayout();
	public TextElement() {
		this("");
	}
	public TextElement(final String html) {
		super();
		this.setLayout(cardLayout);
		// The trailing strings are passed to TextElementEditorPane as button names to omit.
		htmlEditor = new TextElementEditorPane(this, net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight.UI_LIGHTEST, "document_type", "image", "table", "symbols", "sample_expression", "import", "export", "recent_symbols", "pull_from_previous");
		htmlEditor.getWysiwygEditor().getDocument().addDocumentListener(new TextElementDocumentListener(this));
		htmlEditor.setOpaque(false);
		htmlEditor.setBorder(null);
		htmlEditor.getScrollPane().setBorder(null);
		htmlEditor.getWysiwygEditor().setOpaque(false);
		htmlEditor.getScrollPane().setOpaque(false);
		htmlEditor.getScrollPane().getViewport().setOpaque(false);
		SpellChecker.register(htmlEditor.getWysiwygEditor(), htmlEditor.getSourceEditor());

		preview = new PreviewEditorPane(this);
		preview.setContentType("text/html");
		preview.setEditable(false);
        preview.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.valueOf(true));
        preview.setOpaque(false);
        // Preview font size is the editor font's size plus two, so 12 becomes 14;
        // HONOR_DISPLAY_PROPERTIES makes the pane use this font for HTML that sets none of its
        // own.
        preview.setFont(new Font("Serif", Font.PLAIN, htmlEditor.getFont().getSize() + 2));
		// Blank or whitespace-only input starts the editor with an empty div.
		if (!html.trim().isEmpty()) htmlEditor.setText(html);
		else this.htmlEditor.setText("<div></div>");
		this.add(htmlEditor, "edit");
		this.add(preview, "preview");
	}
	/** Copies the editor's HTML into the read-only preview (DocumentChangeListener calls it on every edit). */
	final void onDocumentChange() {
		preview.setText(htmlEditor.getText());
	}
	public final void onShow() {
		super.onShow();
		// The balloon is built on first show and reused. Its rectangle is raised by half the panel
		// toolbar height: a 30-pixel toolbar gives y = -15 and a vertical offset of 15, with a
		// horizontal offset of 50.
		if (popup == null) {
			popup = new net.java.balloontip.CustomBalloonTip(listener.getMenuToggle(), htmlEditor.getToolBar(), new java.awt.Rectangle(0, -(listener.getToolBar().getHeight() / 2), listener.getMenuToggle().getWidth(), listener.getMenuToggle().getHeight()), new net.java.balloontip.styles.EdgedBalloonStyle(TRANSPARENT, TRANSPARENT), net.java.balloontip.BalloonTip.Orientation.RIGHT_ABOVE, net.java.balloontip.BalloonTip.AttachLocation.CENTER, 50, listener.getToolBar().getHeight() / 2, false);
			popup.addMouseListener(listener.getToolBarMouse());
			popup.setBorder(null);
			listener.getMenuToggle().setVisible(false);
			popup.revalidate();
			popup.repaint();		
			listener.getMenuToggle().setVisible(true);
		}
		// Balloon visibility follows the menu toggle's state on every show.
		if (listener.getMenuToggle().isSelected()) {
			popup.setVisible(true);
		} else popup.setVisible(false);
		popup.revalidate();
		popup.repaint();
	}
	public final void onAttach() {
		super.onAttach();
		this.cardLayout.show(this,"edit");
	}
	public final void onDetach() {
		
	}
	/**
	 * Returns the editor's HTML; the row thumbnail strips it to plain text to name the layer.
	 */
	public final String buildBorderStyleMap() {
		return htmlEditor.getText();
	}
	public final void setListener(final SelectionToolbarPanel listener) {
		super.setListener(listener);
		// The panel's toolbar mouse adapter goes on the toolbar, on each of its current buttons
		// and on every editor layer, because a click reaches only the deepest component under the
		// pointer.
		final MouseAdapter ma = listener.getToolBarMouse();
		final JToolBar toolbar = htmlEditor.getToolBar();
		toolbar.addMouseListener(ma);
		for (final Component c : toolbar.getComponents()) c.addMouseListener(ma);
		htmlEditor.addMouseListener(ma);
		htmlEditor.getWysiwygEditor().addMouseListener(ma);
		htmlEditor.getScrollPane().addMouseListener(ma);
		preview.addMouseListener(ma);
	}
	public final void onHide() {
		super.onHide();
		// Only a balloon already built by onShow is closed.
		if (popup != null) popup.closeBalloon();
	}
	protected final void load(final JSONObject jo) {
		super.load(jo);
		// A missing "text" key or a failing setText is printed, and the current text stays in
		// place.
		try {
			final String text = jo.getString("text");
			htmlEditor.setText(text);
			this.revalidate();
			this.repaint();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	public final JSONObject toJson() {
		final JSONObject jo = super.toJson();
		try {
			// Uses the same "text" key that load reads, so a saved item reloads its HTML.
			jo.put("text", htmlEditor.getText());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
}

/*
 * Builds one shared help window that loads every encrypted ".help" file from a resource directory
 * and shows the pages as a list beside an HTML view. Each file name is decrypted into the page
 * title and each file body into the page HTML. Image paths in the HTML are rewritten to absolute
 * file URLs, and the token placeholders are filled in. getHelp creates the window lazily and
 * reuses it afterwards. Choosing a list entry records it as currentPage and shows it through
 * gotoHelpPage. Each displayed page is framed as getStaticHTML, then the page content, then the
 * closing body and html tags.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jasypt.util.text.BasicTextEncryptor;

public class Help extends JFrame implements ListSelectionListener {
	private JList<HelpPage> list;
	private JEditorPane editorPane;
	private DefaultListModel<HelpPage> model;
	/**
	 * Created on the first getHelp call and reused afterwards, so a parent passed on a later call
	 * has no effect.
	 */
	private static Help help;
	private Window parent;
	private JPanel basePanel;
	private ArrayList<HelpPage> helpPages;
	private JScrollPane editorScrollPane;
	private BasicTextEncryptor encryptor;
	/**
	 * Last page chosen in the list; getHelp shows it again when it reopens an existing window.
	 */
	private HelpPage currentPage;

	@SuppressWarnings("serial")
	private Help(Window parent) {
		super("SmartLearn JAMB 2026 Help File");
		setIconImage(new ImageIcon(getClass().getResource("files/images/instructions.png"))
				.getImage());
		helpPages = new ArrayList<HelpPage>();
		encryptor = new BasicTextEncryptor();
		encryptor.setPassword("HELP_FILE_PASSWORD_PLACEHOLDER");
		// Paints the theme background, if one is set, before the accent strip, with antialiasing
		// on for both.
		basePanel = new JPanel(new BorderLayout()) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				if (UserSettings.currentTheme != null)
					UserSettings.currentTheme.paintComponent(g2d, getWidth(), getHeight(), this);
				Util.paintNetExAccentStrip(g2d, getWidth(), getHeight());
			}
		};
		basePanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		list = new JList<HelpPage>();
		Color listBackground = Util.getDialogFieldBackgroundColor();
		Color listForeground = Util.getReadableForeground(listBackground);
		// Selection colour is the background blended 58% toward the foreground, and the selected
		// text colour is picked to stay readable on it.
		Color listSelectionBackground = Util.blendColors(listBackground, listForeground, 0.58f);
		Color listSelectionForeground = Util.getReadableForeground(listSelectionBackground);
		list.setOpaque(true);
		list.setBackground(listBackground);
		list.setForeground(listForeground);
		list.setSelectionBackground(listSelectionBackground);
		list.setSelectionForeground(listSelectionForeground);
		model = new DefaultListModel<HelpPage>();
		list.setModel(model);
		list.setCellRenderer(new ListCellRenderer<HelpPage>() {
			@Override
			public Component getListCellRendererComponent(JList<? extends HelpPage> list, HelpPage value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// Striped rows: even indexes use the list background, while odd ones are tinted 8%
				// toward the foreground. For example, row 0 is plain and row 1 is tinted.
				Color rowBackground = index % 2 == 0
						? list.getBackground()
						: Util.blendColors(list.getBackground(), list.getForeground(), 0.08f);
				Color rowForeground = Util.getReadableForeground(rowBackground);
				if (isSelected) {
					// The HelpPage label itself is returned as the cell, so both branches must
					// reset its colours and font. Otherwise styling from a previous paint would
					// carry over. The font is rebuilt from the label's own name and size, changing
					// only bold or plain.
					value.setOpaque(true);
					value.setForeground(list.getSelectionForeground());
					value.setBackground(list.getSelectionBackground());
					value.setFont(new Font(value.getFont().getName(), Font.BOLD, value.getFont().getSize()));
				} else {
					value.setOpaque(true);
					value.setForeground(rowForeground);
					value.setBackground(rowBackground);
					value.setFont(new Font(value.getFont().getName(), Font.PLAIN, value.getFont().getSize()));
				}
				return value;
			}
		});
		list.addListSelectionListener(this);
		Color editorBackground = Util.getDialogFieldBackgroundColor();
		Color editorForeground = Util.getReadableForeground(editorBackground);
		Color editorSelectionBackground = Util.blendColors(editorBackground, editorForeground, 0.58f);
		// Starts as an empty styled body until a page is selected.
		editorPane = new JEditorPane("text/html", getStaticHTML() + "</body></html>");
		editorPane.setEditable(false);
		editorPane.setBackground(editorBackground);
		editorPane.setForeground(editorForeground);
		editorPane.setCaretColor(editorForeground);
		editorPane.setSelectedTextColor(Util.getReadableForeground(editorSelectionBackground));
		editorPane.setSelectionColor(editorSelectionBackground);
		editorPane.setFocusable(false);
		try {
			// new File(URI) accepts only a file: URI, so the docs folder must be a plain
			// directory. Otherwise the outer catch logs the error and the list stays empty.
			File file = new File(getClass().getResource("files/docs").toURI());
			File[] files = file.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					if (!pathname.isDirectory() &&
							pathname.getName().toLowerCase().endsWith(".help"))
						return true;
					else
						return false;
				}
			});
			for (int i = 0; i < files.length; i++) {
				// Only the last extension is stripped before decrypting; for example, "X.help"
				// yields the decryption of "X".
				String title = encryptor.decrypt(files[i].getName().substring(0, files[i].getName().lastIndexOf(".")));
				String content = encryptor.decrypt(new String(Files.readAllBytes(files[i].toPath())));
				try { // To make image path relative to this computer running the program when loading it in editor for display.
					int pos, index, nextNeededIndex;
					pos = 0;
					// Each src=" is examined in turn. For example, src="img/a.png" becomes the
					// file URL of docs/img/a.png when that file exists. pos always advances past
					// the match, so unchanged paths do not loop forever.
					while (content.indexOf("src=\"", pos) != -1) {
						index = content.indexOf("src=\"", pos);
						nextNeededIndex = content.indexOf("\"", index + "src=\"".length());
						if (nextNeededIndex != -1) {
							String subString = content.substring(index + "src=\"".length(), nextNeededIndex);
							File f = new File(file.toString() + File.separator + subString);
							if (f.exists()) {
								content = content.substring(0, index + "src=\"".length()) + f.toURI().toURL().toExternalForm() + content.substring(nextNeededIndex);
							}
						}
						pos = index + "src=\"".length();
					}
				} catch (Exception e) {
					// A failure while rewriting one page is logged, and that page is still added
					// with whatever content it has.
					Util.logRecoverableError("Suppressed exception", e);
				}
				// helpPages and model receive pages in the same order, so gotoHelpPage can use an
				// index from helpPages as the list selection index.
				HelpPage page = new HelpPage(title, replaceReferences(content));
				helpPages.add(page);
				model.addElement(page);
			}
		} catch (Exception e) {
			// An error here stops loading the remaining files, but pages already added are kept.
			Util.logRecoverableError("Suppressed exception", e);
		}
		JScrollPane listScrollPane = new JScrollPane(list) {
			// List column width: at least 150, preferably 20% of the frame width, at most 400. For
			// example, a 700-wide frame prefers 140, so the 150 minimum applies.
			public Dimension getMinimumSize() {
				return new Dimension(150, basePanel.getSize().height);
			}

			public Dimension getPreferredSize() {
				int twentyPercent = 20 * Help.this.getSize().width / 100;
				return new Dimension(twentyPercent, basePanel.getSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(400, 50000);
			}
		};
		listScrollPane.setOpaque(false);
		listScrollPane.getViewport().setOpaque(true);
		listScrollPane.getViewport().setBackground(listBackground);
		editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setOpaque(false);
		editorScrollPane.getViewport().setOpaque(true);
		editorScrollPane.getViewport().setBackground(editorBackground);
		basePanel.add(listScrollPane, BorderLayout.WEST);
		basePanel.add(editorScrollPane, BorderLayout.CENTER);
		add(basePanel);
		// The window is hidden rather than disposed, so the shared instance can be shown again.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setSize(700, 450);
		setMinimumSize(new Dimension(600, 450));
		setLocationRelativeTo(parent);
		// Kept usable while application-modal dialogs are open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
	}

	public static Help getHelp(Window parent) {
		return getHelp(parent, null);
	}

	/**
	 * Shows the help window on the given page.
	 *
	 * @param parent     The window the help window is centered on when first created.
	 * @param title      Title of the help page to show
	 * @param subHeading Sub-heading within the page
	 */
	public static Help getHelp(Window parent, String title,
			String subHeading) {
		// isNull marks first creation, which forces the index page even when no title is given.
		boolean isNull = false;
		if (help == null) {
			isNull = true;
			help = new Help(parent);
		} else {
			// On reuse, the remembered page is restored first; a given title or subheading then
			// takes over below.
			if (help.currentPage != null)
				help.gotoHelpPage(help.currentPage);
		}
		if (isNull || title != null || subHeading != null) {
			help.gotoHelpPage(title, subHeading);
		}
		help.setVisible(true);
		help.revalidate();
		help.repaint();
		help.setAlwaysOnTop(true);
		return help;
	}

	public static Help getHelp(Window parent, String title) {
		return getHelp(parent, title, null);
	}

	public static class HelpPage extends JLabel {
		private String title;
		private String content;

		private HelpPage(String title, String content) {
			super(Util.transWords(title));
			setOpaque(false);
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.title = title;
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}

	public void gotoHelpPage(String pageTitle, String subheading) {
		// With no title and no subheading, the page titled "index" (any case) is shown.
		if (pageTitle == null && subheading == null) {
			for (int i = 0; i < helpPages.size(); i++) {
				if (helpPages.get(i).getTitle().equalsIgnoreCase("index")) {
					// setSelectedIndex fires valueChanged, which re-enters here for the same page.
					// Selecting the already-selected row fires no further event, so the nesting
					// stops there.
					list.setSelectedIndex(i);
					editorPane.setText(getStaticHTML() + helpPages.get(i).getContent() + "</body></html>");
					// Deferred so the scroll reset runs after the pane has processed the new text,
					// putting the view at the top.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							editorScrollPane.getVerticalScrollBar().setValue(0);
						}
					});
					// The first matching title wins; with no match, the display is left unchanged.
					break;
				}
			}
		} else {
			for (int i = 0; i < helpPages.size(); i++) {
				if (helpPages.get(i).getTitle().equalsIgnoreCase(pageTitle)) {
					list.setSelectedIndex(i);
					editorPane.setText(getStaticHTML() + helpPages.get(i).getContent() + "</body></html>");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							editorScrollPane.getVerticalScrollBar().setValue(0);
						}
					});
					break;
				}
			}
		}
	}

	public void gotoHelpPage(HelpPage hp) {
		gotoHelpPage(hp.getTitle(), null);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events fired while the selection is still changing are skipped.
		if (!e.getValueIsAdjusting()) {
			HelpPage p = list.getSelectedValue();
			currentPage = p;
			gotoHelpPage(p);
		}
	}

	public String replaceReferences(String content) {
		// replaceAll takes a regex, so the braces are escaped. None of the replacement strings
		// contain "$" or a backslash, which are special in replacements.
		content = content.replaceAll("\\{WARE_NAME\\}", "SmartLearn JAMB 2026");
		content = content.replaceAll("\\{WARE_VERSION\\}", "11.0.1");
		content = content.replaceAll("\\{COMPANY_NAME\\}", "Acme Software");
		content = content.replaceAll("\\{COMPANY_SITE\\}", "http://www.vendor.example");
		content = content.replaceAll("\\{COMPANY_PHONE\\}", "+1 (555) 010-0100 (NG), +1 (555) 010-0200 (CA)");
		content = content.replaceAll("\\{APP_SITE\\}", "http://app.vendor.example");
		return content;
	}

	/**
	 * Returns only the opening html and body tags, with the text colour set to the readable
	 * foreground for the field background. Callers append the content and the closing tags.
	 */
	private String getStaticHTML() {
		Color c = Util.getReadableForeground(Util.getDialogFieldBackgroundColor());
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		return String.format("<html><body style=\"font-family:Verdana, Tahoma, Arial, sans-serif;font-size:12px;line-height:17px;color:rgb(%d, %d, %d)\">", red, green, blue);
	}
}

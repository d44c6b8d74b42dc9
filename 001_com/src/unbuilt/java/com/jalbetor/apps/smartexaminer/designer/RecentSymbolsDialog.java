/*
 * Modal dialog that lists the rows of recent_symbols, most recently accessed first, as a 12-column
 * grid of square buttons. Clicking a button inserts its action command as HTML into the editor's
 * WYSIWYG pane and saves the use again. When Delete Mode is checked, a click instead deletes the
 * row and the button and rebuilds the grid. Each database step opens a DbStatement, checks isReady
 * and closes it afterwards.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.ui.text.HtmlUtil;

public final class RecentSymbolsDialog extends DesignContext implements ActionListener {
	private HTMLEditorPane editor;
	/**
	 * Holds the buttons in display order, and the grid is rebuilt from this list after each
	 * deletion.
	 */
	private ArrayList symbolButtons;
	private JCheckBox deleteModeBox;
	private Font buttonFont;
	private JPanel symbolPanel;

	public RecentSymbolsDialog(HTMLEditorPane editor) {
		super(DesignerContext.instance, "Recent Symbols", true, 475, 500);
		this.setColumnCount(2);
		this.borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
		this.symbolButtons = new ArrayList();
		String fontName;
		// A missing or empty UnicodeDialogButtonFont property falls back to 12 pt Monospaced.
		if ((fontName = RunCopier.getProperty("UnicodeDialogButtonFont")) != null && fontName.length() > 0) {
			this.buttonFont = new Font(RunCopier.getProperty("UnicodeDialogButtonFont"), 0, 12);
		} else {
			this.buttonFont = new Font("Monospaced", 0, 12);
		}

		this.editor = editor;
		this.symbolPanel = new JPanel(new GridBagLayout());
		this.contentPanel.setLayout(new BorderLayout());
		// 22 and 31 are the ScrollPaneConstants for an always-shown vertical bar and no horizontal
		// bar.
		JScrollPane scroll = new JScrollPane(this.symbolPanel, 22, 31);
		scroll.setBorder(null);
		this.contentPanel.add(scroll);
		DbStatement dbStmt;
		if ((dbStmt = new DbStatement("SELECT * FROM recent_symbols ORDER BY time_accessed DESC")).isReady()) {
			try {
				ResultSet rs = dbStmt.getStatement().executeQuery();

				int count;
				SymbolButton sBtn;
				// Each button goes to row count/12 and column count%12; for example, the
				// fourteenth button (count 13) lands at row 1, column 1.
				for (count = 0; rs.next(); this.symbolButtons.add(sBtn)) {
					sBtn = new SquareSymbolButton(this);
					sBtn.symbolId = rs.getLong("id");
					sBtn.symbol = rs.getString("symbol");
					rs.getString("action_command");
					sBtn.setActionCommand(rs.getString("action_command"));
					sBtn.addActionListener(this);
					sBtn.setFont(this.buttonFont);
					sBtn.setBorder(BorderFactory.createEtchedBorder(1));
					DesignerContext.addToGrid(sBtn, count / 12, count % 12, 1, 1, 0, 0, this.symbolPanel);
					++count;
				}

				rs.close();
				// A weighted filler label spanning all 12 columns sits below the last button row
				// and pushes the buttons to the top-left; with count 13 it goes to row 2.
				DesignerContext.addToGrid(new JLabel(""), (count + 12) / 12, 0, 12, 1, 1, 1, this.symbolPanel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dbStmt.getError().printStackTrace();
		}

		// The statement is closed on both branches, including when it was never ready.
		dbStmt.close();
		this.deleteModeBox = new JCheckBox("Delete Mode");
		this.deleteModeBox.setOpaque(false);
		this.deleteModeBox.setFocusable(false);
		this.buttonPanel.setLayout(new FlowLayout(0));
		this.buttonPanel.add(this.deleteModeBox);
		this.setResizable(false);
		this.buildLayout();
	}

	public static void saveRecentSymbol(String symbol, String actionCommand) {
		DbStatement dbStmt;
		// The third value is the current time in milliseconds, which the dialog's query sorts on
		// in descending order.
		if ((dbStmt = new DbStatement("INSERT OR REPLACE INTO recent_symbols VALUES (NULL, ?, ?, ?)")).isReady()) {
			try {
				PreparedStatement pstmt = dbStmt.getStatement();
				pstmt.setString(1, symbol);
				pstmt.setString(2, actionCommand);
				pstmt.setLong(3, System.currentTimeMillis());
				pstmt.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		dbStmt.close();
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (this.deleteModeBox.isSelected()) {
			SymbolButton sBtn = (SymbolButton) e.getSource();
			// The button leaves the list and loses its listener, and the rebuild below drops it
			// from the panel.
			this.symbolButtons.remove(sBtn);
			sBtn.removeActionListener(this);
			DbStatement dbStmt;
			if ((dbStmt = new DbStatement("DELETE FROM recent_symbols WHERE id = ?")).isReady()) {
				try {
					PreparedStatement pstmt = dbStmt.getStatement();
					pstmt.setLong(1, sBtn.symbolId);
					pstmt.executeUpdate();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			dbStmt.close();
			// The remaining buttons are re-added in list order, so the gap left by the deleted
			// button closes up.
			this.symbolPanel.removeAll();

			int idx = 0;
			for (SymbolButton symbolButton : (ArrayList<SymbolButton>) this.symbolButtons) {
				DesignerContext.addToGrid(symbolButton, idx / 12, idx % 12, 1, 1, 0, 0, this.symbolPanel);
				++idx;
			}

			DesignerContext.addToGrid(new JLabel(""), (idx + 12) / 12, 0, 12, 1, 1, 1, this.symbolPanel);
			this.symbolPanel.revalidate();
			this.symbolPanel.repaint();
		} else {
			HtmlUtil.insertHtml(e.getActionCommand(), this.editor.getWysiwygEditor());
			// The button text is its symbol field; because the grid is only built in the
			// constructor, the refreshed entry shows the next time the dialog is created.
			saveRecentSymbol(((JButton) e.getSource()).getText(), e.getActionCommand());
		}

	}
}

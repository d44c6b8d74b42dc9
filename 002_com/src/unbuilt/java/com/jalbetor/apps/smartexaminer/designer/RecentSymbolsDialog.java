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
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/**
 * Modal grid of recently used symbols, newest first. Clicking one inserts it into the editor, or
 * deletes it when Delete Mode is ticked.
 */
public final class RecentSymbolsDialog extends BaseDialog implements ActionListener {
	private JPanel symbolPanel;

	private HTMLEditorPane editor;

	private ArrayList symbolButtons;

	private Font buttonFont;

	private JCheckBox deleteModeBox;

	public RecentSymbolsDialog(HTMLEditorPane e) {
		super(AppState.parentWindow, "Recent Symbols", true, 475, 500);

		setButtonMode(2);

		rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));

		symbolButtons = new ArrayList();

		String s = UiUtilities.translate("UnicodeDialogButtonFont");

		// Falls back to Monospaced when the translation gives no font name.
		if(s != null && s.length() > 0)
			buttonFont = new Font(UiUtilities.translate("UnicodeDialogButtonFont"), Font.PLAIN, 12);
		else buttonFont = new Font("Monospaced", Font.PLAIN, 12);

		editor = e;

		symbolPanel = new JPanel(new GridBagLayout());

		contentPanel.setLayout(new BorderLayout());

		JScrollPane pane = new JScrollPane(symbolPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setBorder(null);

		contentPanel.add(pane);

		DatabaseQuery query = new DatabaseQuery("SELECT * FROM recent_symbols ORDER BY time_accessed DESC");

		if(query.isConnected()) {
			try {
				ResultSet rs = query.getStatement().executeQuery();

				int i = 0;

				while(rs.next()) {
					SymbolButton btn = new SquareSymbolButton(this, this);

					btn.id = rs.getLong("id");
					btn.symbol = rs.getString("symbol");

					btn.setActionCommand(rs.getString("action_command"));

					btn.addActionListener(this);

					btn.setFont(buttonFont);

					btn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

					symbolButtons.add(btn);

					// Twelve buttons per row: i / 12 is the row and i % 12 the column, so the 13th
					// symbol (i = 12) starts row 1.
					AppState.addToGrid(btn, i / 12, i % 12, 1, 1, 0, 0, symbolPanel);

					i++;
				}

				rs.close();

				// An empty, weighted label spans all 12 columns below the last row and takes the
				// spare space, which keeps the buttons at the top left. With 12 symbols it lands
				// on row 2.
				AppState.addToGrid(new JLabel(""), (i+12)/12, 0, 12, 1, 1, 1, symbolPanel);

			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} else {
			query.getError().printStackTrace();
		}

		// Closed whether or not the connection succeeded.
		query.close();

		deleteModeBox = new JCheckBox("Delete Mode");
		deleteModeBox.setOpaque(false);
		deleteModeBox.setFocusable(false);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(deleteModeBox);

		setResizable(false);

		showDialog();
	}

	public static void saveSymbol(String symbol, String actionCommand) {
		DatabaseQuery query = new DatabaseQuery("INSERT OR REPLACE INTO recent_symbols VALUES (NULL, ?, ?, ?)");

		if(query.isConnected()) {
			try {
				PreparedStatement st = query.getStatement();
				st.setString(1, symbol);
				st.setString(2, actionCommand);
				// The current time in milliseconds fills the third value.
				st.setLong(3, System.currentTimeMillis());

				st.executeUpdate();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		query.close();
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(deleteModeBox.isSelected()) {
			final SymbolButton sb = (SymbolButton)e.getSource();

			// In delete mode the button is dropped from the list, the database and the grid. The
			// remaining buttons are then laid out again so no gap is left.
			symbolButtons.remove(sb);

			sb.removeActionListener(this);

			DatabaseQuery query = new DatabaseQuery("DELETE FROM recent_symbols WHERE id = ?");

			if(query.isConnected()) {
				try {
					PreparedStatement st = query.getStatement();

					st.setLong(1, sb.id);

					st.executeUpdate();

				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			query.close();

			symbolPanel.removeAll();

			int i = 0;

			Iterator iter = symbolButtons.iterator();

			while(iter.hasNext()) {
				AppState.addToGrid((SymbolButton)iter.next(), i / 12, i % 12, 1, 1, 0, 0, symbolPanel);

				i++;
			}

			AppState.addToGrid(new JLabel(""), (i+12)/12, 0, 12, 1, 1, 1, symbolPanel);

			symbolPanel.revalidate();
			symbolPanel.repaint();
		} else {
			// Otherwise the action command is inserted into the editor and the use is saved again
			// with the current time.
			net.meldezo.tantlinger.ui.text.HtmlUtil.insertHtml(e.getActionCommand(), editor.getWysiwygEditor());

			saveSymbol(((JButton)e.getSource()).getText(), e.getActionCommand());
		}
	}
}

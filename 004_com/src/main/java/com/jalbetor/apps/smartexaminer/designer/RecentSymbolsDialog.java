/*
 * Lists recently used symbols from the SQLite table recent_symbols, newest first, as buttons in a
 * twelve-column grid. A normal click inserts the button's action command as HTML into the editor
 * and records the symbol again with the current time. With Delete Mode checked, a click instead
 * deletes that row by id and rebuilds the grid from the remaining buttons. The symbols list is the
 * source for that rebuild, so it must stay in step with the panel. Every database use opens a
 * SqliteDatabase for one statement and closes it afterwards.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.i18n.LocaleManager;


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

import net.meldezo.tantlinger.shef.HTMLEditorPane;

public final class RecentSymbolsDialog extends PartitionDialog implements ActionListener {
   private HTMLEditorPane editor;
   /**
    * Buttons in display order; actionPerformed re-lays out the grid from this list after a
    * deletion.
    */
   private ArrayList symbols;
   private JCheckBox deleteMode;
   private Font buttonFont;
   private JPanel symbolPanel;

   public RecentSymbolsDialog(HTMLEditorPane editor) {
      super(AppState.frame, "Recent Symbols", true, 475, 500);
      this.setPartitions(2);
      this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
      this.symbols = new ArrayList<>();
      String fontName;
      // A locale-supplied font is used only when it is non-null and non-empty; otherwise
      // Monospaced 12-point.
      if ((fontName = LocaleManager.getString("UnicodeDialogButtonFont")) != null && fontName.length() > 0) {
         this.buttonFont = new Font(LocaleManager.getString("UnicodeDialogButtonFont"), Font.PLAIN, 12);
      } else {
         this.buttonFont = new Font("Monospaced", Font.PLAIN, 12);
      }

      this.editor = editor;
      this.symbolPanel = new JPanel(new GridBagLayout());
      this.firstPanel.setLayout(new BorderLayout());
      JScrollPane scrollPane;
      (scrollPane = new JScrollPane(this.symbolPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)).setBorder(null);
      this.firstPanel.add(scrollPane);
      SqliteDatabase database = new SqliteDatabase("SELECT * FROM recent_symbols ORDER BY time_accessed DESC");
      int count;
      if (database.isOpen()) {
         try {
            ResultSet results = database.getStatement().executeQuery();

            // Buttons are laid out twelve to a row
            for(count = 0; results.next(); ++count) {
               RecentSymbolButtonSized button = new RecentSymbolButtonSized(this);
               button.id = results.getLong("id");
               button.symbol = results.getString("symbol");
               button.actionCommand = results.getString("action_command");
               button.setActionCommand(results.getString("action_command"));
               button.addActionListener(this);
               button.setFont(this.buttonFont);
               button.setBorder(BorderFactory.createEtchedBorder(1));
               this.symbols.add(button);
               // Row is count / 12 and column count % 12, e.g. the thirteenth symbol (count 12)
               // goes to row 1, column 0.
               AppState.addToGrid(button, count / 12, count % 12, 1, 1, 0, 0, this.symbolPanel);
            }

            results.close();
            // The empty label lands on row count / 12 + 1, which is always below every button row:
            // 5 buttons give row 1, 12 give row 2.
            AppState.addToGrid(new JLabel(""), (count + 12) / 12, 0, 12, 1, 1, 1, this.symbolPanel);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         database.getError().printStackTrace();
      }

      // Closed whether or not it opened or the query failed.
      database.close();
      this.deleteMode = new JCheckBox("Delete Mode");
      this.deleteMode.setOpaque(false);
      this.deleteMode.setFocusable(false);
      this.secondPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      this.secondPanel.add(this.deleteMode);
      this.setResizable(false);
      // Shown last, once the grid and the checkbox are built.
      this.showCentered();
   }

   public static void saveSymbol(String symbol, String actionCommand) {
      SqliteDatabase database;
      // The NULL first value lets SQLite assign the id. Whether OR REPLACE removes an older row
      // for the same symbol depends on the table's unique constraints.
      if ((database = new SqliteDatabase("INSERT OR REPLACE INTO recent_symbols VALUES (NULL, ?, ?, ?)")).isOpen()) {
         try {
            PreparedStatement statement;
            (statement = database.getStatement()).setString(1, symbol);
            statement.setString(2, actionCommand);
            // The millisecond timestamp here orders the symbols in the constructor's query, newest
            // first.
            statement.setLong(3, System.currentTimeMillis());
            statement.executeUpdate();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      database.close();
   }

   public final void actionPerformed(ActionEvent event) {
      if (this.deleteMode.isSelected()) {
         // Only RecentSymbolButton instances register this listener, so the cast holds for events
         // from the grid.
         RecentSymbolButton button = (RecentSymbolButton)event.getSource();
         RecentSymbolsDialog listener = this;
         this.symbols.remove(button);
         // Detached so the removed button fires nothing further.
         button.removeActionListener(listener);
         SqliteDatabase database;
         if ((database = new SqliteDatabase("DELETE FROM recent_symbols WHERE id = ?")).isOpen()) {
            try {
               PreparedStatement statement;
               (statement = database.getStatement()).setLong(1, button.id);
               statement.executeUpdate();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         database.close();
         RecentSymbolsDialog dialog = this;
         // Buttons are re-added in list order, so those after the deleted one shift back one slot,
         // e.g. deleting one of 13 moves the last from row 1, column 0 to row 0, column 11.
         this.symbolPanel.removeAll();
         Iterator iterator = dialog.symbols.iterator();

         int count;
         for(count = 0; iterator.hasNext(); ++count) {
            RecentSymbolButton remaining = (RecentSymbolButton)iterator.next();
            AppState.addToGrid(remaining, count / 12, count % 12, 1, 1, 0, 0, dialog.symbolPanel);
         }

         AppState.addToGrid(new JLabel(""), (count + 12) / 12, 0, 12, 1, 1, 1, dialog.symbolPanel);
         // Needed after removeAll so the panel lays out and paints the new grid.
         dialog.symbolPanel.revalidate();
         dialog.symbolPanel.repaint();
      } else {
         net.meldezo.tantlinger.ui.text.HtmlUtil.insertHtml(event.getActionCommand(), this.editor.getWysiwygEditor());
         // getText returns the stored symbol, so the same symbol and command are saved with a new
         // timestamp. The open grid keeps its order; the new order shows the next time the dialog
         // is built.
         saveSymbol(((JButton)event.getSource()).getText(), event.getActionCommand());
      }
   }
}

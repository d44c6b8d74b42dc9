/*
 * Builds a paged grid of symbol buttons from fixed code point ranges and shows the dialog as soon
 * as it is constructed. The paging buttons and the symbol buttons share one listener. Paging
 * redraws the grid through showPage. A symbol click inserts the symbol into the editor's WYSIWYG
 * pane as an HTML numeric character reference and passes it to RecentSymbolsDialog.
 */
package com.jalbetor.apps.smartexaminer.designer.dialogs;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.RecentSymbolsDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.ui.text.HtmlUtil;

/**
 * The Insert Symbols dialog of an editor: pages of symbol buttons; a click inserts the symbol at
 * the caret of the editor and records it among the recent symbols.
 */
public final class SymbolDialog extends JDialog implements ActionListener {

    /** Greek letters, arrows, mathematical operators and other common symbols. */
    private static final int[][] RANGES = {{0x391, 0x3A9}, {0x3B1, 0x3C9}, {0x2190, 0x2199},
            {0x2200, 0x22FF}, {0xB0, 0xBE}, {0x2030, 0x2030}, {0x2122, 0x2122}};

    private final HTMLEditorPane editor;
    private final int pageSize;
    private final JPanel grid;
    private final StringBuilder symbols = new StringBuilder();
    private final JButton previous = new JButton("<");
    private final JButton next = new JButton(">");
    private int page;

    public SymbolDialog(HTMLEditorPane editor, String title, boolean modal, int pageSize) {
        super(AppState.frame, title, modal);
        this.editor = editor;
        this.pageSize = pageSize;
        // Every range lies below 0x10000, so each appended code point takes one char and showPage
        // can index symbols with charAt. Code points that Character.isDefined rejects are skipped.
        for (int[] range : RANGES) {
            for (int c = range[0]; c <= range[1]; c++) {
                if (Character.isDefined(c)) {
                    symbols.appendCodePoint(c);
                }
            }
        }
        // pageSize must be positive, since zero gives a 0 by 0 GridLayout, which Swing rejects.
        // For 30 the side is ceil(5.48) = 6, a 6 by 6 grid.
        int side = (int) Math.ceil(Math.sqrt(pageSize));
        grid = new JPanel(new GridLayout(side, side, 2, 2));
        JPanel paging = new JPanel(new FlowLayout(FlowLayout.CENTER));
        previous.addActionListener(this);
        next.addActionListener(this);
        paging.add(previous);
        paging.add(next);
        getContentPane().add(grid, BorderLayout.CENTER);
        getContentPane().add(paging, BorderLayout.SOUTH);
        showPage(0);
        pack();
        setLocationRelativeTo(AppState.frame);
        // For a modal dialog this call blocks the constructor until the dialog closes.
        setVisible(true);
    }

    private void showPage(int number) {
        page = number;
        grid.removeAll();
        // Shows indices from page*pageSize up to the end of that page or of the text. With
        // pageSize 30 and 70 symbols, page 2 shows 60 to 69, and next is disabled because 90 is
        // not below 70.
        for (int i = page * pageSize; i < Math.min(symbols.length(), (page + 1) * pageSize); i++) {
            JButton button = new JButton(String.valueOf(symbols.charAt(i)));
            button.setFont(button.getFont().deriveFont(Font.PLAIN, 16f));
            button.setActionCommand("&#" + (int) symbols.charAt(i) + ";");
            button.setFocusable(false);
            button.addActionListener(this);
            grid.add(button);
        }
        previous.setEnabled(page > 0);
        next.setEnabled((page + 1) * pageSize < symbols.length());
        grid.revalidate();
        grid.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == previous || e.getSource() == next) {
            showPage(page + (e.getSource() == next ? 1 : -1));
            return;
        }
        HtmlUtil.insertHtml(e.getActionCommand(), editor.getWysiwygEditor());
        RecentSymbolsDialog.saveSymbol(((JButton) e.getSource()).getText(), e.getActionCommand());
    }
}

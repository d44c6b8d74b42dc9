/*
 * Builds a Swing calculator panel: a two-line display on top and a keypad below, with the panel
 * itself listening to every key. A non-action key appends its display text to `entries`, and the
 * entry pane always shows those pieces joined in order. Action keys edit that list: they clear it,
 * remove its last piece, insert the last answer, or evaluate it. Evaluation hands the joined text,
 * the interpreter and this panel to `CalcUtils.compile`. As an ANTLR error listener, the panel
 * turns syntax errors into a dialog and resets the calculator state afterwards.
 */
package com.jalbetor.apps.calculator.program;

import com.jalbetor.apps.calculator.program.interpreters.DefaultInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.Interpreter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;

public class SimpleCalculator extends JPanel implements ActionListener, ANTLRErrorListener {
	protected JPanel top, center;
	protected Button leftBraceButton, rightBraceButton;
	protected Button backspaceButton, clearButton, restartButton;
	protected Button[] numberButtons;
	protected Button dotButton, ansButton;
	protected Button divideButton, multiplyButton, minusButton, plusButton;
	protected Button raisedButton, sqrtButton, equalButton;
	
	/**
	 * Each element is one key's whole display text, so backspace removes an operator such as " + "
	 * in a single step, not one character.
	 */
	protected LinkedList<String> entries;
	protected JTextPane historyPane, entryPane;
	/**
	 * An empty string means no answer is available; the ANS key then does nothing.
	 */
	protected String lastAnswer;
	
	protected Interpreter interpreter;
	
	public SimpleCalculator() {
		setLayout(new BorderLayout(0, 15));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		init();
	}
	
	private void init() {
		entries = new LinkedList<>();
		lastAnswer = "";
		interpreter = new DefaultInterpreter();
		numberButtons = new Button[10];
		// Digit keys are created before the panels are built, because `buildCenterPanel` places
		// them by index.
		for (int i = 0; i < numberButtons.length; i++) {
			numberButtons[i] = new Button("" + i, this);
		} buildTopPanel();
		buildCenterPanel();
		add(top, BorderLayout.NORTH);
		add(center);
	}
	
	private void buildTopPanel() {
		// The top panel's height is fixed at 85 px, and its minimum equals its preferred size so
		// the layout never squeezes the display.
		top = new JPanel(new GridBagLayout()) {
			public Dimension getPreferredSize() {
				return new Dimension(super.getMinimumSize().width, 85);
			} public Dimension getMinimumSize() {
				return getPreferredSize();
			}
		};
		// An indent of 3 makes this pane left-aligned with a smaller font. `updateUI` reapplies
		// the styling after each look-and-feel refresh.
		historyPane = style(new JTextPane() {
			public Dimension getMinimumSize() {
				return new Dimension(super.getMinimumSize().width, 30);
			} public void updateUI() {
				super.updateUI();
				style(this, 3, 3);
			}
		}, 3, 3);
		// The default style (indent 5, font +10) makes the entry pane right-aligned with a larger
		// font.
		entryPane = style(new JTextPane() {
			public Dimension getMinimumSize() {
				return new Dimension(super.getMinimumSize().width, 55);
			} public void updateUI() {
				super.updateUI();
				style(this);
			}
		});
		CalcUtils.addToGrid(historyPane, 0, 0, 1, 1, 1, 1, top);
		CalcUtils.addToGrid(entryPane, 1, 0, 1, 1, 1, 1.5, top);
	}
	
	protected void buildCenterPanel() {
		center = new JPanel(new GridBagLayout());
		initButtons();
		// `pos` is post-incremented on the last call of each group of six, so every call in a
		// group shares one `pos` value.
		int pos = 0;
		CalcUtils.addToGrid(backspaceButton, pos, 0, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(clearButton, pos, 1, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(restartButton, pos, 2, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(new JLabel(" "), pos, 3, 1, 1, 0, 1, center);
		CalcUtils.addToGrid(leftBraceButton, pos, 4, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(rightBraceButton, pos++, 5, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[7], pos, 0, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[8], pos, 1, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[9], pos, 2, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0, 1, center);
		CalcUtils.addToGrid(divideButton, pos, 4, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(raisedButton, pos++, 5, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[4], pos, 0, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[5], pos, 1, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[6], pos, 2, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0, 1, center);
		CalcUtils.addToGrid(multiplyButton, pos, 4, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(sqrtButton, pos++, 5, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[1], pos, 0, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[2], pos, 1, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[3], pos, 2, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0, 1, center);
		CalcUtils.addToGrid(minusButton, pos, 4, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(equalButton, pos++, 5, 1, 2, 1, 1, center);
		CalcUtils.addToGrid(numberButtons[0], pos, 0, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(dotButton, pos, 1, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(ansButton, pos, 2, 1, 1, 1, 1, center);
		CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0, 1, center);
		CalcUtils.addToGrid(plusButton, pos, 4, 1, 1, 1, 1, center);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(350, 360);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	private JTextArea style(JTextArea textArea) {
		Font f = new JLabel().getFont();
		textArea.setMargin(new Insets(5, 5, 5, 5));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		textArea.setEditable(false);
		textArea.setFont(new Font(
				f.getName(), Font.PLAIN, f.getSize() + 3
		));
		textArea.setFocusable(false);
		return textArea;
	}
	
	private JTextPane style(JTextPane textPane) {
		return style(textPane, 5, 10);
	}
	
	/**
	 * An indent below 5 gives left alignment and anything else gives right alignment. The same
	 * value sets all four indents and spacings. The font size is the label font size plus the
	 * adjustment, e.g. a 12-point label font with adjustment 10 gives 22.
	 */
	private JTextPane style(JTextPane textPane, int indent, int fontSizeAdjust) {
		Font f = new JLabel().getFont();
		textPane.setEditable(false);
		textPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		textPane.setFocusable(false);
		SimpleAttributeSet attribs = new SimpleAttributeSet();
		StyleConstants.setAlignment(attribs, indent < 5 ? StyleConstants.ALIGN_LEFT : StyleConstants.ALIGN_RIGHT);
		StyleConstants.setLeftIndent(attribs, indent);
		StyleConstants.setRightIndent(attribs, indent);
		StyleConstants.setSpaceAbove(attribs, indent);
		StyleConstants.setSpaceBelow(attribs, indent);
		StyleConstants.setFontSize(attribs, f.getSize() + fontSizeAdjust);
		StyleConstants.setFontFamily(attribs, f.getFamily());
		StyleConstants.setForeground(attribs, new JTextArea().getForeground());
		textPane.setParagraphAttributes(attribs, true);
		return textPane;
	}
	
	//Change this method as needed for keypad
	protected void initButtons() {
		// Keys built with `true` are action keys handled by branches in `actionPerformed`. The
		// two-string form inserts text that differs from the caption, e.g. "×" inserts " × " and "
		// • " inserts ".".
		leftBraceButton = new Button("(", this);
		rightBraceButton = new Button(")", this);
		backspaceButton = new Button("DEL", true, this);
		clearButton = new Button("C", true, this);
		restartButton = new Button("AC", true, this);
		dotButton = new Button(" • ", ".", this);
		ansButton = new Button("ANS", true, this);
		plusButton = new Button("+", " + ", this);
		minusButton = new Button("-", " - ", this);
		multiplyButton = new Button("×", " × ", this);
		divideButton = new Button("÷", " ÷ ", this);
		equalButton = new Button("=", true, this);
		raisedButton = new Button("^", this);
		sqrtButton = new Button("√", this);
	}
	
	protected void updateDisplay() {
		entryPane.setText(buildEntry());
	}
	
	protected void updateHistory(String text) {
		historyPane.setText(text);
	}
	
	/**
	 * Returns an empty string when `entries` is empty.
	 */
	private String buildEntry() {
		StringBuffer buffer = new StringBuffer();
		for (String entry : entries) {
			buffer.append(entry);
		} return buffer.toString();
	}
	
	public void actionPerformed(ActionEvent ev) {
		if (!(ev.getSource() instanceof Button)) {
			return;
		}
		Button button = (Button) ev.getSource();
		// Any key without the action flag just appends its text, with no check that the result is
		// valid arithmetic.
		if (!button.isActionButton()) {
			entries.add(button.getDisplayText());
			updateDisplay();
			return;
		}
		// C clears only the current entry; AC also clears the history line and forgets the last
		// answer.
		if (button == clearButton || button == restartButton) {
			entries.clear();
			updateDisplay();
			if (button == restartButton) {
				updateHistory("");
				lastAnswer = "";
			}
		} else if (button == backspaceButton) {
			// This guard is needed because `LinkedList.removeLast` throws `NoSuchElementException`
			// on an empty list.
			if (entries.isEmpty()) {
				return;
			}
			entries.removeLast();
			updateDisplay();
		} else if (button == ansButton) {
			if (lastAnswer.isEmpty()) {
				return;
			}
			entries.add(lastAnswer);
			updateDisplay();
		} else if (button == equalButton) {
			if (entries.isEmpty()) {
				return;
			}
			// The entry is built twice, both times before `entries` is cleared, so the history
			// shows the evaluated expression followed by " = " and the answer.
			lastAnswer = CalcUtils.compile(buildEntry(), interpreter, this);
			updateHistory(buildEntry() + " = " + lastAnswer);
			entries.clear();
			// The answer is written straight to the pane and not into `entries`, so the next key
			// press redraws from the empty list and replaces the shown answer.
			entryPane.setText(lastAnswer);
		}		
	}

	/**
	 * The ambiguity and full-context callbacks are left empty; only syntax errors reach the user.
	 */
	@Override
	public void reportAmbiguity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, boolean exact,
			BitSet ambigAlts, ATNConfigSet configs) {
	}

	@Override
	public void reportAttemptingFullContext(Parser recognizer, DFA dfa, int startIndex, int stopIndex,
			BitSet conflictingAlts, ATNConfigSet configs) {
	}

	@Override
	public void reportContextSensitivity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, int prediction,
			ATNConfigSet configs) {
	}

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {
		
		// Text from "expecting" onward is dropped, e.g. "mismatched input ')' expecting X" becomes
		// "mismatched input ')'". Any message mentioning <EOF> is replaced by a generic one that
		// shows the current entry.
		String error = msg;
		if (error.contains("expecting")) {
			error = error.substring(0, error.indexOf("expecting")).trim();
		} if (error.contains("<EOF>")) {
			error = "Invalid arithmetic: " + buildEntry();
		}
		// `showMessageDialog` is modal and blocks until the user dismisses it.
		JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.ERROR_MESSAGE);
		
		// The reset is queued on the event thread, so when the error arrives while the equals key
		// is being handled, it runs after that handler has stored its result. It then overrides
		// that result: the answer is cleared and the history is rewritten.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lastAnswer = "";
				// Keeps the text before the first "=" (the expression) and marks it " = Error".
				updateHistory(historyPane.getText().split("=")[0].trim() + " = Error");
				entries.clear();
				updateDisplay();
			}
		});
		
	} 
	
}

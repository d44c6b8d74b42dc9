/*
 * Turns the simple calculator into a base converter with binary, octal, decimal and hexadecimal
 * modes. The mode is chosen by four mutually exclusive toggles in a row above a GridBagLayout
 * keypad that adds keys A to F. Each mode has its own Interpreter instance, and the inherited
 * interpreter field points at the active one. On a mode switch, lastAnswer is read with the old
 * interpreter, the calculator is restarted, interpreter is pointed at the new one, and the value
 * is written back in the new base to lastAnswer and the entry pane. The switch also enables only
 * the keys valid in the new base.
 */
package com.jalbetor.apps.calculator.program;

import com.jalbetor.apps.calculator.program.interpreters.BinaryInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.DecimalInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.HexInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.Interpreter;
import com.jalbetor.apps.calculator.program.interpreters.OctalInterpreter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class BaseCalculator extends SimpleCalculator {
    private ToggleButton binaryButton;
    private ToggleButton octalButton;
    private ToggleButton decimalButton;
    private ToggleButton hexButton;
    private ButtonGroup buttonGroup;
    
    /**
     * One key per letter in ALPHABETS, in the same order, so index 0 is A and index 5 is F.
     */
    private Button[] alphabetButtons;
    private static final String[] ALPHABETS = { "A", "B", "C", "D", "E", "F" };
    
    private JPanel buttonsPanel;
    private JPanel togglePanel;
    
    /**
     * These are created once and reused, so a mode switch only swaps references instead of
     * building new interpreters.
     */
    private Interpreter binInterpreter = new BinaryInterpreter();
    private Interpreter octInterpreter = new OctalInterpreter();
    private Interpreter decInterpreter = new DecimalInterpreter();
    private Interpreter hexInterpreter = new HexInterpreter();
    
    public BaseCalculator() {
        // Set before the click below, because the decimal branch calls modeChanged, which may call
        // interpret on the current interpreter before it is replaced.
        interpreter = decInterpreter;
        
        // buttonGroup and decimalButton are assigned only in initButtons, so that method must
        // already have run when this body starts. Clearing the group leaves no toggle selected, so
        // the click below selects Dec and fires actionPerformed, whose decimal branch disables A
        // to F.
        buttonGroup.clearSelection();
        //noinspection ConstantConditions
        decimalButton.doClick();
    }
    
    @Override
    protected void buildCenterPanel() {
        center = new JPanel(new BorderLayout());
        
        initButtons();
        
        // Right-aligned with zero gaps, so the four toggles sit side by side against the right
        // edge.
        FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
        layout.setHgap(0);
        layout.setVgap(0);
        togglePanel = new JPanel(layout);
        togglePanel.add(binaryButton);
        togglePanel.add(octalButton);
        togglePanel.add(decimalButton);
        togglePanel.add(hexButton);
        
        buttonsPanel = new JPanel(new GridBagLayout());
        // The 10-pixel top border separates the keypad from the toggle row above it.
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        
        // The pos++ on each group's last call moves the next group to pos + 1, giving five groups
        // numbered 0 to 4.
        int pos = 0;
        CalcUtils.addToGrid(backspaceButton, pos, 0, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(clearButton, pos, 1, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(restartButton, pos, 2, 1, 1, 1.0, 1.0, buttonsPanel);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 3, 1, 1, 0.0, 1.0, buttonsPanel);
        //END PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 4, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(leftBraceButton, pos, 5, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(rightBraceButton, pos++, 6, 1, 1, 1.0, 1.0, buttonsPanel);
        
        CalcUtils.addToGrid(numberButtons[7], pos, 0, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(numberButtons[8], pos, 1, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(numberButtons[9], pos, 2, 1, 1, 1.0, 1.0, buttonsPanel);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, buttonsPanel);
        //END PLACEHOLDER
        CalcUtils.addToGrid(divideButton, pos, 4, 1, 1, 1.0, 1.0, buttonsPanel);
        // The letters fill indices 5 and 6 column by column: A and C, then B and D, then E beside
        // the equal key, then F.
        CalcUtils.addToGrid(alphabetButtons[0], pos, 5, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(alphabetButtons[2], pos++, 6, 1, 1, 1.0, 1.0, buttonsPanel);
        
        CalcUtils.addToGrid(numberButtons[4], pos, 0, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(numberButtons[5], pos, 1, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(numberButtons[6], pos, 2, 1, 1, 1.0, 1.0, buttonsPanel);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, buttonsPanel);
        //END PLACEHOLDER
        CalcUtils.addToGrid(multiplyButton, pos, 4, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(alphabetButtons[1], pos, 5, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(alphabetButtons[3], pos++, 6, 1, 1, 1.0, 1.0, buttonsPanel);
        
        CalcUtils.addToGrid(numberButtons[1], pos, 0, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(numberButtons[2], pos, 1, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(numberButtons[3], pos, 2, 1, 1, 1.0, 1.0, buttonsPanel);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, buttonsPanel);
        //END PLACEHOLDER
        CalcUtils.addToGrid(minusButton, pos, 4, 1, 1, 1.0, 1.0, buttonsPanel);
        // This is the only entry given 2 as its fifth argument, and the next group adds nothing at
        // index 5.
        CalcUtils.addToGrid(equalButton, pos, 5, 1, 2, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(alphabetButtons[4], pos++, 6, 1, 1, 1.0, 1.0, buttonsPanel);
        
        // The 2 in the fourth argument covers indices 0 and 1, and ansButton starts at 2.
        CalcUtils.addToGrid(numberButtons[0], pos, 0, 2, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(ansButton, pos, 2, 1, 1, 1.0, 1.0, buttonsPanel);
        //PLACE HOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, buttonsPanel);
        //END PLACE HOLDER
        CalcUtils.addToGrid(plusButton, pos, 4, 1, 1, 1.0, 1.0, buttonsPanel);
        CalcUtils.addToGrid(alphabetButtons[5], pos++, 6, 1, 1, 1.0, 1.0, buttonsPanel);
        
        // The toggle row goes north. The keypad is added without a constraint, so it takes
        // BorderLayout's center.
        center.add(togglePanel, BorderLayout.NORTH);
        center.add(buttonsPanel);
    }
    
    @Override
    protected void initButtons() {
        super.initButtons();
        
        // Sized from ALPHABETS, but buildCenterPanel places only indices 0 to 5.
        alphabetButtons = new Button[ALPHABETS.length];
        for (int i = 0; i < alphabetButtons.length; i++) {
            alphabetButtons[i] = new Button(ALPHABETS[i], this);
        }
        
        // The group makes the four toggles exclusive, so selecting one deselects the others.
        buttonGroup = new ButtonGroup();
        
        binaryButton = new ToggleButton("Bin", true, this);
        octalButton = new ToggleButton("Oct", true, this);
        decimalButton = new ToggleButton("Dec", true, this);
        hexButton = new ToggleButton("Hex", true, this);
        
        // Takes the font size of a plain JButton. Each toggle keeps its own font family and style
        // but uses that size.
        float size = new JButton().getFont().getSize();
        binaryButton.setFont(binaryButton.getFont().deriveFont(size));
        octalButton.setFont(octalButton.getFont().deriveFont(size));
        decimalButton.setFont(decimalButton.getFont().deriveFont(size));
        hexButton.setFont(hexButton.getFont().deriveFont(size));
        
        buttonGroup.add(binaryButton);
        buttonGroup.add(octalButton);
        buttonGroup.add(decimalButton);
        buttonGroup.add(hexButton);
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The superclass handles the press first, and the branches below react only to the four
        // mode toggles.
        super.actionPerformed(ev);
        
        // Stays null when there was no answer to convert.
        Double currentVal;
        
        if (ev.getSource() == binaryButton) {
            // Each branch re-enables every key first and then disables only what its base cannot
            // use, so keys the previous mode disabled never stay off.
            enableAllButtons();
            
            // Called before interpreter is reassigned, so lastAnswer is read in the old base.
            currentVal = modeChanged();
            interpreter = binInterpreter;
            
            // Leaves indices 0 and 1 enabled and disables every digit key from index 2 to the end.
            for (int i = 2; i < numberButtons.length; i++) {
                numberButtons[i].setEnabled(false);
            }
            for (Button button : alphabetButtons) {
                button.setEnabled(false);
            }
            
            // When there was no previous answer, the entry pane keeps whatever the restart left.
            if (currentVal != null) {
                // Also stored in lastAnswer, so the next switch reads the value in this base.
                lastAnswer = interpreter.output(currentVal);
                entryPane.setText(lastAnswer);
            }
        }
        else if (ev.getSource() == octalButton) {
            enableAllButtons();
            
            currentVal = modeChanged();
            interpreter = octInterpreter;
            
            // Leaves 0 to 7 enabled and disables the digit keys from index 8 on.
            for (int i = 8; i < numberButtons.length; i++) {
                numberButtons[i].setEnabled(false);
            }
            for (Button button : alphabetButtons) {
                button.setEnabled(false);
            }
            
            if (currentVal != null) {
                lastAnswer = interpreter.output(currentVal);
                entryPane.setText(lastAnswer);
            }
        }
        else if (ev.getSource() == decimalButton) {
            enableAllButtons();
            
            currentVal = modeChanged();
            interpreter = decInterpreter;
            
            // Decimal keeps every digit key enabled but disables all six letters.
            for (Button button : alphabetButtons) {
                button.setEnabled(false);
            }
            
            if (currentVal != null) {
                lastAnswer = interpreter.output(currentVal);
                entryPane.setText(lastAnswer);
            }
        }
        else if (ev.getSource() == hexButton) {
            enableAllButtons();
            
            currentVal = modeChanged();
            interpreter = hexInterpreter;
            
            // Hex disables nothing, so all digit keys and A to F stay enabled.
            if (currentVal != null) {
                lastAnswer = interpreter.output(currentVal);
                entryPane.setText(lastAnswer);
            }
        }
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Fixed size of 370 by 400, narrower than the scientific layout.
        return new Dimension(370, 400);
    }
    
    /**
     * Both arrays are read in full, so initButtons must have assigned both before any mode toggle
     * fires.
     */
    private void enableAllButtons() {
        for (Button button : numberButtons) {
            button.setEnabled(true);
        }
        
        for (Button button : alphabetButtons) {
            button.setEnabled(true);
        }
    }
    
    /**
     * Returns lastAnswer parsed by the current interpreter, or null when it is empty. Callers
     * switch interpreter only after this returns.
     */
    private Double modeChanged() {
        String value = null;
        // lastAnswer must be non-null here, and an empty string means there is nothing to convert.
        if (!lastAnswer.isEmpty()) value = lastAnswer;
        
        //Clear the given data, if any, and start from a clean slate
        restartButton.doClick();
        
        // value was saved before the restart click, so the result does not depend on anything that
        // click resets.
        return value == null ? null : interpreter.interpret(value);
    }
}

/*
 * Extends the simple calculator with a scientific keypad: trigonometric and hyperbolic keys,
 * squares, cubes and cube roots, mod, factorial, logarithms, a ×10^ exponent key, and keys for π
 * and e. buildCenterPanel first creates every key through initButtons, then places them in a
 * GridBagLayout panel as five groups, each group sharing one pos value. actionPerformed lets the
 * superclass handle each press first. For the Shift toggle only, it then relabels six keys.
 * Because changeText sets both the label and the display text, a relabelled key also enters its
 * new word.
 */
package com.jalbetor.apps.calculator.program;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class AdvancedCalculator extends SimpleCalculator {
    /**
     * Toggle whose selected state decides which of the two label sets the six trigonometric keys
     * show.
     */
    private JToggleButton shiftButton;
    /**
     * This key and the next five change their label and entered text when Shift is toggled in
     * actionPerformed.
     */
    private Button sineButton;
    private Button cosButton;
    private Button tanButton;
    private Button sinhButton;
    private Button coshButton;
    private Button tanhButton;
    private Button squareButton;
    private Button cubeButton;
    private Button cbrtButton;
    
    private Button modButton;
    private Button factorialButton;
    
    private Button logButton;
    private Button lnButton;
    
    private Button exponentButton;
    
    private Button piButton;
    private Button eButton;
    
    public AdvancedCalculator() {}
    
    @Override
    protected void buildCenterPanel() {
        // Replaces the inherited center field with a fresh grid panel, and every addToGrid call
        // below adds to it.
        center = new JPanel(new GridBagLayout());
        
        // Must come first, because every addToGrid call below reads a button field that
        // initButtons assigns, including the inherited ones.
        initButtons();
        
        // Every call in a group shares this value. The pos++ on each group's last call moves the
        // next group to pos + 1, so the five groups use 0 to 4.
        int pos = 0;
        CalcUtils.addToGrid(backspaceButton, pos, 0, 1, 1, 1.0, 1.0, center);
        // The 2 in the fourth argument lets this key cover indices 1 and 2, and the next component
        // starts at index 3. In the same way, shiftButton covers 7 and 8 before clearButton at 9.
        CalcUtils.addToGrid(ansButton, pos, 1, 2, 1, 1.0, 1.0, center);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 3, 1, 1, 0.0, 1.0, center);
        //END PLACEHOLDER
        CalcUtils.addToGrid(leftBraceButton, pos, 4, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(rightBraceButton, pos, 5, 1, 1, 1.0, 1.0, center);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 6, 1, 1, 0.0, 1.0, center);
        //END PLACEHOLDER
        CalcUtils.addToGrid(shiftButton, pos, 7, 2, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(clearButton, pos, 9, 1, 1, 1.0, 1.0, center);
        // Post-increment: this call still uses the current pos, and pos advances only afterwards
        // for the next group.
        CalcUtils.addToGrid(restartButton, pos++, 10, 1, 1, 1.0, 1.0, center);
        
        CalcUtils.addToGrid(numberButtons[7], pos, 0, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(numberButtons[8], pos, 1, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(numberButtons[9], pos, 2, 1, 1, 1.0, 1.0, center);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, center);
        //END PLACEHOLDER
        CalcUtils.addToGrid(divideButton, pos, 4, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(raisedButton, pos, 5, 1, 1, 1.0, 1.0, center);
        //PLACE HOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 6, 1, 1, 0.0, 1.0, center);
        //END PLACE HOLDER
        CalcUtils.addToGrid(squareButton, pos, 7, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(cubeButton, pos, 8, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(cbrtButton, pos, 9, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(modButton, pos++, 10, 1, 1, 1.0, 1.0, center);
        
        CalcUtils.addToGrid(numberButtons[4], pos, 0, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(numberButtons[5], pos, 1, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(numberButtons[6], pos, 2, 1, 1, 1.0, 1.0, center);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, center);
        //END PLACEHOLDER
        CalcUtils.addToGrid(multiplyButton, pos, 4, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(sqrtButton, pos, 5, 1, 1, 1.0, 1.0, center);
        //PLACE HOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 6, 1, 1, 0.0, 1.0, center);
        //END PLACE HOLDER
        CalcUtils.addToGrid(sineButton, pos, 7, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(sinhButton, pos, 8, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(logButton, pos, 9, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(eButton, pos++, 10, 1, 1, 1.0, 1.0, center);
        
        CalcUtils.addToGrid(numberButtons[1], pos, 0, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(numberButtons[2], pos, 1, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(numberButtons[3], pos, 2, 1, 1, 1.0, 1.0, center);
        //PLACEHOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, center);
        //END PLACEHOLDER
        CalcUtils.addToGrid(minusButton, pos, 4, 1, 1, 1.0, 1.0, center);
        // This is the only key given 2 as its fifth argument. The last group adds nothing at index
        // 5, so no component competes with it there.
        CalcUtils.addToGrid(equalButton, pos, 5, 1, 2, 1.0, 1.0, center);
        //PLACE HOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 6, 1, 1, 0.0, 1.0, center);
        //END PLACE HOLDER
        CalcUtils.addToGrid(cosButton, pos, 7, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(coshButton, pos, 8, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(lnButton, pos, 9, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(piButton, pos++, 10, 1, 1, 1.0, 1.0, center);
        
        // Covers indices 0 and 1, since dotButton starts at 2.
        CalcUtils.addToGrid(numberButtons[0], pos, 0, 2, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(dotButton, pos, 2, 1, 1, 1.0, 1.0, center);
        //PLACE HOLDER
        CalcUtils.addToGrid(new JLabel(), pos, 3, 1, 1, 0.0, 1.0, center);
        //END PLACE HOLDER
        CalcUtils.addToGrid(plusButton, pos, 4, 1, 1, 1.0, 1.0, center);
        //PLACE HOLDER
        CalcUtils.addToGrid(new JLabel(" "), pos, 6, 1, 1, 0.0, 1.0, center);
        //END PLACE HOLDER
        CalcUtils.addToGrid(tanButton, pos, 7, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(tanhButton, pos, 8, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(exponentButton, pos, 9, 1, 1, 1.0, 1.0, center);
        CalcUtils.addToGrid(factorialButton, pos++, 10, 1, 1, 1.0, 1.0, center);
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Fixed size of 600 by 350, wide enough for eleven grid indices (0 to 10) per group.
        return new Dimension(600, 350);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs first so every key keeps the superclass handling. The block below adds only the
        // Shift relabelling and enters no text itself.
        super.actionPerformed(e);
        
        // Reference comparison, so only the Shift toggle instance triggers relabelling.
        if (e.getSource() == shiftButton) {
            // A toggle flips its selected state before its listeners run, so true here means Shift
            // has just been turned on.
            if (shiftButton.isSelected()) {
                shiftButton.setText("~Shift~");
                sineButton.changeText("sec");
                cosButton.changeText("csc");
                tanButton.changeText("cot");
                // While shifted, the hyperbolic keys take the arc names, so the sinh key shows and
                // enters asin.
                sinhButton.changeText("asin");
                coshButton.changeText("acos");
                tanhButton.changeText("atan");
            }
            else {
                // Restores the same labels initButtons set, so toggling Shift twice returns the
                // keypad to its starting state.
                shiftButton.setText("Shift");
                sineButton.changeText("sin");
                cosButton.changeText("cos");
                tanButton.changeText("tan");
                sinhButton.changeText("sinh");
                coshButton.changeText("cosh");
                tanhButton.changeText("tanh");
            }
        }
    }
    
    @Override
    protected void initButtons() {
        // Creates the inherited keys first, because buildCenterPanel relies on both sets being
        // assigned after this one call.
        super.initButtons();
        
        shiftButton = new ToggleButton("Shift", true, this);
        sineButton = new Button("sin", this);
        cosButton = new Button("cos", this);
        tanButton = new Button("tan", this);
        sinhButton = new Button("sinh", this);
        coshButton = new Button("cosh", this);
        tanhButton = new Button("tanh", this);
        squareButton = new Button("^2", this);
        cubeButton = new Button("^3", this);
        cbrtButton = new Button("cbrt", "\u221B", this);
        // The spaces around "mod" keep it apart from the neighbouring operands in the entry text.
        modButton = new Button("mod", " mod ", this);
        factorialButton = new Button("n!", "!", this);
        logButton = new Button("log", this);
        lnButton = new Button("ln", this);
        // The label is the multiplication sign followed by 10^, and the entered text adds spaces
        // around that sign.
        exponentButton = new Button("\u00D710^", " \u00D7 10^", this);
        // Enters the decimal digits of Math.PI (3.141592653589793) rather than a symbol, so the
        // expression receives a plain number. eButton does the same with Math.E.
        piButton = new Button("PI", String.valueOf(Math.PI), this);
        eButton = new Button("E", String.valueOf(Math.E), this);
        
        cbrtButton.setToolTipText("Cube root");
        
        exponentButton.setToolTipText("Exponent (\u00D710^)");
        // Button's constructor already enlarged the font by 4 points, so subtracting 4 returns it
        // to its starting size; for example, 12 becomes 16 and then 12 again.
        exponentButton.setFont(exponentButton.getFont().deriveFont(
                exponentButton.getFont().getSize() - 4f));
        
        // Subtracting only 2 leaves this key 2 points above the starting size; for example, 12
        // becomes 16 and then 14.
        cbrtButton.setFont(cbrtButton.getFont().deriveFont(
                cbrtButton.getFont().getSize() - 2f));
    }
}

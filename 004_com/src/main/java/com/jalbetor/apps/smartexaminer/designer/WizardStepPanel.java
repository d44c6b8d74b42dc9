/*
 * Abstract wizard page laid out as a protected contentPanel in the centre, above a bar holding
 * Previous and Next buttons. Both buttons report to actionPerformed, which calls the abstract
 * previous or next that each concrete subclass supplies. linkSteps stores the neighbouring pages
 * in previousStep and nextStep, which stay null until it is called.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class WizardStepPanel
  extends JPanel
  implements ActionListener
{
  protected JPanel contentPanel = new JPanel();
  private JPanel buttonBar = new JPanel();
  protected JButton nextButton;
  protected JButton previousButton;
  
  public WizardStepPanel()
  {
    super(new BorderLayout());
    
    this.buttonBar.setOpaque(true);
    this.buttonBar.setLayout(new BoxLayout(this.buttonBar, BoxLayout.LINE_AXIS));
    // A 1-pixel top line in TitledPanel.BORDER_COLOR separates the bar from the content, with 10
    // pixels of padding inside.
    this.buttonBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
    
    this.buttonBar.setBackground(new Color(12303291));
    
    this.nextButton = new JButton("Next >>");
    this.previousButton = new JButton("<< Previous");
    
    this.previousButton.addActionListener(this);
    this.nextButton.addActionListener(this);
    
    this.buttonBar.add(this.previousButton);
    // The glue takes the spare width, keeping Previous at the left edge and Next at the right.
    this.buttonBar.add(Box.createHorizontalGlue());
    this.buttonBar.add(this.nextButton);
    
    // These strings are the BorderLayout.CENTER and SOUTH constraint values.
    add(this.contentPanel, "Center");
    add(this.buttonBar, "South");
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == this.nextButton) {
      next();
    } else if (e.getSource() == this.previousButton) {
      previous();
    }
  }
  
  public abstract String getStepTitle();
  
  public abstract void applyAlignment(Alignment alignment);
  
  public final void linkSteps(WizardStepPanel previous, WizardStepPanel next)
  {
    this.previousStep = previous;
    this.nextStep = next;
  }
  
  protected WizardStepPanel previousStep;
  protected WizardStepPanel nextStep;
  
  public abstract void next();
  
  public abstract void previous();
}

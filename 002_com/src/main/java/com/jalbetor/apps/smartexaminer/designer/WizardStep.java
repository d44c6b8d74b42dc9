/*
 * Base for one page of a step-by-step wizard: a content panel fills the centre and a bar along the
 * bottom holds Previous and Next buttons. Clicking a button calls the subclass's onPrevious or
 * onNext. linkSteps stores the neighbouring steps those handlers can move to. Subclasses fill
 * content and supply a title and alignment handling.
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

public abstract class WizardStep extends JPanel implements ActionListener
{
  protected JButton nextButton, previousButton;
  protected JPanel content;
  private JPanel buttonBar;
  /**
   * Both stay null until linkSteps sets them, and a first or last step may pass null for one side.
   */
  protected WizardStep previousStep;
  protected WizardStep nextStep;

  public WizardStep()
  {
    super(new BorderLayout());
    content = new JPanel();
    buttonBar = new JPanel();
    buttonBar.setOpaque(true);
    buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.LINE_AXIS));
    // A one-pixel top line in TitledPanel.BORDER_COLOR sits above 10 pixels of padding on every
    // side.
    buttonBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR),
                                                                                                                          BorderFactory
                                                                                                                          .createEmptyBorder(10, 10, 10,
                                                                                                                                             10)));
    buttonBar.setBackground(new Color(0xBBBBBB));
    nextButton = new JButton("Next >>");
    previousButton = new JButton("<< Previous");
    previousButton.addActionListener(this);
    nextButton.addActionListener(this);
    buttonBar.add(previousButton);
    // The glue takes up the free width, pushing Previous to the left edge and Next to the right.
    buttonBar.add(Box.createHorizontalGlue());
    buttonBar.add(nextButton);
    add(content, BorderLayout.CENTER);
    add(buttonBar, BorderLayout.SOUTH);
  }

  @Override
  public void actionPerformed(final ActionEvent event)
  {
    // Sources are compared by identity, and events from any other component are ignored.
    if (event.getSource() == nextButton) {
      onNext();
    } else if (event.getSource() == previousButton) {
      onPrevious();
    }
  }

  public abstract void onNext();

  public abstract void onPrevious();

  public final void linkSteps(final WizardStep previousStep, final WizardStep nextStep)
  {
    this.previousStep = previousStep;
    this.nextStep = nextStep;
  }

  public abstract void applyAlignment(final TextAlignment alignment);

  public abstract String getTitle();
}

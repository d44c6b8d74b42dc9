/*
 * Builds a quiz question inside the chat: the question as HTML, one button per option and a hidden
 * answer pane. A click sends the option's letter through ChatMessageInterface.submitUserMessage,
 * the same path as typed text, so whatever handles user messages also does the answering.
 * reloadState rereads the Question's flags to enable the buttons and mark the correct one; it runs
 * at the end of construction and is public so the flags can be applied again later.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * A quiz question inside the chat. Each option is a button that answers with its letter; once
 * the question says so, the correct option is marked and the explanation shown.
 */
public class ChatQuestionView extends JPanel {
    private final Question question;
    private final ChatMessageInterface messageInterface;
    private final JButton[] optionButtons;
    private final JEditorPane explanationPane = new JEditorPane("text/html", "");

    public ChatQuestionView(Question question, ChatMessageInterface messageInterface) {
        this.question = question;
        this.messageInterface = messageInterface;
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(html(question.getQuestionText()));
        String[] options = question.getOptions();
        // The button count comes from getOptionCount and the labels come from getOptions, so the
        // options array must hold at least that many entries.
        optionButtons = new JButton[question.getOptionCount()];
        for (int i = 0; i < optionButtons.length; i++) {
            // Letters run from 'a' by index: option 0 is "a" and option 2 is "c", and the label
            // shows the letter upper-cased, as in "C)".
            final String letter = String.valueOf((char) ('a' + i));
            optionButtons[i] = new JButton("<html><b>" + letter.toUpperCase() + ")</b> " + options[i] + "</html>");
            optionButtons[i].setHorizontalAlignment(JButton.LEFT);
            optionButtons[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Sends the lowercase letter as if the user had typed it.
            optionButtons[i].addActionListener(e -> messageInterface.submitUserMessage(letter));
            add(optionButtons[i]);
        }
        explanationPane.setEditable(false);
        explanationPane.setVisible(false);
        add(explanationPane);
        reloadState();
    }

    private static JEditorPane html(String text) {
        JEditorPane pane = new JEditorPane("text/html", "<html><body>" + text + "</body></html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        return pane;
    }

    public Question getQuestion() {
        return question;
    }

    /** Applies the question's flags: disabled options and the marked correct option. */
    public void reloadState() {
        // Maps the question's correct letter to a button index; only the button whose i equals it
        // is marked below.
        int correct = Util.alphabetToIndex(question.getCorrectOption());
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setEnabled(!question.shouldDisableOptions());
            // The empty border has the same 2-pixel insets as the green line, so marking a button
            // does not change its size.
            optionButtons[i].setBorder(question.shouldShowCorrectOption() && i == correct
                    ? BorderFactory.createLineBorder(new Color(0x26A269), 2) : BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
        if (question.shouldShowCorrectOption())
            showExplanationAndAnswer();
        revalidate();
        repaint();
    }

    public void disableAllButtons() {
        for (JButton b : optionButtons)
            b.setEnabled(false);
    }

    public void resetAllCursor() {
        // Replaces the hand cursor set in the constructor.
        for (JButton b : optionButtons)
            b.setCursor(Cursor.getDefaultCursor());
    }

    public void showExplanationAndAnswer() {
        // The letter is upper-cased to match the button labels; the explanation follows on its own
        // line only when the question has one.
        explanationPane.setText("<html><body><b>Answer: " + question.getCorrectOption().toUpperCase() + "</b>"
                + (question.hasExplanation() ? "<br/>" + question.getExplanation() : "") + "</body></html>");
        explanationPane.setVisible(true);
    }
}

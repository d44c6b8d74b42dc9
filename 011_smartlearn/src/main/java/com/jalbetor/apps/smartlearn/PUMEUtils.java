/*
 * Holds the current exam session as static fields shared across classes, plus small Swing helpers
 * for title bars, HTML editor panes, option letters and institution codes. PUMEStarter fills the
 * exam fields before the exam window is created, and its loader prunes examSubjects, so readers
 * see the settings of the most recent launch.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;

public class PUMEUtils {
    
    public static boolean isShowingExplanations;
    /**
     * Uppercase letters in order; a letter's position gives an option's index.
     */
    public static String[] ALPHABETS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public static String[] NUMBERS = {"0","1","2","3","4","5","6","7","8","9"};
    public static final String FONT_NAME = "'Times New Roman'";
    public static final String FONT_NAME_ALT = "Times New Roman";
    public static final String HEADER_FONT_NAME = "Serif";
    public static final int FONT_SIZE = 13;
    public static PUMEBase parentWindow;
    /**
     * Set from the selection map by PUMEStarter, together with timedMode, examSubjects and
     * totalQuestionNumber.
     */
    public static int examDuration;
    public static boolean timedMode;
    public static LinkedList<PUMESubject> examSubjects;
    /**
     * Capped at 10 for unregistered copies before any questions are drawn.
     */
    public static int totalQuestionNumber;
    public static long startTime, endTime;
    public static boolean isOpen;
    
    /**
     * Creates and styles its own label. getDynamicTitlePanel applies the same styling to a
     * caller's label, so the caller keeps a reference and can change its text later.
     */
    public static JPanel getStaticTitlePanel(String title) {
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 0), 
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR), 
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        titlePanel.setBackground(new Color(0xaaaaaa));
        JLabel titleLabel = new JLabel(title);
        titleLabel.setOpaque(false);
        // Keeps the label's current font face and size, switching only to bold.
        titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
        titlePanel.add(titleLabel);
        return titlePanel;
    }
    
    public static JPanel getDynamicTitlePanel(JLabel titleLabel){
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 0), 
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR), 
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        titlePanel.setBackground(new Color(0xaaaaaa));
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
        titlePanel.add(titleLabel);
        return titlePanel;
    }
    
    public static void setEditorPaneStyle(JEditorPane pane) {
        // The cast requires the pane to already use an HTML editor kit; otherwise it throws
        // ClassCastException.
        HTMLEditorKit kit = (HTMLEditorKit)pane.getEditorKit();
        pane.setOpaque(false);
        pane.setBackground(Color.WHITE);
        pane.setForeground(Color.BLACK);
        pane.setSelectedTextColor(Color.BLACK);
        pane.setSelectionColor(Color.WHITE);
        pane.setCursor(new JLabel().getCursor());
        pane.setEditable(false);
        try {
            // A bad file URL only prints the error, and the pane is still styled by the rule added
            // below.
            kit.getStyleSheet().importStyleSheet(Util.STYLE_FILE.toURI().toURL());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        // Added after the imported sheet, forcing black text on a transparent background for the
        // body, answer tables and passages.
        kit.getStyleSheet().addRule("body, .ga-tbl-answer, .passage { color: #000000; background-color: transparent; }");
        // A fresh document from the kit is installed last, so it takes the style sheet just
        // configured.
        pane.setDocument(kit.createDefaultDocument());
    }
    
    public static int getIndexPositionInAlphabet(char needle) {
        for (int i = 0; i < PUMEUtils.ALPHABETS.length; i++) {
            // Comparison is case-insensitive: 'c' and 'C' both give 2, and any character outside
            // A–Z gives -1.
            if (String.valueOf(needle).toLowerCase().charAt(0) == PUMEUtils.ALPHABETS[i].toLowerCase().charAt(0)) return i;
        }
        return -1;
    }
    
    public static String getInstitution(int fkinstitution) {
        switch (fkinstitution) {
            case 1: return "UNN";
            case 2: return "NDU";
            case 3: return "UNIZIK";
            case 4: return "UNILAG";
            case 5: return "RSUST";
            case 6: return "N/A";
            case 7: return "UNIBEN";
            case 9: return "UNICAL";
            case 10: return "UNILORIN";
            case 11: return "UNIPORT";
            case 14: return "UNIUYO";
            case 15: return "ABU";
            case 18: return "BUK";
            case 21: return "FUTO";
            case 22: return "OAU";
            case 23: return "UI";
        }
        // Ids not listed, such as 8, give an empty string.
        return "";
    }
}

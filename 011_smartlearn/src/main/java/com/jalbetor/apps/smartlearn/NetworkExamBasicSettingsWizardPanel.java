/*
 * First wizard step for a network exam: it collects a title and a code, validates them, and hands
 * the trimmed values to the wizard through getDataMap under the EXAM_TITLE_FIELD and
 * EXAM_CODE_FIELD keys. validateFields checks in a fixed order and stops at the first failure:
 * empty title, empty code, illegal code characters, then a duplicate title and a duplicate code
 * looked up in the network exam database. The remaining WizardPanel hooks are no-ops or constants,
 * and the panel is its own root view.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NetworkExamBasicSettingsWizardPanel extends WizardPanel {

    private JTextField examTitleField;
    private JTextField examCodeField;

    /*
     * Keys for data retrieval...
     */
    public static final String EXAM_TITLE_FIELD = "EXAM_TITLE_FIELD";
    public static final String EXAM_CODE_FIELD = "EXAM_CODE_FIELD";

    public NetworkExamBasicSettingsWizardPanel() {
        super();

        // A vertical BoxLayout stretches each child toward its maximum size, so the overrides
        // below cap heights. Every child is set to LEFT_ALIGNMENT so their x-alignments agree and
        // they line up on the left edge.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel examTitleLabel = Util.boldLabel(new JLabel("*Exam Title: "));
        JLabel examCodeLabel = Util.boldLabel(new JLabel("*Exam Code: "));

        examTitleLabel.setAlignmentX(LEFT_ALIGNMENT);
        examCodeLabel.setAlignmentX(LEFT_ALIGNMENT);

        // Keeps the full width BoxLayout offers but pins the height to the preferred single-line
        // height, so the field does not swallow spare vertical space; the glue added last takes it
        // instead.
        examTitleField = new JTextField() {
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
            }
        };

        examCodeField = new JTextField() {
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
            }
        };

        examTitleField.setAlignmentX(LEFT_ALIGNMENT);
        examCodeField.setAlignmentX(LEFT_ALIGNMENT);

        CommonView.PanelTitle titlePanel = new CommonView.PanelTitle("Network Exam Basic Settings") {
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
            }
        };

        titlePanel.setAlignmentX(LEFT_ALIGNMENT);

        add(titlePanel);
        add(Box.createVerticalStrut(20));
        add(examTitleLabel);
        add(Box.createVerticalStrut(5));
        add(examTitleField);
        add(Box.createVerticalStrut(15));
        add(examCodeLabel);
        add(Box.createVerticalStrut(5));
        add(examCodeField);
        add(Box.createVerticalGlue());
    }

    @Override
    public Util.ErrorContext validateFields() {

        if(examTitleField.getText().trim().isEmpty()) {
            return new Util.ErrorContext(false,
                    "Please provide an Exam Title for identification purposes.", "Empty Required Field");
        } else if(examCodeField.getText().trim().isEmpty()) {
            return new Util.ErrorContext(false,
                    "Please provide an Exam Code for identification purposes", "Empty Required Field");
        } else if(examCodeField.getText().matches(".*[^0-9A-Za-z_\\-].*")) {
            return new Util.ErrorContext(false,
                    "Exam Code can only contain Alphanumeric characters including hyphens(-) and the underscore(_).\nSpaces and all other symbols are NOT allowed.",
                    "Invalid Exam Code");
        } else {

            // Title duplicates are counted with the trimmed title exactly as entered under plain
            // equality, unlike the upper-cased code check below.
            Query q = new Query("SELECT COUNT(*) AS cnt FROM network_exams WHERE exam_title = ?", Util.NetworkSQLitePath);

            try {

                PreparedStatement ps = q.getPS();
                ps.setString(1, examTitleField.getText().trim());
                ResultSet rs = ps.executeQuery();
                // COUNT(*) always yields exactly one row, so the result of next() is not checked.
                rs.next();

                if(rs.getInt("cnt") > 0) {
                    rs.close();
                    q.disconnect();
                    return new Util.ErrorContext(false,
                            "The Exam Title already exists. Please choose another", "Duplicate Exam Title");
                }

                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
                q.disconnect();
                return new Util.ErrorContext(false,
                        "Unable to verify the Exam Title. Please try again.", "Validation Error");
            }

            q.disconnect();

            q = new Query("SELECT COUNT(*) AS cnt FROM network_exams WHERE UPPER(exam_code) = ?", Util.NetworkSQLitePath);

            try {

                PreparedStatement ps = q.getPS();
                // Both sides are compared upper-cased, so "AB_1" matches a stored "ab_1". getDataMap
                // returns the trimmed code with its case unchanged.
                ps.setString(1, examCodeField.getText().trim().toUpperCase());
                ResultSet rs = ps.executeQuery();
                rs.next();

                if(rs.getInt("cnt") > 0) {
                    rs.close();
                    q.disconnect();
                    return new Util.ErrorContext(false,
                            "The Exam Code already exists. Please choose another", "Duplicate Exam Code");
                }

                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
                q.disconnect();
                return new Util.ErrorContext(false,
                        "Unable to verify the Exam Code. Please try again.", "Validation Error");
            }

            q.disconnect();

        }

        // Reached only when both lookups counted zero matches.
        return new Util.ErrorContext(true, "Validation Successful!");
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean supportsSkipping() {
        return false;
    }

    @Override
    public boolean supportsHelpButton() {
        return true;
    }

    @Override
    public Component getRootView() {
        return this;
    }

    @Override
    public void helpButtonClicked(Window parent) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getWizardTitle() {
        return "Basic Settings";
    }

    @Override
    public Map<String, Object> getDataMap() {
        // Values are trimmed as in validation, so a title typed as "  Quiz " is handed on as
        // "Quiz".
        Map<String, Object> map = new HashMap<>();
        map.put(EXAM_TITLE_FIELD, examTitleField.getText().trim());
        map.put(EXAM_CODE_FIELD, examCodeField.getText().trim());
        return map;
    }
}

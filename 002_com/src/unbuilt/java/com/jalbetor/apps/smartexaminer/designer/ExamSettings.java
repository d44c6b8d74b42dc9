/*
 * Holds an exam's flow mode and two yes/no options and exposes them as a three-row property/value
 * grid for ExamSettingsTableModel. The constructor starts from FORCE_CONTINUOUS with both flags
 * off and copies the UtilitiesSettings defaults when that object asks for prepopulation.
 * getValueAt reads by row and column, and setValueAt writes by row, marking the project modified
 * only when the value actually changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class ExamSettings
{

    FlowMode flow;
    boolean showAnswers;
    boolean allowInterPaperNavigation;
    private String[] labels;

    {
    	// Row labels; their order fixes the row numbers used by getValueAt and setValueAt: 0 is
    	// the flow, 1 is show answers and 2 is navigation.
    	labels = new String[] { "Exam Paper Flow", "Show Answers after Exam", "Allow Inter-Paper Navigation" };
    }

    public ExamSettings(final Exam parent)
    {
        super();
        this.flow = FlowMode.FORCE_CONTINUOUS;
        this.showAnswers = false;
        this.allowInterPaperNavigation = false;
        
        if (UtilitiesSettings.getInstance().isShouldPrepopulate())
        {
            this.showAnswers = UtilitiesSettings.getInstance().isShowAnswers();
            this.allowInterPaperNavigation = UtilitiesSettings.getInstance().isAllowInterPaperNavigation();
            for (int length = 0; length < FlowMode.values().length; length++)
            {
                // The stored flow text is matched, ignoring case, against each mode's title-cased
                // toString; if nothing matches, flow stays FORCE_CONTINUOUS.
                if (FlowMode.values()[length].toString().equalsIgnoreCase(UtilitiesSettings.getInstance().getExamPaperFlow()))
                {
                    this.flow = FlowMode.values()[length];
                    break;
                }
            }
        }
    }

    public final int getRowCount()
    {
        return labels.length;
    }

    public final Object getValueAt(int row, int col)
    {
        switch (col)
        {
            case 0:
            {
                return labels[row];
            }
            case 1:
            {
                if (row == 0)
                {
                    return flow;
                }
                if (row == 1)
                {
                    if (showAnswers)
                    {
                        return "Yes";
                    }
                    return "No";
                }
                else
                {
                	// Rows past 2 give null in column 1, but column 0 indexes labels directly and
                	// throws for them.
                	if (row != 2)
                	{
                        return null;
                	}
                    if (allowInterPaperNavigation)
                    {
                        return "Yes";
                    }
                    return "No";
                }
            }
            default:
            {
                return null;
            }
        }
    }

    public final void setValueAt(int row, Object value)
    {
        if (row == 0)
        {
            // Modes are compared by identity, which is exact for enum constants; a value that is
            // not a FlowMode fails the cast.
            if (flow != (FlowMode) value)
            {
                AppState2.markProjectModified();
            }
            flow = (FlowMode) value;
        }
        else if (row == 1)
        {
            // Any text equal to "yes", ignoring case, means true; anything else, such as "No" or
            // "y", means false.
            if (showAnswers != value.toString().equalsIgnoreCase("yes"))
            {
                AppState2.markProjectModified();
            }
            showAnswers = value.toString().equalsIgnoreCase("yes");
        }
        else if (row == 2)
        {
            if (allowInterPaperNavigation != value.toString().equalsIgnoreCase("yes"))
            {
                AppState2.markProjectModified();
            }
            allowInterPaperNavigation = value.toString().equalsIgnoreCase("yes");
        }
    }
}

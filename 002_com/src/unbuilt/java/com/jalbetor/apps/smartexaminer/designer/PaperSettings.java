package com.jalbetor.apps.smartexaminer.designer;

/**
 * Class for the settings of a SmartExaminer Paper.
 */
public final class PaperSettings
{
    /**
     * Array of {@link java.lang.String}s containing the name of each setting.
     */
    private String[] labels;
    /**
     * Duration of the current {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     */
    int duration;
    /**
     * Number of questions to be answered in this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     */
    int questionsToAnswer;
    /**
     * {@link com.jalbetor.apps.smartexaminer.designer.SectionArrangement} that specifies how the
     * {@link com.jalbetor.apps.smartexaminer.designer.Section}s of the
     * {@link com.jalbetor.apps.smartexaminer.designer.Paper} are arranged.
     */
    SectionArrangement sectionArrangement;
    /**
     * The {@link com.jalbetor.apps.smartexaminer.designer.Paper} associated with this {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}.
     */
    private Paper paper;
    /**
     * The calculator type used with this {@link com.jalbetor.apps.smartexaminer.designer.Paper}.
     */
    CalculatorType calculatorType;
    /**
     * Boolean flag that states whether the question marks will be displayed on examination.
     */
    boolean showQuestionMarks;

    /**
     * Constructs a new {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}.
     * Duration is in minutes.
     *
     * @param paper {@link com.jalbetor.apps.smartexaminer.designer.Paper} for this {@link com.jalbetor.apps.smartexaminer.designer.PaperSettings}
     * @param duration initial length in minutes
     * @param sectionArrangement Arrangement method for {@link com.jalbetor.apps.smartexaminer.designer.Section}s in this {@link com.jalbetor.apps.smartexaminer.designer.Paper}
     */
    public PaperSettings(Paper paper, int duration, SectionArrangement sectionArrangement)
    {
        this.paper = paper;
        // The label order fixes the row indices used by getProperty and setProperty: 0 duration, 1
        // arrangement, 2 questions to answer, 3 calculator, 4 show marks. Reordering means
        // changing all three.
        labels = new String[] {"Duration (Minutes)", "Section Arrangement", "Questions to Answer", "Calculator Type", "Show Quest. Marks"};
        this.duration = duration;
        this.sectionArrangement = sectionArrangement;

        // Stored on the paper before the remaining fields are set.
        this.paper.settings = this;

        // 0 fails validate until the user sets a value or refreshQuestionCount sets it to the
        // question count.
        questionsToAnswer = 0;
        calculatorType = CalculatorType.NONE;
        showQuestionMarks = false;

        // Stored defaults override the values above. The arrangement name is matched
        // case-insensitively, and an unknown name keeps the constructor's arrangement.
        if (Settings.getInstance().isShouldPrepopulate()) {
            this.duration = Settings.getInstance().getPaperDefaultDuration();
            for (int i = 0; i < SectionArrangement.values().length; i++) {
                if (SectionArrangement.values()[i].toString().equalsIgnoreCase(Settings.getInstance().getPaperSectionArrangement())) {
                    this.sectionArrangement = SectionArrangement.values()[i];
                    break;
                }
            }
            calculatorType = CalculatorType.fromDisplayName(Settings.getInstance().getCalculatorType());
            showQuestionMarks = Settings.getInstance().isShowQuestionMarks();
        }
    }

    /**
     * Gets the number of properties.
     *
     * @return number of properties
     */
    public final int getPropertyCount()
    {
        return labels.length;
    }

    /**
     * Gets the property in the specified row and property field column.
     *
     * @param row row of the cell
     * @param col property field column of the cell
     * @return {@link java.lang.Object} containing the property
     */
    public final Object getProperty(int row, int col)
    {
        // Property name...
        if(col == 0) return labels[row];
        // Property value...
        else if(col == 1)
        {
            // Return the corresponding value for the property field in row.
            if(row == 0) return Integer.valueOf(duration);
            else if(row == 1) return sectionArrangement;
            else if(row == 2) return Integer.valueOf(questionsToAnswer);
            else if(row == 3) return calculatorType;
            else if(row == 4)
            {
                // Shown as "Yes" or "No"; setProperty reads the text back case-insensitively. An
                // unknown column returns null, and a row outside 0 to 4 in column 0 throws.
                if(showQuestionMarks == true) return "Yes";
                else return "No";
            }
        }

        // By default, return null...
        return null;
    }

    /**
     * Sets the property in the specified row and property field column.
     *
     * @param row row of the cell
     * @param value new value of the cell
     */
    public final void setProperty(int row, Object value)
    {
        // duration...
        if(row == 0)
        {
            // Non-numeric text or a value below 5 is ignored and the old duration kept. "3" is
            // dropped and "90" accepted; the project is marked modified only on a real change.
            try
            {
                // Parse the value as an integer.
                int j = Integer.parseInt(value.toString());

                // We limit the duration to a minimum of 5 minutes.
                if(j < 5) return;

                if(duration != j) AppState2.markProjectModified();
                duration = j;
            }
            catch(Exception e)
            {
                return;
            }
        }
        // Section Arrangement...
        else if(row == 1)
        {
            // A value that is not a SectionArrangement throws ClassCastException, which is not caught
            // here.
            if(sectionArrangement != (SectionArrangement)value) AppState2.markProjectModified();
            sectionArrangement = (SectionArrangement)value;
        }
        // Questions to Answer...
        else if(row == 2)
        {
            // Accepts 0 up to the current question count inclusive. With 12 questions, 0 to 12
            // pass, though validate later rejects 0.
            try
            {
                // Parse the value as an integer.
                int j = Integer.parseInt(value.toString());

                // We limit the questions to answer to a maximum of the number
                // of actual questions in the Paper.
                if(j < 0 || j > paper.getQuestionArray().length) return;

                if(questionsToAnswer != j) AppState2.markProjectModified();
                questionsToAnswer = j;
            }
            catch(Exception e)
            {
                return;
            }
        }
        else if(row == 3)
        {
            if(this.calculatorType != (CalculatorType)value) AppState2.markProjectModified();
            this.calculatorType = (CalculatorType)value;
        }
        else if(row == 4)
        {
            // Any text other than "yes", in any case, means false.
            if(showQuestionMarks != value.toString().equalsIgnoreCase("yes")) AppState2.markProjectModified();
            showQuestionMarks = value.toString().equalsIgnoreCase("yes");
        }
    }
}

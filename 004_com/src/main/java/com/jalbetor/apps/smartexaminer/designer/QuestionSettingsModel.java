package com.jalbetor.apps.smartexaminer.designer;

/**
 * The settings of a question as shown in the property table
 */
public abstract class QuestionSettingsModel
{
  /**
   * @param node the question whose settings are held
   */
  public QuestionSettingsModel(DesignNode node)
  {
    this.item = node;
  }
  
  /**
   * @return the number of rows
   */
  public abstract int getRowCount();
  
  /**
   * @param row
   * @param col
   * @return the value at the given cell
   */
  public abstract Object getValueAt(int row, int col);
  
  /**
   * @param row
   * @param value
   */
  public abstract void setValueAt(int row, Object value);
  
  /**
   * @param con
   */
  public abstract void setSection(Section con);

  /**
   * Null until a subclass assigns it. addCaseStudy is written by DesignNode.setCaseStudy.
   */
  public final Number getQuestionValue()
  {
    return questionValue;
  }
  
  /* Set when a case study is added to the question */
  protected boolean addCaseStudy;

  /* Label shown over the case study */
  protected String caseStudyLabel;

  /* The item to be used for populating a table */
  private DesignNode item;

  /* The context the question belongs to */
  protected Section section;
  
  /* The question's score/value */
  protected Number questionValue;
}

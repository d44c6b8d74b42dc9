package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A superclass that all Design elements extend
 */
public abstract class DesignNode implements ExamItem {

  /* The owner section of the question */
  private Section owner;
  
	
	/**
	 * These strings must match the questionType cases in loadQuestionsTo; a type that matches none
	 * is skipped on load.
	 */
	public static final String QUESTION_TYPES[] = 
	{
    "Multiple Choice (Single Select)",
    "Multiple Choice (Multiple Select)",
		"Fill in the Blank",
		"Select and Place (Drag and Drop)"
	};	
	
	/* Shared components */
	private static JTextArea textArea;
	/**
	 * One text area, table and pair of scroll panes are shared by every node and built by the
	 * first node constructed.
	 */
	private static JScrollPane textScroll;
	private static JScrollPane tableScroll;
	private static QuestionTable table;
	
	/* Each node should reference the model edited by the table */
	protected PropertyTableModel model;
	
	/* Boolean when initialized */
	private static boolean initialized;
	
	/* The title of the question item */
	private String title;
	
	/** Reference to the selected element */
	public static DesignNode current;

	/**
   * Boolean set to true when the model has been modified
   */
  private boolean modified;
  
  /**
   * Enabled by default
   */
  private boolean enabled = true;
  
	/* Boolean that keeps track of when selected */
	private boolean selected;
	
	/* The constructor sets the title */
	public DesignNode(String title, Section owner)
	{
		this.title = title;
		
		/* Properties */
		this.instruction = "";
		this.caseStudy = "";
		this.questionText = "";
		this.explanation = "";

		/* Create a new table model */
		model = new PropertyTableModel(null);
		
		/* One-time initialization */
		if (initialized == false)
		{
			/* Create a new textArea */
			textArea = new JTextArea(this.getDescription());
			textArea.setEditable(false);
			textArea.setMargin(new Insets(2,2,2,2));
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setFocusable(false);
			
			/* Set the text area */
			textScroll = new JScrollPane(textArea);
			textScroll.setBorder(null);
			
			/* Create a table */
			table = new QuestionTable(this);
			table.setBorder(null);
			
			/* Create the table scroll */
			tableScroll = new JScrollPane(table);
			tableScroll.setBorder(null);
			
			// Later nodes reuse these components; the table keeps the first node but takes
			// renderers and editors from current.
			initialized = true;
		}
		
		this.owner = owner;
	}
	
	/**
	 * Changes the owner of the question
	 * 
	 * @param section or <code>null</code> if removing the question
	 */
	public final void setOwner(Section section)
	{
    // The node leaves its old owner before joining the new one, so it is never listed in both;
    // null is allowed on either side.
    if (this.owner != null)
      this.owner.removeNode(this);
    
    this.owner = section;
    if (this.owner != null)
      this.owner.addNode(this);
    
    /* Update the appropriate label */
    this.getEditorModel().setSection(section);
    // Refreshing after the label change makes the shown rows reflect the new owner.
    this.model.fireTableDataChanged();
	}
	
	/**
	 * @return the current owner element
	 */
	public final Section getOwner()
	{
	  return this.owner;
	}
	
	/**
	 * @return the name of the owner element
	 */
	public final String getOwnerName()
	{
	  return this.owner == null ? "" : this.owner.getName();
	}
	
	/**
	 * @return the paper of the node's section
	 */
	public final DesignPaper getPaper()
	{
	  return this.owner == null ? null : this.owner.getPaper();
	}
	
	/**
   * @return the title of the paper of the node's section
   */
  public final String getPaperTitle()
  {
    // Assumes an owner always has a paper; unlike getPaper it does not check for one.
    return this.owner == null ? "" : this.owner.getPaper().getTitle();
  }
	
	/* Represents the instruction that describes the question */
	protected String instruction;
	
	/* The containing instruction text */
	public final String getInstruction()
	{
		return instruction;
	}
	
	/* Text of the question */
	protected String questionText;
	
	/**
	 * @return the question text
	 */
	public final String getQuestionText()
	{
		return questionText;
	}
	
	/* Represents the case study */
	protected String caseStudy;
	
	/**
	 * @return the case study
	 */
	public final String getCaseStudy()
	{
		return caseStudy;
	}	
	
	/* Contains the explanation from the question author */
	protected String explanation;	
	
	/**
	 * @return the explanation
	 */
	public final String getExplanation()
	{
		return explanation;
	}
	
	/* Valid for setting the case study */
	public final void setCaseStudy(String caseStudy)
	{
		// Null is stored as an empty string. addCaseStudy is true only for non-blank text, so "  "
		// leaves it false.
		this.caseStudy = caseStudy == null ? "" : caseStudy;
		getEditorModel().addCaseStudy = caseStudy != null && caseStudy.trim().isEmpty() == false;
	}
	
	/* Valid for returning the name */
	@Override
	public String toString()
	{
		return this.title;
	}

	/**
	 * @return any available details that describe the node
	 */
	public abstract String getDescription();
	
  /**
	 * Creates one instance of each question type
	 */
	@SuppressWarnings("unused")
  public static final void registerTypes()
	{
		// Each construction runs the DesignNode constructor, so the first call here also builds
		// the shared components.
		MultipleChoiceQuestion mcq = new MultipleChoiceQuestion();
		Paper msq = new Paper();
	  FillInBlankQuestion fibq = new FillInBlankQuestion();
	  SelectAndPlaceQuestion sapq = new SelectAndPlaceQuestion();
	}
	
  public abstract QuestionSettingsModel getEditorModel();
	
	/** Sets the title of the question */
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	/** {@inheritDoc} */
	@Override
	public final String getTitle()
	{
		return this.title;
	}

  /** @return <code>true</code> when the question is selected */
	public final boolean isSelected()
	{
		return selected;
	}

  /** @param selected <code>true</code> when the question is selected */
	public final void setSelected(boolean selected)
	{
		this.selected = selected;		
	}
	
  /** Shows the description of the question in the hint panel */
	@Override
  public final void refreshView()
  {
    // The text is replaced only when it differs, and the scroll pane is moved only when it sits
    // elsewhere, avoiding needless relayout.
    if (this.getDescription().equals(textArea.getText()) == false)
    	textArea.setText(this.getDescription());

    if (textScroll.getParent() != AppState.frame.getHintPanel())
    {
    	AppState.frame.getHintPanel().removeAll();
    	AppState.frame.getHintPanel().add(textScroll);
    	AppState.frame.getHintPanel().revalidate();
    	AppState.frame.getHintPanel().repaint();
    }
  }
	
	/** Stops any editing in progress in the property table */
	@Override
	public void stopEditing()
	{		
		// The shared table may not exist yet; a pending cell edit is committed rather than
		// dropped.
		if ((table != null) && table.isEditing())
			table.getCellEditor().stopCellEditing();
	}	
	
	/** Shows the properties of the question in the property panel */
	@Override
	public void refreshTable()
	{
		// The shared table switches to this node's model each time the properties are shown.
		table.setModel(model);
		table.revalidate();
		table.repaint();

		if (tableScroll.getParent() != AppState.frame.getPropertiesPanel())
		{
			AppState.frame.getPropertiesPanel().removeAll();
			AppState.frame.getPropertiesPanel().add(tableScroll);
			AppState.frame.getPropertiesPanel().revalidate();
			AppState.frame.getPropertiesPanel().repaint();
		}
	}
	
  /**
   * Returns the default cell renderer for the given row
   * 
   * @param row the row
   * @return the default cell renderer
   */
  public abstract TableCellRenderer getRenderer(int row);

  /**
   * Returns the default cell editor for the given row
   * 
   * @param row the row
   * @return the default cell editor for the given row
   */
  public abstract TableCellEditor getCellEditor(int row);
	
	/**
   * Load all of the questions from JSON
   */
  public static final void loadQuestions(JSONArray array, DesignPaper section)
  {
    loadQuestionsTo(array, section, true);
  }
  
  /**
   * Load all of the questions from JSON
   */
  public static final void loadQuestionsTo(JSONArray array, DesignPaper section, boolean addViaExplorer)
  {
    /* Iterate through the questions */
    for (int i = 0; i < array.length(); i++)
    {
      DesignNode node = null;

      /* Read the question depending on the type of question */
      switch (array.getJSONObject(i).getString("questionType"))
      {
        case "Multiple Choice (Single Select)":
          // The multiple-choice types require settings.sectionCode; the other two fall back to
          // section 0 when settings is absent.
          node = new MultipleChoiceQuestion(array.getJSONObject(i).getString("title"), section.getSectionById(array.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
          break;
        case "Multiple Choice (Multiple Select)":
          node = new Paper(array.getJSONObject(i).getString("title"), section.getSectionById(array.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
          break;
        case "Fill in the Blank":
          node = new FillInBlankQuestion(array.getJSONObject(i).getString("title"), section.getSectionById(!array.getJSONObject(i).has("settings") ? 0 : array.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
          break;
        case "Select and Place (Drag and Drop)":
          node = new SelectAndPlaceQuestion(array.getJSONObject(i).getString("title"), section.getSectionById(!array.getJSONObject(i).has("settings") ? 0 : array.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
          break;
      }

      // Unknown types leave node null and are skipped. The node reads its data before it is added,
      // so the explorer or section receives it filled in.
      if (node != null)
      {        
        /* Read the question */
        node.readFrom(array.getJSONObject(i), section);
        
        /* Add the question to the section */
        if (addViaExplorer)
          AppState.frame.getExplorer().refreshQuestionNode(section, node);
        else
          section.addQuestion(node);
      }
    }
  }
  
  /**
   * Reloads the data of the current question
   */
  @Override
  public void refresh()
  {
    DesignNode.current.reloadData();
  }
	
  /**
   * Once the question description changes, or the details in the table,  
   * then we reload the data
   */
  public static final void refreshCurrent()
  {
    // DesignNode.current must be set before calling.
    DesignNode.current.reloadData();
  }
  
  /**
   * Removes the "editing" entry from the props of every audio tag
   * 
   * @param html the HTML content
   * @return the fixed HTML
   */
  public static final String cleanAudioHtml(String html)
  {
    // HTML without audio tags is returned as given, not reparsed and reserialized.
    if (html.contains("<audio"))
    {
      Document document = Jsoup.parse(html).normalise();
      Elements audioElements = document.getElementsByTag("audio");
      for (Element audio : audioElements)
      {
        // Jsoup returns an empty string for a missing attribute, so such tags end up with an empty
        // props attribute.
        String props = audio.attr("props");
        List<String> properties = new ArrayList<>();
        if (props != null)
        {
          String[] items = props.trim().split("\\;");
          for (String item : items)
          {
            if (item.trim().isEmpty() == false)
            {
              String[] pairs = item.split("\\:", 2);
              // For example "a:1;editing:yes;b:2" becomes "a: 1; b: 2".
              if (pairs[0].trim().equalsIgnoreCase("editing") == false)
                properties.add(pairs.length > 1 ? pairs[0] + ": " + pairs[1] : pairs[0]);
            }
          }
          audio.attr("props", StringUtil.join(properties, "; "));
        }
      }
      html = document.html();
    }
    
    return html;
  }
  
  /**
   * Reloads the data given the question field changes
   */
  public abstract void reloadData();

  /**
   * @return the type name of the question
   */
  public abstract String getTypeName();

  /**
   * @return the copy to place in another question
   */
  public abstract DesignNode copyFor(Section container);
  
  /**
   * @return the copy for the current node
   */
  private final DesignNode duplicate()
  {
    // The duplicate is placed in the same owner as this node.
    return this.copyFor(owner);
  }

  /**
   * @param obj the object to read
   * @param sec the section that holds the question
   */
  public abstract void readFrom(JSONObject obj, DesignPaper sec);
  
  /**
   * @return the panel that edits the question
   */
  public abstract JPanel getPanel();
  
  /**
   * Returns the paper that contains the owner
   * 
   * @return the paper or <code>null</code> when there is no owner
   */
  @Override
  public final ExamItem getParent()
  {
    return owner != null ? owner.getPaper() : null;
  }
  
  /**
   * @return <code>false</code>, a question has no children
   */
  @Override
  public final boolean hasChildren()
  {
    return false;
  }

  /**
   * @return the children items of the question
   */
  @Override
  public final ExamItem[] getChildren()
  {
    // Returns null rather than an empty array; callers should check hasChildren first.
    return null;
  }
  
  /**
   * @return <code>true</code> when the model has been modified
   */
  @Override
  public final boolean isModified()
  {
    return this.modified;
  }

  /**
   * @param state <code>true</code> when the model has been modified
   */
  @Override
  public final void setModified(boolean state)
  {
    this.modified = state;
  }
  
  /**
   * @return <code>true</code> when the model is enabled for editing
   */
  @Override
  public final boolean isEnabled()
  {
    return this.enabled;
  }
  
  /**
   * Enables or disables the model for editing
   */
  public final void setEnabled(boolean enable)
  {
    this.enabled = enable;
  }
  
  /**
   * Copies the current question
   */
  @Override
  public Object clone()
  {
    return this.duplicate();
  }

  /**
   * @return a copy of the question
   */
  @Override
  public final ExamItem copy()
  {
    return this.duplicate();
  }
}

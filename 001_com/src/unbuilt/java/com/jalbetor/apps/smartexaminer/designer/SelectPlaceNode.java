package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONObject;

/**
 * Select-and-place question. Its serialization, validation and table hooks return null or empty
 * values.
 */
public final class SelectPlaceNode extends Question {
	/** The panel to allow this question to be designed. */
	private static QuestionDesignPanel designPanel;

	/** Toolbox for this item. */
	private EmptyItemModel toolbox = new EmptyItemModel(this);

	/**
	 * Constructs a new instance of this object.
	 *
	 * @param title   The title of this question.
	 * @param section If present, owning section this question belongs to.
	 */
	public SelectPlaceNode(String title, Section section) {
		super(title, section);
		// The toolbox is added to the inherited container before the section is set.
		container.add(toolbox);

		if (section != null) {
			setSection(section);
		}

		// The design panel is static, so the first instance builds it and every later instance
		// shares it.
		if (designPanel == null) {
			designPanel = new QuestionDesignPanel(this);
			new QuestionDesignPanel(this);
		}
	}

	/** Constructs a new empty question.  The user will be responsible for parenting this to a section. */
	public SelectPlaceNode() {
		// Has no title and no section; the caller must attach it to a section.
		this(null, null);
	}

	/** Called when this item is deactivated. */
	@Override
	public final void deactivate() {
		super.deactivate();
		// Runs after the base deactivation has completed.
		QuestionDesignPanel.populateContent();
	}

	/** Show the properties for this question. */
	@Override
	public final void activate() {
		super.activate();
		// The shared panel is pointed at this instance before it is shown, because every instance
		// uses the one panel.
		designPanel.setItem(this);

		// The root panel's content is replaced only when it is empty or shows another component,
		// so reactivating leaves it in place.
		if ((AppState.designer.getWindow().getRootPanel().getComponentCount() == 0) ||
				(AppState.designer.getWindow().getRootPanel().getComponent(0) != designPanel)) {
			AppState.designer.getWindow().getRootPanel().removeAll();
			AppState.designer.getWindow().getRootPanel().add(designPanel);
		}

		// The view is refreshed whether or not the root content was replaced.
		AppState.designer.getWindow().refreshView();
	}

	/** Validates the exam.
	 * @return	Validations that exist on this exam.
	 */
	@Override
	public final ValidationResult getController() {
		return null;
	}

	/** Convert this item into JSON.
	 * @return	The JSON representation of this object.
	 */
	@Override
	public final JSONObject toJson() {
		return null;
	}

	/** Convert this item into JSON.  This only stores the state of the item.
	 * @return	The JSON representation of this object.
	 */
	@Override
	public final JSONObject toJsonState() {
		return null;
	}

	/** Gets the type of this item.
	 * @return	The type of this item.
	 */
	@Override
	public final String getTypeName() {
		return "";
	}

	/** Gets the toolbox for this item.
	 *
	 * @return	The toolbox for this item.
	 */
	@Override
	public final QuestionSettingsPanel getToolbox() {
		return toolbox;
	}

	/** Gets the cell renderer for a column.
	 *
	 * @param column	Column in table to get the renderer for.
	 *
	 * @return			The cell renderer for this column.
	 */
	@Override
	public final TableCellRenderer getCellRenderer(int column) {
		return null;
	}

	/** Gets the cell editor for a column.
	 *
	 * @param column	Column in table to get the editor for.
	 *
	 * @return			The cell editor for this column.
	 */
	@Override
	public final TableCellEditor getCellEditor(int column) {
		return null;
	}

	/** Method to get the user friendly title for this question.
	*
	*	@return	The user friendly name for this question.
	*/
	@Override
	public final String getFriendlyName() {
		return "Select and Place (Drag and Drop)";
	}

	@Override
	public final void fromJson(JSONObject object, Paper2 paper) {
	}

	@Override
	public final JPanel getPanel() {
		return null;
	}

	@Override
	public final void updateButtons() {
		// Enables the shared Initial button only when a question can be added, and the Final
		// button only when a paper can be added.
		if (AppState.designer.getSelection().canAddQuestion())
			this.designPanel.getInitialButton().setEnabled(true);
		else
			this.designPanel.getInitialButton().setEnabled(false);

		if (AppState.designer.getSelection().canAddPaper())
			this.designPanel.getFinalButton().setEnabled(true);
		else
			this.designPanel.getFinalButton().setEnabled(false);
	}

	/** Creates the child of this item.
	*	@param section	Section of the child this item needs.  May be null.
    *
	*	@return			The newly created and parented item.
	*/
	@Override
	public final Question createChild(Section section) {
		return null;
	}
}

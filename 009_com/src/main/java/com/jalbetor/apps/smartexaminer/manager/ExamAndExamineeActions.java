/*
 * Static entry points that the manager's screens call to open dialogs, run database commands and
 * start background jobs. Dialogs are PartitionDialogs on AppUtil.mainFrame: one partition holds
 * the form or a CardLayout wizard, the second holds the buttons whose listeners do the saving.
 * Delete and unmap commands ask for confirmation, run their SQL through update on one
 * DatabaseQuery connection, and on success call refreshViews with 1 for exams, 2 for examinees or
 * 3 for groups. Long jobs run on AppUtil.executor. The busy dialog is shown and hidden through
 * SwingUtilities.invokeLater, so those steps happen on the event thread in the order they were
 * queued.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The manager's commands: the menus, buttons and tasks of every screen open their dialogs and
 * run their jobs through these members. It also keeps the shared busy dialog and file chooser.
 */
public final class ExamAndExamineeActions {
	static PartitionDialog progressDialog, dialog;
	static JLabel statusLabel;
	/**
	 * Created lazily by initFileChooser and then reused, so the chooser keeps its last directory
	 * between commands; each command resets its filters and selection before use.
	 */
	public static JFileChooser fileChooser;

	private ExamAndExamineeActions() {
	}

	/** Shows the shared modal busy dialog (built on first use by ShowWaitDialogRunnable). */
	public static void showProgressDialog(String title, String message, Window owner) {
		// Posted to the event queue rather than run directly, so background tasks may call this
		// safely; a later hideProgress is queued after it and runs after it.
		SwingUtilities.invokeLater(new ShowWaitDialogRunnable(owner, title, message));
	}

	public static void hideProgress() {
		SwingUtilities.invokeLater(new HideWaitDialogRunnable());
	}

	public static void quitApplication() {
		// Ends the JVM at once with status 0; callers that need work done first use
		// quitApplicationThen.
		System.exit(0);
	}

	/**
	 * Loaded once, when the class initialises, from files/images resolved relative to Starter's
	 * package.
	 */
	public static final ImageIcon printIcon = icon("print_icon.png"), identityIcon = icon("identity_icon.png"),
			importIcon = icon("import_icon.png"), mapIcon = icon("map_icon.png"), sendEmailIcon = icon("send_email_icon.png"),
			manageExaminersIcon = icon("manage_examiners_icon.png"), manageExamPermissionsIcon = icon("manage_exam_permissions_icon.png");

	private static ImageIcon icon(String name) {
		return new ImageIcon(Starter.class.getResource("files/images/" + name));
	}

	/** A flat toolbar button showing only its icon (its text, if any, as tooltip). */
	public static JComponent styleIconButton(JButton button) {
		// Drops the focus ring, background fill and normal border, leaving only the icon with a
		// 2-pixel empty margin on each side.
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		return button;
	}

	public static JComponent styleIconButtonSized(JButton button, int width, int height) {
		styleIconButton(button);
		// Applies the flat style first; the preferred size only takes effect in layouts that
		// honour it.
		button.setPreferredSize(new Dimension(width, height));
		return button;
	}

	/** The branch where a command has nothing to do. */
	public static void doNothing() {
	}

	public static void doNothingElse() {
	}

	public static void showBusy(String title, String message, Window owner) {
		showProgressDialog(title, message, owner);
	}

	/** Hides the busy dialog and reports what stopped the task. */
	public static void showProgress(String message, String title) {
		// Both steps go through invokeLater, so the busy dialog is already gone when the modal
		// error message opens, even when this is called from a worker thread.
		hideProgress();
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(AppUtil.mainFrame, message, title, JOptionPane.ERROR_MESSAGE));
	}

	public static void showErrorMessage(Component owner, String message, String title) {
		JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showDialogOnEdt(PartitionDialog dialog) {
		// Queues showDialog on the event thread, for callers running on worker threads.
		SwingUtilities.invokeLater(dialog::showDialog);
	}

	// ---------------- file chooser ----------------
	public static void initFileChooser() {
		// Creates the chooser only on first use; later calls are no-ops.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
	}

	public static void ensureFileChooser() {
		initFileChooser();
	}

	public static void resetFileChooser() {
		// Clears every filter and the previous selection, then restores the "All Files" filter, so
		// leftovers from an earlier command do not carry over.
		initFileChooser();
		fileChooser.resetChoosableFileFilters();
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setSelectedFile(null);
	}

	private static void setFilter(String description, String... extensions) {
		// Resets first, then disables "All Files", so the given extensions form the only filter.
		// For example, ("SmartExaminer Backup", "smexbak") lets the user see and pick only
		// .smexbak files.
		resetFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
	}

	/** The exported results' chooser (ResultExporter). */
	public static void setImageFileFilter() {
		// Despite its name, this installs the .smexres results filter.
		setFilter("SmartExaminer Results", "smexres");
	}

	/** The examinee photo's chooser (ImageScaler). */
	public static void setReportFileFilter() {
		// Despite its name, this installs the image filter for jpg, png and gif.
		setFilter("Image Files", "jpg", "png", "gif");
	}

	public static void setBackupFileFilter() {
		setFilter("SmartExaminer Backup", "smexbak");
	}

	// ---------------- views ----------------
	/** Asks the views to reload: 1 the exams, 2 the examinees, 3 the groups. */
	public static void refreshViews(int view) {
		// Does nothing before the main frame exists, for instance while start-up code is still
		// running.
		if (AppUtil.mainFrame == null) {
			return;
		}
		// Runs the broadcast on the calling thread; it is not handed to the executor.
		new BroadcastIntEventTask(view).run();
	}

	public static void refreshExamineeViews() {
		refreshViews(2);
	}

	public static void reloadAllViews() {
		// Reloads the exams, examinees and groups in that order, one broadcast each.
		refreshViews(1);
		refreshViews(2);
		refreshViews(3);
	}

	/** Hands a data event (an imported image, a visibility change) to every view. */
	public static void fireDataEvent(int code, ColumnKind kind, Object... arguments) {
		if (AppUtil.mainFrame == null) {
			return;
		}
		// Only the main frame's selected items receive the event, each one in turn, with the same
		// code, kind and arguments.
		for (ExamListView listView : AppUtil.mainFrame.getSelectedItems()) {
			listView.onEvent(code, kind, arguments);
		}
	}

	/** Edit Group Info: the group's name and description (GroupEditSaveAction saves them). */
	public static void showGroupExaminees(Group group) {
		// The group is passed as both constructor arguments.
		new GroupEditSaveAction(group, group);
	}

	/** Export Exam Results (.smexres). */
	public static void openExamReport(ExamRecord exam) {
		new ResultExporter(exam);
	}

	// ---------------- selection dialogs ----------------
	private static void select(SearchTarget target, SearchTarget owner, SelectionCallback callback, String title, String candidates, String selected, long ownerId) {
		// target is the kind of record listed for picking, owner is the kind of record the choice
		// is made for, and ownerId is that record's id. The two labels name the candidate list and
		// the chosen list, and the callback receives the result.
		new ItemSelectionDialog(target, owner, callback, title, candidates, selected, ownerId).showDialog();
	}

	public static void addExamineeToGroups(Examinee examinee) {
		// Lists groups for one examinee, keyed by the examinee's id.
		select(SearchTarget.GROUP, SearchTarget.EXAMINEE, new ExamineeAssignListener(examinee), "Add \"" + examinee + "\" to Groups", "Groups", "Chosen Groups", examinee.getExamineeId());
	}

	public static void mapExamineeToExam(Examinee examinee) {
		select(SearchTarget.EXAM, SearchTarget.EXAMINEE, new ExamineeMapListener(examinee), "Map \"" + examinee + "\" to an Exam", "Exams", "Chosen Exam", examinee.getExamineeId());
	}

	public static void mapExamineesToExam(ExamRecord exam) {
		// Reversed direction: examinees are listed for one exam, keyed by exam.getId().
		select(SearchTarget.EXAMINEE, SearchTarget.EXAM, new ExamineeMapper(exam), "Map Examinees to \"" + exam + "\"", "Examinees", "Chosen Examinees", exam.getId());
	}

	public static void mapGroupsToExam(ExamRecord exam) {
		select(SearchTarget.GROUP, SearchTarget.EXAM, new GroupExamineeMapper(exam), "Map Groups to \"" + exam + "\"", "Groups", "Chosen Groups", exam.getId());
	}

	public static void mapGroupToExam(Group group) {
		select(SearchTarget.EXAM, SearchTarget.GROUP, new GroupMapExamPapersListener(group), "Map the Group \"" + group + "\" to an Exam", "Exams", "Chosen Exam", group.getId());
	}

	public static void showAddExamineesToGroupDialog(Group group, Task callback) {
		select(SearchTarget.EXAMINEE, SearchTarget.GROUP, new GroupAssignCallback(group, callback), "Add Examinees to \"" + group + "\"", "Examinees", "Chosen Examinees", group.getId());
	}

	public static void addGroupsToGroup(Group group, Task callback) {
		// Both target and owner are GROUP: the chosen groups' examinees are added to this group.
		select(SearchTarget.GROUP, SearchTarget.GROUP, new GroupExamineeAssignListener(group, callback), "Add the Examinees of Groups to \"" + group + "\"", "Groups", "Chosen Groups", group.getId());
	}

	/** Maps the examinees to papers of the exam (the paper and start time dialog). */
	public static void runExamineeTask(long examId, long[] examineeIds, String title) {
		new PaperMappingDialog(examId, examineeIds, title).showDialog();
	}

	// ---------------- dialogs ----------------
	private static PartitionDialog panelDialog(String title, JComponent panel, int width, int height) {
		// Every dialog built here is modal, owned by the main frame and given a fixed size; the
		// last constructor argument is false for all of them.
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, title, true, width, height, false);
		// One partition means there is no button row, since these panels hold their own controls.
		dialog.setPartitions(1);
		dialog.getFirstPanel().setLayout(new BorderLayout());
		dialog.getFirstPanel().add(panel, BorderLayout.CENTER);
		return dialog;
	}

	public static void showPreferences() {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Preferences", true, 900, 520, false);
		dialog.setPartitions(2);
		dialog.getFirstPanel().setLayout(new BorderLayout());
		// The settings panel receives the dialog, and the same panel acts as the task that the
		// save button triggers.
		SettingsTabsPanel settings = new SettingsTabsPanel(dialog);
		dialog.getFirstPanel().add(settings, BorderLayout.CENTER);
		JButton cancelButton = new JButton("Cancel Changes"), saveButton = new JButton("Save and Apply");
		cancelButton.addActionListener(new CancelAction(dialog));
		saveButton.addActionListener(new TaskTriggerListener(settings));
		dialog.getSecondPanel().add(cancelButton);
		dialog.getSecondPanel().add(saveButton);
		dialog.showDialog();
	}

	public static void manageApplicationUsers() {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Manage Accounts", true, 700, 450, false);
		dialog.setPartitions(1);
		dialog.getFirstPanel().setLayout(new BorderLayout());
		dialog.getFirstPanel().add(new UserManagementPanel(dialog), BorderLayout.CENTER);
		dialog.showDialog();
	}

	public static void manageExaminers(ExamRecord exam) {
		panelDialog("Examiners of \"" + exam + "\"", new ExamUsersPanel(exam), 600, 450).showDialog();
	}

	public static void showExamStartPermissions(Identifiable owner) {
		panelDialog("Exam Start Permissions", new ApprovalPanel(owner), 700, 450).showDialog();
	}

	public static void sendExamEmail(ExamRecord exam) {
		new ExamEmailDialog(exam).showDialog();
	}

	/** The exam's result import wizard: choose the file, map its columns, import the reports. */
	public static void importExamineeResults(ExamRecord exam) {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Import Results of \"" + exam + "\" from File/Excel", true, 800, 560, false);
		dialog.setPartitions(1);
		// A single partition is enough because the wizard steps provide their own navigation. The
		// result of the import is tied to the exam through the last step.
		showWizard(dialog, new ImportFileStep(dialog), new FieldMappingStep(dialog), new ImportProgressPanel(dialog, exam));
	}

	/** The form for new examinees: one tab a examinee, saved together. */
	public static void showAddExamineesDialog() {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Add New Examinees", true, 720, 560, false);
		dialog.setPartitions(2);
		dialog.getFirstPanel().setLayout(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		// The form starts with one tab; more are added on demand.
		tabs.addTab("Examinee 1", new ImageScaler());
		dialog.getFirstPanel().add(tabs, BorderLayout.CENTER);
		JButton newTab = new JButton("New Tab"), save = new JButton("Save Examinees");
		// New tabs are numbered from the current count. With two tabs open, the next one is
		// "Examinee 3". AddExamineeListener later reads every tab from the pane.
		newTab.addActionListener(e -> tabs.addTab("Examinee " + (tabs.getTabCount() + 1), new ImageScaler()));
		save.addActionListener(new AddExamineeListener(tabs, dialog));
		dialog.getSecondPanel().add(newTab);
		dialog.getSecondPanel().add(save);
		dialog.showDialog();
	}

	/** Update Examinee Details: the examinee's form, saved by ExamineeUpdateListener. */
	public static void editExaminee(Examinee examinee) {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Edit Examinee - " + examinee, true, 720, 560, false);
		dialog.setPartitions(2);
		dialog.getFirstPanel().setLayout(new BorderLayout());
		ImageScaler form = new ImageScaler(examinee);
		dialog.getFirstPanel().add(form, BorderLayout.CENTER);
		JButton save = new JButton("Save Changes");
		// The listener gets the form, the dialog and the original examinee, so it can save the
		// edited values to the right record and then close the dialog.
		save.addActionListener(new ExamineeUpdateListener(form, dialog, examinee));
		dialog.getSecondPanel().add(save);
		dialog.showDialog();
	}

	public static void openExamineeEditor(Examinee examinee, int tab) {
		editExaminee(examinee);
	}

	public static void generateExamCards(javax.swing.table.AbstractTableModel model) {
		// Builds the cards from the rows of a table model; the Collection overload builds them
		// from examinee objects. Both then go through openExamCards.
		openExamCards(new ExamCardPdfBuilder(model));
	}

	public static void generateExamCardsFor(java.util.Collection examinees) {
		openExamCards(new ExamCardPdfBuilder(examinees));
	}

	private static void openExamCards(ExamCardPdfBuilder builder) {
		// A null result counts as success. Only a result that reports failure stops here and shows
		// its message.
		ImportResult result = builder.getResult();
		if (result != null && !result.isSuccess()) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), "Exam Cards", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Opens the generated PDF through the platform's document handling.
		AppUtil.openDocument(AppUtil.mainFrame, builder.getOutputFile(), com.jalbetor.apps.smartexaminer.manager.fileformat.FileFormat.PDF);
	}

	// ---------------- accounts and fields ----------------
	public static void createAccount() {
		JTextField first = new JTextField(), last = new JTextField(), username = new JTextField();
		JPasswordField password = new JPasswordField();
		// The combo box lists every AccountType constant in declaration order.
		JComboBox type = new JComboBox(AccountType.values());
		// A 5×2 grid, one label-and-field pair per row. The dialog's layout is left unchanged
		// here.
		JPanel form = new JPanel(new GridLayout(5, 2, 5, 5));
		form.add(new JLabel("Firstname:")); form.add(first);
		form.add(new JLabel("Lastname:")); form.add(last);
		form.add(new JLabel("Login ID:")); form.add(username);
		form.add(new JLabel("Password:")); form.add(password);
		form.add(new JLabel("Account Type:")); form.add(type);
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Create Account", true, 420, 260, false);
		dialog.setPartitions(2);
		dialog.getFirstPanel().add(form);
		JButton create = new JButton("Create Account");
		create.addActionListener(new AccountCreateListener(first, last, username, password, type, dialog));
		dialog.getSecondPanel().add(create);
		dialog.showDialog();
	}

	public static void createExamineeField() {
		JTextField name = new JTextField(20);
		// Index 0 is a prompt, not a type; the three real choices follow it.
		JComboBox typeBox = new JComboBox(new String[] { "--Choose Field Type--", "Text", "Integer", "Decimal" });
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Add Examinee Custom Field", true, 420, 180, false);
		dialog.setPartitions(2);
		AppUtil.addToGrid(new JLabel("Field Name: "), 0, 0, 1, 1, 0, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(name, 0, 1, 1, 1, 1, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(new JLabel("Field Type: "), 1, 0, 1, 1, 0, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(typeBox, 1, 1, 1, 1, 1, 0, dialog.getFirstPanel());
		JButton add = new JButton("Add Field");
		add.addActionListener(new FieldAddListener(name, dialog, typeBox));
		dialog.getSecondPanel().add(add);
		dialog.showDialog();
	}

	public static void deleteAdditionalFields() {
		// With no custom fields defined, this only shows a message and no dialog opens.
		if (AppUtil.fieldDefinitions.isEmpty()) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "There is no custom examinee field to delete.");
			return;
		}
		JCheckBox[] boxes = new JCheckBox[AppUtil.fieldDefinitions.size()];
		JPanel list = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < boxes.length; i++) {
			// Box i is built from fieldDefinitions entry i, so FieldDeleteListener can map each
			// ticked box back to its definition by index.
			list.add(boxes[i] = new JCheckBox(AppUtil.fieldDefinitions.get(i).getDisplayName()));
		}
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Delete Examinee Custom Fields", true, 380, 320, false);
		dialog.setPartitions(2);
		dialog.getFirstPanel().setLayout(new BorderLayout());
		dialog.getFirstPanel().add(new JScrollPane(list), BorderLayout.CENTER);
		JButton delete = new JButton("Delete Selected Fields");
		delete.addActionListener(new FieldDeleteListener(boxes, dialog));
		dialog.getSecondPanel().add(delete);
		dialog.showDialog();
	}

	/**
	 * Adds a custom examinee field: a column of examinee_additional and its examinee_fieldnames
	 * row. The column name is the field name in lower case with other characters as '_'.
	 */
	public static ImportResult addExamineeField(String name, DataType type) {
		// Builds the column name. " Blood Group " is trimmed to "Blood Group", lower-cased to
		// "blood group", and each run of characters other than a-z and 0-9 becomes one underscore,
		// giving "field_blood_group".
		String column = "field_" + name.trim().toLowerCase().replaceAll("[^a-z0-9]+", "_");
		// INTEGER maps to BIGINT, DECIMAL to DOUBLE, and any other type to VARCHAR(255).
		String sqlType = type == DataType.INTEGER ? "BIGINT" : (type == DataType.DECIMAL ? "DOUBLE" : "VARCHAR(255)");
		// The field counts as a duplicate if either the derived column name or the upper-cased
		// field name is already registered. This catches "Blood Group" against "BLOOD GROUP", and
		// also "Blood-Group", which derives the same column.
		DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinee_fieldnames WHERE column_name = ? OR UPPER(field_name) = ?");
		if (!query.isConnected()) {
			query.release();
			return new ImportResult(false, "Unable to connect to the database server", "Database Error");
		}
		try {
			query.getStatement().setString(1, column);
			query.getStatement().setString(2, name.trim().toUpperCase());
			ResultSet rs = query.getStatement().executeQuery();
			// COUNT(*) always returns exactly one row, so next() is not checked.
			rs.next();
			if (rs.getInt("cnt") > 0) {
				query.release();
				return new ImportResult(false, "A field named \"" + name + "\" already exists.", "Duplicate Field");
			}
			// The column is added before its examinee_fieldnames row. If the insert fails, the
			// method still returns a failure result, with the exception's message.
			query.getConnection().prepareStatement("ALTER TABLE examinee_additional ADD `" + column + "` " + sqlType + " NULL").executeUpdate();
			PreparedStatement insert = query.getConnection().prepareStatement("INSERT INTO examinee_fieldnames (field_name, column_name, data_type, on_default_table) VALUES (?, ?, ?, 0)");
			insert.setString(1, name.trim());
			insert.setString(2, column);
			// data_type stores the type's toString in lower case.
			insert.setString(3, type.toString().toLowerCase());
			insert.executeUpdate();
		} catch (Exception e) {
			query.release();
			return new ImportResult(false, e.getMessage(), "Database Error");
		}
		query.release();
		// On success the field list is reloaded, lastTimestamp is stamped, and the examinee views
		// are refreshed so the new column appears.
		AppUtil.loadExamineeFields();
		AppUtil.lastTimestamp = System.currentTimeMillis();
		refreshViews(2);
		return new ImportResult(true, "The field was added.", "Done");
	}

	// ---------------- database commands ----------------
	private static boolean confirm(String message) {
		// Only an explicit Yes returns true; No or closing the dialog count as a refusal.
		return JOptionPane.showConfirmDialog(AppUtil.mainFrame, message, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Runs the statements (each with the given parameters) in one connection. */
	private static boolean update(long[] parameters, String... statements) {
		// The query text only serves to open a connection; the actual statements are prepared on
		// that same connection below.
		DatabaseQuery query = new DatabaseQuery("SELECT 1");
		if (!query.isConnected()) {
			AppUtil.showError(query.getError());
			query.release();
			return false;
		}
		try {
			for (String sql : statements) {
				PreparedStatement statement = query.getConnection().prepareStatement(sql);
				// Each statement binds the first n values of parameters, where n is the number of
				// its placeholders. Statements with two placeholders take both values, and those
				// with one take only the first. More placeholders than values throws, and that
				// exception is caught below.
				for (int i = 0; i < statement.getParameterMetaData().getParameterCount(); i++) {
					statement.setLong(i + 1, parameters[i]);
				}
				statement.executeUpdate();
			}
		} catch (Exception e) {
			// Any failure is shown to the user and returns false, so callers skip their view
			// refresh. Statements that ran before the failure are not repeated.
			AppUtil.showError(e);
			e.printStackTrace();
			query.release();
			return false;
		}
		query.release();
		return true;
	}

	/**
	 * Deletes the report rows of one examinee in one exam, found through paper_examinee_map and
	 * exam_examinee_map. The parameters are the exam id, then the examinee id.
	 */
	private static final String REPORTS_OF_MAPPING = "DELETE FROM reports WHERE fkpaper_examinee_map IN (SELECT paper_examinee_map.id FROM paper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map WHERE exam_examinee_map.fkexam = ? AND exam_examinee_map.fkexaminee = ?)";

	public static void clearExamResult(long examId, long examineeId) {
		// The && means nothing is deleted without confirmation, and the views refresh only when
		// the delete succeeded.
		if (confirm("Clear this examinee's result for the exam?") && update(new long[] { examId, examineeId }, REPORTS_OF_MAPPING)) {
			refreshViews(1);
			AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
			AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
		}
	}

	/**
	 * Clears the exam progress that the examinee's client saved on the web server for the exam
	 * (client setting "save exam progress to server"): backups/<exam id>_<examinee id>.
	 */
	public static void clearExamBackup(long examId, long examineeId) {
		if (confirm("Clear this examinee's saved exam progress (backup file) for the exam?")) {
			// Passing null as the handler means the reply is not processed; the request is simply
			// queued on the executor.
			HttpRequest request = new HttpRequest(null);
			request.setUrl(AppUtil.serverUrl + "/deleteFile.php");
			// For exam 12 and examinee 305, the query is "file=backups/12_305". The ids are
			// numeric, so the value needs no URL encoding.
			request.setQueryString("file=backups/" + examId + "_" + examineeId);
			AppUtil.executor.execute(request);
		}
	}

	/** The examinee's result for the exam, paper by paper, with its result document (GenerateDocumentAction). */
	public static void showExamineeResult(Examinee examinee, ExamRecord exam) {
		JPanel rows = new JPanel(new GridLayout(0, 1, 0, 5));
		// Returns one row per paper of the exam that has a report for the examinee.
		DatabaseQuery query = new DatabaseQuery("SELECT papers.title, reports.score, reports.maximum_score, reports.answered, reports.unanswered, reports.skipped, reports.question_count FROM reports INNER JOIN paper_examinee_map ON paper_examinee_map.id = reports.fkpaper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map INNER JOIN papers ON papers.id = paper_examinee_map.fkpapers WHERE exam_examinee_map.fkexam = ? AND exam_examinee_map.fkexaminee = ?");
		try {
			query.getStatement().setLong(1, exam.getExamId());
			query.getStatement().setLong(2, examinee.getExamineeId());
			ResultSet rs = query.getStatement().executeQuery();
			while (rs.next()) {
				// Each label reads, for example, "Paper A: 14.0 of 20.0 (questions: 20, answered:
				// 18, unanswered: 2, skipped: 0)". getDouble prints the scores with a decimal
				// point.
				rows.add(new JLabel(rs.getString("title") + ": " + rs.getDouble("score") + " of " + rs.getDouble("maximum_score") + " (questions: " + rs.getInt("question_count") + ", answered: " + rs.getInt("answered") + ", unanswered: " + rs.getInt("unanswered") + ", skipped: " + rs.getInt("skipped") + ")"));
			}
			rs.close();
		} catch (Exception e) {
			AppUtil.showError(e);
		} finally {
			query.close();
		}
		// No rows, whether because there are no reports or because the query failed, means an
		// information message is shown instead of the dialog.
		if (rows.getComponentCount() == 0) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "The Examinee has no result for the Exam - \"" + exam + "\" yet.", "No Result", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Result - " + examinee + " (" + exam + ")", true, -1, -1, false);
		dialog.setPartitions(2);
		dialog.getFirstPanel().add(rows);
		JButton documentButton = new JButton("Generate Document");
		documentButton.addActionListener(new GenerateDocumentAction(dialog, exam, examinee));
		dialog.getSecondPanel().add(documentButton);
		dialog.showDialog();
	}

	/** One document with every examinee's graded answers to the exam (ReportPrinter). */
	public static void generateAllAnswers(Window owner, ExamRecord exam) {
		// The busy dialog is queued first; the document is then built on the executor, away from
		// the event thread.
		showProgressDialog("Working...", "Generating document...Please wait!", owner);
		AppUtil.executor.execute(() -> {
			try {
				// generate(0) returns null when no examinee has a result, and that case gets its
				// own message below.
				java.io.File document = new com.jalbetor.apps.smartexaminer.manager.reportprinter.ReportPrinter(exam, null).generate(0);
				// The busy dialog is hidden before the result is shown, and on both the success
				// and the failure path.
				hideProgress();
				SwingUtilities.invokeLater(() -> {
					if (document == null) {
						JOptionPane.showMessageDialog(owner, "No Examinee has a result for the Exam - \"" + exam + "\" yet.", "No Results", JOptionPane.INFORMATION_MESSAGE);
					} else {
						AppUtil.openDocument(owner, document, com.jalbetor.apps.smartexaminer.manager.fileformat.FileFormat.PDF);
					}
				});
			} catch (Exception e) {
				hideProgress();
				AppUtil.showError(e);
			}
		});
	}

	public static void removeExamMapping(long examId, long examineeId) {
		// Deletes children before parents: reports, then paper mappings, then the exam mapping
		// itself. Each statement takes the exam id and then the examinee id.
		if (confirm("Remove the examinee from the exam, with its result?")
				&& update(new long[] { examId, examineeId }, REPORTS_OF_MAPPING,
						"DELETE FROM paper_examinee_map WHERE fkexam_examinee_map IN (SELECT id FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ?)",
						"DELETE FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ?")) {
			refreshViews(1);
			refreshViews(2);
		}
	}

	public static void removeExamineeFromGroup(long groupId, long examineeId) {
		if (confirm("Remove the examinee from the group?") && update(new long[] { groupId, examineeId }, "DELETE FROM group_examinees WHERE fkgroup = ? AND fkexaminee = ?")) {
			refreshViews(3);
		}
	}

	public static void toggleExamVisibility(ExamRecord exam) {
		// 1 - visibility turns 0 into 1 and 1 into 0, so repeated calls alternate. The event
		// carries getExamId, while the UPDATE matches on getId.
		if (update(new long[] { exam.getId() }, "UPDATE exams SET visibility = 1 - visibility WHERE id = ?")) {
			fireDataEvent(1, ColumnKind.EXAM_VISIBILITY, exam.getExamId());
			refreshViews(1);
		}
	}

	public static void completelyDeleteExam(ExamRecord exam) {
		if (confirm("Delete the exam \"" + exam + "\" with its papers, mappings and results?")
				&& update(new long[] { exam.getId() },
						"DELETE FROM reports WHERE fkpaper_examinee_map IN (SELECT paper_examinee_map.id FROM paper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map WHERE exam_examinee_map.fkexam = ?)",
						"DELETE FROM paper_examinee_map WHERE fkexam_examinee_map IN (SELECT id FROM exam_examinee_map WHERE fkexam = ?)",
						"DELETE FROM exam_examinee_map WHERE fkexam = ?", "DELETE FROM exam_app_users_map WHERE fkexam = ?",
						"DELETE FROM papers WHERE fkexams = ?", "DELETE FROM exams WHERE id = ?")) {
			AppUtil.mainFrame.showFancyPage();
			refreshViews(1);
		}
	}

	/**
	 * Each statement takes the examinee id once, and dependent rows come before the examinees row.
	 * completelyDeleteExaminees rewrites these statements by text replacement, so their wording
	 * and order matter to it.
	 */
	private static final String[] DELETE_EXAMINEE = {
			"DELETE FROM reports WHERE fkpaper_examinee_map IN (SELECT paper_examinee_map.id FROM paper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map WHERE exam_examinee_map.fkexaminee = ?)",
			"DELETE FROM paper_examinee_map WHERE fkexam_examinee_map IN (SELECT id FROM exam_examinee_map WHERE fkexaminee = ?)",
			"DELETE FROM exam_examinee_map WHERE fkexaminee = ?", "DELETE FROM group_examinees WHERE fkexaminee = ?",
			"DELETE FROM examinee_additional WHERE fkexaminee = ?", "DELETE FROM examinees WHERE id = ?" };

	public static void completelyDeleteExaminee(Examinee examinee) {
		if (confirm("Delete the examinee \"" + examinee + "\" with all its exam records?") && update(new long[] { examinee.getExamineeId() }, DELETE_EXAMINEE)) {
			AppUtil.mainFrame.showFancyPage();
			refreshViews(2);
		}
	}

	/** Deletes every examinee of the group (the group itself stays). */
	public static void completelyDeleteExaminees(Group group) {
		if (!confirm("Delete all examinees of the group \"" + group + "\" with their exam records?")) {
			return;
		}
		String[] statements = new String[DELETE_EXAMINEE.length];
		for (int i = 0; i < statements.length; i++) {
			// Turns "fkexaminee = ?" into a group-membership subquery, and "examinees WHERE id =
			// ?" into an id subquery, so every statement takes the group id. The extra derived
			// table lets the statement that deletes from group_examinees also select from it,
			// which MySQL refuses to do directly.
			statements[i] = DELETE_EXAMINEE[i].replace("fkexaminee = ?", "fkexaminee IN (SELECT fkexaminee FROM (SELECT DISTINCT fkexaminee FROM group_examinees WHERE fkgroup = ?) AS group_members)")
					.replace("examinees WHERE id = ?", "examinees WHERE id IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = ?)");
		}
		// group_examinees rows go last, since the other statements find the examinees through them
		String membership = statements[3];
		// Before this step the order is reports, paper map, exam map, group_examinees,
		// examinee_additional, examinees. Afterwards group_examinees moves from index 3 to index
		// 5, and the other two shift up one place.
		System.arraycopy(statements, 4, statements, 3, 2);
		statements[5] = membership;
		// For group 7, each of the six statements binds 7 to its single placeholder.
		if (update(new long[] { group.getId() }, statements)) {
			refreshViews(2);
			refreshViews(3);
		}
	}

	public static void completelyDeleteGroup(Group group) {
		if (confirm("Delete the group \"" + group + "\"? Its examinees stay.")
				&& update(new long[] { group.getId() }, "DELETE FROM group_examinees WHERE fkgroup = ?", "DELETE FROM `groups` WHERE id = ?")) {
			AppUtil.mainFrame.showFancyPage();
			refreshViews(3);
		}
	}

	public static boolean examineeCodeExists(String code) {
		DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinees WHERE examinee_code = ?");
		try {
			query.getStatement().setString(1, code);
			ResultSet rs = query.getStatement().executeQuery();
			rs.next();
			// Any exception, such as having no connection, returns false, meaning the code is
			// treated as unused.
			return rs.getInt("cnt") > 0;
		} catch (Exception e) {
			return false;
		} finally {
			query.release();
		}
	}

	/** Adds the examinees to the group; those already in it are left as they are. */
	public static ImportResult addExamineesToGroup(long groupId, long[] examineeIds) {
		// INSERT IGNORE skips rows that would break a unique key, so pairs that already exist do
		// not stop the loop. The NULL fills the first column of the three.
		DatabaseQuery query = new DatabaseQuery("INSERT IGNORE INTO group_examinees VALUES (NULL, ?, ?)");
		if (!query.isConnected()) {
			query.release();
			return new ImportResult(false, "Unable to connect to the database server", "Database Error");
		}
		try {
			// One prepared statement is reused, with its parameters rebound for each id. If one
			// insert fails, the loop stops and the earlier inserts remain.
			for (long examineeId : examineeIds) {
				query.getStatement().setLong(1, groupId);
				query.getStatement().setLong(2, examineeId);
				query.getStatement().executeUpdate();
			}
		} catch (Exception e) {
			query.release();
			return new ImportResult(false, e.getMessage(), "Database Error");
		}
		query.release();
		refreshViews(3);
		// The count is the number of ids passed in, including any that were ignored.
		return new ImportResult(true, examineeIds.length + " examinee(s) added to the group.", "Done");
	}

	public static ImportResult addExamineesByCodeToGroup(long groupId, List<String> codes) {
		// The examinee is looked up by code within the insert itself; a code with no matching
		// examinee inserts nothing and raises no error.
		DatabaseQuery query = new DatabaseQuery("INSERT IGNORE INTO group_examinees (fkgroup, fkexaminee) SELECT ?, id FROM examinees WHERE examinee_code = ?");
		if (!query.isConnected()) {
			query.release();
			return new ImportResult(false, "Unable to connect to the database server", "Database Error");
		}
		try {
			for (String code : codes) {
				query.getStatement().setLong(1, groupId);
				query.getStatement().setString(2, code);
				query.getStatement().executeUpdate();
			}
		} catch (Exception e) {
			query.release();
			return new ImportResult(false, e.getMessage(), "Database Error");
		}
		query.release();
		// Unlike addExamineesToGroup, this does not refresh the group views; that is left to the
		// caller.
		return new ImportResult(true, codes.size() + " examinee(s) added to the group.", "Done");
	}

	// ---------------- more openers ----------------
	/** Create New Group. */
	public static void openSecondaryView() {
		new GroupTabsSaveAction();
	}

	/** Import Exam Reports from File (.smexres). */
	public static void openDashboard() {
		new ImportResultsDialog();
	}

	/** About. */
	public static void runStartupTask() {
		// The builder is a Runnable that is queued on the event thread.
		SwingUtilities.invokeLater(new AboutDialogBuilder());
	}

	public static void changePassword() {
		// The three fields are passed to PasswordChangeListener, which checks and saves the
		// change.
		JPasswordField current = new JPasswordField(), fresh = new JPasswordField(), confirm = new JPasswordField();
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Change my Password", true, 420, 200, false);
		dialog.setPartitions(2);
		AppUtil.addToGrid(new JLabel("Current Password: "), 0, 0, 1, 1, 0, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(current, 0, 1, 1, 1, 1, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(new JLabel("New Password: "), 1, 0, 1, 1, 0, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(fresh, 1, 1, 1, 1, 1, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(new JLabel("Confirm Password: "), 2, 0, 1, 1, 0, 0, dialog.getFirstPanel());
		AppUtil.addToGrid(confirm, 2, 1, 1, 1, 1, 0, dialog.getFirstPanel());
		JButton change = new JButton("Change Password");
		change.addActionListener(new PasswordChangeListener(current, fresh, confirm, dialog));
		dialog.getSecondPanel().add(change);
		dialog.showDialog();
	}


	/** Builds the report of a table (PDF or Excel) in the background, then asks where to save it. */
	public static void generateReport(Window owner, javax.swing.table.AbstractTableModel model, String title, ExportFormat format, String[] extraColumns) {
		showProgressDialog("Working...", "Generating report...Please wait!", owner);
		AppUtil.executor.execute(() -> {
			// Created on the worker thread, so the whole report is built away from the event
			// thread.
			ReportGenerator2 report = new ReportGenerator2(model, title, format, extraColumns);
			try {
				report.generate();
			} catch (Exception e) {
				// On failure, the busy dialog is hidden and the error is shown, and no save step
				// follows.
				showProgress("The report could not be generated:\n" + e.getMessage(), "Report Error");
				return;
			}
			hideProgress();
			// After a successful build, the busy dialog is hidden and then the save task is
			// queued, so the hide runs before the save prompt.
			SwingUtilities.invokeLater(new ReportSaveTask(report, owner));
		});
	}

	/** Deactivate: asks, then sends the deactivation request to the licence server. */
	public static void deactivateApplication() {
		// This is a Yes/No/Cancel dialog; any answer other than Yes, including closing it, aborts
		// the deactivation.
		int response = JOptionPane.showConfirmDialog(AppUtil.mainFrame, "You are about to deactivate this application. If you continue:\n\n1. Your activation rights would be revoked on this system.\n2. The same activation code can only be reused by the same initial user.\n\nDo you still want to proceed?");
		if (response != JOptionPane.YES_OPTION) {
			return;
		}
		String query;
		try {
			org.json.me.JSONObject request = new org.json.me.JSONObject();
			// Every value is passed through AppUtil.passThrough before it goes into the request
			// JSON.
			request.put("userID", AppUtil.passThrough("" + LicenseManager.getInstance().getOrganizationId()));
			request.put("code", AppUtil.passThrough(LicenseManager.getInstance().getPin()));
			request.put("deviceName", AppUtil.passThrough(System.getProperty("user.name")));
			request.put("deviceUUID", AppUtil.passThrough(AppUtil.getMacInfo().getMessage()));
			request.put("deviceType", AppUtil.passThrough("pc"));
			request.put("deviceOS", AppUtil.passThrough(System.getProperty("os.name")));
			request.put("osVersion", AppUtil.passThrough(System.getProperty("os.version")));
			request.put("productID", AppUtil.passThrough("SEM0003"));
			request.put("i18n", AppUtil.passThrough("default"));
			request.put("appVersion", AppUtil.passThrough("4.0.0"));
			// The JSON text is Base64-encoded, encrypted with AppUtil.cipher and turned into hex,
			// and that hex string is the GridScrambler's input.
			GridScrambler scrambler = new GridScrambler(AesCipher.toHex(AppUtil.cipher.encrypt(Base64Codec.encode(request.toString().getBytes()))));
			scrambler.encode();
			// The scrambled grid is URL-encoded as the single request parameter. Any failure while
			// building it shows a connection error and returns before the busy dialog appears.
			query = "request=" + java.net.URLEncoder.encode(scrambler.readGrid(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "An Error occured while attempting to connect to server.\nPlease try again later!", "Server Connection Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		showProgressDialog("Deactivating...", "Performing Requested Operation...Please wait!", AppUtil.mainFrame);
		HttpRequest request = new HttpRequest(new DeactivationResponseHandler());
		// The request is retried up to 3 times with a 60-second timeout;
		// DeactivationResponseHandler deals with the reply.
		request.setRetries(3);
		request.setTimeoutSeconds(60, true);
		request.setUrl(AppUtil.deactivationServer + "/product/activation/prePerformDeactivation.php");
		request.setQueryString(query);
		AppUtil.executor.execute(request);
	}

	/** The papers of the exam that the examinee is mapped to, with the start time. */
	public static void showExamineeMappingInfo(ExamRecord exam, Examinee examinee) {
		DatabaseQuery query = new DatabaseQuery("SELECT papers.title, exam_examinee_map.start_time, exam_examinee_map.start_timezone FROM exam_examinee_map INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN papers ON papers.id = paper_examinee_map.fkpapers WHERE exam_examinee_map.fkexam = ? AND exam_examinee_map.fkexaminee = ?");
		StringBuilder info = new StringBuilder("Exam: " + exam + "\nExaminee: " + examinee + "\n");
		try {
			// Binds exam.getId() as the first parameter and the examinee's id as the second.
			query.getStatement().setLong(1, exam.getId());
			query.getStatement().setLong(2, examinee.getExamineeId());
			ResultSet rs = query.getStatement().executeQuery();
			boolean first = true;
			while (rs.next()) {
				if (first) {
					// The start time is taken from the first row only. If start_time is 0 or less,
					// the text says the exam's own start time applies; otherwise it is formatted
					// in its stored timezone, with the timezone's label added.
					info.append("Start Time: ").append(rs.getLong("start_time") > 0 ? AppUtil.formatTimestamp(rs.getLong("start_time"), rs.getString("start_timezone")) + " (" + AppUtil.timezoneLabel(rs.getString("start_timezone")) + ")" : "Exam's own start time").append("\nPapers:\n");
					first = false;
				}
				info.append("   - ").append(rs.getString("title")).append("\n");
			}
			// first is still true only when no row came back, so the text reports that no paper is
			// mapped. After a query error, the message dialog still opens with whatever text was
			// built.
			if (first) {
				info.append("No paper is mapped.");
			}
		} catch (Exception e) {
			AppUtil.showError(e);
		}
		query.release();
		JOptionPane.showMessageDialog(AppUtil.mainFrame, info.toString(), "Mapping Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/** See Connection Logs. */
	public static void openSupportView() {
		new ConnectionLogsDialog();
	}

	/** Create Workspace Backup (.smexbak through the web server). */
	public static void createServerBackup() {
		BackupManager.getInstance().createBackup();
	}

	/** Load Backup to Workspace. */
	public static void restoreBackup() {
		BackupManager.getInstance().loadBackup();
	}

	/** Sync from SmartSkool: checks its server, then lets the user pick the students to import. */
	public static void testSmartSkoolConnection() {
		// Checks the server by connecting to the "smartskool" database at the configured
		// integration IP and running SHOW TABLES. The connection is released at once; only the
		// result of the check is kept.
		DatabaseQuery query = new DatabaseQuery("SHOW TABLES", "smartskool", IpAndPortsPanel.integrationServerIp);
		boolean connected = query.isConnected();
		query.release();
		if (!connected) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Unable to connect to the SmartSkool server at \"" + IpAndPortsPanel.integrationServerIp + "\".\nSet its IP address in Preferences > IP & Ports.", "SmartSkool Connection", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The picker only opens after the check succeeded; StudentImportTask imports the chosen
		// students.
		new StudentPickerDialog(new StudentImportTask(), AppUtil.mainFrame, "Import Students from SmartSkool", true, "Import Selected Students").setVisible(true);
	}

	/**
	 * Adds the SmartSkool student as an examinee, or updates the examinee with that code, with
	 * its class and arm in the custom fields "Class" and "Arm".
	 */
	public static ImportResult importExamineeRecord(ExamineeRecord2 record) {
		// On a duplicate key the existing row is updated instead. time_added, is_active and image
		// keep their old values, and only a new row gets 1 and 0 for is_active and image.
		DatabaseQuery query = new DatabaseQuery("INSERT INTO examinees (examinee_code, examinee_passcode, firstname, middlename, lastname, dob, gender, time_added, is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, 0, ?, ?) ON DUPLICATE KEY UPDATE examinee_passcode = VALUES(examinee_passcode), firstname = VALUES(firstname), middlename = VALUES(middlename), lastname = VALUES(lastname), dob = VALUES(dob), gender = VALUES(gender), phone = VALUES(phone), email = VALUES(email)");
		if (!query.isConnected()) {
			query.release();
			return new ImportResult(false, "Unable to connect to the database server", "Database Error");
		}
		try {
			PreparedStatement insert = query.getStatement();
			insert.setString(1, record.getStudentCode());
			// A null passcode, middle name, phone or email is stored as an empty string. The first
			// name, last name, date of birth, class and arm are passed as they are.
			insert.setString(2, record.getPasscode() == null ? "" : record.getPasscode());
			insert.setString(3, record.getFirstName());
			insert.setString(4, record.getMiddleName() == null ? "" : record.getMiddleName());
			insert.setString(5, record.getLastName());
			insert.setString(6, record.getDateOfBirth());
			insert.setInt(7, record.getGender());
			// time_added is stored in seconds, not milliseconds.
			insert.setLong(8, System.currentTimeMillis() / 1000);
			insert.setString(9, record.getPhone() == null ? "" : record.getPhone());
			insert.setString(10, record.getEmail() == null ? "" : record.getEmail());
			insert.executeUpdate();
			// The examinee's id is found by code, so this works both after an insert and after an
			// update. It needs field_class and field_arm columns in examinee_additional.
			PreparedStatement fields = query.getConnection().prepareStatement("INSERT INTO examinee_additional (fkexaminee, field_class, field_arm) SELECT id, ?, ? FROM examinees WHERE examinee_code = ? ON DUPLICATE KEY UPDATE field_class = VALUES(field_class), field_arm = VALUES(field_arm)");
			fields.setString(1, record.getClassName());
			fields.setString(2, record.getArmName());
			fields.setString(3, record.getStudentCode());
			fields.executeUpdate();
		} catch (Exception e) {
			query.release();
			return new ImportResult(false, e.getMessage(), "Database Error");
		}
		query.release();
		return new ImportResult(true, "Imported", "Done");
	}

	/** Exam cards for every examinee mapped to the exam. */
	public static void printExamCard(ExamRecord exam) {
		java.util.List<Examinee> examinees = new java.util.ArrayList<Examinee>();
		// Examinees mapped to the exam, ordered by code, so the cards come out in code order.
		DatabaseQuery query = new DatabaseQuery("SELECT examinees.* FROM examinees INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee WHERE exam_examinee_map.fkexam = ? ORDER BY examinees.examinee_code");
		try {
			query.getStatement().setLong(1, exam.getId());
			ResultSet rs = query.getStatement().executeQuery();
			while (rs.next()) {
				examinees.add(new Examinee(rs.getLong("id"), rs.getString("examinee_code"), rs.getString("examinee_passcode"), rs.getString("firstname"), rs.getString("middlename"), rs.getString("lastname"), rs.getString("dob"), rs.getInt("gender"), rs.getLong("time_added"), rs.getInt("is_active") > 0, rs.getInt("image") > 0, rs.getString("phone"), rs.getString("email")));
			}
		} catch (Exception e) {
			AppUtil.showError(e);
		}
		query.release();
		// If the query failed or nobody is mapped, the user sees a message and no PDF is built.
		if (examinees.isEmpty()) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "No examinee is mapped to the exam \"" + exam + "\".", "Exam Cards", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		generateExamCardsFor(examinees);
	}

	/** Removes the examinees of the chosen groups from the exam, with their results. */
	public static void unmapGroupExaminees(ExamRecord exam) {
		// Each chosen group id is processed separately, and every group gets its own connection
		// through update.
		select(SearchTarget.GROUP, SearchTarget.EXAM, groups -> {
			String members = "SELECT fkexaminee FROM group_examinees WHERE fkgroup = ?";
			for (long group : groups) {
				// Each of the three statements binds the exam id and then the group id. Its
				// subquery removes reports, paper mappings and exam mappings for that group's
				// members in this exam. The return value of update is not checked, so a failure in
				// one group does not stop the others.
				update(new long[] { exam.getId(), group },
						"DELETE FROM reports WHERE fkpaper_examinee_map IN (SELECT paper_examinee_map.id FROM paper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map WHERE exam_examinee_map.fkexam = ? AND exam_examinee_map.fkexaminee IN (" + members + "))",
						"DELETE FROM paper_examinee_map WHERE fkexam_examinee_map IN (SELECT id FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee IN (" + members + "))",
						"DELETE FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee IN (" + members + ")");
			}
			// Runs once, after all chosen groups have been processed.
			refreshViews(1);
		}, "Remove the Examinees of Groups from \"" + exam + "\"", "Groups", "Chosen Groups", exam.getId());
	}

	/** Shows the group again after its members changed, with the exams its examinees may start. */
	public static void refreshExamPermissions(Group group) {
		AppUtil.mainFrame.showGroupPanel(group);
	}

	/** Quits after running the given task (a restart, for instance). */
	public static void quitApplicationThen(Runnable then) {
		// Runs synchronously on the calling thread, and the JVM exits only after it returns.
		then.run();
		quitApplication();
	}

	public static void restartApplication() {
		AppUtil.restartApp(AppUtil.mainFrame);
	}

	/** Downloads the file in the background, then reports the outcome to the listener. */
	public static void downloadFileAsync(java.net.URL url, java.io.File target, ResultListener2 listener) {
		AppUtil.executor.execute(() -> {
			// try-with-resources closes the download stream on both success and failure.
			try (java.io.InputStream in = url.openStream()) {
				// An existing file at the target is overwritten.
				java.nio.file.Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				// The listener is called on the executor thread, not the event thread. On success
				// the result message is the target file's absolute path.
				listener.onResult(new ImportResult(true, target.getAbsolutePath()));
			} catch (Exception e) {
				listener.onResult(new ImportResult(false, "Unable to download the file:\n" + e.getMessage(), "Download Error"));
			}
		});
	}

	/** Import Examinees from File/Excel: choose the file, map its columns, add the examinees. */
	public static void importExamineesFromFile() {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Import Examinees from File/Excel", true, 800, 560, false);
		dialog.setPartitions(1);
		// These steps are built from the examinee import classes; importExamineeResults uses its
		// own set of steps.
		WizardStep file = new ExamineeImportFileCard(dialog), mapping = new MappingCard(dialog), progress = new ImportProgressCard(dialog);
		showWizard(dialog, file, mapping, progress);
	}

	/**
	 * Add examinees to a group from a file: the examinees of the file's rows are matched (by name,
	 * code or a custom field) and added to the group chosen on the first page.
	 */
	public static void matchExistingExaminees(Group group) {
		PartitionDialog dialog = new PartitionDialog(AppUtil.mainFrame, "Add Examinees to a Group from a File", true, 800, 560, false);
		dialog.setPartitions(1);
		// The group is given to the first page. Matching and adding are done by the later steps.
		WizardStep file = new ExamineeFileImportPage(dialog, group), mapping = new FieldMappingCard(dialog), process = new ImportProcessCard(dialog);
		showWizard(dialog, file, mapping, process);
	}

	/** Shows the wizard's three steps as cards of the dialog, the first one first. */
	private static void showWizard(PartitionDialog dialog, WizardStep first, WizardStep second, WizardStep third) {
		// Links the steps as a chain, so each step knows its previous and next step; the first has
		// no previous and the last has no next.
		first.setNeighbors(null, second);
		second.setNeighbors(first, third);
		third.setNeighbors(second, null);
		JPanel cards = dialog.getFirstPanel();
		// A CardLayout shows the first card added, so the dialog opens on the first step.
		cards.setLayout(new java.awt.CardLayout());
		cards.add(first, first.getCardName());
		cards.add(second, second.getCardName());
		cards.add(third, third.getCardName());
		dialog.showDialog();
	}

	/**
	 * Add New Exam: reads the exam file the designer exported (.smex: a zip whose data.txt is the
	 * exam JSON, encrypted with the text encryptor), uploads the file to the web server and, on
	 * its reply, adds the exam and its papers (ExamUploadCallback).
	 */
	public static void importExamFile() {
		// Limits the chooser to .smex files, and cancelling it ends the command.
		setFilter("SmartExaminer Exam (*.smex)", "smex");
		if (fileChooser.showOpenDialog(AppUtil.mainFrame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		java.io.File file = fileChooser.getSelectedFile();
		org.json.me.JSONObject exam;
		String code, title;
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			java.util.zip.ZipEntry entry = zip.getEntry("data.txt");
			if (entry == null) {
				throw new java.io.IOException("The file holds no exam data.");
			}
			// data.txt is read as bytes, turned into text with the platform charset, decrypted
			// with AppUtil.textEncryptor and parsed as JSON.
			org.json.me.JSONObject data = new org.json.me.JSONObject(AppUtil.textEncryptor.decrypt(new String(zip.getInputStream(entry).readAllBytes())));
			// If the data has an "exams" array, the first element is the exam; otherwise the whole
			// object is the exam.
			exam = data.has("exams") ? data.getJSONArray("exams").getJSONObject(0) : data;
			code = exam.getString("code");
			// getString throws when code or title is missing, and that is reported as an invalid
			// file below.
			title = exam.getString("title");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "The selected file is not a valid SmartExaminer exam file:\n" + e.getMessage(), "Invalid File", JOptionPane.ERROR_MESSAGE);
			return;
		}
		showProgressDialog("Uploading...", "Adding the exam \"" + title + "\"...Please wait!", AppUtil.mainFrame);
		// The callback gets the parsed exam and the file's size, and adds the exam and its papers
		// when the upload reply arrives.
		HttpRequest request = new HttpRequest(new ExamUploadCallback(exam, file.length(), null));
		request.setMultipartFile(null, file, "file");
		request.setUrl(AppUtil.examUploadUrl);
		try {
			// The exam code goes in the query string, URL-encoded. UTF-8 is always supported, so
			// the exception in the catch below cannot actually occur.
			request.setQueryString("examCode=" + java.net.URLEncoder.encode(code, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		AppUtil.executor.execute(request);
	}
}

/*
 * Drives the shared ReportBuilderPanel instance on the event thread the way a user would, finding
 * the parts of the form by walking its component tree with all, then clicks View Report and polls
 * the open windows for a showing ReportViewFrame whose table model it reads. Each test first
 * deploys the stock database under DB with its own rows. The report window is hidden and disposed
 * afterwards, so a later poll does not find it again. The second test also loads a custom Age
 * field into AppUtil.fieldDefinitions and clears it at the end.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Reporting > Basic Reports: the builder's WHERE, GROUP BY, HAVING and ORDER BY rows, filled in as
 * a user does, make the query whose rows the Report View shows. Skipped without MariaDB.
 */
class ReportBuilderTest {
	private static final String DB = "smartexaminer_reportbuildertest";

	/**
	 * Runs once after both tests and removes the database they deploy into.
	 */
	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void criteriaGroupHavingAndOrderShapeTheReport() throws Exception {
		StringBuilder rows = new StringBuilder();
		String[] names = { "Ada", "Tunde", "Ngozi", "Bola" };
		for (int i = 0; i < names.length; i++) {
			// Examinees get ids 7 to 10 and codes "EX00" plus the id, each with an empty
			// examinee_additional row. For id 10 that gives EX0010, which the replace below turns
			// into EX010.
			rows.append("INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (").append(7 + i).append(", 'EX00").append(7 + i)
					.append("', '").append(names[i]).append("', 'Obi');INSERT INTO examinee_additional (fkexaminee) VALUES (").append(7 + i).append(");");
		}
		StockDatabase.deploy(DB, rows.toString().replace("EX0010", "EX010"));
		List<ReportViewFrame> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			ReportBuilderPanel builder = ReportBuilderPanel.getInstance();
			for (FieldCheckBox box : all(builder.selectPanel, FieldCheckBox.class)) if (box.getText().equals("Firstname")) box.setSelected(true);
			List<CriteriaPanel> criteria = all(builder, CriteriaPanel.class);
			// WHERE row: Examinee Code is not EX008, which drops Tunde.
			fill(criteria.get(0), "IS NOT EQUAL TO", "EX008");
			all(all(builder, GroupByPanel.class).get(0), JButton.class).get(0).doClick();
			// The second CriteriaPanel is looked up again after the group row is added; its
			// condition drops EX009, Ngozi.
			fill(all(builder, CriteriaPanel.class).get(1), "IS NOT EQUAL TO", "EX009");
			OrderByPanel order = all(builder, OrderByPanel.class).get(0);
			all(order, JButton.class).get(0).doClick();
			// Sets the new ORDER BY row's second combo to descending, so of the two rows left
			// EX010 Bola comes before EX007 Ada.
			all(order, JComboBox.class).get(1).setSelectedItem(SortOrder.DESCENDING);
			for (JButton button : all(builder, JButton.class)) {
				// The click is queued rather than done in place, so invokeAndWait returns and the
				// test thread can poll for the window while the click runs on the event thread.
				if (button.getText() != null && button.getText().equals("View Report")) SwingUtilities.invokeLater(button::doClick);
			}
		});
		// Polls every 100 ms, up to 600 times (60 s), because the report opens only after the
		// queued click has run.
		for (int i = 0; i < 600 && shown.isEmpty(); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) if (window instanceof ReportViewFrame && window.isShowing()) shown.add((ReportViewFrame) window);
		}
		assertFalse(shown.isEmpty(), "the Report View did not show within 60 s");
		ReportViewFrame report = shown.get(0);
		try {
			List<String> rowsShown = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				// Read on the event thread. Column 0 holds the examinee code and column 1 the
				// first name, as the expected list shows.
				for (int row = 0; row < report.tableModel.getRowCount(); row++) rowsShown.add(report.tableModel.getValueAt(row, 0) + " " + report.tableModel.getValueAt(row, 1));
			});
			assertEquals(List.of("EX010 Bola", "EX007 Ada"), rowsShown);
		} finally {
			// Done in finally so that a failed assertion leaves no showing ReportViewFrame for a
			// later poll to pick up.
			SwingUtilities.invokeAndWait(() -> {
				report.setVisible(false);
				try {
					report.dispose();
				} catch (NullPointerException noMainWindow) {
					// disposed; it then repaints its owner, the main window, which this test does not open
				}
			});
		}
	}

	@Test
	void betweenAndNotBetweenOnANumericField() throws Exception {
		// Age is a custom integer field backed by a BIGINT column. Ada, Tunde and Ngozi are 10, 15
		// and 20.
		StockDatabase.deploy(DB, "ALTER TABLE examinee_additional ADD field_age BIGINT",
				"INSERT INTO examinee_fieldnames (field_name, column_name, data_type, on_default_table) VALUES ('Age', 'field_age', 'integer', 0)",
				"INSERT INTO examinees (id, examinee_code, firstname) VALUES (7, 'EX007', 'Ada'), (8, 'EX008', 'Tunde'), (9, 'EX009', 'Ngozi')",
				"INSERT INTO examinee_additional (fkexaminee, field_age) VALUES (7, 10), (8, 15), (9, 20)");
		// Loads the field rows into AppUtil.fieldDefinitions so that the builder lists Age.
		AppUtil.loadExamineeFields();
		try {
			// Between 12 and 20 keeps 15 and 20, so the upper bound counts as inside. Not between
			// keeps only 10.
			assertEquals(List.of("EX008 Tunde", "EX009 Ngozi"), report("IS BETWEEN"));
			assertEquals(List.of("EX007 Ada"), report("IS NOT BETWEEN"));
		} finally {
			// AppUtil.fieldDefinitions and the builder instance are shared, so Age is removed and
			// the builder rebuilt for whatever runs next.
			AppUtil.fieldDefinitions.clear();
			SwingUtilities.invokeAndWait(() -> { ReportBuilderPanel.getInstance().requestRefresh(); ReportBuilderPanel.getInstance().refresh(); });
		}
	}

	/** The rows of the report of Firstname where Age lies (or not) between 12 and 20. */
	private static List<String> report(String operator) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ReportBuilderPanel builder = ReportBuilderPanel.getInstance();
			// Rebuilds the shared builder before each report so that its field lists reflect
			// AppUtil.fieldDefinitions, which now include Age.
			builder.requestRefresh();
			builder.refresh();
			for (FieldCheckBox box : all(builder.selectPanel, FieldCheckBox.class)) if (box.getText().equals("Firstname")) box.setSelected(true);
			CriteriaPanel criteria = all(builder, CriteriaPanel.class).get(0);
			all(criteria, JButton.class).get(0).doClick();
			JComboBox<?> fields = all(criteria, JComboBox.class).get(0);
			// Selects Age by its shown text. In a condition row the field combo comes first and
			// the operator combo second.
			for (int i = 0; i < fields.getItemCount(); i++) if (fields.getItemAt(i).toString().equals("Age")) fields.setSelectedIndex(i);
			JComboBox<?> operators = all(criteria, JComboBox.class).get(1);
			for (int i = 0; i < operators.getItemCount(); i++) if (operators.getItemAt(i).toString().equals(operator)) operators.setSelectedIndex(i);
			// The row's two text fields hold the lower and upper bounds, 12 and 20.
			all(criteria, JTextField.class).get(0).setText("12");
			all(criteria, JTextField.class).get(1).setText("20");
			for (JButton button : all(builder, JButton.class)) {
				if (button.getText() != null && button.getText().equals("View Report")) SwingUtilities.invokeLater(button::doClick);
			}
		});
		ReportViewFrame report = null;
		// Waits up to 100 polls of 100 ms, that is 10 s.
		for (int i = 0; i < 100 && report == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) if (window instanceof ReportViewFrame && window.isShowing()) report = (ReportViewFrame) window;
		}
		assertFalse(report == null, "no Report View for " + operator);
		List<String> rowsShown = new ArrayList<>();
		// A final copy, since report is reassigned in the loop and the lambda needs an effectively
		// final variable.
		ReportViewFrame shown = report;
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < shown.tableModel.getRowCount(); row++) rowsShown.add(shown.tableModel.getValueAt(row, 0) + " " + shown.tableModel.getValueAt(row, 1));
			shown.setVisible(false);
			try {
				shown.dispose();
			} catch (NullPointerException noMainWindow) {
				// as in the test above
			}
		});
		return rowsShown;
	}

	/** Adds a condition on the first field (Examinee Code/ID) with the operator and value given. */
	private static void fill(CriteriaPanel criteria, String operator, String value) {
		// The first button adds a condition row. Its second combo is the operator and its first
		// text field the value.
		all(criteria, JButton.class).get(0).doClick();
		JComboBox<?> operators = all(criteria, JComboBox.class).get(1);
		for (int i = 0; i < operators.getItemCount(); i++) if (operators.getItemAt(i).toString().equals(operator)) operators.setSelectedIndex(i);
		all(criteria, JTextField.class).get(0).setText(value);
	}

	/**
	 * Depth-first search of the whole component tree in component order. A match that is itself a
	 * container is searched too, so nested matches follow their parent.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}
}

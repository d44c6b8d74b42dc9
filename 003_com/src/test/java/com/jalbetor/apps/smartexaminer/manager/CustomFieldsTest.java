package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Edit > Add/Delete Examinee Custom Field: the add form's listener makes a column of
 * examinee_additional with its examinee_fieldnames row; a second field of that name is refused; the
 * delete form's listener drops the ticked field again. Skipped without MariaDB.
 */
class CustomFieldsTest {
	private static final String DB = "smartexaminer_customfieldstest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void addThenDeleteAField() throws Exception {
		StockDatabase.deploy(DB);
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Add Examinee Custom Field", true, 420, 180, false);
		JComboBox<String> type = new JComboBox<>(new String[] { "--Choose Field Type--", "Text", "Integer", "Decimal" });
		type.setSelectedIndex(2);
		String added = pressOnEventThread(new FieldAddListener(new JTextField("Shoe Size"), dialog, type));
		assertTrue(added.startsWith("The Field has been added successfully."), added);
		assertEquals(1, AppUtil.fieldDefinitions.size());
		assertEquals("field_shoe_size", AppUtil.fieldDefinitions.get(0).getColumnName());
		assertEquals(1, count("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema = '" + DB
				+ "' AND table_name = 'examinee_additional' AND column_name = 'field_shoe_size' AND data_type = 'bigint'"));
		type.setSelectedIndex(1);
		assertEquals("A field named \"shoe size\" already exists.",
				pressOnEventThread(new FieldAddListener(new JTextField("shoe size"), dialog, type)));

		JCheckBox box = new JCheckBox("Shoe Size", true);
		try {
			new FieldDeleteListener(new JCheckBox[] { box }, dialog).actionPerformed(null);
		} catch (NullPointerException noMainWindow) {
			// the examinee pages it reloads afterwards stand on the main window, which this test does not open
		}
		assertEquals(0, AppUtil.fieldDefinitions.size());
		assertEquals(0, count("SELECT COUNT(*) FROM examinee_fieldnames WHERE on_default_table = 0")
				+ count("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema = '" + DB + "' AND column_name = 'field_shoe_size'"));
		owner.dispose();
	}

	/** The add form's listener runs on the event thread, as from its button; its message is answered. */
	private static String pressOnEventThread(ActionListener listener) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		String shown = AccountsTest.press(e -> SwingUtilities.invokeLater(() -> {
			try {
				listener.actionPerformed(e);
			} finally {
				done.countDown();
			}
		}));
		assertTrue(done.await(60, TimeUnit.SECONDS), "the listener did not finish");
		return shown;
	}

	private static long count(String sql) throws Exception {
		DatabaseQuery query = new DatabaseQuery(sql);
		ResultSet rs = query.getStatement().executeQuery();
		rs.next();
		long value = rs.getLong(1);
		query.close();
		return value;
	}
}

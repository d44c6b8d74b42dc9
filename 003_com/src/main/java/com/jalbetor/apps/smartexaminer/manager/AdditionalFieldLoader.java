/*
 * Fills an Examinee's additional-field map from a prepared query and runs as a Runnable. Each
 * LabeledValue mapping pairs a display label (the key) with the result column to read (the value).
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

final class AdditionalFieldLoader implements Runnable {

	private Examinee examinee;
	private final DatabaseQuery query;
	private final ArrayList fieldMappings;
	
	AdditionalFieldLoader(Examinee examinee, DatabaseQuery query, ArrayList fieldMappings) {
		this.examinee = examinee;
		this.query = query;
		this.fieldMappings = fieldMappings;
	}
	
	@Override
	public final void run() {
		try {
			ResultSet rs = query.getStatement().executeQuery();
			// Only the first row is read; if there are no rows, no entries are put into the map.
			if (rs.next()) {
				for (LabeledValue mapping : (ArrayList<LabeledValue>) fieldMappings)
					examinee.additionalFields.put(mapping.getLabel(), rs.getString((String) mapping.getValue()));
			}
			rs.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		// The query is closed even after an SQLException, since the catch block does not return.
		query.close();
	}
	
}

/*
 * Fills one examinee's additional-fields map from the first row of a prepared query, then closes
 * the query. Each pair's label becomes the key, and its value names the column to read.
 * Examinee.loadAdditionalFields schedules it through SwingUtilities.invokeLater, so the map fills
 * after that call has returned.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

final class AdditionalFieldsLoader implements Runnable
{
	private DatabaseQuery query;
	private ArrayList fields;
	private Examinee examinee;

	AdditionalFieldsLoader(Examinee examinee, DatabaseQuery query, ArrayList fields)
	{
		this.examinee = examinee;
		this.query    = query;
		this.fields   = fields;
	}

	public final void run()
	{
		// run the query
		try
		{
			ResultSet rs = query.getStatement().executeQuery();
			// With no row, the map stays empty, as the caller cleared it before scheduling.
			if ( rs.next() )
			{
				LabeledValue field;
				for(Iterator index = fields.iterator();index.hasNext();)
				{
					field = (LabeledValue)index.next();
					examinee.additionalFields.put(field.getLabel(), rs.getString((String)field.getValue()));
				}
			}
			rs.close();
		}
		catch(SQLException e) { e.printStackTrace(); }
		query.close();
	}
}

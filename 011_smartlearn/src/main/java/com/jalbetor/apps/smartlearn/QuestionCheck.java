/*
 * Console utilities for checking the question database. main sets Util.SQLitePath to a file
 * resolved from the bundled "files/" resources, and shows a dialog and exits if it cannot be
 * resolved. viewQuestionYearDistribution goes through tables lace_00001 to lace_00012. For each
 * one it reads the subject description from the laces table, then prints question counts per year.
 * Every table and column name passes through Util.switchTableName or Util.switchColumnName before
 * it goes into the SQL.
 */
package com.jalbetor.apps.smartlearn;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class QuestionCheck
{
	public static void main(String[] args) throws SQLException
	{
		File file = null;
		try
		{
			// A missing resource makes getResource return null, and the NullPointerException from
			// toURI is caught below.
			file = new File(Starter.class.getResource("files/"+"DA8s8SOqsV4afdJbcpaTsbyPKThDpG5D.K6n4Dkxc7Gvyy9slxBrT7A==").toURI());
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, "An inconsistency was discovered:\n"+e.getMessage()+"\n\nApplication will now Exit...");
			System.exit(0);
		}
		Util.SQLitePath = file.toString();
	}
	
	public static void viewQuestionYearDistribution() throws SQLException
	{
		System.out.println("SUBJECT\t\t\tYEAR\tQUESTIONS");
		for(int i = 1; i <= 12; i++)
		{
			// Pads to two digits: i = 3 gives "lace_00003" and i = 12 gives "lace_00012".
			String tableName = Util.switchTableName("lace_000"+String.valueOf(i<10?("0"+i):i));
			String tableNameUnEnc = "lace_000"+String.valueOf(i<10?("0"+i):i);
			String subject="";
			
			//Subject
			Query q2 = new Query("SELECT `"+Util.switchColumnName("laces", "description")+"` FROM `"+Util.switchTableName("laces")+"` WHERE `"+Util.switchColumnName("laces", "lace_id")+"` = '"+Util.switchForLaceID(tableNameUnEnc)+"'");
			ResultSet rs2 = q2.getPS().executeQuery();
			// Reads a single row, so the laces table needs a row for every one of the twelve
			// tables.
			rs2.next();
			subject = rs2.getString(1);
			rs2.close();
			q2.disconnect();
			
			Query q = new Query("SELECT `"+Util.switchColumnName(tableNameUnEnc, "year")+"`, COUNT(*) FROM `"+tableName+"` GROUP BY `"+Util.switchColumnName(tableNameUnEnc, "year")+"` ORDER BY `"+Util.switchColumnName(tableNameUnEnc, "year")+"`");
			ResultSet rs = q.getPS().executeQuery();
			
			while(rs.next())
			{
				// The subject description is stored encrypted. It is decrypted and a fixed suffix
				// is removed before it is printed as the first column.
				System.out.println(Util.decrypt(subject).replace(" for JAMB", "")+"\t\t\t"+rs.getString(1)+"\t"+rs.getString(2));
			}
			
			rs.close();
			q.disconnect();
			
			System.out.println();
		}
	}
	
	public static void viewLargestQuestionNumber() throws SQLException
	{
		String tableName = Util.switchTableName("lace_00001");
		String queryString = "SELECT MAX("+"`"+Util.switchColumnName("lace_00001", "question_id")+"`"+") AS highestID FROM "+"`"+tableName+"`";
		
		for(int i = 2; i<=12; i++)
		{
			tableName = Util.switchTableName("lace_000"+String.valueOf(i<10?("0"+i):i));
			String tableNameUnEnc = "lace_000"+String.valueOf(i<10?("0"+i):i);
		}
	}
}

/*
 * Adds one examinee per tab of the tabbed pane in three passes. First, every tab validates its
 * input, and the first failure is reported by its tab title. Next, each manually entered code is
 * checked against the other tabs and against the examinees table, under a progress dialog that
 * each early return hides. Finally, each tab is inserted with its extra fields, and generated
 * codes are made unique. Tabs that carry an image are gathered into a JSON sync request, which is
 * sent through AppUtil.executor before the views are refreshed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class AddExamineesListener implements ActionListener {

	private final JTabbedPane tabbedPane;
	
	private final PartitionDialog ownerDialog;
	
	AddExamineesListener(JTabbedPane tabbedPane, PartitionDialog managerDialog) {
		this.tabbedPane = tabbedPane;
		ownerDialog = managerDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent arg0) {
		ExamineeInfoPanel pnInfo;
		ProcessResult validationResult;
		// Validation covers all tabs before any database work, so one bad tab stops the whole
		// batch before anything is written.
		for(int i = 0; i < tabbedPane.getTabCount(); ++i) {
			if(!(validationResult = (pnInfo = (ExamineeInfoPanel) tabbedPane.getComponentAt(i)).validateInput()).isSuccess()) {
				JOptionPane.showMessageDialog(ownerDialog, 
						"An"
						+ " inconsistency was discovered in '" + tabbedPane.getTitleAt(i) + "' Tab:" +
						"\n" + validationResult.getMessage());
				return;
			}
		}
		
		List<String> manuallyEnteredExamineeCodes = new ArrayList<String>();
		
		// The plural follows the tab count: one tab reads 'Adding Examinee' and three read 'Adding
		// Examinees'.
		ExamAndExamineeActions.showProgressDialog("Processing...", "Adding Examinee" + ((tabbedPane.getTabCount() > 1) ? "s" : "") + "...Please wait!", ownerDialog);
		
		DatabaseQuery query;
		String examineeCode;
		String firstName;
		String lastName;
		for(int i = 0; i < tabbedPane.getTabCount(); ++i) {
			if(((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).isCodeGenerated()) { continue; }	//A generated Examinee Code is made unique below, so only manually entered codes are checked here.
			// A fresh query is opened for each manual tab and closed at the end of its iteration.
			// If it cannot connect, the error is shown and nothing is added.
			if(!(query = new DatabaseQuery("SELECT COUNT(*) AS cnt, firstname, lastname FROM examinees WHERE examinee_code = ?")).isConnected()) {
				AppUtil.showDatabaseError(query.getError());
				query.close();
				ExamAndExamineeActions.hideProgress();
				return;
			}
			try {
				// A code is remembered only after this check, so when tabs A and B both hold
				// 'X12', A passes and B is reported.
				if(manuallyEnteredExamineeCodes.contains(((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getExamineeCode())) {
					query.close();
					ExamAndExamineeActions.hideProgress();
					JOptionPane.showMessageDialog(ownerDialog, 
							"An Error was found in '" + tabbedPane.getTitleAt(i) + "' Tab:" + 
							"\nThe Code/ID - '" + ((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getExamineeCode() + 
							"' is also entered in another Tab." + 
							"\n\nNo change was made.", 
							"Duplicate Examinee Code", 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				manuallyEnteredExamineeCodes.add(((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getExamineeCode());
				query.getStatement().setString(1, ((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getExamineeCode());
				ResultSet rs = query.getStatement().executeQuery();
				// COUNT(*) always returns a single row, so next() needs no check; the name columns
				// in that row feed the message below.
				rs.next();
				int examineeCount = rs.getInt("cnt");
				firstName = rs.getString("firstname");
				lastName = rs.getString("lastname");
				rs.close();
				if(examineeCount > 0) {
					query.close();
					ExamAndExamineeActions.hideProgress();
					JOptionPane.showMessageDialog(ownerDialog, 
							"An Error was found in '" + tabbedPane.getTitleAt(i) + "' Tab:" + 
							"\nAnother Examinee by name - '" + firstName + " " + lastName + "' has been assigned the Code/ID - '" + 
							((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getExamineeCode() + 
							"'" + 
							"\n\nNo change was made.", 
							"Duplicate Examinee Code", 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch(Exception e) {
				e.printStackTrace();
				AppUtil.showError(e);
				query.close();
				ExamAndExamineeActions.hideProgress();
				return;
			}
			query.close();
		}
		
		try {
			final JSONArray syncArray = new JSONArray();
			query = new DatabaseQuery("INSERT INTO examinees (examinee_code, examinee_passcode, firstname, middlename, lastname, dob, gender, time_added, is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)");
			try {
				List<String> examineeCodes = new ArrayList<String>();
				PreparedStatement ps = query.getStatement();
				for(int i = 0; i < tabbedPane.getTabCount(); ++i) {
					examineeCode = (pnInfo = (ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getExamineeCode();
					if(pnInfo.isCodeGenerated()) {
						// A candidate is the prefix plus 7 random characters in upper case. It is
						// redrawn while it exists in the database, was generated earlier in this
						// batch, or equals a manual code.
						do {
							examineeCode = AppUtil.examineeCodePrefix + AppUtil.randomString(7).toUpperCase();
						} while(ExamAndExamineeActions.examineeCodeExists(examineeCode) || 
								AppUtil.containsString(examineeCode, examineeCodes.toArray(new String[0])) || 
								AppUtil.containsString(examineeCode, manuallyEnteredExamineeCodes.toArray(new String[0])));
						examineeCodes.add(examineeCode);
					}	//Generate a unique Code.
					// Only tabs with an image add a sync entry: the image is written to a
					// temporary JPEG file, encoded, and the file is then deleted.
					if(((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getImage() != null) {
						BufferedImage image = ((ExamineeInfoPanel) tabbedPane.getComponentAt(i)).getImage();
						File imgDest = Files.createTempFile("sme", ".jpg").toFile();
						ImageIO.write(image, "JPG", imgDest);
						JSONObject syncItem = new JSONObject();
						syncItem.put("examineeCode", examineeCode);
						syncItem.put("shouldDelete", false);
						syncItem.put("jpegImage", ImageEncoder.encodeFile(imgDest.getAbsolutePath()));
						imgDest.delete();
						syncArray.put(syncItem);
					}
					query.prepare("INSERT INTO examinees (examinee_code, examinee_passcode, firstname, middlename, lastname, dob, gender, time_added, is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)");
					ps = query.getStatement();
					ps.setString(1, examineeCode);
					ps.setString(2, pnInfo.getPasscode());
					// Commas are removed from names, so 'Ann, Marie' is stored as 'Ann Marie'.
					ps.setString(3, pnInfo.getFirstName().replaceAll("\\,", ""));
					ps.setString(4, pnInfo.getMiddleName().replaceAll("\\,", ""));
					ps.setString(5, pnInfo.getLastName().replaceAll("\\,", ""));
					ps.setString(6, pnInfo.getDob());
					ps.setInt(7, pnInfo.isMale() ? 1 : 0);
					// getTimeInMillis gives epoch milliseconds, and long division by 1000 drops
					// the remainder, so 5,999 ms becomes 5 s.
					ps.setLong(8, Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone)).getTimeInMillis() / 1000L);//EPOCH time in seconds
					// The image column holds only a 1 or 0 flag; the picture itself travels in the
					// sync request.
					ps.setInt(9, (pnInfo.getImage() != null) ? 1 : 0);
					ps.setString(10, pnInfo.getPhone());
					ps.setString(11, pnInfo.getEmail().toLowerCase());
					ps.executeUpdate();
					
					// The new row's id is read back by its code, which the checks above made
					// unique, to key the examinee_additional row.
					query.prepare("SELECT id FROM examinees WHERE examinee_code = ?");
					ps = query.getStatement();
					ps.setString(1, examineeCode);
					ResultSet rs = ps.executeQuery();
					rs.next();
					long id = rs.getLong("id");
					rs.close(); 	//id is the id of the Examinee...a fk of the records in examinee_additional table.

					// With field names school and class, this builds 'INSERT INTO
					// examinee_additional (fkexaminee, school, class) VALUES (?, ?, ?)' and binds
					// the id at 1 and the values at 2 and 3.
					if(pnInfo.getAdditionalFieldNames().length > 0) {
						String sql = "INSERT INTO examinee_additional (fkexaminee";
						for(int j = 0; j < pnInfo.getAdditionalFieldNames().length; ++j) {
							sql += ", " + pnInfo.getAdditionalFieldNames()[j];
						}
						sql += ") VALUES (?";
						for(int j = 0; j < pnInfo.getAdditionalFieldNames().length; ++j) {
							sql += ", ?";
						}
						sql += ")";
						query.prepare(sql);
						ps = query.getStatement();
						ps.setLong(1, id);	
						for(int j = 0; j < pnInfo.getAdditionalFieldValues().length; ++j) {
							ps.setString(j + 2, pnInfo.getAdditionalFieldValues()[j]);
						}
						ps.executeUpdate();
					} else {
						// Without extra fields, a row holding only the key is still inserted, so
						// every added examinee gets one examinee_additional row.
						query.prepare("INSERT INTO examinee_additional (fkexaminee) VALUES (?)");
						ps = query.getStatement();
						ps.setLong(1, id);	
						ps.executeUpdate();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				AppUtil.showError(e);
				query.close();
				ExamAndExamineeActions.hideProgress();
				return;
			}
			query.close();
			
			// The request is built even when no tab had an image, in which case it sends an empty
			// content array.
			final JSONObject content = new JSONObject();
			content.put("taskCode", "T502");
			content.put("content", syncArray);
			
			HttpRequest request = new HttpRequest(new ImageSaveResultHandler(this, ownerDialog));
			request.setTargetUrl(AppUtil.serverUrl);
			request.setPostParameters("request=" +  URLEncoder.encode(content.toString(), "UTF-8"));
			AppUtil.executor.execute(request);
			
			// Views refresh right after the request is queued, without waiting for its result.
			ExamAndExamineeActions.refreshViews(2);
		} catch(Exception e) {
			// Failures outside the insert loop, such as building the JSON or URL-encoding it, hide
			// the progress dialog without showing a message.
			e.printStackTrace();
			ExamAndExamineeActions.hideProgress();
			return;
		}

	}
}

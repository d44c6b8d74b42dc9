package com.jalbetor.apps.smartexaminer.manager;

import java.net.URL;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * An Examinee data element.
 *
 */
public final class Examinee implements Identifiable {

	/**
	 * The database record id
	 */
	private long id;

	/**
	 * The Code for this Examinee
	 */
	private String examineeCode;
	
	/**
	 * An alternate code for this Examinee
	 */
	private String alternateCode;
	
	/**
	 * The first name
	 */
	private String firstName;

	/**
	 * The middle name
	 */
	private String middleName;

	/**
	 * The last name
	 */
	private String lastName;

	/**
	 * An optional name suffix
	 */
	private String suffix;

	/**
	 * Examinee custom fields
	 */
	private Map customFields;

	/**
	 * True if this Examinee is a male. Used to determine which Icon to display.
	 */
	private boolean male;

	/*
	 * True if this record is active.
	 */
	private boolean active;

	/**
	 * The Date of Birth
	 */
	private long dateOfBirth;
	
	private boolean flagged;
	
	private String contact;
	
	private String notes;
	
	/**
	 * Used for keeping track of avatar changes and refreshing cached copies
	 */
	private long timestamp;

	private boolean additionalLoaded;
	
	private long additionalLoadedTime;
	
	Map additionalFields;
	
	/**
	 * Construct a new Examinee.
	 * 
	 * @param database_id The Database id (Primary Key) of this record
	 * @param ExamineeCode The Examinee code
	 * @param firstName The first name
	 * @param lastName The last name
	 * @param male True if Example is a Male, false if Female
	 */
	public Examinee(long database_id, String ExamineeCode, String alternateCode, String firstName, String middleName, String lastName, String suffix, boolean male, long dateOfBirth, boolean active, boolean flagged, String contact, String notes) {
		this.customFields = new HashMap();
		this.additionalFields = new HashMap();
		this.id = database_id;
		this.examineeCode = ExamineeCode;
		this.alternateCode = alternateCode;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.suffix = suffix;
		this.male = male;
		this.dateOfBirth = dateOfBirth;
		this.active = active;
		this.flagged = flagged;
		this.contact = contact;
		this.notes = notes;
		// Starts at construction time. It is appended to the photo URL, so a new value makes the
		// next getPhoto request a fresh image instead of a cached one.
		this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Construct a new Examinee.
	 * 
	 * @param firstName The first name
	 * @param lastName The last name
	 */
	public Examinee(String firstName, String lastName) {
		// The custom and additional field maps are not created here, so custom-field and
		// additional-field methods need an instance built by the full constructor.
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public Examinee(long database_id, String ExamineeCode, String firstName, String lastName, boolean male, boolean flagged) {
		// Delegates with no alternate code, middle name, suffix, contact or notes, a date of birth
		// of 0, and the record marked active.
		this(database_id, ExamineeCode, null, firstName, null, lastName, null, male, 0, true, flagged, null, null);
	}
	
	/**
	 * @return the database id
	 */
	public final long getId2() {
		return id;
	}
	
	/**
	 * @return the Examinee code
	 */
	public final String getExamineeCode() {
		return examineeCode;
	}
	/**
	 * @return the alternate Examinee Code
	 */
	public final String getAlternateCode() {
		return alternateCode;
	}

	/**
	 * Setter for the alternate Examinee Code.
	 */
	public final void setAlternateCode(String alternateCode) {
		this.alternateCode = alternateCode;
	}
	
	
	/**
	 * @return the first name
	 */
	public final String getFirstName() {
		return firstName;
	}

	/**
	 * Set the first name
	 * @param fn The first name
	 */
	public final void setFirstName(String fn) {
		firstName = fn;
	}

	/**
	 * @return the middle name
	 */
	public final String getMiddleName() {
		return middleName;
	}

	/**
	 * Set the middle name
	 * @param mn The middle name
	 */
	public final void setMiddleName(String mn) {
		middleName = mn;
	}

	/**
	 * @return the last name
	 */
	public final String getLastName() {
		return lastName;
	}

	/**
	 * Set the last name
	 * @param ln the last name
	 */
	public final void setLastName(String ln) {
		lastName = ln;
	}

	/**
	 * @return the suffix
	 */
	public final String getSuffix() {
		return suffix;
	}

	/**
	 * Set the suffix
	 * @param sx the suffix
	 */
	public final void setSuffix(String sx) {
		suffix = sx;
	}
	
	/**
	 * Put a custom field
	 * @param key The key of this field
	 * @param value The value to set for this field
	 */
	public final void putCustomField(String key, String value) {
		customFields.put(key, value);
	}
	
	/**
	 * Get a particular Custom field
	 * @param key The key of this field
	 * @return the value
	 */
	public final String getCustomField(String key) {
		return (String) customFields.get(key);
	}

	/**
	 * Put a set of new custom fields
	 * @param keys The keys
	 * @param values The values
	 */
	public final void putCustomFields(String[] keys, String[] values) {
		// values must be at least as long as keys. Extra values are ignored, and a shorter values
		// array throws ArrayIndexOutOfBoundsException.
		for (int x = 0; x < keys.length; x++)
			customFields.put(keys[x], values[x]);
	}
	
	/**
	 * @return a String representation, the full name, first + last
	 */
	@Override
	public final String toString() {
		return firstName + " " + lastName;
	}
	
	/**
	 * @return the full name, firstName, then middleName, if not empty, then lastName
	 */
	public final String getFullName() {
		// A blank middle name is dropped, e.g. "Ada", " ", "Lee" gives "Ada Lee". A null first or
		// last name appears as "null".
		return firstName + " " + (middleName == null || middleName.trim().isEmpty() ? "" : middleName + " ")  + lastName;
	}
	/**
	 * @return true if this Examinee is male
	 */
	public final boolean isMale() {
		return male;
	}

	/**
	 * @return the date of birth
	 */
	public final long getDateOfBirth() {
		return dateOfBirth;
	}

	/**
	 * @return true if this record is considered "active"
	 */
	public final boolean isActive() {
		return active;
	}
	
	/**
	 * @return true if this record is considered "flagged"
	 */
	public final boolean isFlagged() {
		return flagged;
	}
	
	public final void setFlagged(boolean flag) {
		flagged = flag;
	}
	
	public final String getNotes() {
		return notes;
	}
	
	public final void setNotes(String notes) {
		this.notes = notes;
	}
	
	public final String getContact() {
		return contact;
	}
	
	public final void setContact(String contact) {
		this.contact = contact;
	}
	
	/**
	 * Constuct a new ImageIcon for this Examinee. If this Examinee is flagged,
	 * the image is loaded from the photo URL, else, a default image
	 * is used based upon the gender of this Examinee.
	 * 
	 * @return an ImageIcon for this Examinee
	 */
	public final ImageIcon getPhoto() {
		// Only flagged examinees fetch a photo from AppContext.baseUrl. All others always get the
		// gender icon.
		if (!flagged) {
			return male ? AppContext.maleIcon : AppContext.femaleIcon;
		} else {
			ImageIcon theIcon = null;
			try {
				// Example: code "E1" with timestamp 5 appends "?examineeCode=E1&timestamp=5". An
				// exception while building the URL falls back to the gender icon.
				URL iconUrl = new URL(AppContext.baseUrl + "?examineeCode=" + examineeCode + "&timestamp=" + timestamp);
				theIcon = new ImageIcon(iconUrl);
				return theIcon;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return male ? AppContext.maleIcon : AppContext.femaleIcon;
		}
	}

	/**
	 * Equality test. Simply compares the Examinee Codes of each instance.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof Examinee) {
			Examinee examinee = (Examinee)obj;
			// Only the examinee codes are compared, and both must be non-null. The selection list
			// in ExamineeTableModel2 relies on this, so two instances with the same code count as
			// one selection.
			return (examinee.examineeCode.equals(examineeCode));
		}
		return false;
	}

	/**
	 * Update the timestamp, which is used to fetch new cached copies of images.
	 */
	public final void refreshTimestamp() {
		timestamp = System.currentTimeMillis();
	}
	
	@Override
	public final long getId() {
		return id;
	}
	
	public final void loadAdditionalFields() {
		// Skips the queries only when a load has happened and the recorded load time exceeds
		// AppContext.cacheTimeout. reloadAdditionalFields clears the flag to force a reload.
		if (additionalLoaded && (additionalLoadedTime > AppContext.cacheTimeout))
			return;
		
		// Cleared before querying, so until the deferred loader runs, getAdditionalFieldEntries
		// returns an empty set.
		additionalFields.clear();
		// Ordering by id fixes the column order of the SELECT built below.
		DatabaseQuery query = new DatabaseQuery("SELECT column_name, field_name FROM examinee_fieldnames WHERE on_default_table = 0 ORDER BY id");
		ArrayList mappings = new ArrayList();
		if (query.isReady()) {
			try {
				ResultSet rs = query.getStatement().executeQuery();
				while (rs.next())
					mappings.add(new LabeledValue(rs.getString("field_name"), rs.getString("column_name")));
				rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			AppContext.showError(query.getError());
		}
		query.close();
		
		// Example: columns c1 and c2 with id 7 give "SELECT c1, c2 FROM examinee_additional WHERE
		// fkexaminee = 7".
		String sql = "SELECT ";
		for (int x = 0; x < mappings.size(); x++) {
			if (x == 0)
				sql += ((LabeledValue) mappings.get(x)).getValue();
			else
				sql += ", " + ((LabeledValue) mappings.get(x)).getValue();
		}
		sql += (" FROM examinee_additional WHERE fkexaminee = " + id);
		
		// With no mappings the SQL would have an empty column list, so it is never run.
		if (mappings.size() > 0) {
			query = new DatabaseQuery(sql);
			if (query.isReady()) {
				// The second query runs later on the Swing event thread, which fills
				// additionalFields after this method returns. The loader closes the query.
				SwingUtilities.invokeLater(new AdditionalFieldLoader(this, query, mappings));
			} else {
				query.close();
			}
		}
		// Set even when the mapping query failed or found nothing.
		additionalLoaded = true;
		additionalLoadedTime = System.currentTimeMillis();
	}
	
	/**
	 * Forces a reload regardless of the cache check.
	 */
	public final void reloadAdditionalFields() {
		additionalLoaded = false;
		loadAdditionalFields();
	}
	
	/**
	 * This is a live view of the map, so it reflects entries added later by the loader.
	 */
	public final Set getAdditionalFieldEntries() {
		return additionalFields.entrySet();
	}
	
}

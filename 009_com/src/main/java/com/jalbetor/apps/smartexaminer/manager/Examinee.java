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
 * An examinee record. Two examinees are equal when their examineeCode matches; no other field is
 * compared.
 */
public final class Examinee implements Identifiable
{
	private long   id;
	private String examineeCode;
	private String passcode;
	private String firstName;
	private String middleName;
	private String lastName;
	private String dateOfBirth;
	private Map    attributes;
	/**
	 * Package-private so that AdditionalFieldsLoader can fill it directly.
	 */
	Map    additionalFields;
	private int	   gender;
	private boolean active;
	private long   registeredTime;
	private boolean photoRemote;
	private String phone;
	private String email;
	private long   photoTimestamp;
	private boolean additionalLoaded;
	private long	additionalLoadedTime;

	/**
	 * Creates a new Examinee object from all parameters.
	 *
	 * @param  id
	 * @param  examineeCode
	 * @param  passcode
	 * @param firstName
	 * @param  middleName
	 * @param  lastName
	 * @param  dateOfBirth
	 * @param  gender
	 * @param  registeredTime
	 * @param  active
	 * @param  photoRemote
	 * @param  phone
	 * @param  email
	 */
	public Examinee(long id, String examineeCode, String passcode, String firstName, String middleName, String lastName, String dateOfBirth, int gender, long registeredTime, boolean active, boolean photoRemote, String phone, String email)
	{
		attributes				= new HashMap();
		additionalFields		= new HashMap();
		this.id					= id;
		this.examineeCode       = examineeCode;
		this.passcode			= passcode;
		this.firstName			= firstName;
		this.middleName			= middleName;
		this.lastName		    = lastName;
		this.dateOfBirth		= dateOfBirth;
		this.gender				= gender;
		this.registeredTime		= registeredTime;
		this.active				= active;
		this.photoRemote		= photoRemote;
		this.phone				= phone;
		this.email				= email;


		// examinee photo will be specified in AppUtil.photoUrl as a base URL
		// the following parameters will be appended to it:
		//
		//    1. examinee code to look up
		//    2. a timestamp to ensure cached image is ignored
		//
		photoTimestamp = System.currentTimeMillis();
	}

	/**
	 * Creates a name-only Examinee; attributes and additional fields are not set up.
	 */
	public Examinee(String firstName, String lastName)
	{
		// The maps stay null here, so the attribute methods and loadAdditionalFields need one of
		// the other constructors.
		this.firstName = firstName;
		this.lastName = lastName;
	}

	/**
	 * Creates a new Examinee object from the minimum required parameters.
	 *
	 * @param  id            The database ID
	 * @param  examineeCode  The custom ID number
	 * @param  firstName     The examinee's first name
	 * @param  lastName      The examinee's last name
	 * @param  male		     Whether the examinee is male
	 * @param  photoRemote   Indicates whether photo is available from remote server
	 */
	public Examinee(long id, String examineeCode, String firstName, String lastName, boolean male, boolean photoRemote)
	{
		// male maps to gender 1 and female to 0. The registered time is 0 and the examinee is
		// active.
		this(id, examineeCode, null, firstName, null, lastName, null, male ? 1 : 0, 0, true, photoRemote, null, null);
	}

	public Examinee(long id, String examineeCode, String firstName, String lastName, int gender, boolean photoRemote)
	{
		this(id, examineeCode, null, firstName, null, lastName, null, gender, 0, true, photoRemote, null, null);
	}

	/**
	 * Gets the database ID for the examinee
	 *
	 * @return ID number
	 */
	public final long getExamineeId()
	{
		return id;
	}

	/**
	 * Gets the code or number for the Examinee. This is often synonymous with the "Student ID Number"
	 *
	 * @return Examinee code string
	 */
	public final String getExamineeCode()
	{
		return examineeCode;
	}

	/**
	 * Gets the passcode
	 * @return The passcode
	 */
	public final String getPasscode()
	{
		return passcode;
	}

	/**
	 * Sets the passcode
	 * @param passcode The new passcode
	 */
	public final void setPasscode(String passcode)
	{
		this.passcode = passcode;
	}

	public final String getFirstName()
	{
		return firstName;
	}

	public final void setFirstName(String fname)
	{
		this.firstName = fname;
	}

	/**
	 * Sets the middle name
	 *
	 * @param middleName Examinee's middle name
	 */
	public final void setMiddleName(String middleName)
	{
		this.middleName = middleName;
	}

	/**
	 * Gets the middle name
	 *
	 * @return String - the middle name
	 */
	public final String getMiddleName()
	{
		return middleName;
	}

	public final void setLastName(String lname)
	{
		this.lastName = lname;
	}

	/**
	 * Gets the last name
	 * @return The last name as a String
	 */
	public final String getLastName()
	{
		return lastName;
	}

	/**
	 * Sets the date of birth
	 * @param dateOfBirth The new date of birth
	 */
	public final void setDateOfBirth(String dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Gets the date of birth
	 * @return The date of birth as a String
	 */
	public final String getDateOfBirth()
	{
		return dateOfBirth;
	}

	public final void setEmail(String email)
	{
		this.email = email;
	}

	public final String getEmail()
	{
		return email;
	}

	public final void setPhone(String phone)
	{
		this.phone = phone;
	}

	public final String getPhone()
	{
		return phone;
	}

	public final void putAttribute(String name, String value)
	{
		attributes.put(name, value);
	}

	public final String getAttribute(String name)
	{
		// Returns null when no attribute with that name was put.
		return (String)attributes.get(name);
	}

	public final void putAttributes(String[] names, String [] values)
	{
		// Names and values are paired by index, so values must be at least as long as names. A
		// repeated name keeps the last value.
		for(int index = 0;index < names.length;index ++)
		{
			attributes.put(names[index], values[index]);
		}
	}

	public final String toString()
	{
		return firstName + " " + lastName;
	}

	public final String getFullName()
	{
		// A null or blank middle name is skipped: ("Ada", null, "Lovelace") gives "Ada Lovelace",
		// and ("Ada", "B", "Lovelace") gives "Ada B Lovelace".
		return firstName + " " + (middleName == null || middleName.trim().isEmpty() ? "" : (middleName + " ")) + lastName;
	}

	/**
	 * Gets the gender (0 = female; 1 = male)
	 * @return An integer value representing the gender
	 */
	public final int getGender()
	{
		return gender;
	}

	/**
	 * Gets the gender in a String format
	 * @return The gender as a String
	 */
	public final String getGenderLabel()
	{
		return (AppUtil.genderLabel(gender));
	}

	public final long getRegisteredTime()
	{
		return (registeredTime);
	}

	public final boolean isActive()
	{
		return (active);
	}

	public final void setPhotoRemote(boolean remote)
	{
		photoRemote = remote;
	}

	public final boolean isPhotoRemote()
	{
		return photoRemote;
	}

	/**
	 * Gets the photo of this examinee
	 * @return	Local default photo or remote examinee photo
	 */
	public final ImageIcon getPhoto()
	{
		try
		{
			// if examinee has a photo set, return that
			if ( photoRemote )
			{
				// The timestamp changes the URL, so a cached image for the same code is not
				// reused.
				URL url = new URL(AppUtil.avatarUrl + "?examineeCode=" + examineeCode + "&timestamp=" + photoTimestamp);
				return (new ImageIcon(url));
			}
			// if not, return default  for gender (1=male; 0=female)
			else
			{
				return (getDefaultPhoto());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// return the default based on gender
		return getDefaultPhoto();
	}

	/**
	 * Gets a default photo for the examinee based on their gender
	 * @return			ImageIcon containing the default photo
	 */
	public final ImageIcon getDefaultPhoto()
	{
		// Any gender value other than 0 or 1 gets the neutral default photo.
		if ( gender == 1 )
			return (AppUtil.maleIcon);
		else if ( gender == 0 )
			return (AppUtil.femaleIcon);
		else
			return (AppUtil.defaultPhoto);
	}

	/**
	 * Checks equality - checks the examineeCode unique ID against another Examinee object
	 * @param obj The Examinee to check equality against
	 * @return	  Boolean indicating whether this examinee is the same object as the Examineee to check
	 */
	public final boolean equals(Object obj)
	{
		boolean equal = false;

		if ( obj instanceof Examinee )
		{
			// Only codes are compared. The other examinee's code is dereferenced, so it must not
			// be null.
			equal = ((Examinee)obj).examineeCode.equals(this.examineeCode);
		}

		return equal;
	}

	/**
	 * Hash code based on the examineeCode, consistent with equals
	 * @return The hash code of the examineeCode, or 0 when it is null
	 */
	public final int hashCode()
	{
		return (examineeCode == null ? 0 : examineeCode.hashCode());
	}

	/**
	 * Call when a photo has been put directly on the server with the same ID as before
	 * and the new photo has to be picked up instead of a cached one
	 */
	public final void refreshPhotoTimestamp()
	{
		photoTimestamp = System.currentTimeMillis();
	}

	/**
	 * Required by the {@link Identifiable} interface
	 * @return The internal database ID of the examinee
	 */
	@Override
	public final long getId()
	{
		return (id);
	}

	public final void loadAdditionalFields()
	{
		// The fields are fetched again only when the global data-change time is later than the
		// last load.
		if(additionalLoaded == true && additionalLoadedTime > AppUtil.lastTimestamp)
			return;

		// The map is emptied now but refilled later on the event thread, so readers may see it
		// empty in between.
		additionalFields.clear();

		String getFieldNamesSQL = "SELECT column_name, field_name FROM examinee_fieldnames WHERE on_default_table = 0 ORDER BY id";

		DatabaseQuery getFieldNamesQuery = new DatabaseQuery(getFieldNamesSQL);
		ArrayList fieldNamesList = new ArrayList();
		if ( getFieldNamesQuery.isConnected() )
		{
			ResultSet fieldNamesResultSet;
			try
			{
				fieldNamesResultSet = getFieldNamesQuery.getStatement().executeQuery();

				// get the data out
				while (fieldNamesResultSet.next())
				{
					// LabeledValue is used here as a pair. Its value is the column name, which goes
					// into SQL, and its label is the display name, which becomes the map key.
					fieldNamesList.add(new LabeledValue(fieldNamesResultSet.getString("field_name"), fieldNamesResultSet.getString("column_name")));
				}

				fieldNamesResultSet.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			AppUtil.showError(getFieldNamesQuery.getError());
		}

		getFieldNamesQuery.close();
		// With columns c1 and c2 and id 42, this builds "SELECT c1, c2 FROM examinee_additional
		// WHERE fkexaminee = 42".
		String additionalSQL = "SELECT ";

		// Add labels to query
		for(int index = 0;index < fieldNamesList.size();index ++)
		{
			if(index == 0)
			{
				additionalSQL = additionalSQL + (String)((LabeledValue)fieldNamesList.get(index)).getValue();
			}

			else
			{
				additionalSQL = additionalSQL + ", " + (String)((LabeledValue)fieldNamesList.get(index)).getValue();
			}
		}

		additionalSQL = additionalSQL + " FROM examinee_additional WHERE fkexaminee = " + id;

		// With no fields the column list would be empty, so the query is not run.
		if(fieldNamesList.size() > 0)
		{
			DatabaseQuery additionalQuery = new DatabaseQuery(additionalSQL);
			if ( additionalQuery.isConnected() )
			{
				// The loader takes ownership of the query and closes it. The fields arrive after
				// this method returns.
				SwingUtilities.invokeLater(new AdditionalFieldsLoader(this, additionalQuery, fieldNamesList));
			}
			else
			{
				// The loader never receives this query, so it is closed here.
				additionalQuery.close();
			}
		}

		// The fields are marked loaded even if the field-name query failed. There is no retry
		// until the data changes or reloadAdditionalFields is called.
		additionalLoaded = true;
		additionalLoadedTime = System.currentTimeMillis();
	}

	public final void reloadAdditionalFields()
	{
		// Clearing the flag bypasses the timestamp check.
		additionalLoaded = false;
		loadAdditionalFields();
	}

	public final Set getAdditionalEntries()
	{
		// This is a live view of the map that the loader fills.
		return additionalFields.entrySet();
	}
}

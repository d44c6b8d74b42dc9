package com.jalbetor.apps.smartexaminer.manager;

/**
 * A student read from SmartSkool (students with their class and arm), to be imported as an
 * examinee. Two records are equal when their student codes are.
 */
final class ExamineeRecord2 {
	private final String studentCode, firstName, middleName, lastName, className, armName, email, phone, passcode;
	private final int gender, dayOfBirth, monthOfBirth, yearOfBirth;

	ExamineeRecord2(String studentCode, String firstName, String middleName, String lastName, int gender, String className, String armName,
			String email, String phone, String passcode, int dayOfBirth, int monthOfBirth, int yearOfBirth) {
		this.studentCode = studentCode;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.gender = gender;
		this.className = className;
		this.armName = armName;
		this.email = email;
		this.phone = phone;
		this.passcode = passcode;
		this.dayOfBirth = dayOfBirth;
		this.monthOfBirth = monthOfBirth;
		this.yearOfBirth = yearOfBirth;
	}

	final String getStudentCode() { return studentCode; }
	final String getFirstName() { return firstName; }
	final String getMiddleName() { return middleName; }
	final String getLastName() { return lastName; }
	final int getGender() { return gender; }
	final String getClassName() { return className; }
	final String getArmName() { return armName; }
	final String getEmail() { return email; }
	final String getPhone() { return phone; }
	final String getPasscode() { return passcode; }

	/** The date of birth as the examinees table keeps it, dd/mm/yyyy ("" when unknown). */
	final String getDateOfBirth() {
		return yearOfBirth > 0 ? String.format("%02d/%02d/%04d", dayOfBirth, monthOfBirth, yearOfBirth) : "";
	}

	@Override
	public final boolean equals(Object other) {
		return other instanceof ExamineeRecord2 && ((ExamineeRecord2) other).studentCode.equals(studentCode);
	}

	@Override
	public final int hashCode() {
		return studentCode.hashCode();
	}
}

/*
 * Holds one certificate's identifier, serial number, validity value and error reason as strings,
 * and renders all four on a single line in toString. The three-argument constructor sets the error
 * reason to "None".
 */
package com.cymelia.dsupgrade;

class Certificate {

	private String identifier;
	private String serialNumber;
	private String valid;
	/**
	 * Both constructors overwrite this initial value. The four-argument constructor stores reason
	 * exactly as given, so passing null prints "ErrorReason=null".
	 */
	private String errorReason = "None";

	public Certificate(String id, String sn, String valid, String reason) {
		this.identifier = id;
		this.serialNumber = sn;
		this.valid = valid;
		this.errorReason = reason;
	}

	public Certificate(String id, String sn, String valid) {
		this.identifier = id;
		this.serialNumber = sn;
		this.valid = valid;
		this.errorReason = "None";
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public void setIdentifier(String id) {
		this.identifier = id;
	}

	public String serialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String sn) {
		this.serialNumber = sn;
	}

	public String getValiditiy() {
		return this.valid;
	}

	public void setValiditiy(String valid) {
		this.valid = valid;
	}

	public String getValidityErrorResson() {
		return this.errorReason;
	}

	public void setValidityErrorResson(String reason) {
		this.errorReason = reason;
	}

	@Override
	public String toString() {
		// Example: new Certificate("a", "1", "true") renders as "Certificate: Identifier=a
		// SerialNumber=1 Validity=true ErrorReason=None".
		return "Certificate: Identifier=" + this.identifier
			+ " SerialNumber=" + this.serialNumber
			+ " Validity=" + this.valid
			+ " ErrorReason=" + this.errorReason;
	}

}

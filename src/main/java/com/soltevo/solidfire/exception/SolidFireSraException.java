package com.soltevo.solidfire.exception;

import com.soltevo.solidfire.util.ErrorDefinitionInfo;

import javax.validation.constraints.NotNull;

/**
 * Generic exception class for all exceptions within this SRA.
 */
public class SolidFireSraException extends Exception {

	public static final int ERROR_ID_UNDEFINED = -1;
	/**
	 * Error ID value
	 */
	private int id;
	/**
	 * Hint on how to fix the error, if applicable.
	 */
	private String hint;

	/**
	 * Creates an exception from an item of ErrorDefinitionInfo.
	 *
	 * @param error    Found error definition
	 * @param original Original source which triggered the exception
	 */
	public SolidFireSraException(@NotNull ErrorDefinitionInfo error, Throwable original) {
		// Message, ID and hint all come from the definition, so getId and getHint reflect that
		// definition.
		super(error.getDescription(), original);
		this.id = error.getId();
		this.hint = error.getFixHint();
	}

	/**
	 * Creates an exception for an item of ErrorDefinitionInfo.
	 *
	 * @param error Error definition
	 */
	public SolidFireSraException(@NotNull ErrorDefinitionInfo error) {
		// No underlying cause is attached.
		this(error, null);
	}

	/**
	 * Creates an exception for an undefined error which is only described within a string
	 *
	 * @param message Message
	 */
	public SolidFireSraException(@NotNull String message) {
		super(message);
		this.id = ERROR_ID_UNDEFINED;
	}

	/**
	 * Creates an exception for an undefined error with a known source error.
	 *
	 * @param message Message
	 * @param cause   Source cause
	 */
	public SolidFireSraException(@NotNull String message, @NotNull Throwable cause) {
		super(message, cause);
		this.id = ERROR_ID_UNDEFINED;
	}

	/**
	 * Creates an exception for an error with the supplied ID
	 *
	 * @param errorId Error ID
	 */
	public SolidFireSraException(int errorId) {
		// Message and hint stay null; only the ID is set.
		this.id = errorId;
	}

	public int getId() {
		return this.id;
	}

	public String getHint() {
		return this.hint;
	}
}

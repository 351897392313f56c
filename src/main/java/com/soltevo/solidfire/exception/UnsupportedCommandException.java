package com.soltevo.solidfire.exception;

import javax.validation.constraints.NotNull;

/**
 * Exception which is thrown from an SRA when an unknown command was attempted.
 */
public class UnsupportedCommandException extends SolidFireSraException {

	private String command;

	/**
	 * Creates an unsupported command exception
	 *
	 * @param commandName Name of the command attempted.
	 */
	public UnsupportedCommandException(@NotNull String commandName) {
		super(100);
		this.command = commandName;
	}


	public String getCommand() {
		return this.command;
	}
}

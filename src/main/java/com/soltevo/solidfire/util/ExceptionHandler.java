package com.soltevo.solidfire.util;

import com.soltevo.solidfire.exception.SolidFireSraException;

/**
 * Interface for exception handling.
 */
@FunctionalInterface
public interface ExceptionHandler
{

	/**
	 * Handles an exception.
	 * 
	 * @param exception
	 * @throws SolidFireSraException
	 */
	void handle(Exception exception) throws SolidFireSraException;
}

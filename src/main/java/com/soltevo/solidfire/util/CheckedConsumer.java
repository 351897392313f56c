package com.soltevo.solidfire.util;

/**
 * Checked functional interface for consumers that also throw {@link Exception}s
 * 
 * @param <T> the object type
 */
@FunctionalInterface
public interface CheckedConsumer<T>
{
	/**
	 * Calls the <code>accept()</code> method with an object as input. Throws an
	 * {@link Exception} if there is an error.
	 * 
	 * @param object the object to pass to the <code>accept()</code> method
	 * 
	 * @throws Exception
	 */
	void accept(T object) throws Exception;
}

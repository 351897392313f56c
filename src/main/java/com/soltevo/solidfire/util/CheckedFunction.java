/*
 * Function type whose apply may throw any checked Exception.
 */
package com.soltevo.solidfire.util;

@FunctionalInterface
public interface CheckedFunction<T, R>
{
	
	 R apply(T t) throws Exception;
}

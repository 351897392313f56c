package com.soltevo.solidfire.util;

import com.solidfire.element.api.SolidFireElementIF;

import javax.validation.constraints.NotNull;

/**
 * Interface for proxy factory for Element APIs
 * 
 */
public interface ElementApiFactory
{
	/**
	 * Create and connect a Element api proxy
	 * 
	 * @param mvipAddress
	 * @param username
	 * @param password
	 * @param verifySsl
	 * @return a proxy for the Element Api
	 */
	SolidFireElementIF getElementApi(@NotNull String mvipAddress, @NotNull String username, @NotNull String password, boolean verifySsl);
}

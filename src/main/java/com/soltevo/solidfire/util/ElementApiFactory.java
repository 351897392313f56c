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
	 * @param topologyName
	 * @param username
	 * @param password
	 * @param initializeURI
	 * @return a proxy for the Element Api
	 */
	SolidFireElementIF getElementApi(@NotNull String topologyName, @NotNull String username, @NotNull String password, boolean initializeURI);
}

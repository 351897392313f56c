/*
 * Builds a holder for a cluster's management address, credentials and optional volume prefix from
 * a parsed command request. ParseFromCommand picks the connection with id "sfConnection", then its
 * address with id "mvipAddress" and an optional opaque with id "volumePrefix". It validates the
 * address and credentials before constructing the object. Each missing part or failed check is
 * logged and raised as a SolidFireSraException carrying a defined error.
 */
package com.soltevo.solidfire.model;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.Address;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.request.Connection;
import com.soltevo.solidfire.xml.request.Opaque;

import java.util.Arrays;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.apache.commons.validator.UrlValidator;
import org.apache.log4j.Logger;

public class ClusterConnection {

	/**
	 * Named logger shared by every instance; each rejection path below logs here before throwing.
	 */
	private static final Logger logger = Logger.getLogger("sraLogger");
	private String mvipAddress;
	private String username;
	private String password;
	/**
	 * Stays null when the request has no opaque with id "volumePrefix", so callers of
	 * getVolumePrefix must allow for null.
	 */
	private String volumePrefix;

	public ClusterConnection(@NotNull String mvipAddress, @NotNull String username, @NotNull String password, String volumePrefix) {
		this.mvipAddress = mvipAddress;
		this.username = username;
		this.password = password;
		this.volumePrefix = volumePrefix;
	}

	public String getMvipAddress() {
		return this.mvipAddress;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public String getVolumePrefix() { return this.volumePrefix; }

	/**
	 * Checks run in order: connections array, sfConnection entry, addresses array, mvipAddress
	 * entry, and the first gap throws MISSING_PARAMETERS. Address and credential validation come
	 * only after all are found, so an empty username together with a missing address reports
	 * MISSING_PARAMETERS, not INVALID_CREDENTIALS.
	 */
	public static ClusterConnection ParseFromCommand(@NotNull Command command) throws SolidFireSraException {
		String volumePrefix = null;

		if(command.connections == null){
			logger.error("No connections were provided in the command request.");
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}

		// If several connections share the id, findFirst keeps the first in array order.
		Optional<Connection> connection = Arrays.stream(command.connections)
				.filter(c -> c.id.equals("sfConnection"))
				.findFirst();
		if(!connection.isPresent()){
			logger.error(String.format("No SolidFire connection was provided in the command request."));
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}

		// Read without checks here; null or empty values are rejected later by
		// validateCredentials.
		String username = connection.get().username;
		String password = connection.get().password;

		if(connection.get().addresses == null){
			logger.error("No addresses were provided in the command request.");
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}
		Optional<Address> address = Arrays.stream(connection.get().addresses)
				.filter(a -> a.id.equals("mvipAddress"))
				.findFirst();
		if(!address.isPresent()){
			logger.error("No MVIP address was provided in the command request.");
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}
		String mvipAddress = address.get().value;

		// Opaques are optional, so a null array or no matching id leaves the prefix null instead
		// of failing.
		if(connection.get().opaques != null) {
			Optional<Opaque> opaque = Arrays.stream(connection.get().opaques)
					.filter(o -> o.id.equals("volumePrefix"))
					.findFirst();
			if (opaque.isPresent()) {
				volumePrefix = opaque.get().value;
			}
		}

		validateMvipAddress(mvipAddress);
		validateCredentials(username, password);

		return new ClusterConnection(mvipAddress, username, password, volumePrefix);
	}

	private static void validateMvipAddress(String address) throws SolidFireSraException {
		if (address == null || address.isEmpty()) {
			logger.error("MVIP address cannot be null or empty.");
			throw new SolidFireSraException(ErrorDefinitionInfo.INVALID_MVIP_ADDRESS);
		}

		String url = String.format("https://%s", address);
		UrlValidator validator = new UrlValidator();
		if (!validator.isValid(url)) {
			logger.error("MVIP address is not a valid IP address or hostname.");
			throw new SolidFireSraException(ErrorDefinitionInfo.INVALID_MVIP_ADDRESS);
		}
	}

	private static void validateCredentials(String username, String password) throws SolidFireSraException {
		// The null tests come first and short-circuit, so isEmpty is never called on a null value;
		// both fields must be non-empty.
		if (username == null || password == null || username.isEmpty() || password.isEmpty()) {
			logger.error("Username and password cannot be null or empty.");
			throw new SolidFireSraException(ErrorDefinitionInfo.INVALID_CREDENTIALS);
		}
	}
}

/*
 * Answers a capabilities query purely from static configuration, with no cluster connection and no
 * request parameters. It lists the supported replication software, the array models (vendor names
 * resolved through the default localized string service) and a fixed set of adapter features. It
 * also lists every entry of CommandInfo.SUPPORTED_COMMANDS with its locales and execution
 * location.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.configuration.ArrayModelInfo;
import com.soltevo.solidfire.configuration.CommandInfo;
import com.soltevo.solidfire.configuration.ReplicationSoftwareInfo;
import com.soltevo.solidfire.configuration.StorageAdapterInfo;
import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.service.LocalizedStringService;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.AdapterCapabilities;
import com.soltevo.solidfire.xml.response.AdapterFeatures;
import com.soltevo.solidfire.xml.response.ArrayModel;
import com.soltevo.solidfire.xml.response.Locale;
import com.soltevo.solidfire.xml.response.ReplicationSoftware;
import com.soltevo.solidfire.xml.response.Response;

import java.util.Arrays;

import javax.validation.constraints.NotNull;

public class QueryCapabilitiesCommand extends CommandHandlerBase {

	public QueryCapabilitiesCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		Response response = new Response();
		response.adapterCapabilities = new AdapterCapabilities();

		response.adapterCapabilities.replicationSoftwares = Arrays.stream(ReplicationSoftwareInfo.values())
				.map(t -> {
					ReplicationSoftware software = new ReplicationSoftware();
					software.name = t.getName();
					software.version = t.getVersion();
					return software;
				}).toArray(ReplicationSoftware[]::new);

		response.adapterCapabilities.arrayModels = Arrays.stream(ArrayModelInfo.values())
				.map(t -> {
					ArrayModel model = new ArrayModel();
					model.name = t.getName();
					model.vendor = LocalizedStringService.DEFAULT.getLocalizedString(t.getVendorStringId());
					return model;
				}).toArray(ArrayModel[]::new);

		AdapterFeatures features = new AdapterFeatures();
		// multiArrayDiscovery, consistencyGroups and vmImageConsistency are left null, while
		// dynamicAccessRestriction and oneLunPerIScsiTarget are set to an empty string. These are
		// different field values, so swapping one for the other changes the response object.
		features.multiArrayDiscovery = null;
		features.consistencyGroups = null;
		features.dynamicAccessRestriction = "";
		features.deviceIdentification = "initiator+number+target";
		features.protocols = StorageAdapterInfo.SUPPORTED_PROTOCOLS;
		features.vmImageConsistency = null;
		features.oneLunPerIScsiTarget = "";

		response.adapterCapabilities.adapterFeatures = features;

		// Commands come out in the key-set iteration order of SUPPORTED_COMMANDS, and each key is
		// looked up again to fetch its CommandInfo.
		com.soltevo.solidfire.xml.response.Command[] commands = CommandInfo.SUPPORTED_COMMANDS.keySet().stream().map(k -> {
			CommandInfo info = CommandInfo.SUPPORTED_COMMANDS.get(k);
			com.soltevo.solidfire.xml.response.Command element = new com.soltevo.solidfire.xml.response.Command();

			element.name = k;

			// A command whose locales are null gets no locales array at all rather than an empty
			// one.
			if (null != info.getLocales()) {
				element.locales = Arrays.stream(info.getLocales()).map(l -> {
					Locale locale = new Locale();
					locale.id = l;
					return locale;
				}).toArray(Locale[]::new);
			}

			element.executionLocation = info.getExecutionLocation();

			return element;
		}).toArray(com.soltevo.solidfire.xml.response.Command[]::new);

		response.adapterCapabilities.commands = commands;

		return response;
	}
}

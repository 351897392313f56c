/*
 * Reports the adapter's identity. The name and vendor come from the default localized string
 * service, and the UUID and build version come from BuildInformationService. No request parameters
 * or cluster connection are used.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.service.BuildInformationService;
import com.soltevo.solidfire.service.LocalizedStringService;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.AdapterInfo;
import com.soltevo.solidfire.xml.response.Response;

import javax.validation.constraints.NotNull;

public class QueryInfoCommand extends CommandHandlerBase {

	public QueryInfoCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		AdapterInfo info = new AdapterInfo();

		info.name = LocalizedStringService.DEFAULT.getLocalizedString("ADAPTER_NAME");
		info.uuid = BuildInformationService.INSTANCE.getAdapterUuid();
		info.vendor = LocalizedStringService.DEFAULT.getLocalizedString("ADAPTER_VENDOR");
		info.version = BuildInformationService.INSTANCE.getBuildVersion();
		// The help URL is a fixed literal; unlike name and vendor it is neither localized nor read
		// from build information.
		info.helpUrl = "http://www.storage-vendor.example";

		Response response = new Response();
		response.adapterInfo = info;

		return response;
	}
}

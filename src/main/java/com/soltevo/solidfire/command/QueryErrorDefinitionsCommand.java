/*
 * Returns every error and warning definition held by the ErrorDefinitionsService singleton,
 * without reading request parameters or contacting a cluster.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.service.ErrorDefinitionsService;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.Response;

import javax.validation.constraints.NotNull;

public class QueryErrorDefinitionsCommand extends CommandHandlerBase {

	public QueryErrorDefinitionsCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		Response response = new Response();
		response.errorDefinitions = ErrorDefinitionsService.INSTANCE.getAllErrorDefinitions();
		response.warningDefinitions = ErrorDefinitionsService.INSTANCE.getAllWarningDefinitions();

		return response;
	}
}

/*
 * Returns all localized strings for the locale named in the request and echoes that locale text
 * back unchanged.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.service.LocalizedStringService;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.QueryStringsResponse;
import com.soltevo.solidfire.xml.response.Response;

import java.util.Locale;

import javax.validation.constraints.NotNull;

public class QueryStringsCommand extends CommandHandlerBase {

	public QueryStringsCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		// A missing parameters block, a null locale or an empty locale all fail with
		// MISSING_PARAMETERS. A non-empty but unknown locale is not rejected here.
		if (null == command.queryStringParameters ||
				null == command.queryStringParameters.locale ||
				command.queryStringParameters.locale.isEmpty()) {
			throw new SolidFireSraException(ErrorDefinitionInfo.MISSING_PARAMETERS);
		}

		// The request text goes to the Locale(String language) constructor, so it is taken as a
		// language only. "de" gives German, while "en_US" is not split into language and country.
		LocalizedStringService service = new LocalizedStringService(new Locale(command.queryStringParameters.locale));

		Response response = new Response();

		response.stringsResponse = new QueryStringsResponse();
		response.stringsResponse.locale = command.queryStringParameters.locale;
		response.stringsResponse.allStrings = service.getAllStrings();

		return response;
	}
}

/*
 * Describes the connection form the caller should present. It is one connection, sfConnection,
 * with an MVIP address field, username and password fields, and an optional volumePrefix opaque
 * value. Each field carries a title and hint from the default localized string service, and
 * nothing is read from the request or a cluster.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.service.LocalizedStringService;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.AdapterConnectionParameters;
import com.soltevo.solidfire.xml.response.Address;
import com.soltevo.solidfire.xml.response.Connection;
import com.soltevo.solidfire.xml.response.Opaque;
import com.soltevo.solidfire.xml.response.Password;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.Username;

import javax.validation.constraints.NotNull;

public class QueryConnectionParametersCommand extends CommandHandlerBase {

	public QueryConnectionParametersCommand(@NotNull Command command) {
		super(command);
	}

	@Override
	protected Response GetResponseInternal() throws SolidFireSraException {
		AdapterConnectionParameters params = new AdapterConnectionParameters();

		// Each new Connection(){...}, Address, Username, Password and Opaque here is an anonymous
		// subclass whose instance-initializer block assigns the inherited fields of that object.
		params.connections = new Connection[]{
				new Connection() {
					{
						id = "sfConnection";
						title = LocalizedStringService.DEFAULT.getLocalizedString("CONNECTION_TITLE");
						hint = LocalizedStringService.DEFAULT.getLocalizedString("CONNECTION_HINT");

						addresses = new Address[]{
								new Address() {
									{
										id = "mvipAddress";
										title = LocalizedStringService.DEFAULT.getLocalizedString("MVIP_TITLE");
										hint = LocalizedStringService.DEFAULT.getLocalizedString("MVIP_HINT");
									}
								}
						};

						username = new Username() {
							{
								title = LocalizedStringService.DEFAULT.getLocalizedString("USERNAME_TITLE");
								hint = LocalizedStringService.DEFAULT.getLocalizedString("USERNAME_HINT");
							}
						};

						password = new Password() {
							{
								title = LocalizedStringService.DEFAULT.getLocalizedString("PASSWORD_TITLE");
								hint = LocalizedStringService.DEFAULT.getLocalizedString("PASSWORD_HINT");
							}
						};

						opaques = new Opaque[] {
								new Opaque() {
									{
										id = "volumePrefix";
										// volumePrefix is the only field flagged optional; the
										// address, username and password entries set no optional
										// flag.
										optional = true;
										title = LocalizedStringService.DEFAULT.getLocalizedString("VOLUME_PREFIX_TITLE");
										hint = LocalizedStringService.DEFAULT.getLocalizedString("VOLUME_PREFIX_HINT");
									}
								}
						};
					}
				}
		};

		Response response = new Response();
		response.connectionParameters = params;

		return response;
	}
}

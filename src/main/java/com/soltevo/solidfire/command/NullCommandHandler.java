/*
 * Fallback handler for commands that have no real handler: running it always throws a
 * SolidFireSraException naming the command.
 */
package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.Response;

import javax.validation.constraints.NotNull;

public class NullCommandHandler extends CommandHandlerBase {

    public NullCommandHandler(@NotNull final Command command) {
        super(command);
    }

    @Override
    protected Response GetResponseInternal() throws SolidFireSraException {
        // No Response is ever built; the command name in the message shows which request was
        // unsupported.
        throw new SolidFireSraException(String.format("Command [%s] is not yet implemented",
                                                      command.name));
    }

}

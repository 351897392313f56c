/*
 * Holds the fixed table of command names the adapter accepts. Each name is tied to the handler
 * class that processes it, an optional list of locales and an optional execution location. The
 * table is filled once when the class is initialized and is read by name through
 * SUPPORTED_COMMANDS. The dispatcher uses it both to reject unknown names and to find the class it
 * instantiates by reflection.
 */
package com.soltevo.solidfire.configuration;

import com.soltevo.solidfire.command.CommandHandlerBase;
import com.soltevo.solidfire.command.DiscoverArraysCommand;
import com.soltevo.solidfire.command.DiscoverDevicesCommand;
import com.soltevo.solidfire.command.FailoverCommand;
import com.soltevo.solidfire.command.PrepareFailoverCommand;
import com.soltevo.solidfire.command.PrepareRestoreReplicationCommand;
import com.soltevo.solidfire.command.PrepareReverseReplicationCommand;
import com.soltevo.solidfire.command.QueryCapabilitiesCommand;
import com.soltevo.solidfire.command.QueryConnectionParametersCommand;
import com.soltevo.solidfire.command.QueryErrorDefinitionsCommand;
import com.soltevo.solidfire.command.QueryInfoCommand;
import com.soltevo.solidfire.command.QueryStringsCommand;
import com.soltevo.solidfire.command.QuerySyncStatusCommand;
import com.soltevo.solidfire.command.RestoreReplicationCommand;
import com.soltevo.solidfire.command.ReverseReplicationCommand;
import com.soltevo.solidfire.command.SyncOnceCommand;
import com.soltevo.solidfire.command.TestFailoverStartCommand;
import com.soltevo.solidfire.command.TestFailoverStopCommand;

import java.util.HashMap;
import java.util.Map;

public class CommandInfo {
    /**
     * Keys are the exact, case-sensitive command names from the request, and a name missing here
     * is reported as unsupported. Each handler class must offer a public constructor that takes a
     * Command, because that is how the dispatcher creates it.
     */
    static
    {
        SUPPORTED_COMMANDS = new HashMap<String, CommandInfo>()
        {{
            put("queryInfo", new CommandInfo(QueryInfoCommand.class, null, null));
            // queryStrings is the only entry that declares a locale list; every other entry passes
            // null for locales.
            put("queryStrings", new CommandInfo(QueryStringsCommand.class, new String[] { "en" }, null));
            put("queryErrorDefinitions", new CommandInfo(QueryErrorDefinitionsCommand.class, null, null));
            put("queryCapabilities", new CommandInfo(QueryCapabilitiesCommand.class, null, null));
            put("queryConnectionParameters", new CommandInfo(QueryConnectionParametersCommand.class, null, null));
            put("discoverArrays", new CommandInfo(DiscoverArraysCommand.class, null, null));
            put("discoverDevices", new CommandInfo(DiscoverDevicesCommand.class, null, null));
            put("syncOnce", new CommandInfo(SyncOnceCommand.class, null, null));
            put("querySyncStatus", new CommandInfo(QuerySyncStatusCommand.class, null, null));
            put("testFailoverStart", new CommandInfo(TestFailoverStartCommand.class, null, null));
            put("testFailoverStop", new CommandInfo(TestFailoverStopCommand.class, null, null));
            put("prepareFailover", new CommandInfo(PrepareFailoverCommand.class, null, null));
            put("failover", new CommandInfo(FailoverCommand.class, null, null));
            put("prepareReverseReplication", new CommandInfo(PrepareReverseReplicationCommand.class, null, null));
            put("reverseReplication", new CommandInfo(ReverseReplicationCommand.class, null, null));
            put("prepareRestoreReplication", new CommandInfo(PrepareRestoreReplicationCommand.class, null, null));
            put("restoreReplication", new CommandInfo(RestoreReplicationCommand.class, null, null));
        }};
    }

    public static final Map<String, CommandInfo> SUPPORTED_COMMANDS;

    private Class<? extends CommandHandlerBase> handlerClass;
    private String[] locales;
    private String executionLocation;

    /**
     * The execution location is kept only when it equals "source" or "target"; any other value,
     * including null, leaves the field null. Every entry above passes null, so
     * getExecutionLocation returns null for all registered commands.
     */
    private CommandInfo(Class<? extends CommandHandlerBase> handlerClass, String[] locales, String executionLocation) {
        this.handlerClass = handlerClass;
        this.locales = locales;
        if (executionLocation != null && (executionLocation.equals("source") || executionLocation.equals("target"))) {
            this.executionLocation = executionLocation;
        }
    }

    public Class<? extends CommandHandlerBase> getHandlerClass() {
        return handlerClass;
    }

    /**
     * Returns the stored array itself, which is null for every command except queryStrings.
     */
    public String[] getLocales() {
        return locales;
    }

    public String getExecutionLocation() {
        return executionLocation;
    }
}

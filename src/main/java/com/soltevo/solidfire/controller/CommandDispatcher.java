/*
 * Turns one parsed request into a response. It first rebuilds the log4j setup from the request's
 * log level and log directory, then writes a header with adapter details and the request XML with
 * credentials masked. It then looks up the handler class for the command name, builds the handler
 * by reflection and asks it for the response. Any SolidFireSraException raised along the way
 * becomes an error response instead of propagating, so the caller gets a Response back.
 */
package com.soltevo.solidfire.controller;

import com.soltevo.solidfire.command.CommandHandlerBase;
import com.soltevo.solidfire.configuration.CommandInfo;
import com.soltevo.solidfire.configuration.StorageAdapterInfo;
import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.exception.UnsupportedCommandException;
import com.soltevo.solidfire.service.BuildInformationService;
import com.soltevo.solidfire.util.XmlSerialization;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.request.Connection;
import com.soltevo.solidfire.xml.response.Response;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.validation.constraints.NotNull;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CommandDispatcher {
    private static Logger logger = Logger.getLogger("sraLogger");

    /**
     * Logging is configured before the header is written, so the header already reaches the
     * console and, when a log directory is given, the log file.
     */
    public static Response DispatchCommand(@NotNull Command command) {
        Response response;

        configureLogging(command);
        logCommandHeader(command);

        try {
            // Retrieve the command handler class for the supported command.
            if (command.name == null || command.name.equals("")) {
                logger.error("Request is missing required command name value.");
                throw new SolidFireSraException("Request is missing required command name value.");
            } else if (!CommandInfo.SUPPORTED_COMMANDS.containsKey(command.name)) {
                logger.error("Unsupported command: " + command.name);
                throw new UnsupportedCommandException(command.name);
            }

            CommandInfo info = CommandInfo.SUPPORTED_COMMANDS.get(command.name);
            Class<? extends CommandHandlerBase> handlerClass = info.getHandlerClass();

            // Instantiate the command handler for processing this command.
            CommandHandlerBase handler;
            try {
                // getConstructor finds only a public constructor with exactly one Command
                // parameter; a handler without one fails with NoSuchMethodException, which is
                // wrapped like the other reflection failures. An InvocationTargetException here
                // means the handler's own constructor threw.
                Constructor<? extends CommandHandlerBase> constructor
                        = handlerClass.getConstructor(Command.class);
                handler = constructor.newInstance(command);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException
                    | NoSuchMethodException e) {
                logger.error("Unable to create command handler for command: " + command, e);
                throw new SolidFireSraException("Unable to create command handler for command: " + command, e);
            }

            response = handler.GetResponse();
        }
        catch (SolidFireSraException e) {
            // Converts the failure into an error response, so the caller writes it out like any
            // other result.
            response = CommandHandlerBase.GetErrorResponse(e);
        }

        return response;
    }

    /**
     * Builds log4j properties for sraLogger, the API client's ServiceBase logger and the
     * SolidFireElement logger. Example: level Info with log directory /var/log gives sraLogger
     * "INFO, CONSOLE, FILE", writing to /var/log/solidfire_sra_<yyyy_MM_dd>.log. ServiceBase gets
     * "INFO, DEVNULL, APIFILE", writing to solidfire_sra_api_<yyyy_MM_dd>.log. Without a
     * directory, only CONSOLE and DEVNULL are attached.
     */
    private static void configureLogging(@NotNull Command command) {
        String fileName = null;
        String apiFileName = null;

        String logLevel = null;
        String apiLogLevel = null;

        // Maps the request's level names onto log4j levels: Trivia is the most detailed (ALL) and
        // Error the least.
        switch (command.logLevel) {
            case Trivia:
                logLevel = Level.ALL.toString().toUpperCase();
                break;
            case Verbose:
                logLevel = Level.DEBUG.toString().toUpperCase();
                break;
            case Info:
                logLevel = Level.INFO.toString().toUpperCase();
                break;
            case Warning:
                logLevel = Level.WARN.toString().toUpperCase();
                break;
            case Error:
                logLevel = Level.ERROR.toString().toUpperCase();
                break;
            default:
                break;
        }
        // The API client logger is always tied to the null appender, so its output reaches nothing
        // unless a log directory adds APIFILE.
        apiLogLevel = logLevel + ", DEVNULL";
        logLevel = logLevel + ", CONSOLE";

        if (command.logDirectory != null && !command.logDirectory.equals("")) {
            // File names carry the current day in yyyy_MM_dd form, so runs on the same day target
            // the same file names.
            fileName = String.format("%s%ssolidfire_sra_%s.log",
                command.logDirectory, File.separator, new SimpleDateFormat("yyyy_MM_dd").format(Calendar.getInstance().getTime()));
            apiFileName = String.format("%s%ssolidfire_sra_api_%s.log",
                command.logDirectory, File.separator, new SimpleDateFormat("yyyy_MM_dd").format(Calendar.getInstance().getTime()));
            logLevel += ", FILE";
            apiLogLevel += ", APIFILE";
        }

        Properties log4jProperties = new Properties();
        // The SolidFireElement logger always goes to the null appender, which silences it whatever
        // level was requested.
        log4jProperties.setProperty("log4j.logger.com.solidfire.element.api.SolidFireElement", "DEBUG, DEVNULL");
        log4jProperties.setProperty("log4j.logger.com.solidfire.core.client.ServiceBase", apiLogLevel);
        log4jProperties.setProperty("log4j.logger.sraLogger", logLevel);
        // Turning additivity off stops each of these loggers from also passing its events up to
        // the root logger's appenders.
        log4jProperties.setProperty("log4j.additivity.com.solidfire.element.api.SolidFireElement", "false");
        log4jProperties.setProperty("log4j.additivity.com.solidfire.core.client.ServiceBase", "false");
        log4jProperties.setProperty("log4j.additivity.sraLogger", "false");
        if (fileName != null) {
            log4jProperties.setProperty("log4j.appender.FILE", "org.apache.log4j.FileAppender");
            log4jProperties.setProperty("log4j.appender.FILE.File", fileName);
            log4jProperties.setProperty("log4j.appender.FILE.layout", "org.apache.log4j.PatternLayout");
            log4jProperties.setProperty("log4j.appender.FILE.layout.conversionPattern",
                    "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %C{1} - %m%n");
        }
        if (apiFileName != null) {
            log4jProperties.setProperty("log4j.appender.APIFILE", "org.apache.log4j.FileAppender");
            log4jProperties.setProperty("log4j.appender.APIFILE.File", apiFileName);
            log4jProperties.setProperty("log4j.appender.APIFILE.layout", "org.apache.log4j.PatternLayout");
            log4jProperties.setProperty("log4j.appender.APIFILE.layout.conversionPattern",
                    "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %C{1} - %m%n");
        }
        log4jProperties.setProperty("log4j.appender.CONSOLE", "org.apache.log4j.ConsoleAppender");
        log4jProperties.setProperty("log4j.appender.CONSOLE.layout", "org.apache.log4j.PatternLayout");
        log4jProperties.setProperty("log4j.appender.CONSOLE.layout.conversionPattern",
                "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %C{1} - %m%n");
        log4jProperties.setProperty("log4j.appender.DEVNULL", "org.apache.log4j.varia.NullAppender");
        PropertyConfigurator.configure(log4jProperties);
    }

    /**
     * Writes the banner, then the adapter vendor, name and build version, then the request
     * serialized to XML with one log entry per line. A serialization failure logs a placeholder
     * instead of stopping the command.
     */
    private static void logCommandHeader(@NotNull Command command) {
        logger.info("********************************************************************************");
        logger.info("SRA Vendor: " + StorageAdapterInfo.ADAPTER_VENDOR);
        logger.info("SRA Name: " + StorageAdapterInfo.ADAPTER_NAME);
        logger.info("SRA Version: " + BuildInformationService.INSTANCE.getBuildVersion());

        logger.info("Command Request: ");
        try {
            String xml = XmlSerialization.SerializeCommand(getSafeCommand(command));
            String[] lines = xml.split("\n");
            for (String line : lines) {
                logger.info(line);
            }
        } catch (JAXBException ex) {
            logger.info("< Unable to serialize command >");
        }
        logger.info("********************************************************************************");
    }

    /**
     * Replaces each non-empty username and password with ****** before logging. The masking is
     * applied to the object returned by XmlSerialization.CloneCommand, not to the parameter, so
     * the command given to the handler keeps its credentials. A request with no connections is
     * returned as is.
     */
    private static Command getSafeCommand(@NotNull Command command) throws JAXBException {
        if (command.connections != null) {
            command = XmlSerialization.CloneCommand(command);
            for (Connection conn : command.connections) {
                // Null entries in the connection list are skipped.
                if (conn != null) {
                    if (conn.password != null && !conn.password.isEmpty()) {
                        conn.password = "******";
                    }
                    if (conn.username != null && !conn.username.isEmpty()) {
                        conn.username = "******";
                    }
                }
            }
        }

        return command;
    }
}

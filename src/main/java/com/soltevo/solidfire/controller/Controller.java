/*
 * Command-line entry point. It installs a console-only logging setup, reads the request named by
 * the first argument into a Command, passes it to CommandDispatcher and writes the response as XML
 * to the output file the request names. The default log setup covers failures that happen before
 * the dispatcher reconfigures logging from the request.
 */
package com.soltevo.solidfire.controller;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.util.XmlSerialization;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.Response;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.validation.constraints.NotNull;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Controller
{
    private static Logger logger = Logger.getLogger("sraLogger");

    /**
     * Root logger events go to the null appender; sraLogger logs at DEBUG to the console only,
     * with additivity off so nothing is repeated through the root.
     */
    private static void setDefaultLogConfig() {
        Properties log4jProperties = new Properties();
        log4jProperties.setProperty("log4j.rootLogger", "DEBUG, DEVNULL");
        log4jProperties.setProperty("log4j.logger.sraLogger", "DEBUG, CONSOLE");
        log4jProperties.setProperty("log4j.additivity.sraLogger", "false");
        log4jProperties.setProperty("log4j.appender.DEVNULL", "org.apache.log4j.varia.NullAppender");
        log4jProperties.setProperty("log4j.appender.CONSOLE", "org.apache.log4j.ConsoleAppender");
        log4jProperties.setProperty("log4j.appender.CONSOLE.layout", "org.apache.log4j.PatternLayout");
        log4jProperties.setProperty("log4j.appender.CONSOLE.layout.conversionPattern",
                "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %C{1} - %m%n");
        PropertyConfigurator.configure(log4jProperties);
    }

    /**
     * The output file is overwritten, not appended to, and written as UTF-8. I/O and serialization
     * failures are wrapped separately so the message tells which step failed. A request without an
     * output file is an error, since the response has nowhere else to go.
     */
    private static void WriteResponse(@NotNull Response response, @NotNull Command command)
            throws SolidFireSraException {
        if (command.outputFile != null && !command.outputFile.equals("")) {
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(command.outputFile, false), StandardCharsets.UTF_8))) {
                String xml = XmlSerialization.SerializeResponse(response);
                bw.write(xml);
            } catch (IOException e) {
                throw new SolidFireSraException("Unable to write command response to the output file specified in the command.", e);
            } catch (JAXBException e) {
                throw new SolidFireSraException("Unable to serialize command response to XML.", e);
            }
        } else {
            throw new SolidFireSraException("No output file was specified with the input command.");
        }
    }

    public static void main(String[] args) throws Exception {
       setDefaultLogConfig();

        try {
            // This failure is caught by the general handler below, logged and rethrown.
            if (args.length < 1) {
                throw new SolidFireSraException("An SRA command must be specified as an input argument to the SRA.");
            }

            Command command = XmlSerialization.DeserializeCommand(args[0]);
            Response response = CommandDispatcher.DispatchCommand(command);

            WriteResponse(response, command);
        } catch (JAXBException ex) {
            // Only reading the request can raise JAXBException here, since WriteResponse wraps its
            // own; the parse failure is logged and rethrown, wrapped with a fixed message.
            logger.error("Unable to parse the provided SRA command. Ensure it is properly formatted XML.");
            throw new SolidFireSraException("Unable to parse the provided SRA command. Ensure it is properly formatted XML.", ex);
        } catch (Exception ex) {
            // Any other failure, including those from WriteResponse, is logged with its stack
            // trace and rethrown out of main.
            logger.error(ex.getMessage(), ex);
            throw ex;
        }
    }
}

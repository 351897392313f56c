package com.soltevo.solidfire.command;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.exception.UnsupportedCommandException;
import com.soltevo.solidfire.util.WarningDefinitionInfo;
import com.soltevo.solidfire.util.XmlSerialization;
import com.soltevo.solidfire.xml.request.AccessGroup;
import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.request.FailoverParameters;
import com.soltevo.solidfire.xml.request.TargetDevice;
import com.soltevo.solidfire.xml.response.ProgressUpdate;
import com.soltevo.solidfire.xml.response.Response;
import com.soltevo.solidfire.xml.response.Warning;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * Base command handler
 */
public abstract class CommandHandlerBase {

    /**
     * All handlers share the "sraLogger" log4j logger, so their output lands in one log.
     */
    protected static final Logger logger = Logger.getLogger("sraLogger");

    protected Command command;

    public CommandHandlerBase(@NotNull Command command) {
        this.command = command;
    }

    /**
     * Auto-wrapper so that commands can call GetResponseInternal, and if there is an
     * exception, log it and return the error response.
     * @return Response
     */
    public Response GetResponse() {
        Response response;
        try {
            // Only SolidFireSraException becomes an error response; any other exception, including
            // runtime ones, propagates to the caller.
            response = GetResponseInternal();
        } catch (SolidFireSraException ex) {
            logger.error(ex.getMessage(), ex);
            response = GetErrorResponse(ex);
        }

        return response;
    }

    /**
     * Must be implemented by each CommandHandler
     * @return Response object
     * @throws SolidFireSraException
     */
    protected abstract Response GetResponseInternal() throws SolidFireSraException;

    /**
     * Get a response with an error
     * @param ex
     * @return
     */
    public static Response GetErrorResponse(@NotNull SolidFireSraException ex) {
        // The error response carries only the error; no other response field is filled.
        Response response = new Response();
        response.error = GetErrorForException(ex);
        return response;
    }

    /**
     * Get an error object
     * @param ex
     * @return
     */
    public static com.soltevo.solidfire.xml.response.Error GetErrorForException(@NotNull final SolidFireSraException ex) {
        com.soltevo.solidfire.xml.response.Error error = new com.soltevo.solidfire.xml.response.Error();
        // An id of -1 marks an error that carries its own description and hint
        if (ex.getId() == SolidFireSraException.ERROR_ID_UNDEFINED) {
            error.description = ex.getMessage();
            error.fixHint = ex.getHint();
        } else {
            // Errors with a defined id send only the code, leaving description and hint unset.
            error.code = Integer.toString(ex.getId());
            // Need to set the error command, if the exception is of this type
            if (ex instanceof UnsupportedCommandException) {
                error.command = ((UnsupportedCommandException) ex).getCommand();
            }
        }

        return error;
    }

    /**
     * Add a warning to the specified Response
     * @param response
     * @param warningInfo
     * @param clusterId
     * @param volumeId
     */
    protected void AddWarningToResponse(@NotNull Response response,
                                        @NotNull WarningDefinitionInfo warningInfo,
                                        String clusterId,
                                        Optional<Long> volumeId) {
        Warning warning = new Warning();
        // An id of -1 marks a warning that carries its own description and hint
        if (warningInfo.getId() == WarningDefinitionInfo.WARNING_ID_UNDEFINED) {
            warning.description = warningInfo.getDescription();
            warning.fixHint = warningInfo.getFixHint();
        } else {
            warning.code = Integer.toString(warningInfo.getId());
        }

        // A null clusterId or an empty volumeId leaves that field unset; volumeId itself must not
        // be null, since isPresent is called on it.
        if (clusterId != null) {
            warning.clusterId = clusterId;
        }

        if (volumeId.isPresent()) {
            warning.volumeId = Long.toString(volumeId.get());
        }

        // The array is copied into a list and rebuilt on every call, so a new warning goes after
        // earlier ones and a null array becomes a one-element array.
        List<Warning> warnings = response.warnings == null ? new ArrayList<>() :
                new ArrayList<>(Arrays.asList(response.warnings));

        warnings.add(warning);

        response.warnings = warnings.toArray(new Warning[warnings.size()]);
    }

    /**
     * Post a progress update to the output file
     * @param progress
     */
    protected void PostProgress(int progress) {
        // Out-of-range progress or a missing status file is only logged; the command carries on
        // without an update.
        if (progress < 0 || progress > 100) {
            logger.error(String.format("Progress [%d] is outside the range of 0 - 100", progress));
            return;
        }

        if (command.statusFile == null || command.statusFile.equals("")) {
            logger.error("No status file was specified with the input command.");
            return;
        }

        ProgressUpdate update = new ProgressUpdate();
        update.progress = progress;

        logger.info(String.format("SRA operation progress: [%d%%]", progress));

        // The file is opened in append mode and closed on each call, so every update adds another
        // serialized ProgressUpdate after the earlier ones rather than replacing them.
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(command.statusFile,
                true), StandardCharsets.UTF_8))) {
            String xml = XmlSerialization.SerializeProgressUpdate(update);
            bw.write(xml);
        } catch (IOException e) {
            logger.error("Unable to write command response to the output file specified in the command.", e);
        } catch (JAXBException e) {
            logger.error("Unable to serialize command response to XML.", e);
        }
    }

    /***
     * Build up the access groups that are associated with each device from list of keys.
     * @param keys
     * @param failoverParameters
     * @return
     */
    protected Map<String, AccessGroup[]> buildAccessGroupList(@NotNull String[] keys,
                                                                                  @NotNull FailoverParameters failoverParameters) {
        // Collectors.toMap throws IllegalStateException on a duplicate device key or access group
        // id, and likewise on a repeated entry in keys.
        Map<String, TargetDevice> devices = Arrays.stream(failoverParameters.targetDevices).collect(Collectors.toMap(k -> k.key, k -> k));
        Map<String, AccessGroup> accessGroups = Arrays.stream(failoverParameters.accessGroups).collect(Collectors.toMap(e -> e.id, e -> e));

        Map<String, AccessGroup[] > groupList = Arrays.stream(keys)
                .map(k -> {
                    // Every key must name a target device in failoverParameters; an access group
                    // id missing from failoverParameters.accessGroups yields a null entry in that
                    // device's array.
                    TargetDevice device = devices.get(k);
                    AccessGroup[] groups = Arrays.stream(device.accessGroups)
                            .map(p -> accessGroups.get(p.id))
                            .toArray(AccessGroup[]::new);

                    return new AbstractMap.SimpleEntry<>(k, groups);
                }).collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));

        return groupList;
    }
}

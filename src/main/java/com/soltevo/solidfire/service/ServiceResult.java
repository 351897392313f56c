package com.soltevo.solidfire.service;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.exception.UnsupportedCommandException;
import com.soltevo.solidfire.xml.response.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Encompasses the result of a service operation that returns a set of results.
 *
 * @param <T> The type of the result.
 */
public class ServiceResult<T> {

    /**
     * Dictionary of results by result ID.
     */
    private Map<String, T> resultsList = new java.util.HashMap<String, T>();
    /**
     * Dictionary of errors by result ID.
     */
    private Map<String, com.soltevo.solidfire.xml.response.Error> errorsList;
    /**
     * Dictionary of warnings by result ID.
     */
    private Map<String, List<Warning>> warningsList;

    /**
     * Construct a new empty ServiceResult.
     */
    public ServiceResult() {
        // Both maps start empty, so the getters never return null.
        errorsList = new HashMap<String, com.soltevo.solidfire.xml.response.Error>();
        warningsList = new HashMap<String, List<Warning>>();
    }

    /**
     * Constructs a new ServiceResult carrying over the errors and warnings of
     * an existing ServiceResult.
     *
     * @param existingResult The ServiceResult from which to construct this
     * ServiceResult.
     */
    public ServiceResult(@NotNull ServiceResult<?> existingResult) {
        // The errors map is copied, but the Error objects themselves are shared. Results are not
        // carried over, and the result type may differ from the source.
        errorsList = new HashMap<String, com.soltevo.solidfire.xml.response.Error>(existingResult.errorsList);
        warningsList = new HashMap<String, List<Warning>>();
        // Each warning list is copied, so adding warnings to one ServiceResult never changes the
        // other's lists. The Warning objects are still shared.
        existingResult.warningsList.forEach((id, warnings) -> warningsList.put(id, new ArrayList<Warning>(warnings)));
    }

    /**
     * Get the results for this ServiceResult.
     *
     * @return The results for this ServiceResult.
     */
    public Map<String, T> getResults() {
        // This returns the live map, so caller changes show up in this ServiceResult.
        return resultsList;
    }

    /**
     * Set the result for the given result ID.
     *
     * @param id The result ID value.
     * @param value The from the storage service corresponding to the given
     * result ID.
     */
    public void setResult(@NotNull String id, T value) {
        // A second call with the same id replaces the earlier result.
        resultsList.put(id, value);
    }

    /**
     * Get the errors from this ServiceResult.
     *
     * @return The errors from this ServiceResult.
     */
    public Map<String, com.soltevo.solidfire.xml.response.Error> getErrors() {
        return errorsList;
    }

    /**
     * Get the warnings from this ServiceResult.
     *
     * @return The warnings from this ServiceResult.
     */
    public Map<String, List<Warning>> getWarnings() {
        return warningsList;
    }

    /**
     * Set the given error for the specified result ID.
     *
     * @param id The result ID value.
     * @param error The error that occurred that partial result represented by
     * the given result ID. This is the error returned from the Storage API.
     */
    public void setError(@NotNull String id, @NotNull com.soltevo.solidfire.xml.response.Error error) {
        // Only one error is kept per id; a later setError for the same id replaces it.
        errorsList.put(id, error);
    }

    /**
     * Set the given exception for the specified result ID.
     *
     * @param id The result ID value.
     * @param exception The exception that occurred that partial result
     * represented by the given result ID. This is the exception that occurred
     * in SRA logic or from the Storage API.
     */
    public void setError(@NotNull String id, @NotNull SolidFireSraException exception) {
        errorsList.put(id, getErrorForException(exception));
    }

    /**
     * Get the SRA error object for the given SolidFireSraException.
     *
     * @param ex The exception from which to get the SRA error object.
     * @return The SRA error object for the given SolidFireSraException.
     */
    public static com.soltevo.solidfire.xml.response.Error getErrorForException(@NotNull SolidFireSraException ex) {
        com.soltevo.solidfire.xml.response.Error error = new com.soltevo.solidfire.xml.response.Error();
        // An undefined id carries its message and hint as text with no code. A defined id sets
        // only the code, leaving description and fixHint unset.
        if (ex.getId() == SolidFireSraException.ERROR_ID_UNDEFINED) {
            error.description = ex.getMessage();
            error.fixHint = ex.getHint();
        } else {
            error.code = Integer.toString(ex.getId());
            // The command is recorded only for an UnsupportedCommandException that has a defined
            // id.
            if (ex instanceof UnsupportedCommandException) {
                error.command = ((UnsupportedCommandException) ex).getCommand();
            }
        }
        return error;
    }

    /**
     * Add a warning to this ServiceResult for the specified result ID.
     *
     * @param id The result ID for which the given warning is to be associated.
     * @param warning The warning to associate with the given result ID.
     */
    public void addWarning(@NotNull String id, @NotNull Warning warning) {
        List<Warning> warnings = null;
        // The list is created on the first warning for an id. Warnings then accumulate in
        // insertion order, and duplicates are kept.
        if (warningsList.containsKey(id)) {
            warnings = warningsList.get(id);
        } else {
            warnings = new ArrayList<Warning>();
            warningsList.put(id, warnings);
        }
        warnings.add(warning);
    }
}

package com.soltevo.solidfire.service;

import com.soltevo.solidfire.exception.SolidFireSraException;
import com.soltevo.solidfire.util.CheckedConsumer;
import com.soltevo.solidfire.util.CheckedFunction;
import com.soltevo.solidfire.util.ElementApiFactory;
import com.soltevo.solidfire.util.ErrorDefinitionInfo;
import com.soltevo.solidfire.util.ExceptionHandler;
import com.solidfire.client.ElementFactory;
import com.solidfire.core.client.ApiException;
import com.solidfire.element.api.SolidFireElementIF;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

import org.apache.log4j.Logger;

/**
 * The base class for all storage service classes.
 */
public abstract class StorageServiceBase {

    /**
     * This is the logger used by all Storage Services.
     */
    protected static final Logger logger = Logger.getLogger("sraLogger");
    
    /**
     * The ElementApiFactory used to create the Element API used by the service.
     */
    private static ElementApiFactory factory = (mvipAddress, user, password, verifySsl) -> 
        ElementFactory.create(mvipAddress, user, password, verifySsl);
    
    /**
     * Element API used to communicate with the storage cluster.
     */
    protected SolidFireElementIF elementApi;
    
    /**
     * Instances the StorageServiceBase using the current ElementApiFactory.
     */
    public StorageServiceBase(@NotNull String mvipAddress, @NotNull String username, @NotNull String password, boolean verifySsl) throws SolidFireSraException {
        try {
            // The factory is static, so setElementApiFactory affects only services constructed
            // after it is called.
            elementApi = factory.getElementApi(mvipAddress, username, password, verifySsl);
        } 
        catch (Exception ex) {
            // HandleException always throws, so a factory failure never leaves a half-built
            // service behind.
            HandleException(ex, null);
        }
    }
    
    /**
     * Constructor used to share an existing Element API.
     * @param existingApi The shared Element API.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    protected StorageServiceBase(@NotNull SolidFireElementIF existingApi) throws SolidFireSraException {
        // No connection or authentication happens here; both services use the same API instance.
        elementApi = existingApi;
    }
    
    /**
     * Gets an instance of the StorageServiceBase that shares the authenticated Element API.
     * @param <T> The type of the StorageServiceBase to return.
     * @param serviceClass The class of the service to return.
     * @return An new instance of the specified service type that shares the StorageServiceBases Element API.
     * @throws SolidFireSraException Thrown if any error occurs.
     */
    public <T extends StorageServiceBase> T GetService(@NotNull Class<T> serviceClass) throws SolidFireSraException {
        
        T service = null;
        try {
            // The target class must declare a public constructor taking exactly
            // SolidFireElementIF, since getConstructor finds only public ones.
            Constructor<T> constructor = serviceClass.getConstructor(SolidFireElementIF.class);
            service = constructor.newInstance(elementApi);
        } catch (IllegalAccessException | InstantiationException |
                InvocationTargetException | NoSuchMethodException e) {
            logger.error("Unable to create instance of storage service: " + serviceClass.getName(), e);
            // A SolidFireSraException thrown by the target constructor arrives wrapped in
            // InvocationTargetException and is rewrapped here with the generic message.
            throw new SolidFireSraException("Unable to create instance of storage service: " + serviceClass.getName(), e);
        }
        
        return service;
    }
        
    /**
     * Executes an API action with handling for known exceptions.
     * @param action Delegate that executes the desired action.
     * @param handler Delegate that allows custom exception handling.
     * @throws SolidFireSraException Thrown if unhandled exceptions occur during the API call.
     */
    @SuppressWarnings("javadoc")
    protected void ExecuteApiAction(@NotNull CheckedConsumer<SolidFireElementIF> action, @Null ExceptionHandler handler) throws SolidFireSraException {
        try {
            action.accept(elementApi);
        }
        catch (Exception ex) {
            HandleException(ex, handler);
        }
    }
    
    /**
     * Execute a Element API function that returns a result with handling for known exceptions.
     * @param <T> The return type from the called function.
     * @param function The function that executes the desired method call.
     * @param handler Delegate that allows custom exception handling.
     * @return An instance of T that represents the result of the executed function.
     * @throws SolidFireSraException Thrown if unhandled exceptions occur during the API call.
     */
    protected <T> T ExecuteApiFunction(@NotNull CheckedFunction<SolidFireElementIF, T> function, @Null ExceptionHandler handler) throws SolidFireSraException {
        T retval = null;
        try {
            // The function's own return value, which may be null, is returned only when it
            // completes without throwing.
            retval = function.apply(elementApi);
        }
        catch (Exception ex) {
            HandleException(ex, handler);
        }
        
        return retval;
    }
    
    /**
     * Maps known API errors, then runs the custom exception handler, and finally
     * rethrows the exception as a SolidFireSraException.
     * @param ex Exception to be processed.
     * @param handler Custom exception handler.
     * @throws SolidFireSraException Thrown with specific exception information.
     */
    private static void HandleException(@NotNull Exception ex, @Null ExceptionHandler handler) throws SolidFireSraException {
        // Map known API failures by their message text.
        if (ex instanceof ApiException) {
            // The checks run in order and the first match wins. Matching is a case-sensitive
            // substring test on the message.
            if(ex.getMessage().contains("401 Unauthorized")) {
                throw new SolidFireSraException(ErrorDefinitionInfo.AUTHENTICATION_FAIL_CODE, ex);
            }
            else if(ex.getMessage().contains("connect timed out")) {
                throw new SolidFireSraException(ErrorDefinitionInfo.IP_HOSTNAME_INCORRECT, ex);
            }
            else if(ex.getMessage().contains("Connection refused")) {
                throw new SolidFireSraException(ErrorDefinitionInfo.IP_CONNECTION_REFUSED, ex);
            }
            else if(ex.getMessage().contains("xPermissionDenied")) {
                throw new SolidFireSraException(ErrorDefinitionInfo.USER_PERMISSION_DENIED, ex);
            }
        }
        
        // The handler runs only for unmatched ApiExceptions and all other exceptions. It can throw
        // its own SolidFireSraException to replace the generic one below. If it returns normally,
        // the generic exception is still thrown.
        if (handler != null) {
            handler.handle(ex);
        }
        
        // Every path through this method throws; it never returns normally.
        if (ex instanceof ApiException) {
            throw new SolidFireSraException(ErrorDefinitionInfo.API_FAIL_CODE, ex);
        }
        else {
            throw new SolidFireSraException(ErrorDefinitionInfo.UNEXPECTED_ERROR, ex);
        }
    }

    /**
     * Overrides the default ElementApiFactory.
     * @param value The ElementApiFactory used by the service.
     */
    public static void setElementApiFactory(@NotNull ElementApiFactory value) {
        // This replaces the factory for every StorageServiceBase subclass. Services already
        // constructed keep their existing API.
        StorageServiceBase.factory = value;
    }
}

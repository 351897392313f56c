package com.soltevo.solidfire.service;

import java.util.ResourceBundle;

/**
 * Provides information from the build properties baked into the build.
 */
public class BuildInformationService{

    /**
     * Singleton instance of the BuildInformationService.
     */
    public static BuildInformationService INSTANCE = new BuildInformationService();
    
    /**
     * The resource bundle from which to pull build version information.
     */
    private ResourceBundle resourceBundle;
    
    /**
     * Private constructor that loads the build number resource bundle.
     */
    @SuppressWarnings("javadoc")
    private BuildInformationService() {
        // The bundle is loaded once, when INSTANCE is created during class initialization. If no
        // "buildNumber" bundle exists, getBundle throws MissingResourceException and the class
        // fails to initialize.
        resourceBundle = ResourceBundle.getBundle("buildNumber");
    }
        
    /**
     * Get the UUID that corresponds to this build.
     */
    public String getAdapterUuid() {
        // getString throws MissingResourceException for an absent key; unlike
        // LocalizedStringService, this is not turned into null.
        return resourceBundle.getString("ADAPTER_UUID");
    }
    
    /**
     * Get the version string corresponding to this build.
     */
    public String getBuildVersion() {
        return resourceBundle.getString("BUILD_VERSION");
    }
}

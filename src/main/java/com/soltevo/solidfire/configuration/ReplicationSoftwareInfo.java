/*
 * Defines a single replication software constant, ELEMENT_OS, carrying a fixed name and version
 * string that are set at construction and read back through getters.
 */
package com.soltevo.solidfire.configuration;

public enum ReplicationSoftwareInfo {
    ELEMENT_OS("SolidFire Element OS", "12.3");

    private ReplicationSoftwareInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    private String name;
    private String version;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}

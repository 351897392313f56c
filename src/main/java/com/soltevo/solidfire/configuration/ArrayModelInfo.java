/*
 * Describes the single array model the adapter reports, pairing its display name with the key
 * "ADAPTER_VENDOR", the same key StorageAdapterInfo resolves to get the vendor string.
 */
package com.soltevo.solidfire.configuration;

public enum ArrayModelInfo {
    SF_CLUSTER("SolidFire Series Clusters");

    private static final String NETAPP_VENDOR_ID = "ADAPTER_VENDOR";

    private ArrayModelInfo(String name) {
        this.name = name;
        this.vendorStringId = NETAPP_VENDOR_ID;
    }

    private String name;
    private String vendorStringId;

    public String getName() {
        return name;
    }

    public String getVendorStringId() {
        return vendorStringId;
    }
}

/*
 * Fixed adapter identity and capability values. Name and vendor are looked up once, at class
 * initialization, from the default localized strings. The rest are constants, such as FC and iSCSI
 * as supported protocols and no consistency-group support.
 */
package com.soltevo.solidfire.configuration;

import com.soltevo.solidfire.service.LocalizedStringService;

public class StorageAdapterInfo {
    public static final String ADAPTER_NAME = LocalizedStringService.DEFAULT.getStringValue("ADAPTER_NAME");
    public static final String ADAPTER_VENDOR = LocalizedStringService.DEFAULT.getStringValue("ADAPTER_VENDOR");
    public static final String ADAPTER_HELP_URL = "http://www.storage-vendor.example";
    public static final boolean SUPPORTS_MULTI_ARRAY_DISCOVERY = false;
    public static final boolean SUPPORTS_CONSISTENCY_GROUPS = false;
    public static final boolean SUPPORTS_DYNAMIC_ACCESS_RESTRICTION = true;
    public static final String SUPPORTED_DEVICE_IDENTIFICATION = "initiator+number+target";
    public static final String[] SUPPORTED_PROTOCOLS = { "FC", "iSCSI" };
    public static final boolean SUPPORTS_VM_IMAGE_CONSISTENCY = false;
    public static final boolean SUPPORTS_ONE_LUN_PER_ISCSI_TARGET = true;
}

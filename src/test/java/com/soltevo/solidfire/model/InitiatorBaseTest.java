/*
 * Checks how InitiatorBase.GetInitiator picks an initiator type from an ID string: eight
 * colon-separated hex pairs give an FcInitiator with the ID lowercased, a bad hex digit or only
 * seven pairs give an IscsiInitiator, and an IQN keeps its ID unchanged.
 */
package com.soltevo.solidfire.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitiatorBaseTest {

    @Test
    public void onlyWellFormedWorldWideNamesAreFibreChannelInitiators() {
        InitiatorBase fc = InitiatorBase.GetInitiator("21:00:00:24:FF:4A:00:01");
        assertTrue(fc instanceof FcInitiator);
        assertEquals("21:00:00:24:ff:4a:00:01", fc.getId());
        assertTrue(InitiatorBase.GetInitiator("21:00:00:24:zz:4a:00:01") instanceof IscsiInitiator);
        assertTrue(InitiatorBase.GetInitiator("21:00:00:24:ff:4a:00") instanceof IscsiInitiator);
        assertEquals("iqn.1998-01.com.vmware:esx-a-01", InitiatorBase.GetInitiator("iqn.1998-01.com.vmware:esx-a-01").getId());
    }
}

/*
 * Checks commands that run without a Connection element (queryInfo, queryStrings,
 * queryErrorDefinitions, queryCapabilities, queryConnectionParameters), the dispatcher's answers
 * to an unknown or empty command name, and creation of the log file in LogDirectory. Each test
 * passes only a body to run, with no connection. Counts asserted here tie together: the string
 * total in queryStrings follows from the error and warning totals in queryErrorDefinitions.
 */
package com.soltevo.solidfire.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltevo.solidfire.SraTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class QueryCommandsTest extends SraTestBase {

    @Test
    public void queryInfoNamesTheAdapter() throws Exception {
        run("queryInfo", "");
        assertEquals("SolidFire Storage Replication Adapter", xpath("//AdapterInfo/Name/String[@id='ADAPTER_NAME']"));
        assertEquals("SolidFire", xpath("//AdapterInfo/Vendor/String"));
        assertEquals("1.0.0", xpath("//AdapterInfo/Version"));
        // The Uuid is checked only for shape: 36 characters of lowercase hex digits and hyphens.
        assertTrue(xpath("//AdapterInfo/Uuid").matches("[0-9a-f-]{36}"));
    }

    @Test
    public void queryStringsListsEveryStringAndNeedsALocale() throws Exception {
        run("queryStrings", "<QueryStringsParameters><Locale>en</Locale></QueryStringsParameters>");
        assertEquals("en", xpath("//Strings/@locale"));
        // 12 connection and adapter strings, a description and a fix hint for 24 errors and 8 warnings
        assertEquals("76", xpath("count(//Strings/String)"));
        assertEquals("Cluster admin password", xpath("//Strings/String[@id='PASSWORD_TITLE']"));

        // Without QueryStringsParameters there is no Locale, and the command answers 1007.
        run("queryStrings", "");
        assertEquals("1007", errorCode());
    }

    @Test
    public void queryErrorDefinitionsDescribesEveryErrorAndWarning() throws Exception {
        run("queryErrorDefinitions", "");
        assertEquals("24", xpath("count(//ErrorDefinition)"));
        assertEquals("8", xpath("count(//WarningDefinition)"));
        // normalize-space turns whitespace-only text into an empty string, so these counts also
        // catch blank descriptions and hints.
        assertEquals("0", xpath("count(//ErrorDefinition[not(normalize-space(Description/String))"
                + " or not(normalize-space(FixHint/String))])"));
        assertEquals("0", xpath("count(//WarningDefinition[not(normalize-space(Description/String))"
                + " or not(normalize-space(FixHint/String))])"));
        assertEquals("The SolidFire cluster has no cluster pairs.",
                xpath("//ErrorDefinition[@code='1023']/Description/String"));
    }

    @Test
    public void queryCapabilitiesListsAllCommands() throws Exception {
        run("queryCapabilities", "");
        // 17 commands are listed, but only queryStrings is checked for its locale list.
        assertEquals("17", xpath("count(//Commands/Command)"));
        assertEquals("en", xpath("//Command[@name='queryStrings']/Locales/Locale/@id"));
        assertEquals("SolidFire Element OS", xpath("//ReplicationSoftware/Name"));
        assertEquals("SolidFire Series Clusters", xpath("//ArrayModel/Name"));
        assertEquals("2", xpath("count(//Features/Protocols/Protocol)"));
    }

    @Test
    public void queryConnectionParametersDescribesTheConnectionForm() throws Exception {
        run("queryConnectionParameters", "");
        assertEquals("sfConnection", xpath("//Connection/@id"));
        assertEquals("mvipAddress", xpath("//Connection/Addresses/Address/@id"));
        assertEquals("volumePrefix", xpath("//Opaque/@id"));
        assertEquals("true", xpath("//Opaque/@optional"));
        // All ten Title and Hint elements in the connection form must have non-blank text.
        assertEquals("0", xpath("count(//Connection//*[(self::Title or self::Hint) and not(normalize-space(String))])"));
        assertEquals("10", xpath("count(//Connection//*[self::Title or self::Hint])"));
    }

    @Test
    public void dispatcherAnswersUnknownAndMissingCommandNames() throws Exception {
        run("bogusCommand", "");
        assertEquals("100", errorCode());
        assertEquals("bogusCommand", xpath("/Response/Error/Command"));

        // With an empty name, the Error has no code attribute, so errorCode gives the empty string
        // and only the description identifies the failure.
        run("", "");
        assertEquals("", errorCode());
        assertEquals("Request is missing required command name value.", xpath("/Response/Error/Description"));
    }

    @Test
    public void logDirectoryReceivesTheLog() throws Exception {
        File logs = folder.newFolder("logs");
        run("bogusCommand", "<LogDirectory>" + logs + "</LogDirectory>");
        // The log file name carries the date in year_month_day form, and exactly one such file
        // must be created.
        File[] files = logs.listFiles((dir, name) -> name.matches("solidfire_sra_\\d{4}_\\d{2}_\\d{2}\\.log"));
        assertEquals(1, files.length);
        // An unknown command still writes its message to the log before answering.
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("Unsupported command: bogusCommand"));
    }
}

/*
 * Gives each test its own clusters file and a way to run one SRM command end to end, then query
 * the XML answer. Before each test, copyClusters copies the example into a temporary folder and
 * points the solidfire.clusters system property at that copy, so editClusters and the commands
 * themselves change only the copy. run builds a Command document that names an output file and a
 * status file in that folder, passes it to Controller.main as its single argument, and parses the
 * output file. xpath and errorCode read that parsed answer, so they need a run before them.
 */
package com.soltevo.solidfire;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.soltevo.solidfire.controller.Controller;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Runs SRM commands through Controller.main, as SRM does, against a fresh copy of examples/clusters.json.
 */
public abstract class SraTestBase {

    protected static final String PROTECTED_MVIP = "127.0.0.11";
    protected static final String RECOVERY_MVIP = "127.0.0.12";
    // Array IDs are "<cluster name>:<hex of the MVIP's hash>"
    protected static final String P = String.format("site-a:%X", PROTECTED_MVIP.hashCode());
    protected static final String R = String.format("site-b:%X", RECOVERY_MVIP.hashCode());

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Path clusters;
    protected Path statusFile;
    private Document response;

    @Before
    public void copyClusters() throws Exception {
        clusters = folder.getRoot().toPath().resolve("clusters.json");
        statusFile = folder.getRoot().toPath().resolve("status.xml");
        // REPLACE_EXISTING lets a test call copyClusters again partway through to restore the
        // example, as failoverRefusing does.
        Files.copy(Paths.get("examples/clusters.json"), clusters, StandardCopyOption.REPLACE_EXISTING);
        // The property is global to the JVM, so every command the test runs reads this test's
        // copy.
        System.setProperty("solidfire.clusters", clusters.toString());
    }

    protected void editClusters(Consumer<JsonArray> edit) throws Exception {
        // The whole file is read and rewritten on each call, so an edit takes effect from the next
        // command run.
        JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(clusters))).getAsJsonArray();
        edit.accept(all);
        Files.write(clusters, all.toString().getBytes());
    }

    protected static String connection(String mvip) {
        return "<Connections><Connection id=\"sfConnection\"><Addresses><Address id=\"mvipAddress\">" + mvip
                + "</Address></Addresses><Username>admin</Username><Password>solidfire</Password></Connection></Connections>";
    }

    /** Runs one command with the given elements after its LogLevel; the response is then read with xpath. */
    protected void run(String name, String body) throws Exception {
        Path output = folder.getRoot().toPath().resolve("response.xml");
        Controller.main(new String[] { "<Command xmlns=\"http://www.vmware.com/srm/sra/v2\"><Name>" + name
                + "</Name><OutputFile>" + output + "</OutputFile><StatusFile>" + statusFile
                + "</StatusFile><LogLevel>error</LogLevel>" + body + "</Command>" });
        // Parsing throws if the command wrote no output file, so every run must produce a response
        // file.
        response = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output.toFile());
    }

    protected void run(String name, String mvip, String parameters) throws Exception {
        run(name, connection(mvip) + parameters);
    }

    protected String xpath(String expression) throws Exception {
        // A number such as a count() result comes back in string form, for example "4".
        return XPathFactory.newInstance().newXPath().evaluate(expression, response);
    }

    protected String errorCode() throws Exception {
        // Gives the empty string when the response has no Error code, because the string value of
        // an empty node set is empty.
        return xpath("/Response/Error/@code");
    }
}

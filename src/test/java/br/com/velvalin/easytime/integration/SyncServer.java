/*
 * Runs the Python sync stub as a child process on a port the OS picks, serving a copy of the
 * stub's data file so tests can edit data freely. The constructor blocks until the server prints
 * its first line and takes the address from that line's last word. read and write let a test
 * change the served data between syncs, and record finds a row to edit in place. close stops the
 * process.
 */
package br.com.velvalin.easytime.integration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Runs stubs/sync_server on a free port of 127.0.0.1 with a copy of its data file. */
public class SyncServer implements AutoCloseable {

    public final File data;
    /**
     * Folder passed to the server; tests look there for posted studies and uploaded videos.
     */
    public final File out;
    public final String address;
    private final Process process;

    public SyncServer(File folder) throws Exception {
        data = new File(folder, "data.json");
        out = new File(folder, "out");
        // Files.copy throws if data.json already exists, so each server needs its own folder.
        Files.copy(Paths.get("stubs/sync_server/data.json"), data.toPath());
        // Port 0 makes the OS choose a free port; stderr is discarded so its pipe cannot fill and
        // stall the server.
        process = new ProcessBuilder("python3", "stubs/sync_server/server.py", "--port", "0",
                "--data", data.getPath(), "--out", out.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        address = "http://" + line.substring(line.lastIndexOf(' ') + 1);
    }

    public JSONObject read() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    public void write(JSONObject json) throws Exception {
        // Overwrites the test's copy, never the stub's own data file.
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The record of table whose key holds value. */
    public static JSONObject record(JSONObject json, String table, String key, int value) throws Exception {
        // Returns the first matching row itself, so put calls on it change json directly.
        JSONArray rows = json.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) {
                return rows.getJSONObject(i);
            }
        }
        // Fails the test, naming the table, key and value, when no row matches.
        throw new AssertionError(table + " " + key + "=" + value);
    }

    @Override
    public void close() {
        process.destroy();
    }
}

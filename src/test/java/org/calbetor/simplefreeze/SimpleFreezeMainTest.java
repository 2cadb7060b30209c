package org.calbetor.simplefreeze;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Console;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleFreezeMainTest {

    @TempDir
    File folder;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    /** Starts the stand-in server in the test's folder, as the start does. */
    private void start() throws Exception {
        console = new Console(folder, new PrintStream(out, true, "UTF-8"));
    }

    /** Runs the console lines and gives what they showed. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    void consoleFreezesAJoinedPlayerWhoCannotMove() throws Exception {
        start();
        String shown = run("join Steve", "freeze Steve", "move Steve 5 64 5");
        assertTrue(shown.contains("CONSOLE: §9[SimpleFreeze] Steve has been frozen!"), shown);
        assertTrue(shown.endsWith("Steve's move goes through\nSteve is at 0.5 64.0 0.5 (yaw 0.0, pitch 0.0)\n"), shown);
    }
}

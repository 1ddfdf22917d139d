package cz.gartadex.notquests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start with {@code -Dnotquests.autotest=true} drives the book to DONE and stops, both through the
 * script and, with {@code NQ_AUTOTEST_MODE=chapters}, through every chapter. The switches are read once per
 * JVM, so each run is a launcher of its own.
 */
class AutoTestRunTest {
    @TempDir
    Path dir;

    @Test
    void runsToDone() throws Exception {
        for (String mode : new String[]{"chapters", "script"}) {
            // Same java and classpath as the test JVM, and each mode gets its own game folder.
            ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "-Dnotquests.autotest=true",
                    "example.Launcher", dir.resolve(mode).toString()).redirectErrorStream(true);
            pb.environment().put("NQ_AUTOTEST_MODE", mode);
            Process p = pb.start();
            // Closing stdin leaves the launcher no console input.
            p.getOutputStream().close();
            // All output is read before waitFor, so a full pipe cannot block the child.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The whole log is the failure message.
            assertEquals(0, p.waitFor(), out);
            assertTrue(out.contains("[AUTOTEST] DONE"), out);
            assertTrue(out.contains(mode.equals("chapters") ? "screenshot chapter_getting_started" : "screenshot 26_final"), out);
            if (mode.equals("script")) {
                // the given ingots complete Iron Age, so the reward click claims (a toast) and opens no editor
                assertTrue(out.contains("[Dev] Gave 8 [Iron Ingot] to Dev"), out);
                // Only the output between steps 20 and 22, the reward click, is checked.
                String claim = out.substring(out.indexOf("[AUTOTEST] step 20"), out.indexOf("[AUTOTEST] step 22"));
                assertTrue(claim.contains("[toast]") && !claim.contains("[screen]"), claim);
            }
        }
    }
}

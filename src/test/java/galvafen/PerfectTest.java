/*
 * Runs Perfect.main with standard output swapped for a byte buffer, always restores the real
 * stream, then checks that the captured text starts with two expected lines.
 */
package galvafen;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PerfectTest {

    @Test
    public void mainPrintsItsLines() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so each printed line lands in the buffer before the assertion reads it.
        System.setOut(new PrintStream(printed, true));
        try {
            Perfect.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("Come on ID!" + System.lineSeparator()
                + "What do you want to do now?" + System.lineSeparator()));
    }
}

/*
 * Checks that data the phone hands to the running MIDlet is printed after a fixed prefix and that
 * it switches the phone light off.
 */
package Veltavex;

import static org.junit.Assert.*;

import com.siemens.mp.game.Light;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.microemu.MIDletBridge;
import org.junit.Test;

/** Data handed to the MIDlet by the phone. */
public class DataTest {

    @Test
    public void receivedDataIsPrintedAndTheLightGoesOff() throws Exception {
        Phone.start();
        assertTrue(Light.on);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output with autoflush, so the text is in the buffer as soon as
        // receiveData returns.
        System.setOut(new PrintStream(printed, true));
        try {
            ((Veltavex_2) MIDletBridge.getCurrentMIDlet()).receiveData(new byte[] { 'Q', 'x' });
        } finally {
            // Restored in finally, so a failing call cannot leave later tests printing into the
            // buffer.
            System.setOut(out);
        }
        // Of the two bytes sent, only the first appears after the prefix.
        assertEquals("OI OI! Q", printed.toString().trim());
        assertFalse(Light.on);
    }
}

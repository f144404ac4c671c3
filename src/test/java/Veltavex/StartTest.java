/*
 * Starts the MIDlet headless and follows one session. It checks the title screen after loading,
 * with its light, images and tune, then starts a round with the Start command and leaves it with
 * the hang-up key. A second hang-up on the title destroys the MIDlet and switches the light and
 * tune off.
 */
package Veltavex;

import static org.junit.Assert.*;

import com.siemens.mp.game.Light;
import com.siemens.mp.game.Melody;

import org.junit.Test;

/** Loading, the title screen, Start, and Exit with the hang-up key. */
public class StartTest {

    @Test
    public void loadsShowsTheTitleStartsARoundAndExits() throws Exception {
        Phone.start();
        TitleScreen title = (TitleScreen) Phone.current();
        // Every pixel outside rows 24 to 39 must be white; the inner loop's condition skips those
        // rows.
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 101 && (y < 24 || y >= 40); x++) {
                assertEquals("the splash's screen is clear beside its strip, at " + x + "," + y, 0xffffff, Phone.pixel(x, y));
            }
        }
        assertTrue("light switched on at start", Light.on);
        // Read through reflection; a non-null value shows the image was built.
        assertNotNull("title image made from the loaded title.bin", Phone.get(title, "titleImage"));
        assertNotNull("splash image made from the loaded pheno.bin", Phone.get(title, "splashImage"));
        assertEquals("title tune playing with sound on", 14, Melody.playing.notes.length);

        Phone.command("Start");
        Phone.waitFor(GameScreen.class);
        Phone.key(-12);
        Phone.waitFor(TitleScreen.class);
        Phone.key(-12);
        // Waits up to 2 s for the display access to disappear, which happens once the MIDlet is
        // destroyed.
        for (int i = 0; i < 100 && Phone.display() != null; i++) {
            Thread.sleep(20);
        }
        assertNull("MIDlet destroyed", Phone.display());
        assertFalse("light switched off at exit", Light.on);
        assertNull("tune stopped", Melody.playing);
    }
}

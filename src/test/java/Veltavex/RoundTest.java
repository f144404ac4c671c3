/*
 * Plays rounds through MicroEmulator from the title screen with real key presses. It covers
 * firing, reloading, the last-seconds beep, the time-up jingle and Game Over box, pausing, and
 * quitting with the hang-up key, code -12. It reads the device stubs' last values to see which
 * tone, vibration or melody the game asked for, and reads screen pixels to check the boxed label.
 */
package Veltavex;

import static org.junit.Assert.*;

import com.siemens.mp.game.Melody;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** A round played from the title, paused, and quit. */
public class RoundTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Checks the boxed label of the round's screen: white inside a black outline, black text. */
    private static void assertBox(String text) {
        int width = Font.getDefaultFont().stringWidth(text);
        // Centred on the 101-pixel-wide screen. Minus binds tighter than the shift, so a 41-pixel
        // label starts at (101 - 41) >> 1 = 30.
        int x = 101 - width >> 1;
        // The outline is sampled 4 pixels left of the text at y 30 and the white fill 2 pixels
        // left at y 32; the text row at y 38 must hold at least one black pixel.
        assertEquals("outline", 0, Phone.pixel(x - 4, 30));
        assertEquals("white box", 0xffffff, Phone.pixel(x - 2, 32));
        boolean ink = false;
        for (int i = 0; i < width; i++) {
            ink |= Phone.pixel(x + i, 38) == 0;
        }
        assertTrue("text drawn", ink);
    }

    @Test
    public void aRoundIsPlayedUntilTimeUp() throws Exception {
        GameScreen round = Phone.startRound();
        // A round starts with 90 seconds and a full clip of 8 shots.
        assertEquals(90, Phone.get(round, "secondsLeft"));
        assertEquals(8, GameLoop.shots);

        Phone.key(Phone.RIGHT);
        assertTrue("aim moved right", GameScreen.aimX > 50);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(7, GameLoop.shots);
        assertEquals("shot buzzes", 3, Vibrator.lastDuration);
        // -5 is the fire key.
        Phone.key(-5);
        assertEquals("the fire key fires too", 6, GameLoop.shots);
        for (int i = 0; i < 6; i++) {
            Phone.key(Canvas.KEY_NUM5);
        }
        assertEquals(0, GameLoop.shots);
        Thread.sleep(100);
        assertEquals("empty clip beeps", 240, Sound.lastFrequency);
        // Star reloads the empty clip to 8.
        Phone.key(Canvas.KEY_STAR);
        assertEquals(8, GameLoop.shots);

        GameScreen.score = 0;
        // With two seconds left, the warning beep at 300 sounds within 1.5 s.
        Phone.set(round, "secondsLeft", 2);
        Thread.sleep(1500);
        assertEquals("last seconds beep", 300, Sound.lastFrequency);
        while (!GameScreen.timeUp) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        // The time-up jingle has 12 notes; the quit test watches for that length to prove the
        // jingle is not played.
        assertEquals("jingle plays", 12, Melody.playing.notes.length);
        assertBox("Game Over");
        Phone.waitFor(TitleScreen.class);
    }

    @Test
    public void pauseStopsTheClockAndTheAim() throws Exception {
        GameScreen round = Phone.startRound();
        // 0 toggles pause on and off.
        Phone.key(Canvas.KEY_NUM0);
        assertTrue(GameScreen.paused);
        assertBox("Paused");
        int seconds = (Integer) Phone.get(round, "secondsLeft");
        int aim = GameScreen.aimX;
        Phone.key(Phone.RIGHT);
        Thread.sleep(1500);
        assertEquals("clock stopped", seconds, Phone.get(round, "secondsLeft"));
        assertEquals("aim stayed", aim, GameScreen.aimX);

        Phone.key(Canvas.KEY_NUM0);
        assertFalse(GameScreen.paused);
        // Allows one tick for the time since resuming, but not for the 1.5 s spent paused.
        assertTrue("paused time not charged", (Integer) Phone.get(round, "secondsLeft") >= seconds - 1);
        Phone.key(-12);
        Phone.waitFor(TitleScreen.class);
    }

    @Test
    public void theHangUpKeyQuitsWithoutJingleOrHighScore() throws Exception {
        Veltavex_2 midlet = (Veltavex_2) org.microemu.MIDletBridge.getCurrentMIDlet();
        Phone.startRound();
        GameScreen.score = 500;
        Phone.key(-12);
        // For up to 3 s, until the title returns, the 12-note jingle must never be playing.
        for (long end = System.currentTimeMillis() + 3000; !(Phone.current() instanceof TitleScreen); Thread.sleep(10)) {
            assertFalse("no jingle", Melody.playing != null && Melody.playing.notes.length == 12);
            assertTrue(System.currentTimeMillis() < end);
        }
        // Quitting neither flags a new high score nor stores the 500 points.
        assertFalse(midlet.highScores.newHighscore);
        assertEquals(0, midlet.highScores.score);
    }
}

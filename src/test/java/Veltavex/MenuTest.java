/*
 * Works through the options menu in MicroEmulator as a user would. It opens the About, Highscore
 * and Instructions views, switches both on/off options, and goes Back to the title, checking the
 * MH-data record after each change. Finally it checks that, with sound and vibration off, the
 * title tune does not start and GameScreen's tone and vibrate calls reach nothing.
 */
package Veltavex;

import static org.junit.Assert.*;

import com.siemens.mp.game.Melody;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.junit.Test;

/** The options menu, its views, and what it saves. */
public class MenuTest {

    /**
     * Waits up to about a second for the five-item options list to show, then pauses 100 ms more.
     */
    private static List menu() throws Exception {
        for (int i = 0; i < 100 && !(Phone.current() instanceof List && ((List) Phone.current()).size() == 5); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        return (List) Phone.current();
    }

    /**
     * Selects the item and fires the list's select command, then waits up to a second for another
     * screen to replace the menu.
     */
    private static Displayable choose(int item) throws Exception {
        List menu = menu();
        menu.setSelectedIndex(item, true);
        Phone.display().commandAction(List.SELECT_COMMAND, menu);
        for (int i = 0; i < 100 && Phone.current() == menu; i++) {
            Thread.sleep(10);
        }
        return Phone.current();
    }

    /**
     * On the option list the item opens, picks entry 1, which the checks below show is stored as 1
     * for off, then leaves with Back.
     */
    private static void chooseOff(int item) throws Exception {
        List options = (List) choose(item);
        options.setSelectedIndex(1, true);
        Phone.command("Back");
    }

    @Test
    public void theMenuShowsItsViewsAndSavesWhatChanges() throws Exception {
        Phone.start();
        Veltavex_2 midlet = (Veltavex_2) MIDletBridge.getCurrentMIDlet();
        // Sets the in-memory high score so the Highscore view has a score to show.
        midlet.highScores.score = 99;
        midlet.highScores.playerName = "Zed";
        Phone.command("Options");

        assertEquals("About", choose(0).getTitle());
        Phone.command("OK");
        Form highscore = (Form) choose(1);
        assertTrue(((StringItem) highscore.get(0)).getText().contains("99 points"));
        Phone.command("Clear");
        // Clear updates the shown text at once and saves the record with score bytes 0 to 2 at
        // zero and a name of 15 spaces.
        assertTrue(((StringItem) highscore.get(0)).getText().contains(" 0 points"));
        byte[] saved = HighScoreTest.record();
        assertEquals("score saved as 0", 0, saved[0] + saved[1] + saved[2]);
        assertEquals("blank name saved", "               ", new String(saved, 5, 15));
        Phone.command("OK");
        assertEquals("Instructions", choose(2).getTitle());
        Phone.command("OK");

        chooseOff(3);
        // Item 3 writes byte 4 of the record (sound) and item 4 writes byte 3 (vibration).
        assertEquals(1, HighScoreTest.record()[4]);
        chooseOff(4);
        assertEquals(1, HighScoreTest.record()[3]);
        menu();
        Phone.command("Back");
        Phone.waitFor(TitleScreen.class);

        assertNull("no title tune with sound off", Melody.playing);
        // Cleared first, so values still at 0 afterwards show that neither call reached the
        // device.
        Sound.lastFrequency = Vibrator.lastDuration = 0;
        GameScreen.playTone(300, 3);
        GameScreen.vibrate(3);
        assertEquals(0, Sound.lastFrequency);
        assertEquals(0, Vibrator.lastDuration);
    }
}

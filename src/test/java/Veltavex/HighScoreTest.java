/*
 * Checks the high score path from start to finish. A round that runs out of time with a score
 * above the stored one shows a name form, and the trimmed name and the score end up in the single
 * record of the MH-data store. A second test saves directly and reads the record's bytes: the
 * score, the two options, and the name ending in a zero byte.
 */
package Veltavex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new high score's name, and the record that keeps it. */
public class HighScoreTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Opens the store without creating it, so a missing store fails the test. Exactly one record
     * is expected even after several saves.
     */
    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("MH-data", false);
        assertEquals("one record", 1, store.getNumRecords());
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void aTimedOutRoundAboveTheStoredScoreAsksForTheName() throws Exception {
        GameScreen round = Phone.startRound();
        GameScreen.score = 42;
        // Setting the countdown to 0 ends the round.
        Phone.set(round, "secondsLeft", 0);
        Form form = (Form) Phone.waitFor(Form.class);
        ((TextField) form.get(1)).setString("  Ann  ");
        Thread.sleep(2000); // as long as a user types, so the form's wait runs compiled
        Phone.command("OK");
        Phone.waitFor(TitleScreen.class);

        HighScoreStore stored = new HighScoreStore();
        stored.load();
        assertEquals(42, stored.score);
        assertEquals("Ann", stored.playerName.trim());
        // The name starts at byte 5, so Ann fills bytes 5 to 7 and the zero end byte lands at 8;
        // this shows the surrounding spaces were trimmed.
        assertEquals("trimmed name, then the end byte", 0, record()[8]);
    }

    @Test
    public void theRecordHoldsScoreOptionsAndName() throws Exception {
        HighScoreStore saved = new HighScoreStore();
        saved.score = 457;
        saved.playerName = "Bob";
        HighScoreStore.vibrationOption = 1;
        saved.save();
        // Saving again overwrites the record, so only the second save's score of 9 remains.
        saved.score = 9;
        saved.save();
        byte[] data = record();
        // 21 bytes: 3 for the score, one each for vibration and sound, and 16 for the name.
        assertEquals(21, data.length);
        // The score is big-endian in bytes 0 to 2, followed by vibration, sound, the name and its
        // zero end byte.
        assertArrayEquals(new byte[] { 0, 0, 9, 1, 0, 'B', 'o', 'b', 0 }, java.util.Arrays.copyOf(data, 9));

        HighScoreStore loaded = new HighScoreStore();
        assertTrue(loaded.load());
        assertEquals(9, loaded.score);
        assertEquals(1, HighScoreStore.vibrationOption);
        assertEquals(0, HighScoreStore.soundOption);
        // Loading pads the name to 16 characters, reading each zero byte, including the end byte,
        // as a space.
        assertEquals("zero bytes read as spaces", "Bob             ", loaded.playerName);
    }
}

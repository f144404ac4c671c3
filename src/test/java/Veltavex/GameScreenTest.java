/*
 * Builds a round's screen without running it and checks the HUD's digit sprites: the timer's
 * minute flag and two seconds digits, and the four score digits. Each sprite's private frame is
 * read through reflection.
 */
package Veltavex;

import static org.junit.Assert.*;

import org.junit.Test;

/** The round's HUD: the clock split into minute and seconds, and the 4-digit score. */
public class GameScreenTest {

    private static int frame(GameScreen round, String sprite) throws Exception {
        return (Integer) Phone.get(Phone.get(round, sprite), "frame");
    }

    /**
     * Sets the private countdown, updates the timer and returns the shown time as minute:tens
     * ones.
     */
    private static String clock(GameScreen round, int seconds) throws Exception {
        Phone.set(round, "secondsLeft", seconds);
        round.updateTimer();
        return frame(round, "timerMinuteFlag") + ":" + frame(round, "timerTensDigit") + frame(round, "timerOnesDigit");
    }

    @Test
    public void theHudShowsClockAndScore() throws Exception {
        Phone.start();
        GameScreen round = Phone.round();
        // 90 seconds is 1 minute and 30 seconds, so the minute flag shows 1.
        assertEquals("1:30", clock(round, 90));
        assertEquals("0:59", clock(round, 59));
        assertEquals("0:00", clock(round, 0));
        // A negative count still shows 0:00.
        assertEquals("stays at 0:00 after time-up", "0:00", clock(round, -1));

        // Only the lowest four digits are shown, so 12345 reads 2345.
        GameScreen.score = 12345;
        round.updateScore();
        assertEquals("2345", "" + frame(round, "scoreThousandsDigit") + frame(round, "scoreHundredsDigit")
                + frame(round, "scoreTensDigit") + frame(round, "scoreOnesDigit"));
    }
}

/*
 * Runs a real GameLoop thread against the shared statics of GameScreen, BaseScreen and GameLoop.
 * Key presses are fed by writing BaseScreen's key fields, and the test reads back what the loop
 * writes. Each test gets its own loop thread, started before the test and joined after it. The
 * scoring test instead calls checkHit and addScore on a separate GameLoop, with a stub
 * FlyingTargets that reports 10 points for every shot.
 */
package Veltavex;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** GameLoop's rules for aiming, scrolling, firing, reloading and scoring. */
public class GameLoopTest {

    /**
     * The current test's loop thread, joined in stop.
     */
    private Thread loop;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        // Builds a round's screen from the loaded resources once, before any loop runs.
        Phone.round();
    }

    @Before
    public void run() {
        // Set before the thread starts; stop clears it to end the loop.
        GameLoop.running = true;
        loop = new Thread(new GameLoop());
        loop.start();
    }

    @After
    public void stop() throws Exception {
        GameLoop.running = false;
        // Joining makes sure no loop from this test is still writing the shared statics when the
        // next test starts.
        loop.join();
    }

    /** Holds a key for the time given while recording each new aimY the loop writes. */
    private static List hold(int key, long millis) throws Exception {
        Vector seen = new Vector();
        BaseScreen.lastAction = key;
        BaseScreen.keyState = BaseScreen.STATE_PRESSED;
        // Polls every millisecond and keeps each distinct aimY once, in the order it was first
        // seen.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(1)) {
            if (!seen.contains(GameScreen.aimY)) {
                seen.add(GameScreen.aimY);
            }
        }
        // The 60 ms pause lets the loop see the release, so the next hold counts as a new press.
        BaseScreen.keyState = BaseScreen.STATE_NONE;
        Thread.sleep(60);
        return seen;
    }

    @Test
    public void theAimSpeedsUpToFourAndWrapsVertically() throws Exception {
        GameScreen.aimY = 0;
        List down = hold(Canvas.KEY_NUM8, 130);
        // From 0 the steps are 1, 2, 3 and then 4 each time, giving 0, 1, 3, 6, 10, 14 and on; any
        // value outside this list means a wrong speed.
        assertTrue(down.toString(), Arrays.asList(0, 1, 3, 6, 10, 14, 18, 22, 26, 30, 34).containsAll(down));
        assertTrue(down.toString(), down.contains(1) && down.contains(3) && down.contains(18));

        GameScreen.aimY = 5;
        List up = hold(Canvas.KEY_NUM2, 100);
        // From 5, steps of 1 and 2 reach 4 and 2, and the next step of 3 would give -1, which
        // wraps to 64 before the aim counts down by 4.
        assertTrue(up.toString(), Arrays.asList(5, 4, 2, 64, 60, 56, 52, 48).containsAll(up));
        assertTrue(up.toString(), up.contains(64));
    }

    @Test
    public void theViewScrollsAtTheEdgesWithinItsRange() throws Exception {
        GameScreen.aimX = 101;
        // The aim starts at the right edge, 101. Holding Right leaves aimX there and scrolls the
        // view instead, which stops at 99 << 16 although it started only 2 below.
        GameScreen.scrollOffset = 97 << 16;
        hold(Canvas.KEY_NUM6, 100);
        assertEquals(101, GameScreen.aimX);
        assertEquals(99 << 16, GameScreen.scrollOffset);

        GameScreen.aimX = 0;
        // At the left edge the view likewise scrolls down to 0 and no further.
        GameScreen.scrollOffset = 2 << 16;
        hold(Canvas.KEY_NUM7, 100);
        assertEquals(0, GameScreen.aimX);
        assertEquals(0, GameScreen.scrollOffset);
    }

    @Test
    public void oneShotPerPressAndReloadOnlyWhenEmpty() throws Exception {
        // One hold fires one shot however long the key stays down; the second hold fires the next
        // shot.
        hold(Canvas.KEY_NUM5, 100);
        assertEquals(7, GameLoop.shots);
        hold(Canvas.KEY_NUM5, 100);
        assertEquals(6, GameLoop.shots);
        hold(Canvas.KEY_POUND, 50);
        // Reload works only on an empty clip, which it refills to 8.
        assertEquals("not empty: no reload", 6, GameLoop.shots);
        GameLoop.shots = 0;
        hold(Canvas.KEY_POUND, 50);
        assertEquals(8, GameLoop.shots);
    }

    @Test
    public void pointsCountBeforeTimeUpOutsideTheBushesAndNeverBelowZero() throws Exception {
        // A separate GameLoop, not the running one, so checkHit uses only the x set below.
        GameLoop shooter = new GameLoop();
        GameScreen.targets = new FlyingTargets() {
            public int checkShots(int x, int y) {
                return 10;
            }
        };
        GameScreen.bushLeftX = 0;
        GameScreen.bushRightX = 60;
        GameScreen.score = 0;
        GameScreen.timeUp = false;
        // Pairs of x and expected gain with bushes from 0 to 60: x 5, 62 and 82 score nothing
        // while 4, 61 and 83 score 10, so one pixel decides at each edge.
        int[][] shots = { { 5, 0 }, { 4, 10 }, { 62, 0 }, { 61, 10 }, { 82, 0 }, { 83, 10 } };
        for (int i = 0; i < shots.length; i++) {
            Phone.set(shooter, "x", shots[i][0]);
            int before = GameScreen.score;
            shooter.checkHit();
            assertEquals("shot at x " + shots[i][0], shots[i][1], GameScreen.score - before);
        }
        GameScreen.score = 10;
        // 10 - 25 is clamped to 0 instead of going negative.
        shooter.addScore(-25);
        assertEquals(0, GameScreen.score);
        GameScreen.timeUp = true;
        // Once time is up, no points are added.
        shooter.addScore(10);
        assertEquals(0, GameScreen.score);
    }
}

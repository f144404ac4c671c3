/*
 * Drives a FlyingTargets instance directly, writing its private per-target arrays through
 * reflection to set up positions. It then checks the hit box and scoring, the delayed appearance
 * of target 10, and where a target goes after it leaves the screen or falls. posX and posY are
 * 16.16 fixed point, so a pixel value is shifted left by 16.
 */
package Veltavex;

import static org.junit.Assert.*;

import org.junit.Test;

/** FlyingTargets' rules for hits, the late target 10, and respawning. */
public class FlyingTargetsTest {

    /**
     * A fresh instance for each test, because JUnit builds the test class anew for every test
     * method.
     */
    private final FlyingTargets targets;

    public FlyingTargetsTest() throws Exception {
        targets = new FlyingTargets();
    }

    /**
     * Returns the live array rather than a copy, so writing into it changes the target's state.
     */
    private int[] array(String name) throws Exception {
        return (int[]) Phone.get(targets, name);
    }

    /** Puts a target at a screen position, unhit and still. */
    private void place(int target, int x, int y) throws Exception {
        array("screenX")[target] = x;
        array("posX")[target] = x << 16;
        array("posY")[target] = y << 16;
        // With hitState, both velocities and gravity cleared, the target is unhit and does not
        // move.
        array("hitState")[target] = array("velX")[target] = array("velY")[target] = array("gravity")[target] = 0;
    }

    @Test
    public void aHitScoresOnceAndOnlyInsideTheBox() throws Exception {
        place(0, 20, 10);
        // With the target at 20, 10, the point 40, 26 is the last one inside the box, so one pixel
        // further right or down misses.
        assertEquals("right of the box", 0, targets.tryHit(0, 41, 26));
        assertEquals("below the box", 0, targets.tryHit(0, 40, 27));
        assertEquals("corner", 5, targets.tryHit(0, 40, 26));
        // A second shot at the same point scores nothing, because the target is already marked
        // hit.
        assertEquals("already hit", 0, targets.tryHit(0, 40, 26));
        // 16384 is a quarter pixel in 16.16; the hit starts the target falling at that rate.
        assertEquals("the hit target falls", 16384, array("gravity")[0]);
    }

    @Test
    public void targetTenWaitsForItsDelay() throws Exception {
        GameScreen.aimX = 0;
        GameScreen.aimY = 100;
        // With spawnDelay 2, one move leaves target 10 hidden and worth 0, while after three moves
        // it is visible and worth 25 at the same point.
        Phone.set(targets, "spawnDelay", 2);
        targets.moveTargets();
        // Placed again after moving, so the shot is tested against a known position whatever the
        // move did.
        place(10, 0, 0);
        assertEquals(Boolean.FALSE, Phone.get(targets.sprites[10], "visible"));
        assertEquals(0, targets.checkShots(10, 20));
        targets.moveTargets();
        targets.moveTargets();
        place(10, 0, 0);
        assertEquals(Boolean.TRUE, Phone.get(targets.sprites[10], "visible"));
        assertEquals(25, targets.checkShots(10, 20));
    }

    @Test
    public void targetsRespawnWhenLeavingTheScreenOrFallingAfterAHit() throws Exception {
        GameScreen.scrollOffset = 0;
        place(5, 301, 10);
        // 0x3800 is 0.21875 pixel a step to the right in 16.16.
        array("velX")[5] = 0x3800;
        // moveTarget returns false, and the target is sent to one of the spawn columns -54, 340 or
        // 360.
        assertFalse(targets.moveTarget(5, 8, 20, 19660800));
        int x = array("posX")[5] >> 16;
        assertTrue("spawn row start " + x, x == -54 || x == 340 || x == 360);

        place(2, 50, 65);
        array("hitState")[2] = 1;
        // A hit target at y 65 is reset by the move: hitState goes back to 0 and it respawns no
        // lower than y 44.
        assertFalse(targets.moveTarget(2, 8, 19, 16384000));
        assertEquals(0, array("hitState")[2]);
        assertTrue(array("posY")[2] <= 44 << 16);
    }
}

/*
 * Stand-in for the Siemens API's com.siemens.mp.game.Vibrator (no registry serves that API): it
 * touches no hardware and only keeps the last vibration asked for.
 */
package com.siemens.mp.game;

public class Vibrator {

    /** Duration of the last vibration, 0 while none was asked for. */
    public static int lastDuration;

    public static void triggerVibrator(int duration) {
        lastDuration = duration;
    }
}

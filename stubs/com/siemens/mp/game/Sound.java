/*
 * Stand-in for the Siemens API's com.siemens.mp.game.Sound (no registry serves that API): it makes
 * no sound and only keeps the last tone asked for.
 */
package com.siemens.mp.game;

public class Sound {

    /** Frequency and duration of the last tone, 0 while none was asked for. */
    public static int lastFrequency, lastDuration;

    public static void playTone(int frequency, int duration) {
        lastFrequency = frequency;
        lastDuration = duration;
    }
}

/*
 * Stand-in for the Siemens API's com.siemens.mp.game.Melody (no registry serves that API): it makes
 * no sound and only keeps which melody is playing, from play until stop.
 */
package com.siemens.mp.game;

public class Melody {

    /** The melody playing now, or null. */
    public static Melody playing;

    public final int bpm;
    /** Note and length code of each note, in order. */
    public final int[][] notes;

    Melody(int bpm, int[][] notes) {
        this.bpm = bpm;
        this.notes = notes;
    }

    public void play() {
        playing = this;
    }

    public static void stop() {
        playing = null;
    }
}

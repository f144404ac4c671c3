/*
 * Stand-in for the Siemens API's com.siemens.mp.game.MelodyComposer (no registry serves that API):
 * only the members this game calls. It collects the notes into a Melody.
 */
package com.siemens.mp.game;

import java.util.Vector;

public class MelodyComposer {

    private int bpm;
    private final Vector notes = new Vector();

    public void setBPM(int bpm) {
        this.bpm = bpm;
    }

    /** Adds one note, with its length code, to the melody being built. */
    public void appendNote(int note, int length) {
        notes.addElement(new int[] { note, length });
    }

    public Melody getMelody() {
        int[][] melody = new int[notes.size()][];
        notes.copyInto(melody);
        return new Melody(bpm, melody);
    }
}

/*
 * Stand-in for the Siemens API's com.siemens.mp.game.Light (no registry serves that API): it
 * touches no hardware and only keeps whether the light was last switched on.
 */
package com.siemens.mp.game;

public class Light {

    public static boolean on;

    public static void setLightOn() {
        on = true;
    }

    public static void setLightOff() {
        on = false;
    }
}

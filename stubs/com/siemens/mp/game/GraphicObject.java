/*
 * Stand-in for the Siemens API's com.siemens.mp.game.GraphicObject (no registry serves that API):
 * only the members this game calls.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;

public abstract class GraphicObject {

    boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Draws the object's current look with its top-left corner moved by x, y. */
    abstract void paint(Graphics g, int x, int y);
}

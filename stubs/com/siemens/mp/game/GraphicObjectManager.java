/*
 * Stand-in for the Siemens API's com.siemens.mp.game.GraphicObjectManager (no registry serves that
 * API): only the members this game calls.
 */
package com.siemens.mp.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GraphicObjectManager {

    private final Vector objects = new Vector();

    public void addObject(GraphicObject object) {
        objects.addElement(object);
    }

    /** Draws the visible objects into the image in the order they were added, moved by x, y. */
    public void paint(ExtendedImage image, int x, int y) {
        Graphics g = image.getImage().getGraphics();
        for (int i = 0; i < objects.size(); i++) {
            GraphicObject object = (GraphicObject) objects.elementAt(i);
            if (object.visible) {
                object.paint(g, x, y);
            }
        }
    }
}

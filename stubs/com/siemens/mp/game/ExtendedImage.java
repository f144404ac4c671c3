/*
 * Stand-in for the Siemens API's com.siemens.mp.game.ExtendedImage (no registry serves that API):
 * only the members this game calls. It wraps a MIDP image, and blitToScreen copies that image onto
 * the screen that MicroEmulator shows.
 */
package com.siemens.mp.game;

import java.awt.Component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ExtendedImage {

    private final Image image;

    public ExtendedImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    /** Fills the whole image: 0 with white, any other colour with black. */
    public void clear(byte colour) {
        Graphics g = image.getGraphics();
        g.setColor(colour == 0 ? 0xffffff : 0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Draws the image at x, y of the phone's screen. The screen is MicroEmulator's display image,
     * which exists once the display has painted; its canvas area is the device's paintable, and
     * only that area is drawn on, as the phone's 101-pixel screen cuts the 104-wide image.
     */
    public void blitToScreen(int x, int y) {
        DisplayComponent display = DeviceImpl.getEmulatorContext().getDisplayComponent();
        Image screen = display.getDisplayImage();
        if (screen == null) {
            return;
        }
        Rectangle canvas = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay())
                .getDisplayPaintable();
        Graphics g = screen.getGraphics();
        g.setClip(canvas.x, canvas.y, canvas.width, canvas.height);
        g.drawImage(image, canvas.x + x, canvas.y + y, Graphics.TOP | Graphics.LEFT);
        if (display instanceof Component) {
            ((Component) display).repaint();
        }
    }
}

/*
 * Stand-in for the Siemens API's com.siemens.mp.game.Sprite (no registry serves that API): only the
 * members this game calls. Pixels and mask hold 1 bit a pixel, rows top to bottom, the highest bit
 * leftmost, frame after frame; a set pixel bit is black, a clear one white, and a clear mask bit
 * leaves the pixel out. A null mask draws every pixel.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends GraphicObject {

    private final byte[] pixels;
    private final int pixelOffset;
    private final byte[] mask;
    private final int maskOffset;
    private final int width;
    private final int height;
    private final Image[] frameImages;
    private int frame;
    private int x;
    private int y;

    public Sprite(byte[] pixels, int pixelOffset, int width, int height, byte[] mask, int maskOffset,
            int frames) {
        this.pixels = pixels;
        this.pixelOffset = pixelOffset;
        this.width = width;
        this.height = height;
        this.mask = mask;
        this.maskOffset = maskOffset;
        this.frameImages = new Image[frames];
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    void paint(Graphics g, int offsetX, int offsetY) {
        if (frameImages[frame] == null) {
            frameImages[frame] = Image.createRGBImage(decode(frame), width, height, true);
        }
        g.drawImage(frameImages[frame], x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /** One frame as ARGB: opaque black or white, or fully transparent where the mask is clear. */
    private int[] decode(int frame) {
        int size = width * height;
        int[] colours = new int[size];
        for (int i = 0; i < size; i++) {
            int bit = frame * size + i;
            if (mask == null || isSet(mask, maskOffset, bit)) {
                colours[i] = isSet(pixels, pixelOffset, bit) ? 0xff000000 : 0xffffffff;
            }
        }
        return colours;
    }

    private static boolean isSet(byte[] bits, int offset, int bit) {
        return (bits[offset + (bit >> 3)] & (0x80 >> (bit & 7))) != 0;
    }
}

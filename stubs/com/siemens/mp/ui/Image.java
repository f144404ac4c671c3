/*
 * Stand-in for the Siemens API's com.siemens.mp.ui.Image (no registry serves that API): only the
 * member this game calls.
 */
package com.siemens.mp.ui;

public class Image {

    /**
     * A MIDP image from a bitmap of 1 bit a pixel, rows top to bottom and the highest bit leftmost,
     * each row a whole number of bytes; a set bit is black, a clear one white.
     */
    public static javax.microedition.lcdui.Image createImageFromBitmap(byte[] bitmap, int width, int height) {
        int rowBytes = (width + 7) >> 3;
        int[] colours = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean set = (bitmap[y * rowBytes + (x >> 3)] & (0x80 >> (x & 7))) != 0;
                colours[y * width + x] = set ? 0xff000000 : 0xffffffff;
            }
        }
        return javax.microedition.lcdui.Image.createRGBImage(colours, width, height, false);
    }
}

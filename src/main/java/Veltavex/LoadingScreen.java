package Veltavex;

import com.siemens.mp.game.ExtendedImage;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading screen of the Veltavex game.
 * Displays the loading progress bar while all resources are loaded.
 */
class LoadingScreen extends BaseScreen implements Runnable {
    // Whether the canvas is running
    public boolean running;

    // The buffered image to draw on
    private Image loadingImage;

    // ExtendedImage, for later drawing on screen
    private ExtendedImage loadingBuffer;

    // the loading text constant
    private String loadingText;

    // Progress bar X, Y and width. Also the Y coord of the text.
    private int textX, barY, barWidth, textY;

    // Maximum for the loading bar
    public int progressMax;

    // Actually loaded items (increment this externally to update the loading bar progress)
    public int progress;

    // The font that's used
    Font font;

    public LoadingScreen() {
        // The width is rounded up to a multiple of 8 for ExtendedImage, e.g. 101 becomes 104.
        int imageWidth = this.getWidth() + 7 >> 3 << 3;
        loadingText = Strings.getText(Strings.TEXT_LOADING);
        loadingImage = Image.createImage(imageWidth, this.getHeight());
        loadingBuffer = new ExtendedImage(loadingImage);
        System.gc();

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        // -1 marks an unknown total, and only the outline is drawn until progressMax is set. A
        // value of 0 would divide by zero below.
        progressMax = -1;
        progress = 0;
        barWidth = font.stringWidth(loadingText);
        textX = (this.getWidth() - barWidth) / 2;
        barY = this.getHeight() / 2 + 1;
        textY = this.getHeight() / 2 - font.getHeight();
    }

    // Release the resources
    public void releaseResources() {
        loadingImage = null;
        loadingBuffer = null;
        font = null;
    }

    public void paint(Graphics g) {
    }

    public void onStart() {
    }

    public int getResult() {
        return 0;
    }

    // Main loop: updates the loading bar in the Image and blits it to the screen.
    public void run() {
        running = true;

        while (running) {
            Graphics g = loadingImage.getGraphics();
            // Each frame starts white, so the new count is not drawn over the last one.
            g.setColor(0xffffff);
            g.fillRect(0, 0, loadingImage.getWidth(), loadingImage.getHeight());
            g.setColor(0);
            g.drawRect(textX, barY, barWidth, 8);

            if (progressMax != -1) {
                // The bar is clamped so progress beyond progressMax cannot overdraw the outline.
                // For example, barWidth 60 with 14 of 28 gives 30.
                int gauge = barWidth * progress / progressMax;
                if (gauge > barWidth) {
                    gauge = barWidth;
                }

                g.fillRect(textX, barY, gauge, 8);
            }

            g.setFont(font);
            g.setColor(0);
            // Negative counts show as 0. The extra space before single digits keeps the counter
            // roughly aligned with two-digit counts. The total shown is always 28, whatever
            // progressMax holds.
            int loadedCount = progress < 0 ? 0 : progress;
            if (loadedCount < 10) {
                g.drawString(loadingText + "  " + loadedCount + "/" + 28, textX - 16, textY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(loadingText + " " + loadedCount + "/" + 28, textX - 16, textY, Graphics.TOP | Graphics.LEFT);
            }

            g = null;
            loadingBuffer.blitToScreen(0, 0);

            try {
                // The screen refreshes about ten times a second until running is cleared.
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }

    }
}

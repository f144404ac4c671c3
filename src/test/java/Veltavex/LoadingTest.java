/*
 * Checks ResourceLoader against the game's own resource files and against small files written by
 * the test. It also checks LoadingScreen's progress bar by reading back the image its drawing
 * thread paints. An index file gives an entry count, then each entry's name and size on CRLF
 * lines, and the data file holds the entries' bytes back to back in index order. Progress counts
 * one step for reading the index and one for each entry read.
 */
package Veltavex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The loading screen's bar and ResourceLoader's file format. */
public class LoadingTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Writes into a res folder beside the compiled test class. ISO-8859-1 keeps each character to
     * one byte, so the sizes in the index match the data.
     */
    private static void write(String name, String content) throws Exception {
        File folder = new File(new File(LoadingTest.class.getResource("LoadingTest.class").toURI()).getParentFile(), "res");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
    }

    @Test
    public void theGameResourcesLoadWithProgress() throws Exception {
        LoadingScreen screen = new LoadingScreen();
        ResourceLoader loader = new ResourceLoader(screen);
        loader.load("res-head.bin", "res.bin");
        assertEquals(29, loader.entryCount);
        assertEquals(29, screen.progressMax);
        assertEquals("one step for the index, one per entry", 30, screen.progress);
        // title.bin: 104 * 64 / 8 = 832 bytes.
        assertEquals(104 * 64 / 8, loader.getData("title.bin").length);
        // bushImage: 32 * 64 * 2 / 8 = 512 bytes.
        assertEquals(32 * 64 * 2 / 8, loader.getData("bushImage").length);
    }

    /** Runs the screen's drawing thread, setting progress to each count in turn, 300 ms apart. */
    private static Image draw(LoadingScreen screen, int[] counts) throws Exception {
        Thread drawing = new Thread(screen);
        drawing.start();
        for (int i = 0; i < counts.length; i++) {
            screen.progress = counts[i];
            // Each count is held for 300 ms, so the drawing thread paints it before the next one
            // is set.
            Thread.sleep(300);
        }
        // Clearing running ends the drawing loop, and join waits for it, so the image no longer
        // changes when it is read.
        screen.running = false;
        drawing.join();
        return (Image) Phone.get(screen, "loadingImage");
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void theBarFillsWithProgress() throws Exception {
        LoadingScreen screen = new LoadingScreen();
        // A progress of 2 out of 4 should fill half the bar.
        screen.progressMax = 4;
        Image image = draw(screen, new int[] { 2 });
        int x = (Integer) Phone.get(screen, "textX"), y = (Integer) Phone.get(screen, "barY"), width = (Integer) Phone.get(screen, "barWidth");
        int[] row = new int[width - 1];
        // Reads one row inside the bar, 4 pixels below its top, starting one pixel in to skip the
        // left border.
        image.getRGB(row, 0, width - 1, x + 1, y + 4, width - 1, 1);
        // The pixel just left of the middle is black and the one just right of it is white.
        assertEquals("filled half way", 0, row[width / 2 - 2] & 0xffffff);
        assertEquals("empty beyond half", 0xffffff, row[width / 2 + 1] & 0xffffff);
    }

    @Test
    public void aNewCountReplacesTheLastOne() throws Exception {
        // Drawing 8 and then 1 gives the same picture as drawing 1 alone, so the bar is drawn from
        // the current count only.
        assertArrayEquals(pixels(draw(new LoadingScreen(), new int[] { 1 })), pixels(draw(new LoadingScreen(), new int[] { 8, 1 })));
    }

    @Test
    public void entriesAreFoundByNameInIndexOrder() throws Exception {
        // Three entries: ab of 3 bytes, cd of 12 bytes, and a second ab of 1 byte; the data file
        // is 3 + 12 + 1 = 16 bytes.
        write("t1-head.bin", "3\r\nab\r\n3\r\ncd\r\n12\r\nab\r\n1\r\n");
        write("t1.bin", "xyz0123456789ABQ");
        ResourceLoader loader = new ResourceLoader(new LoadingScreen());
        loader.load("t1-head.bin", "t1.bin");
        // The first ab in the index is returned, so the later one holding Q is never found.
        assertEquals("xyz", new String(loader.getData("ab")));
        assertEquals("0123456789AB", new String(loader.getData("cd")));
        assertNull(loader.getData("ef"));
    }

    @Test
    public void aMissingFileKeepsWhatWasRead() throws Exception {
        write("t2-head.bin", "1\r\nab\r\n2\r\n");
        LoadingScreen screen = new LoadingScreen();
        ResourceLoader loader = new ResourceLoader(screen);
        // With the data file missing, the index is kept: ab exists as 2 zero bytes, and progress
        // stops at 1, the index step alone.
        loader.load("t2-head.bin", "t2-missing.bin");
        assertEquals(1, loader.entryCount);
        assertArrayEquals("named and sized, unread", new byte[2], loader.getData("ab"));
        assertEquals(1, screen.progress);

        loader = new ResourceLoader(screen);
        // With the index missing, nothing is loaded and no entry exists.
        loader.load("t2-missing-head.bin", "t2.bin");
        assertEquals(0, loader.entryCount);
        assertNull(loader.getData("ab"));
    }
}

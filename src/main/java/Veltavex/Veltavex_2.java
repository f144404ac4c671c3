/*
 * Runs the application. The constructor picks the language and loads saved data. startApp loads
 * resources behind a loading screen, then cycles through the title, game and menu screens until
 * one asks to exit. Each screen runs on its own thread through showScreen, which blocks until that
 * thread ends and returns the screen's result, and the result picks the next state. After a game
 * that set newHighscore, a name entry screen runs and the record is saved again.
 */
package Veltavex;

import com.siemens.mp.game.Light;
import com.siemens.mp.io.ConnectionListener;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Veltavex_2 extends MIDlet implements ConnectionListener {

    HighScoreStore highScores;
    Strings strings;
    LoadingScreen loadingScreen;

    protected void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    protected void pauseApp()   {
        notifyPaused();
    }

    /**
     * Strings comes first so the language is set before any screen builds its texts. load runs
     * after the HighScoreStore constructor, which zeroes the shared options.
     */
    public Veltavex_2() {
        strings = new Strings();
        highScores = new HighScoreStore();
        highScores.load();
    }

    /**
     * Busy-waits on the calling thread until the screen's run returns, then clears the display and
     * reads the result. onStart is called only after run has finished.
     */
    public int showScreen(BaseScreen screen, String name) {
        Display.getDisplay(this).setCurrent(screen);
        Thread t = new Thread(screen);
        t.start();

        while (t.isAlive());
        Display.getDisplay(this).setCurrent(null);
        t = null;
        int result = screen.getResult();
        screen.onStart();
        screen = null;
        System.gc();
        return result;
    }

    /**
     * Connection callback: prints the first byte as a character and switches the light off, so
     * data needs at least one byte.
     */
    public void receiveData(byte data[]) {
        System.out.println("OI OI! " + (char)data[0]);
        Light.setLightOff();
    }

    protected void startApp() {
        boolean running = true;
        int state = 0;

        //Get items ready to go
        System.gc();
        // The light is switched on for the session and switched off again during clean up.
        Light.setLightOn();

        loadingScreen = new LoadingScreen();
        Display.getDisplay(this).setCurrent(loadingScreen);
        Thread t = new Thread(loadingScreen);
        t.start();

        ResourceLoader loader = new ResourceLoader(loadingScreen);
        // Resources load on this thread while the loading screen runs on its own thread. The
        // loader is kept and passed to the title and game screens.
        loader.load("res-head.bin", "res.bin");

        // Clearing running ends the loading screen's loop. The spin waits for its thread to finish
        // before its resources are released.
        loadingScreen.running = false;
        while      (t.isAlive());
        Display.getDisplay(this).setCurrent(null);
        t = null;
        loadingScreen.releaseResources();
        loadingScreen = null;

        //Run the screens until one asks to exit
        screens:
        while (running) {

            // State 0 is the title screen, 1 a game and 2 the menu. Title result 0 starts a game
            // and 1 opens the menu; menu result 0 starts a game and 2 goes back to the title. Any
            // other result from either screen leaves the loop, and a game always returns to the
            // title.
            switch (state) {
                case 0:
                    TitleScreen titleScreen = new TitleScreen(this, loader);
                    int result = showScreen(titleScreen, "Title screen");
                    switch (result) {
                        case 0: state = 1; break;
                        case 1: state = 2; break;
                        default: break screens;
                    }
                    break;

                case 1:
                    System.out.println("SENDING!");
                    //Message buffer; it is filled but never sent
                    byte send[] = new byte[140];
                    send[0] = (byte)'/'; send[1] = (byte)'/'; send[2] = (byte)'S'; send[3] = (byte)'E'; send[4] = (byte)'O';
                    send[5] = (byte)1;
                    send[6] = (byte)'p';
                    send[7] = (byte)0; send[8] = (byte)0; send[9] = (byte)0; send[10] = (byte)0; send[11] = (byte)0;
                    send[12] = (byte)1; send[13] = (byte)0;
                    send[14] = (byte)1; send[15] = (byte)0;
                    send[16] = (byte)0x8C; send[17] = (byte)0; send[18] = (byte)0; send[19] = (byte)0;
                    send[20] = (byte)2;
                    send[21] = (byte)0x6a;
                    send[22] = (byte)0x64;
                    send[23] = (byte)0;
                    send[24] = (byte)0x54; send[25] = (byte)0x54; send[26] = (byte)0x54; send[27] = (byte)0x54; send[28] = (byte)0x54;
                    send[29] = (byte)0x45; send[30] = (byte)0x53; send[31] = (byte)0x54;

                    GameScreen gameScreen = new GameScreen(highScores, loader);
                    result = showScreen(gameScreen, "Game screen");
                    // When the game left newHighscore set, the name is asked for and saved again.
                    // The flag is then cleared so the next game starts without it.
                    if(highScores.newHighscore) {
                        NameEntryScreen nameEntryScreen = new NameEntryScreen(this, highScores);
                        result = showScreen(nameEntryScreen, "New High Score");
                        highScores.save();
                        highScores.newHighscore = false;
                    }

                    state = 0;
                    break;

                case 2:
                    MenuScreen menuScreen = new MenuScreen(this, highScores);
                    result = showScreen(menuScreen, "Menu screen");
                    switch (result) {
                        case 0: state = 1; break;
                        case 2: state = 0; break;
                        default: break screens;
                    }
                    break;

                default:
                    break;
            }
        }

        //CLEAN UP
        Light.setLightOff();
        // Reached when a screen result breaks out of the loop. The loader is released before the
        // MIDlet destroys itself.
        loader.release();
        destroyApp(true);
    }
    static Random random = new Random();
}

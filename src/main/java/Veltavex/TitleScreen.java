/*
 * Shows a splash image for four seconds after construction, then the title image, while a short
 * tune plays when HighScoreStore.soundOption is 0. The screen ends with one of three results, read
 * through getResult: 0 to start, 1 for options, 2 to exit. Commands and keys set running, result
 * and menuActive. run's loop repaints until running is cleared, and paint itself ends the screen
 * after drawing the status message. Once menuActive is false, paint draws nothing, so the last
 * frame stays on screen.
 */
package Veltavex;

import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * TitleScreen. The screen shown after the game has booted. It plays a short
 * tune and offers three menu commands.
 * ****************************************************************************
 */
class TitleScreen extends BaseScreen implements CommandListener {

	/**
	 * Text shown in the message box.
	 */
	private static String statusText;

	/**
	 * Keeps the run loop going.
	 */
	private boolean running;

	/**
	 * Whether the message box is to be drawn.
	 */
	private boolean showMessage;

	/**
	 * menuActive.
	 */
	private boolean menuActive;

	/**
	 * TITLE_WIDTH.
	 */
	private static final int TITLE_WIDTH = 104;

	/**
	 * SCREEN_WIDTH.
	 */
	private static final int SCREEN_WIDTH = 101;

	/**
	 * TITLE_HEIGHT.
	 */
	private static final int TITLE_HEIGHT = 64;

	/**
	 * Time until which the splash image is shown.
	 */
	private static long splashUntil;

	/**
	 * titleImage.
	 */
	private Image titleImage;

	/**
	 * splashImage.
	 */
	private Image splashImage;

	/**
	 * gameObjectManager.
	 */
	private GraphicObjectManager gameObjectManager;

	/**
	 * spriteData.
	 */
	public byte[] spriteData;

	/**
	 * midlet.
	 */
	private MIDlet midlet;

	/**
	 * result
	 */
	int result;

	/**
	 * menuFont
	 */
	Font menuFont;

	/**
	 * Title tune.
	 */
	private Melody melody;

	/**
	 * Builds the title tune.
	 */
	private MelodyComposer melodyComposer;

	/**
	 * commands.
	 */
	private static final Command commands[] = {
			new Command(Strings.getText(Strings.TEXT_START), Command.STOP, 1),
			new Command(Strings.getText(Strings.TEXT_OPTIONS), Command.OK, 2),
			new Command(Strings.getText(Strings.TEXT_EXIT), Command.OK, 3) };

	/**
	 * TitleScreen (constructor).
	 * 
	 * @param midlet
	 * @param loader
	 */
	public TitleScreen(MIDlet midlet, ResourceLoader loader) {
		// paint draws nothing while this is false, so nothing is shown before the constructor
		// finishes.
		menuActive = false;

		this.midlet = midlet;
		try {
			// Both images are looked up by name, so the loader must already hold these entries; on
			// failure the exception is printed, and a null titleImage makes paint draw nothing.
			splashImage = com.siemens.mp.ui.Image.createImageFromBitmap(loader
					.getData("pheno.bin"), 96, 16);
			titleImage = com.siemens.mp.ui.Image.createImageFromBitmap(loader
					.getData("title.bin"), TITLE_WIDTH, TITLE_HEIGHT);
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}
		System.gc();
		// Commands are added in the order start, options, exit; commandAction matches them by
		// identity against this array.
		for (int i = 0; i < commands.length; i++)
			addCommand(commands[i]);

		setCommandListener(this);
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// statusText appears only once showMessage is set.
		statusText = Strings.getText(Strings.TEXT_LOADING);
		menuActive = true;
		showMessage = false;
		try {
			melodyComposer = new MelodyComposer();
			melodyComposer.setBPM(120);
			melodyComposer.appendNote(43, 4);
			melodyComposer.appendNote(46, 4);
			melodyComposer.appendNote(48, 3);
			melodyComposer.appendNote(42, 4);
			melodyComposer.appendNote(43, 4);
			melodyComposer.appendNote(46, 3);
			melodyComposer.appendNote(36, 4);
			melodyComposer.appendNote(39, 4);
			melodyComposer.appendNote(42, 3);
			melodyComposer.appendNote(41, 4);
			melodyComposer.appendNote(42, 4);
			melodyComposer.appendNote(41, 4);
			melodyComposer.appendNote(39, 4);
			melodyComposer.appendNote(36, 3);
			Melody melody = melodyComposer.getMelody();
			// Plays only when soundOption is 0; commandAction and run call Melody.stop when they
			// finish.
			if (HighScoreStore.soundOption == 0)
				melody.play();
		} catch (Exception exception) {
			System.out.println("Melody stuff is broke");
		}
		// paint shows the splash until this time, 4000 ms after construction.
		splashUntil = System.currentTimeMillis() + 4000L;
	}

	/**
	 * Start only sets showMessage, so the screen ends in paint with result 0; options and exit end
	 * the run loop directly with results 1 and 2.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == commands[0])
			showMessage = true;
		else if (command == commands[1]) {
			running = false;
			result = 1;
			menuActive = false;
		} else if (command == commands[2]) {
			running = false;
			result = 2;
			menuActive = false;
		} else {
			System.out.println("Unknown command " + command + " "
					+ command.getCommandType());
		}
		// Reached for every command, including unknown ones.
		Melody.stop();
	}

	/**
	 * Releases the graphic object manager.
	 */
	public void onStart() {
		gameObjectManager = null;
	}

	/**
	 * paint.
	 * 
	 * @param graphics
	 */
	public void paint(Graphics graphics) {
		// Nothing is drawn before construction finishes or after a result is chosen, so the last
		// painted frame stays.
		if (titleImage == null || !menuActive)
			return;
		if (System.currentTimeMillis() > splashUntil)
			graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		else {
			// The splash covers only a strip, so the rest of the screen is cleared first.
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.drawImage(splashImage, 5, 24, Graphics.TOP | Graphics.LEFT);
		}

		// Drawing the message also ends the screen with result 0 and clears menuActive, so the
		// message is painted once and left in place while run's loop exits.
		if (showMessage) {
			graphics.setFont(menuFont);
			int i = menuFont.stringWidth(statusText);
			// Subtraction binds before >>, so a 41-pixel text gives j = (101 - 41) >> 1 = 30 and a
			// 48-pixel box from x 27.
			int j = SCREEN_WIDTH - i >> 1;
			graphics.setColor(0xffffff);
			graphics.fillRect(j - 3, 29, i + 7, 13);
			graphics.setColor(0);
			graphics.drawRect(j - 4, 28, i + 8, 14);
			graphics.drawString(statusText, j, 32, Graphics.TOP | Graphics.LEFT);
			running = false;
			result = 0;
			menuActive = false;
		}
	}

	/**
	 * getResult
	 */
	public int getResult() {
		return result;
	}

	/**
	 * run.
	 */
	public void run() {
		running = true;
		while (running) {

			repaint();
			try {
				Thread.yield();
			} catch (Exception e) {
			}
			// Only STATE_PRESSED or STATE_NONE passes, so held keys in STATE_REPEATED are ignored;
			// because keyReleased keeps lastAction, a released key is still acted on at each pass.
			if (BaseScreen.keyState != BaseScreen.STATE_PRESSED
					&& BaseScreen.keyState != BaseScreen.STATE_NONE)
				continue;

			// RIGHT is the game action that setKeyAction stores for right keys; it acts like the
			// start command.
			if (BaseScreen.lastAction == RIGHT) {
				showMessage = true;
				repaint();
			}

			// Compared with the raw key code that setKeyAction keeps when the key maps to none of
			// the five actions; it ends the loop with result 2, as exit does.
			if (BaseScreen.lastAction == -12) {
				running = false;
				result = 2;
			}
		}
		// The tune is stopped however the loop ended.
		Melody.stop();
	}
}

package Veltavex;

import javax.microedition.lcdui.Canvas;

/**
 * BaseScreen. A base-class that handles the major tasks of Screen classes.
 * ****************************************************************************
 */
abstract class BaseScreen extends Canvas implements Runnable {

	/**
	 * Current State-Pattern for Keyboard events.
	 */
	public static final int STATE_NONE = 0;

	/**
	 * Current State-Pattern for Keyboard events.
	 */
	public static final int STATE_PRESSED = 1;

	/**
	 * Current State-Pattern for Keyboard events.
	 */
	public static final int STATE_REPEATED = 2;

	/**
	 * The last key code, or its game action where it maps to one.
	 */
	public static int lastAction;

	public abstract void onStart();

	public abstract void run();

	public abstract int getResult();

	/**
	 * keyState
	 */
	public static int keyState = STATE_NONE;

	/**
	 * setKeyAction
	 * 
	 * @param i
	 *            The keyCode to associate the current key-state to.
	 */
	protected void setKeyAction(int i) {
		// The raw key code is kept unless the key maps to one of the five game actions below,
		// which replace it.
		lastAction = i;
		switch (getGameAction(i)) {
		default:
			break;

		case Canvas.UP:
			lastAction = Canvas.UP;
			break;

		case Canvas.DOWN:
			lastAction = Canvas.DOWN;
			break;

		case Canvas.LEFT:
			lastAction = Canvas.LEFT;
			break;

		case Canvas.RIGHT:
			lastAction = Canvas.RIGHT;
			break;

		case Canvas.FIRE:
			lastAction = Canvas.FIRE;
			break;
		}
	}

	/**
	 * keyPressed.
	 * 
	 * @param i
	 *            The pressed keyCode.
	 */
	protected void keyPressed(int i) {
		setKeyAction(i);
		// keyState is static and shared by every screen.
		keyState = STATE_PRESSED;
	}

	/**
	 * keyReleased.
	 * 
	 * @param i
	 *            The released keyCode.
	 */
	protected void keyReleased(int i) {
		// keyState is cleared before lastAction is set, so no other thread sees the released key
		// as pressed again. lastAction keeps the released key, so readers still see it with
		// keyState STATE_NONE.
		keyState = STATE_NONE;
		setKeyAction(i);
	}

	/**
	 * keyRepeated
	 * 
	 * @param i
	 *            The repeated keyCode.
	 */
	protected void keyRepeated(int i) {
		setKeyAction(i);
		keyState = STATE_REPEATED;
	}
}

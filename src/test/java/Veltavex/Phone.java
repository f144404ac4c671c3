package Veltavex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Starts the MIDlet in MicroEmulator headless, as the README's start command does in a window, and
 * works it as a user would: keys and commands through MicroEmulator's display.
 */
class Phone {

    /** MicroEmulator's key code for Right. */
    static final int RIGHT = -4;

    static Thread midlet;

    static void start() throws Exception {
        // MicroEmulator's event thread, left to paint as fast as the title screen asks, can lose a
        // race in EventDispatcher.put (a NullPointerException that ends the screen's thread). The
        // frame cap that MicroEmulator offers its applet keeps paints apart, as a phone's does.
        EventDispatcher.maxFps = 50;
        midlet = new Thread() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "--device",
                        "org/microemu/device/default/veltavex.xml", "Veltavex.Veltavex_2" });
            }
        };
        midlet.setDaemon(true);
        midlet.start();
        waitFor(TitleScreen.class);
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    static Displayable current() {
        return display() == null ? null : display().getCurrent();
    }

    static Displayable waitFor(Class type) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (type.isInstance(current())) {
                Thread.sleep(300); // a user's pause; a screen's thread starts after it is shown
                return current();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, but " + current());
    }

    /** Presses and releases a key; the release is skipped when the press ended the MIDlet. */
    static void key(int code) throws Exception {
        display().keyPressed(code);
        Thread.sleep(150);
        if (display() != null) {
            display().keyReleased(code);
            Thread.sleep(50);
        }
    }

    /** Gives the shown screen's command with this label, as its soft key or menu would. */
    static void command(String label) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                display().commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** The colour (RGB) at x, y of the canvas as MicroEmulator shows it. */
    static int pixel(int x, int y) {
        Image screen = DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
        Rectangle canvas = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable();
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, canvas.x + x, canvas.y + y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Reads a field that the game keeps private, from an object or, given a class, a static one. */
    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        for (Class type = owner instanceof Class ? (Class) owner : owner.getClass();; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Starts a round from the title with the Right key. */
    static GameScreen startRound() throws Exception {
        waitFor(TitleScreen.class);
        key(RIGHT);
        return (GameScreen) waitFor(GameScreen.class);
    }

    /** A round's screen built as the MIDlet builds it, with the loaded resources, not yet run. */
    static GameScreen round() {
        ResourceLoader loader = new ResourceLoader(new LoadingScreen());
        loader.load("res-head.bin", "res.bin");
        return new GameScreen(new HighScoreStore(), loader);
    }
}

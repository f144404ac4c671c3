/*
 * Asks for a player name after a new high score, using a form with the score, a 15-character text
 * field and a hint. run shows the form and spins until the OK command, handled in commandAction,
 * stores the name in the shared HighScoreStore, saves it and sets ready.
 */
package Veltavex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

class NameEntryScreen extends BaseScreen implements CommandListener {

    int resultCode;
    public boolean done;

    private boolean dirty = false;

    private static boolean finishing = false;

    private MIDlet midlet;

    private TextField nameField;
    private Command okCommand;
    /**
     * Volatile so that the spinning run thread sees the write made in commandAction.
     */
    private volatile boolean ready;

    private Form form;

    private int points;

    private HighScoreStore highScore;

    public NameEntryScreen(MIDlet midlet, HighScoreStore highScore) {
        this.midlet = midlet;
        this.highScore = highScore;

        ready = false;

        form = new Form(Strings.getText(Strings.TEXT_NEW_HIGHSCORE));
        buildForm();
        okCommand = new Command(Strings.getText(Strings.TEXT_OK), Command.OK, 2);
        form.addCommand(okCommand);
        form.setCommandListener(this);
    }

    void buildForm() {
        String nameHeading = "";
        nameField = new TextField(nameHeading, "", 15, TextField.ANY);
        // The score text is built once here, so it shows the score held when the screen is
        // constructed.
        String highScoreString = "    " + highScore.score + " " + Strings.getText(Strings.TEXT_POINTS);
        String nameHint = Strings.getText(Strings.TEXT_NAME_HINT);
        form.append(highScoreString);
        form.append(nameField);
        form.append(nameHint);
    }

    public void run() {
        Display.getDisplay(midlet).setCurrent(form);
        while (ready == false);
    }

    public void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            // The field already limits input to 15 characters, and the substring enforces that
            // limit again. Leading and trailing spaces are then trimmed, so a blank entry stores
            // an empty name.
            String name = nameField.getString();
            if (name.length() > 15) name = name.substring(0,15);
            name = name.trim();
            highScore.playerName = name;
            highScore.save();

            ready = true;
        }
    }

    public void onStart()    {}
    public void paint(Graphics g) {}

    public int getResult() { return resultCode; }
}

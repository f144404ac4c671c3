/*
 * Runs the options menu with LCDUI lists and forms. A main list leads to the about text, the saved
 * high score, instructions, and On/Off choices for sound and vibration. run shows the main list
 * and spins until commandAction clears the static running flag. commandAction reads a command's
 * meaning from state, set by each show method, and from the command's position in currentCommands,
 * the array attached to the current screen. Option changes and a cleared score are written through
 * the shared HighScoreStore. Leaving with Back sets the result to 2.
 */
package Veltavex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

class MenuScreen extends BaseScreen implements CommandListener {

    int resultCode;
    public boolean flag;

    /**
     * The order fixes what each index means in commandAction: 0 About, 1 Highscore, 2
     * Instructions, 3 Sound, 4 Vibration. The array is static, so its texts come from the language
     * set when the class is first loaded.
     */
    private static final String mainItems[] = new String[] {
            Strings.getText(Strings.TEXT_ABOUT),
            Strings.getText(Strings.TEXT_HIGHSCORE),
            Strings.getText(Strings.TEXT_INSTRUCTIONS),
            Strings.getText(Strings.TEXT_SOUND),
            Strings.getText(Strings.TEXT_VIBRATION)
    };

    /**
     * On comes before Off, so a selected index of 0 is stored as option 0, meaning On.
     */
    private static final String optionItems[] = new String[] {
            Strings.getText(Strings.TEXT_ON),
            Strings.getText(Strings.TEXT_OFF)
    };

    private List mainList = new List(Strings.getText(Strings.TEXT_OPTIONS_TITLE), List.IMPLICIT, mainItems, null);
    private List soundList = new List(Strings.getText(Strings.TEXT_SOUND), List.EXCLUSIVE, optionItems, null);
    private List vibrationList = new List(Strings.getText(Strings.TEXT_VIBRATION), List.EXCLUSIVE, optionItems, null);
    /**
     * Static and shared across instances. A run that finds it already true returns at once instead
     * of waiting.
     */
    private static volatile boolean running = false;

    private MIDlet midlet;

    /**
     * commandAction matches commands by identity, so these arrays hold the exact Command objects
     * attached to each screen. On the highscore form, Clear is index 0 and OK is index 1.
     */
    private Command currentCommands[], backCommands[] = new Command[] { new Command(Strings.getText(Strings.TEXT_BACK), Command.BACK, 2) },
            okCommands[] = new Command[] { new Command(Strings.getText(Strings.TEXT_OK), Command.BACK, 2)     },
            formCommands[] = new Command[]{ new Command(Strings.getText(Strings.TEXT_CLEAR), Command.STOP, 2), new Command(Strings.getText(Strings.TEXT_OK), Command.BACK, 1) };

    private static final int MODE_MAIN = 0;
    private static final int MODE_ABOUT = 1;
    private static final int MODE_HIGHSCORE = 2;
    private static final int MODE_HELP = 3;
    private static final int MODE_SOUND = 4;
    private static final int MODE_VIBRATION = 5;

    private Form aboutForm, helpForm, highscoreForm;
    private int state;

    private HighScoreStore highScores;

    /**
     * currentCommands serves as a loop variable while each array is attached to its screen, then
     * it is set to null; the show methods give it its real value. The sound and vibration lists
     * get fresh Back commands that are in no array. Their preselected index comes from the static
     * options, so load must have run first.
     */
    public MenuScreen(MIDlet midlet, HighScoreStore highScores) {
        this.midlet = midlet;
        this.highScores = highScores;

        mainList.setCommandListener(this);
        currentCommands = backCommands;
        for (int i = 0; i < currentCommands.length; i++) mainList.addCommand(currentCommands[i]);

        helpForm = new Form(Strings.getText(Strings.TEXT_INSTRUCTIONS_TITLE));
        helpForm.append(new StringItem("", Strings.getText(Strings.TEXT_CONTROLS)));
        currentCommands = okCommands;
        for (int i = 0; i < currentCommands.length; i++) helpForm.addCommand(currentCommands[i]);
        helpForm.setCommandListener(this);

        highscoreForm = new Form(Strings.getText(Strings.TEXT_HIGHSCORE_TITLE));
        updateHighscoreText();
        currentCommands = formCommands;
        for (int i = 0; i < currentCommands.length; i++) highscoreForm.addCommand(currentCommands[i]);
        highscoreForm.setCommandListener(this);

        soundList.setCommandListener(this);
        soundList.setSelectedIndex(HighScoreStore.soundOption, true);
        soundList.addCommand(new Command(Strings.getText(Strings.TEXT_BACK), Command.BACK, 1));

        vibrationList.setCommandListener(this);
        vibrationList.setSelectedIndex(HighScoreStore.vibrationOption, true);
        vibrationList.addCommand(new Command(Strings.getText(Strings.TEXT_BACK), Command.BACK, 1));

        aboutForm = new Form(Strings.getText(Strings.TEXT_ABOUT));
        aboutForm.append(new StringItem("", Strings.getText(Strings.TEXT_ABOUT_TEXT)));
        currentCommands = okCommands;
        for (int i = 0; i < currentCommands.length; i++) aboutForm.addCommand(currentCommands[i]);
        aboutForm.setCommandListener(this);

        currentCommands = null;

    }

    /**
     * Every item is removed before the one string is appended, so repeated calls after a clear
     * show a single entry. For the name ANNA and a score of 120, it shows a blank line, the
     * indented name, a blank line, then 120 points.
     */
    void updateHighscoreText() {
        String text = "\n   " + highScores.playerName + "\n\n    " + highScores.score + " " + Strings.getText(Strings.TEXT_POINTS);
        while (highscoreForm.size() != 0) highscoreForm.delete(0);
        highscoreForm.append(text);
    }

    public void showMainMenu() {
        Display.getDisplay(midlet).setCurrent(mainList);
        currentCommands = backCommands;
        state = MODE_MAIN;
    }

    public void showAbout() {
        Display.getDisplay(midlet).setCurrent(aboutForm);
        currentCommands = okCommands;
        state =  MODE_ABOUT;
    }

    public void showHelp() {
        Display.getDisplay(midlet).setCurrent(helpForm);
        currentCommands = okCommands;
        state = MODE_HELP;
    }

    public void showHighscore() {
        Display.getDisplay(midlet).setCurrent(highscoreForm);
        currentCommands = formCommands;
        state = MODE_HIGHSCORE;
    }

    public void showVibration() {
        Display.getDisplay(midlet).setCurrent(vibrationList);
        currentCommands = null;
        state = MODE_VIBRATION;
    }

    public void showSound() {
        Display.getDisplay(midlet).setCurrent(soundList);
        currentCommands = null;
        state = MODE_SOUND;
    }

    /**
     * Runs on its own thread. The busy loop yields until a Back on the main list clears running,
     * and only then does the thread end so the caller can take getResult.
     */
    public void run() {
        showMainMenu();

        //Run it
        if (!running) {
            running = true;
            while (running) {
                try {
                    Thread.yield();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * currCom is the index of c in currentCommands, or its length when c is not there, and stays 0
     * when currentCommands is null. On the main list, Back is index 0 and the list's own select
     * command is not in the array, so a selection gives 1 and reaches the item switch.
     */
    public void commandAction(Command c, Displayable s) {
        int currCom = 0;

        if (currentCommands != null) {
            for (currCom = 0; currCom < currentCommands.length; currCom++)
                if (currentCommands[currCom] == c) break;
        }

        switch (state) {
            case MODE_MAIN:
                int selected = mainList.getSelectedIndex();
                if (currCom == 0) {
                    resultCode = 2;
                    running = false;
                    break;
                }
                switch (selected) {
                    case 0:
                        showAbout();
                        break;
                    case 1:
                        showHighscore();
                        break;
                    case 2:
                        showHelp();
                        break;
                    case 3:
                        showSound();
                        break;
                    case 4:
                        showVibration();
                        break;
                }
                break;
            case MODE_ABOUT: showMainMenu(); break;
            // Clear (index 0) blanks the score, sets the name to 15 spaces, saves, and stays on
            // the form with refreshed text. OK (index 1) returns to the main list.
            case MODE_HIGHSCORE:
                if (currCom == 0) {
                    highScores.score = 0;
                    highScores.playerName = "               ";
                    highScores.save();
                    updateHighscoreText();
                }
                if (currCom == 1) showMainMenu();
                break;
            case MODE_HELP: showMainMenu(); break;
            // With currentCommands null, any command here, including Back, stores the selected
            // index, saves the record and returns to the main list.
            case MODE_SOUND:
                HighScoreStore.soundOption = soundList.getSelectedIndex();
                highScores.save();
                showMainMenu();
                break;
            case MODE_VIBRATION:
                HighScoreStore.vibrationOption = vibrationList.getSelectedIndex();
                highScores.save();
                showMainMenu();
                break;
            default: break;
        }

    }

    public void onStart() {}
    public void paint(Graphics g) {}

    /**
     * Stays 0 unless Back was chosen on the main list, which sets 2.
     */
    public int getResult() { return resultCode; }
}

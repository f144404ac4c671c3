/*
 * Supplies every user-visible text by numeric code, in English or German. The constructor reads
 * the microedition.locale property once and picks German only for exactly "de". getText returns
 * the text for a code in the chosen language and falls back to English where no German text
 * exists. The language is static, so a Strings object must be built before any class whose static
 * fields call getText, such as MenuScreen with its lists.
 */
package Veltavex;

public class Strings {
    /**
     * Each code is a switch label in getText. OK and Back sit at 100 and 101, apart from the 0 to
     * 23 range.
     */
    public static final int
    TEXT_START = 0, TEXT_OPTIONS = 1, TEXT_EXIT = 2, TEXT_OPTIONS_TITLE = 3, TEXT_UNUSED_4 = 4,
    TEXT_HIGHSCORE = 5, TEXT_SOUND = 6, TEXT_VIBRATION = 7, TEXT_INSTRUCTIONS = 8, TEXT_UNUSED_9 = 9,
    TEXT_HIGHSCORE_TITLE = 10, TEXT_POINTS = 11, TEXT_CLEAR = 12, TEXT_NEW_HIGHSCORE = 13, TEXT_NAME_HINT = 14,
    TEXT_INSTRUCTIONS_TITLE = 15, TEXT_CONTROLS = 16, TEXT_PAUSED = 17,
    TEXT_ON = 18, TEXT_OFF = 19, TEXT_LOADING = 20, TEXT_GAME_OVER = 21, TEXT_ABOUT_TEXT = 22, TEXT_ABOUT = 23,
    TEXT_OK = 100, TEXT_BACK = 101;

    private static final int
    LANG_DEFAULT = 0, LANG_GERMAN = 1;

    /**
     * Starts at 0, English, and only the constructor changes it.
     */
    private static int languageIndex = 0;
    public static String locale;

    public Strings() {
        // Only an exact two-letter value is recognised, "en" or "de". A longer value such as
        // "de-DE", or any other two letters, leaves the language unchanged and sets locale to
        // "en". A missing property also gives "en".
        locale = System.getProperty("microedition.locale");

        if (locale == null) {
            locale = "en";
        } else if (locale.length() == 2) {
            if (locale.charAt(0) == 'e' && locale.charAt(1) == 'n') {
                languageIndex = LANG_DEFAULT;
            } else if (locale.charAt(0) == 'd' && locale.charAt(1) == 'e') {
                languageIndex = LANG_GERMAN;
            } else {
                locale = "en";
            }
        } else {
            locale = "en";
        }
    }

    /**
     * Each code has its own inner switch on the language. Codes without a German case always give
     * the English text, and a code with no case, such as 4 or 9, gives an empty string.
     */
    public static String getText(int textCode) {

        switch (textCode) {
            case TEXT_START: switch (languageIndex) {
                case LANG_GERMAN: return "Starten";
                default: return "Start";
            }
            case TEXT_OPTIONS: switch (languageIndex) {
                case LANG_GERMAN: return "Optionen";
                default: return "Options";
            }
            case TEXT_EXIT: switch (languageIndex) {
                case LANG_GERMAN: return "Beenden";
                default: return "Exit";
            }
            case TEXT_OPTIONS_TITLE: switch (languageIndex) {
                case LANG_GERMAN: return "Optionen";
                default: return "Options";
            }
            case TEXT_HIGHSCORE: switch (languageIndex) {
                default: return "Highscore";
            }
            case TEXT_SOUND: switch (languageIndex) {
                default: return "Sound";
            }
            case TEXT_VIBRATION: switch (languageIndex) {
                default: return "Vibration";
            }
            case TEXT_INSTRUCTIONS: switch (languageIndex) {
                case LANG_GERMAN: return "Anleitung";
                default: return "Instructions";
            }
            case TEXT_HIGHSCORE_TITLE: switch (languageIndex) {
                default: return "Highscore";
            }
            case TEXT_POINTS: switch (languageIndex) {
                case LANG_GERMAN: return "Punkte";
                default: return "points";
            }
            case TEXT_CLEAR: switch (languageIndex) {
                case LANG_GERMAN: return "Löschen";
                default: return "Clear";
            }
            case TEXT_NEW_HIGHSCORE: switch (languageIndex) {
                default: return "New Highscore";
            }
            case TEXT_NAME_HINT: switch (languageIndex) {
                case LANG_GERMAN: return "Nachdem Du Deinen Namen eingegeben hast blättere nach unten\nbis \"OK\" erscheint und drücke dann die rechte Display-Taste.";
                default: return "After entering name, scroll down until \"OK\" appears, then press the right softkey.";
            }
            case TEXT_INSTRUCTIONS_TITLE: switch (languageIndex) {
                case LANG_GERMAN: return "Anleitung";
                default: return "Instructions";
            }
            case TEXT_CONTROLS: switch (languageIndex) {
                case LANG_GERMAN: return "Bewege den Cursor entweder mit der Steuertaste\noder mit den Zifferntasten. Um einen anderen\nAusschnitt im Display zu sehen, bewege den Cursor\nan den linken oder rechten Rand des Displays. Drücke\n5 um zu schiessen, und # oder * um Munition nachzuladen.\nMoorhühner abschiessen bringt Punkte aber achte\ndarauf, auf was Du sonst noch schiesst!";
                default: return "Use the navi pad or the number keys to move the cursor around.\nPush the cursor to the left or right of the screen to scroll.\nPress 5 to shoot, and # or * to reload when out of bullets.\nShooting the Moorhens gives you points, but be careful what else you shoot!";
            }
            case TEXT_PAUSED: switch (languageIndex) {
                default: return "Paused";
            }
            case TEXT_ON: switch (languageIndex) {
                case LANG_GERMAN: return "An";
                default: return "On";
            }
            case TEXT_OFF: switch (languageIndex) {
                case LANG_GERMAN: return "Aus";
                default: return "Off";
            }
            case TEXT_LOADING: switch (languageIndex) {
                default: return "Loading";
            }
            case TEXT_GAME_OVER: switch (languageIndex) {
                default: return "Game Over";
            }
            case TEXT_ABOUT: switch (languageIndex) {
                default: return "About";
            }
            case TEXT_ABOUT_TEXT: switch (languageIndex) {
                default: return "Developer: Northfield Games\nVersion: 1.0";
            }
            case TEXT_OK: switch (languageIndex) {
                default: return "OK";
            }
            case TEXT_BACK: switch (languageIndex) {
                case LANG_GERMAN: return "Zurück";
                default: return "Back";
            }
            default: return "";
        }
    }
}

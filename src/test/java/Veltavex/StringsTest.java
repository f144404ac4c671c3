/*
 * Checks that Strings picks German only for the exact locale de and falls back to en for de-DE,
 * and that an unused or unknown text number gives an empty string.
 */
package Veltavex;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringsTest {

    @Test
    public void onlyExactlyDeIsGermanAndUnknownCodesAreEmpty() {
        System.setProperty("microedition.locale", "de-DE");
        // Constructing Strings reads the microedition.locale property set just above.
        new Strings();
        assertEquals("en", Strings.locale);
        assertEquals("Start", Strings.getText(Strings.TEXT_START));
        assertEquals("", Strings.getText(Strings.TEXT_UNUSED_4));
        assertEquals("", Strings.getText(99));
    }
}

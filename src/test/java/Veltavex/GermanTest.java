package Veltavex;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** With the locale "de" the texts that have a German version are German. */
public class GermanTest {

    @Test
    public void germanLocaleShowsGermanTexts() throws Exception {
        System.setProperty("microedition.locale", "de");
        Phone.start();
        Phone.command("Optionen");
        List menu = (List) Phone.waitFor(List.class);
        assertEquals("Optionen", menu.getTitle());
        assertEquals("Anleitung", menu.getString(2));
        assertEquals("no German version", "Highscore", menu.getString(1));
    }
}

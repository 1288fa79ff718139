/*
 * Starts the phone with a JAD whose App-Init-Params picks the language, waits for screen 0 and
 * checks that TextLayout holds French strings.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The language at start: App-Init-Params with flag 0x10 names it in its low three bits. */
public class LanguageTest
{
    @Test
    public void theLaunchFlagsPickFrenchAndItsFileLoads() throws Exception
    {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        // 17 is 0x10, the language flag, plus 1 in the low three bits, the tabIndex checked below.
        Files.write(jad.toPath(), "MIDlet-Version: 1.0.0\nApp-Init-Params: 17\n".getBytes("UTF-8"));
        Phone.startAndAnswer(Phone.RIGHT_SOFT, "--propertiesjad", jad.getPath());
        Phone.waitFor(60000, () -> Phone.integer("AppState", "current") == 0);

        String[] strings = (String[]) Phone.get("TextLayout", "strings");
        assertEquals(1, Phone.integer("TextLayout", "tabIndex"));
        assertEquals("PAUSE", strings[14]);
        assertEquals("NIV", strings[149]);
        assertEquals("Lignes rouges : %d/%d", strings[302]);
    }
}

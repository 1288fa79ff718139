import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Array;

import org.junit.Test;

/** Sound answered off at the splash: no player starts, in the menus or a game, even when the save read at start says on. */
public class SoundOffTest
{
    @Test
    public void soundOffStartsNoPlayerInAGameOverASaveWithSoundOn() throws Exception
    {
        Phone.start();
        Phone.waitFor(10000, Phone::asking);
        // A save from an earlier run with sound on, which BaseMidlet.startApp reads after the answer.
        Phone.type("ExitHelper").getField("enabled").setBoolean(null, true);
        Phone.type("Display2").getMethod("writeState", int.class, boolean.class, boolean.class, boolean.class)
                .invoke(null, -1, true, false, false);
        Phone.type("Display2").getMethod("writeToFile").invoke(null);
        Phone.type("ExitHelper").getField("enabled").setBoolean(null, false);
        Phone.key(Phone.RIGHT_SOFT);

        // By keys, as a user: the title, the main menu, Play, Classic; the game reads the save again.
        MenusTest.toMainMenu();
        MenusTest.choose(MenusTest.MAIN, 0, () -> MenusTest.screen() == 1);
        MenusTest.choose(1, 0, () -> Phone.bool("AppState", "inGame"));
        MenusTest.closeHints();
        SoundTest.onLoop("MenuKeys", "playEvent", 31);
        int tick = Phone.integer("AppState", "frameTick");
        Phone.waitFor(20000, () -> Phone.integer("AppState", "frameTick") > tick + 3);
        assertFalse(Phone.bool("ExitHelper", "enabled"));
        assertNull(Array.get(Phone.get("ExitHelper", "players"), 0));
    }
}

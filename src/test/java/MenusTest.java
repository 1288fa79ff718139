/*
 * Drives the game through its menus by key presses on a MicroEmulator phone that is started once
 * for the class, with a copy of the suite's descriptor that carries an extra More-Games-Url
 * property. The tests read the game's statics through Phone to learn which screen is current and
 * which item each list has selected. The key and choose helpers press a key and then poll until
 * the game shows it has taken it. Tests run in name order and each must end on the main menu for
 * the next one to start right. The options test also relies on the saved game that the pause test
 * leaves, and clears it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * A new user's way through the screens, by key presses: the title, the main menu's carousel, Play
 * with its modes, a game paused and continued, the options kept in the save, help, more games,
 * a hint and the pause the phone causes. Each test starts and ends on the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest
{
    /**
     * Negative key codes are sent straight to the display for the arrows and fire, in the same
     * scheme as Phone's soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * MAIN is the value AppState.current holds on the main menu, the one list that choose steps
     * with RIGHT instead of DOWN.
     */
    static final int MAIN = 3;

    @BeforeClass
    public static void startWithMoreGames() throws Exception
    {
        // A temporary copy is used, so appending the property never changes the descriptor in the
        // working directory, and the copy is deleted when the JVM exits.
        File jad = File.createTempFile("menus", ".jad");
        jad.deleteOnExit();
        // The suite's descriptor, with an operator's line added.
        Files.copy(new File("match-three.jad").toPath(), jad.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The true flag opens the file in append mode, so the new line goes after the copied
        // attributes.
        try (FileWriter w = new FileWriter(jad, true))
        {
            w.write("More-Games-Url: http://example.com/games\n");
        }
        // The emulator reads the MIDlet's properties from this copy, which is where the more-games
        // screen later finds the address it shows.
        start("--propertiesjad", jad.getPath());
    }

    /** Starts the game and answers the sound question with no sound. */
    static void start(String... options) throws Exception
    {
        // RIGHT_SOFT answers the splash's sound question with no sound, and the emulator options
        // pass through to Phone.start.
        Phone.startAndAnswer(Phone.RIGHT_SOFT, options);
        toMainMenu();
    }

    /** From the start: the title, then the main menu by a key. */
    static void toMainMenu() throws InterruptedException
    {
        // The title's intro plays, then a key leads to the main menu; its carousel works once the
        // logo has moved up.
        Phone.waitFor(60000, () -> screen() == 0 && Phone.integer("AppState", "introStep") >= 40);
        // FIRE is pressed only after introStep reaches 40, and key then polls until
        // AppState.current equals MAIN.
        key(FIRE, () -> screen() == MAIN);
        Phone.waitFor(10000, () -> Phone.integer("SceneState", "layoutY") == 0);
    }


    static int screen()
    {
        // This is -1 while a game shows with no screen over it, as the pause and resume waits
        // below expect.
        return Phone.integer("AppState", "current");
    }

    static int selected(int screen)
    {
        // selectedItem is indexed by screen id, so each list keeps its own cursor and s must be a
        // valid index of that array.
        return ((int[]) Phone.get("AppState", "selectedItem"))[screen];
    }

    /** Presses a key and waits until the game has taken it. */
    static void key(int code, BooleanSupplier then) throws InterruptedException
    {
        // Phone.key sends press and release at once.
        Phone.key(code);
        // Polling for then, instead of sleeping, keeps the next key from arriving before this one
        // is handled, and the wait fails after 10 s if the key had no visible effect.
        Phone.waitFor(10000, then);
    }

    /** On list or carousel s, moves to item i (DOWN, or RIGHT on the carousel) and chooses it. */
    static void choose(int s, int i, BooleanSupplier then) throws InterruptedException
    {
        int next = s == MAIN ? RIGHT : DOWN;
        // Each step waits for the selection to move from its previous value, so presses never pile
        // up; going from item 0 to item 2 on the carousel takes two RIGHT presses.
        while (selected(s) != i)
        {
            int was = selected(s);
            key(next, () -> selected(s) != was);
        }
        // FIRE chooses the item, and then is the caller's check for the screen it leads to.
        key(FIRE, then);
    }

    static String text()
    {
        // textBuffer holds the text laid out for the current text screen (hint, version or more
        // games), read here as a string.
        return Phone.get("TextLayout", "textBuffer").toString();
    }

    @Test
    public void aTheCarouselTurnsWithArrowsAndDigitsAndChoosesWithFireOrTheLeftSoftKey() throws Exception
    {
        // The carousel has 5 items: '6' and RIGHT step forward, LEFT and '4' step back, and both
        // ends wrap, so '4' from item 0 gives item 4 and RIGHT from item 4 gives item 0.
        assertEquals(5, call("cellCount", MAIN));
        key('6', () -> selected(MAIN) == 1);
        key(LEFT, () -> selected(MAIN) == 0);
        key('4', () -> selected(MAIN) == 4);
        key(RIGHT, () -> selected(MAIN) == 0);
        // 1, 3, 7, 9 and 2, 8 do nothing here
        for (char c : "132789".toCharArray())
        {
            Phone.key(c);
        }
        // These keys should change nothing, so there is no change to wait on; waiting for three
        // more frames gives the game time to handle them before the checks.
        int tick = Phone.integer("AppState", "frameTick");
        Phone.waitFor(5000, () -> Phone.integer("AppState", "frameTick") > tick + 2);
        assertEquals(MAIN, screen());
        assertEquals(0, selected(MAIN));
        // '5' chooses as FIRE does and opens Play, the right soft key goes back, and the left soft
        // key chooses too.
        key('5', () -> screen() == 1);
        key(Phone.RIGHT_SOFT, () -> screen() == MAIN);
        key(Phone.LEFT_SOFT, () -> screen() == 1);
        key(Phone.RIGHT_SOFT, () -> screen() == MAIN);
    }

    @Test
    public void bPlayListsTheModesAndALockedModeDoesNotStart() throws Exception
    {
        choose(MAIN, 0, () -> screen() == 1);
        // modeOpen is indexed by mode: in this save mode 0 is open and mode 3 is still locked.
        boolean[] open = (boolean[]) Phone.get("GameController", "modeOpen");
        assertTrue(open[0]);
        assertFalse(open[3]);
        String[] strings = (String[]) Phone.get("TextLayout", "strings");
        // itemAt(1, 3) gives the string index of the Play list's fourth item, whose label carries
        // the lock.
        assertEquals("Timed (locked)", strings[(Integer) call("itemAt", 1, 3)]);
        // The condition is true at once because choosing a locked mode changes nothing; the frame
        // wait that follows gives the game time to refuse it.
        choose(1, 3, () -> true);
        int tick = Phone.integer("AppState", "frameTick");
        Phone.waitFor(5000, () -> Phone.integer("AppState", "frameTick") > tick + 2);
        assertEquals(1, screen());
        assertFalse(Phone.bool("AppState", "inGame"));
        key(Phone.RIGHT_SOFT, () -> screen() == MAIN);
    }

    @Test
    public void cAGameShowsItsHintsIsPausedLeftForTheMenuAndContinued() throws Exception
    {
        choose(MAIN, 0, () -> screen() == 1);
        choose(1, 0, () -> screen() == 43);
        // lastIndex and the text's opening pin down which hint shows first.
        assertEquals(7, Phone.integer("InputState", "lastIndex"));
        assertTrue(text(), text().startsWith("Move the frame"));
        closeHints();
        // The right soft key pauses into screen 30 with the game suspended, pressed again it
        // resumes the bare game, and a third press pauses once more.
        key(Phone.RIGHT_SOFT, () -> screen() == 30 && Phone.bool("GameController", "suspended"));
        key(Phone.RIGHT_SOFT, () -> screen() == -1 && !Phone.bool("GameController", "suspended"));
        key(Phone.RIGHT_SOFT, () -> screen() == 30);
        // Leaving through pause item 3 saves the game, as gameSaved[0] shows;
        // dTheOptionsAreKeptInTheSave later clears this save.
        choose(30, 3, () -> screen() == MAIN && !Phone.bool("AppState", "inGame"));
        assertTrue(((boolean[]) Phone.get("GameController", "gameSaved"))[0]);
        choose(MAIN, 0, () -> screen() == 1);
        // With a save present, mode 0 leads to screen 2 first, and FIRE there enters the game.
        choose(1, 0, () -> screen() == 2);
        key(FIRE, () -> Phone.bool("AppState", "inGame") && screen() == -1);
        // the continued game opens and waits for a move
        Phone.waitFor(20000, () -> Phone.integer("GameController", "state") == 11);
        key(Phone.RIGHT_SOFT, () -> screen() == 30);
        choose(30, 3, () -> screen() == MAIN);
    }

    /** Closes the hints that show over a game until the game waits for a move. */
    static void closeHints() throws InterruptedException
    {
        // The next hint comes a frame after the last one closes: the game must stay shown.
        int[] since = {-1};
        // since[0] holds the frame tick at which the bare game was first seen in state 3; any hint
        // or other state resets it, so the wait ends only after more than three quiet frames. For
        // example, first seen at tick 100, it ends at tick 104.
        Phone.waitFor(30000, () -> {
            int tick = Phone.integer("AppState", "frameTick");
            if (screen() == 43)
            {
                // The left soft key closes a hint; it is pressed on every poll while a hint shows.
                Phone.key(Phone.LEFT_SOFT);
            }
            if (screen() != -1 || Phone.integer("GameController", "state") != 3)
            {
                since[0] = -1;
                return false;
            }
            if (since[0] < 0)
            {
                since[0] = tick;
            }
            return tick > since[0] + 3;
        });
    }

    @Test
    public void dTheOptionsAreKeptInTheSave() throws Exception
    {
        // Item 1 opens the options (screen 5), where FIRE on the first item toggles sound and item
        // 1 switches the music mode.
        choose(MAIN, 1, () -> screen() == 5);
        boolean sound = Phone.bool("ExitHelper", "enabled");
        int mode = Phone.integer("MenuKeys", "musicMode");
        key(FIRE, () -> Phone.bool("ExitHelper", "enabled") != sound);
        choose(5, 1, () -> Phone.integer("MenuKeys", "musicMode") != mode);
        choose(5, 2, () -> screen() == 6);
        // Screen 6 lists languages: item 1 sets tabIndex 1, whose string 19 is checked, and
        // returns to the options.
        choose(6, 1, () -> screen() == 5 && Phone.integer("TextLayout", "tabIndex") == 1);
        assertEquals("Jouer", ((String[]) Phone.get("TextLayout", "strings"))[19]);
        // The save is read back as at a restart.
        set("ExitHelper", "enabled", sound);
        set("MenuKeys", "musicMode", mode);
        set("TextLayout", "tabIndex", 0);
        // The statics were first set back to their old values, so only loadGame reading the save
        // can bring back the toggled ones the asserts expect.
        Phone.type("Display2").getMethod("loadGame").invoke(null);
        assertEquals(!sound, Phone.bool("ExitHelper", "enabled"));
        // The assert expects musicMode to have flipped between 0 and 1.
        assertEquals(1 - mode, Phone.integer("MenuKeys", "musicMode"));
        assertEquals(1, Phone.integer("TextLayout", "tabIndex"));
        // Reset progress asks first: No is chosen first, Yes clears the saved games.
        choose(5, 3, () -> screen() == 7);
        // The confirmation opens on item 1, so FIRE at once returns with the save kept, and LEFT
        // moves to item 0 to clear it.
        assertEquals(1, selected(7));
        key(FIRE, () -> screen() == 5);
        assertTrue(((boolean[]) Phone.get("GameController", "gameSaved"))[0]);
        key(FIRE, () -> screen() == 7);
        key(LEFT, () -> selected(7) == 0);
        key(FIRE, () -> screen() == 5);
        assertFalse(((boolean[]) Phone.get("GameController", "gameSaved"))[0]);
        // The language is set back to tab 0 so that later tests read English strings.
        choose(5, 2, () -> screen() == 6);
        choose(6, 0, () -> screen() == 5 && Phone.integer("TextLayout", "tabIndex") == 0);
        key(Phone.RIGHT_SOFT, () -> screen() == MAIN);
    }

    @Test
    public void eHelpShowsScrollingPagesAndTheVersion() throws Exception
    {
        choose(MAIN, 2, () -> screen() == 8);
        choose(8, 0, () -> screen() == 45);
        // The page has more lines than fit, so DOWN moves scrollLine past 0 and UP brings it back.
        assertTrue(Phone.integer("TextLayout", "totalLines") > Phone.integer("TextLayout", "visibleLines"));
        key(DOWN, () -> Phone.integer("TextLayout", "scrollLine") > 0);
        key(UP, () -> Phone.integer("TextLayout", "scrollLine") == 0);
        key(FIRE, () -> screen() == 8);
        choose(8, 1, () -> screen() == 48);
        key(Phone.RIGHT_SOFT, () -> screen() == 8);
        choose(8, 2, () -> screen() == 9);
        assertTrue(text(), text().endsWith("Version 1.0.0"));
        key(FIRE, () -> screen() == 8);
        key(Phone.RIGHT_SOFT, () -> screen() == MAIN);
    }

    @Test
    public void fMoreGamesShowsItsPageWhenThePhonesBrowserIsNotUsed() throws Exception
    {
        // Item 4 shows screen 42 with the address from the property that startWithMoreGames
        // appended.
        choose(MAIN, 4, () -> screen() == 42);
        assertTrue(text(), text().endsWith("http://example.com/games"));
        key(FIRE, () -> screen() == MAIN);
    }

    @Test
    public void gThePhoneHidingAndShowingTheGamePausesItAndResumeReturnsToTheGame() throws Exception
    {
        choose(MAIN, 0, () -> screen() == 1);
        // Only inGame is awaited, because a hint may show first; closeHints clears the hints.
        choose(1, 0, () -> Phone.bool("AppState", "inGame"));
        closeHints();
        key(Phone.RIGHT_SOFT, () -> screen() == 30);
        // Pause item 2 opens the options, so the phone's pause arrives while a screen other than
        // the game is shown.
        choose(30, 2, () -> screen() == 5);
        // MicroEmulator's access calls pauseApp and then startApp, as a phone does when it hides
        // and shows the MIDlet; the game must come back to the pause screen, still suspended.
        MIDletAccess access = MIDletBridge.getMIDletAccess((MIDlet) MIDletBridge.getCurrentMIDlet());
        access.pauseApp();
        access.startApp();
        Phone.waitFor(10000, () -> screen() == 30 && Phone.bool("GameController", "suspended"));
        key(FIRE, () -> screen() == -1 && !Phone.bool("GameController", "suspended"));
        key(Phone.RIGHT_SOFT, () -> screen() == 30);
        choose(30, 3, () -> screen() == MAIN);
    }

    /**
     * Calls a static AppState method that takes only ints, boxing each argument; the result comes
     * back boxed, so call("cellCount", MAIN) gives an Integer.
     */
    static Object call(String method, int... args) throws Exception
    {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++)
        {
            types[i] = int.class;
            values[i] = args[i];
        }
        return Phone.type("AppState").getMethod(method, types).invoke(null, values);
    }

    static void set(String cls, String field, Object value) throws Exception
    {
        // The field is written by reflection in the game's class loader, and the boxed value is
        // unwrapped to the field's primitive type: a Boolean for sound, an Integer for the mode
        // and the tab.
        java.lang.reflect.Field f = Phone.type(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}

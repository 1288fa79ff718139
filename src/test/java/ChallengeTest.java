import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The challenge mode (J21), by key presses as a new user plays it: the list of sets, a challenge
 * failed and retried, solved, its star kept in the save, the next challenge; a bomb and the timer
 * failing a challenge; the last challenge; the goal lines of all 91 challenges.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeTest
{
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;
    static final int MAIN = 3, PLAY = 1, ASK = 2, SETS = 17, SOLVED = 19, FAILED = 21, HINT = 43, PAUSE = 30;

    @BeforeClass
    public static void start() throws Exception
    {
        MenusTest.start();
        // The challenges open once a level of mode 0 or 1 is done (GameController's job).
        GameDriver.onGame(() -> {
            ((boolean[]) GameDriver.get("GameController", "modeOpen"))[2] = true;
            GameDriver.call("Display2", "writeState", -1, true, false, true);
            return null;
        });
    }

    static int screen()
    {
        return Phone.integer("AppState", "current");
    }

    static int state()
    {
        return Phone.integer("GameController", "state");
    }

    static int[] counters()
    {
        return ((int[]) Phone.get("Interpreter", "counters")).clone();
    }

    /** The goal line. */
    static String goals()
    {
        return Phone.get("Interpreter", "outputBuffer").toString();
    }

    static String string(int id)
    {
        return ((String[]) Phone.get("TextLayout", "strings"))[id];
    }

    static void key(int code, BooleanSupplier then) throws InterruptedException
    {
        Phone.key(code);
        Phone.waitFor(10000, then);
    }

    static int selected(int screen)
    {
        return ((int[]) Phone.get("AppState", "selectedItem"))[screen];
    }

    static void choose(int s, int i, BooleanSupplier then) throws InterruptedException
    {
        int next = s == MAIN || s == ASK ? RIGHT : DOWN;
        while (selected(s) != i)
        {
            int was = selected(s);
            key(next, () -> selected(s) != was);
        }
        key(FIRE, then);
    }

    /** From the main menu: Play, Challenge (a new one if a challenge is saved), the list of sets. */
    static void openSets() throws InterruptedException
    {
        choose(MAIN, 0, () -> screen() == PLAY);
        choose(PLAY, 2, () -> screen() == SETS || screen() == ASK);
        if (screen() == ASK)
        {
            choose(ASK, 1, () -> screen() == SETS);
        }
    }

    /** Chooses a set and waits, closing the hints, until its challenge waits for a move on a known board. */
    static void play(int set) throws Exception
    {
        seed(set + 1);
        choose(SETS, set, () -> Phone.bool("AppState", "inGame"));
        waitForMove();
    }

    static void seed(long seed) throws Exception
    {
        GameDriver.onGame(() -> {
            GameDriver.set("GameController", "randomSeed", seed);
            return null;
        });
    }

    static void waitForMove() throws InterruptedException
    {
        int[] since = {-1};
        Phone.waitFor(60000, () -> {
            int tick = Phone.integer("AppState", "frameTick");
            if (screen() == HINT)
            {
                Phone.key(Phone.LEFT_SOFT);
            }
            if (screen() != -1 || state() != 3)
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

    /** A block whose twist makes a match of a colour, or (colour -1) none. */
    static int block(int colour) throws Exception
    {
        return (Integer) GameDriver.onGame(() -> {
            long[] board = (long[]) GameDriver.get("BoardEngine", "stateMasks");
            for (int p = 0; p < 55; p++)
            {
                long[] copy = board.clone();
                if (p % 8 == 7 || !(Boolean) GameDriver.call("BoardEngine", "tryTwist", p, false, copy, false))
                    continue;
                GameDriver.call("BoardEngine", "computeChains", copy, false);
                int n = GameDriver.integer("BoardEngine", "matchCount");
                boolean found = colour == -1 && n == 0;
                for (int k = 0; k < n; k++)
                    found |= ((int[]) GameDriver.get("BoardEngine", "matchColors"))[k] == colour;
                GameDriver.set("BoardEngine", "matchCount", 0);
                if (found)
                    return p;
            }
            return -1;
        });
    }

    /** Twists a block with the keys and waits until the move is over or the challenge ended. */
    static void twist(int cell) throws Exception
    {
        assertTrue(cell >= 0);
        GameDriver.moveCursorTo(cell % 8, cell / 8);
        int moves = Phone.integer("BoardEngine", "movesPlayed");
        Phone.key(FIRE);
        Phone.waitFor(60000, () -> state() == 3 && Phone.integer("BoardEngine", "movesPlayed") > moves || state() == 12
                || screen() != -1);
    }

    /** As the program's start reads the save: a fresh buffer, filled from the record store. */
    static void restart() throws Exception
    {
        GameDriver.onGame(() -> {
            java.util.Arrays.fill((byte[]) GameDriver.get("Display2", "saveBuffer"), (byte) 0);
            java.util.Arrays.fill((int[]) GameDriver.get("Interpreter", "counters"), 5);
            GameDriver.call("Display2", "readFromFile");
            GameDriver.call("Display2", "readState", -1, true);
            return null;
        });
    }

    /** Progress from earlier play, kept in the save. */
    static void progress(int... counters) throws Exception
    {
        GameDriver.onGame(() -> {
            System.arraycopy(counters, 0, GameDriver.get("Interpreter", "counters"), 0, 13);
            GameDriver.call("Display2", "writeState", -1, true, false, true);
            return null;
        });
    }

    static void leave() throws Exception
    {
        key(Phone.RIGHT_SOFT, () -> screen() == PAUSE);
        choose(PAUSE, 3, () -> screen() == MAIN);
    }

    @Test
    public void aTheFirstChallengeFailedIsNotCountedSolvedItIsKeptAndTheNextOneStarts() throws Exception
    {
        openSets();
        int[] fresh = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        assertArrayEquals(fresh, counters());
        // a locked set cannot be chosen
        key(DOWN, () -> selected(SETS) == 1);
        int frames = Phone.integer("AppState", "frameTick");
        key(FIRE, () -> Phone.integer("AppState", "frameTick") > frames + 3);
        assertEquals(SETS, screen());
        key(UP, () -> selected(SETS) == 0);
        play(0);
        assertTrue(goals(), goals().endsWith("Red matches: 0/1"));
        assertEquals(10, Phone.integer("BoardEngine", "hudCountdown"));

        // ten moves without a red match
        while (screen() == -1)
            twist(block(-1));
        assertEquals(FAILED, screen());
        assertEquals(10, Phone.integer("BoardEngine", "movesPlayed"));
        assertEquals(0, Phone.integer("BoardEngine", "hudCountdown"));
        assertTrue(Phone.get("TextLayout", "textBuffer").toString().startsWith(string(54)));
        assertArrayEquals(fresh, counters());
        assertFalse(((boolean[]) Phone.get("GameController", "gameSaved"))[2]);

        // retry, and a red match
        seed(5);
        key(FIRE, () -> screen() == -1);
        waitForMove();
        assertEquals(0, Phone.integer("BoardEngine", "movesPlayed"));
        assertTrue(goals(), goals().endsWith("Red matches: 0/1"));
        while (screen() == -1 && state() != 12)
        {
            // a red match, or other matches that bring new gems
            int cell = -1;
            for (int colour = 0; cell == -1 && colour < 7; colour++)
                cell = block(colour);
            twist(cell);
        }
        Phone.waitFor(20000, () -> screen() == SOLVED || screen() == HINT);
        assertEquals(12, state());
        assertTrue(goals(), goals().endsWith("Red matches: 1/1"));
        if (screen() == HINT)
            key(Phone.LEFT_SOFT, () -> screen() == SOLVED);
        assertTrue(Phone.get("TextLayout", "textBuffer").toString().startsWith(string(52)));
        int[] solved = {1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        assertArrayEquals(solved, counters());
        key(FIRE, () -> screen() == SETS && !Phone.bool("AppState", "inGame") && state() == -1);
        assertFalse(((boolean[]) Phone.get("GameController", "gameSaved"))[2]);

        restart();
        assertArrayEquals(solved, counters());
        play(0);
        assertEquals(1, GameDriver.call("Interpreter", "currentKey"));
        assertEquals("Cascade: 0/2", goals());
        // a move without a match is no cascade
        twist(block(-1));
        assertEquals("Cascade: 0/2", goals());
        leave();
        assertArrayEquals(solved, counters());
    }

    @Test
    public void bABombOrTheTimeRunningOutFailsAChallenge() throws Exception
    {
        progress(7, 7, 1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        openSets();
        play(2);
        assertEquals("Moves: 0/12", goals());
        long bomb = GameDriver.mask(13);
        assertEquals(1, Long.bitCount(bomb));
        GameDriver.onGame(() -> {
            ((int[]) GameDriver.get("BoardEngine", "turnsLeft"))[Long.numberOfTrailingZeros(bomb)] = 1;
            return null;
        });
        twist(block(-1));
        // the bomb at 0 runs the reel (after its hint); a key stops it; no round is left
        Phone.waitFor(20000, () -> screen() == HINT || screen() == 56 && Phone.integer("StageScreen", "state") == 1);
        if (screen() == HINT)
            key(FIRE, () -> screen() == 56 && Phone.integer("StageScreen", "state") == 1);
        Phone.key(FIRE);
        Phone.waitFor(30000, () -> screen() == FAILED);
        // the sets, where the challenge is the same
        key(RIGHT, () -> selected(FAILED) == 1);
        key(FIRE, () -> screen() == SETS && state() == -1);
        assertEquals(1, counters()[2]);
        assertFalse(((boolean[]) Phone.get("GameController", "gameSaved"))[2]);

        progress(7, 7, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1);
        play(2);
        assertTrue(goals(), goals().startsWith("Purple matches: 0/2"));
        assertTrue(Phone.integer("Interpreter", "timer") > 1700);
        assertEquals(120, Phone.integer("BoardEngine", "hudCountdown"));
        GameDriver.onGame(() -> {
            GameDriver.set("Interpreter", "timer", 20);
            return null;
        });
        Phone.waitFor(20000, () -> screen() == FAILED);
        key(FIRE, () -> screen() == -1);
        waitForMove();
        assertTrue(Phone.integer("Interpreter", "timer") > 1700);
        leave();
        assertEquals(0, counters()[2]);
    }

    @Test
    public void cSolvingTheLastChallengeShowsAllAreSolved() throws Exception
    {
        progress(7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6);
        openSets();
        play(12);
        assertEquals(90, GameDriver.call("Interpreter", "currentKey"));
        // defuse the bomb and play 40 moves: the bomb is defused and the 40th move is the next one;
        // Interpreter.tryAdvance checks the goals after it
        GameDriver.onGame(() -> {
            GameDriver.set("Interpreter", "bombsDefused", 1);
            GameDriver.set("BoardEngine", "movesPlayed", 39);
            return null;
        });
        twist(block(-1));
        Phone.waitFor(20000, () -> screen() == SOLVED);
        assertTrue(Phone.get("TextLayout", "textBuffer").toString().startsWith(string(53)));
        assertEquals(7, counters()[12]);
        key(FIRE, () -> screen() == SETS);
        // nothing is left to play in a set all solved
        int frames = Phone.integer("AppState", "frameTick");
        key(FIRE, () -> Phone.integer("AppState", "frameTick") > frames + 3);
        assertEquals(SETS, screen());
        key(Phone.RIGHT_SOFT, () -> screen() == PLAY);
        key(Phone.RIGHT_SOFT, () -> screen() == MAIN);
    }

    @Test
    public void dEveryChallengeShowsItsGoalsAndTheirCountsFitThem() throws Exception
    {
        GameDriver.onGame(() -> {
            for (int key = 0; key < 91; key++)
            {
                GameDriver.call("Interpreter", "render", key, false);
                String shown = GameDriver.get("Interpreter", "outputBuffer").toString();
                assertTrue(key + "", shown.trim().length() > 0);
                GameDriver.call("Interpreter", "reset");
                GameDriver.call("Interpreter", "render", key, true);
                // only the counts change
                assertEquals(key + "", shown.replaceAll("[0-9]", ""),
                        GameDriver.get("Interpreter", "outputBuffer").toString().replaceAll("[0-9]", ""));
            }
            return null;
        });
    }
}

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Test helper for the game's jobs: starts the phone (Phone), runs calls on the display's event
 * thread where the game loop runs, presses keys and reads the game's statics.
 */
final class GameDriver
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private GameDriver()
    {
    }

    /** Starts the phone, sound off, and waits for the frame loop. */
    static void start() throws Exception
    {
        Phone.startAndAnswer(Phone.RIGHT_SOFT);
        Phone.waitFor(60000, () -> Phone.bool("BaseMidlet", "running") && Phone.integer("AppState", "frameTick") > 5);
        onGame(() -> {
            // the one-time tutorial screens (screen 43) are marked as seen
            set("InputState", "doneMask", -1L);
            call("Display2", "writeState", -1, true, false, false);
            return null;
        });
    }

    /** Runs c on the display's event thread, between two frames of the game, and returns its result. */
    static Object onGame(Callable<Object> c) throws Exception
    {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try
            {
                result.set(c.call());
            }
            catch (Throwable e)
            {
                error.set(e);
            }
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS))
            throw new AssertionError("the event thread did not run the call");
        if (error.get() instanceof Exception)
            throw (Exception) error.get();
        if (error.get() != null)
            throw (Error) error.get();
        return result.get();
    }

    /**
     * Starts a game as the menus do (GameController.begin) with a known board, and waits until the
     * game's own loop (BaseMidlet.run, AppState.update) runs its frames.
     */
    static void begin(int mode, boolean resume, long seed) throws Exception
    {
        int frames = (Integer) onGame(() -> {
            set("GameController", "randomSeed", seed);
            call("GameController", "begin", mode, resume);
            return integer("GameController", "frameCount");
        });
        Phone.waitFor(10000, () -> integer("GameController", "frameCount") > frames + 1);
    }

    /** Waits until the game is in a state, with a generous timeout. */
    static void waitState(int state) throws InterruptedException
    {
        Phone.waitFor(60000, () -> integer("GameController", "state") == state);
    }

    /** Presses a key and waits until the game has read it. */
    static void press(int code) throws Exception
    {
        int frames = integer("GameController", "frameCount");
        Phone.key(code);
        Phone.waitFor(10000, () -> integer("GameController", "frameCount") > frames + 1);
    }

    /** Moves the 2x2 cursor to a block with the direction keys. */
    static void moveCursorTo(int x, int y) throws Exception
    {
        while (integer("GameController", "cursorX") != x)
            press(integer("GameController", "cursorX") < x ? RIGHT : LEFT);
        while (integer("GameController", "cursorY") != y)
            press(integer("GameController", "cursorY") < y ? DOWN : UP);
    }

    /**
     * The top-left cell of a block (of the game's board in state 3) whose twist makes a match
     * (match true) or none (match false), as BoardEngine.searchMove tries them; -1 if none.
     */
    static int block(boolean match) throws Exception
    {
        return (Integer) onGame(() -> {
            long[] board = (long[]) get("BoardEngine", "stateMasks");
            for (int p = 0; p < 55; p++)
            {
                if (p % 8 == 7)
                    continue;
                long[] copy = board.clone();
                if (!(Boolean) call("BoardEngine", "tryTwist", p, false, copy, false))
                    continue;
                call("BoardEngine", "computeChains", copy, false);
                boolean matched = integer("BoardEngine", "matchCount") > 0;
                set("BoardEngine", "matchCount", 0);
                if (matched == match)
                    return p;
            }
            return -1;
        });
    }

    /** The gem colours and special states (0..16) of the board. */
    static long[] stones()
    {
        long[] s = new long[17];
        for (int i = 0; i < s.length; i++)
            s[i] = mask(i);
        return s;
    }

    /** Twists the block at a cell with the keys, and waits until the move is over (state 3 again, or a new deal, level or end). */
    static void twistAt(int cell) throws Exception
    {
        moveCursorTo(cell % 8, cell / 8);
        int moves = integer("BoardEngine", "movesPlayed");
        press(FIRE);
        Phone.waitFor(60000, () -> {
            int state = integer("GameController", "state");
            return state == 3 && integer("BoardEngine", "movesPlayed") > moves || state == 2 || state == 5 || state == 8 || state == -1;
        });
    }

    /** Leaves the game as the pause menu does. */
    static void leave() throws Exception
    {
        onGame(() -> call("GameController", "leaveGame"));
    }

    static Object get(String cls, String field)
    {
        return Phone.get(cls, field);
    }

    static int integer(String cls, String field)
    {
        return Phone.integer(cls, field);
    }

    static long longValue(String cls, String field)
    {
        return (Long) Phone.get(cls, field);
    }

    static long mask(int state)
    {
        return Array.getLong(get("BoardEngine", "stateMasks"), state);
    }

    static void set(String cls, String field, Object value)
    {
        try
        {
            Field f = Phone.type(cls).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(cls + "." + field, e);
        }
    }

    /**
     * Calls a static method of the game by name and argument count. Through a method handle:
     * Method.invoke soon makes accessor classes that the emulator's class loader cannot load.
     */
    static Object call(String cls, String method, Object... args)
    {
        try
        {
            for (Method m : Phone.type(cls).getDeclaredMethods())
            {
                if (m.getName().equals(method) && m.getParameterCount() == args.length)
                {
                    m.setAccessible(true);
                    return MethodHandles.lookup().unreflect(m).invokeWithArguments(args);
                }
            }
        }
        catch (Throwable e)
        {
            throw new IllegalStateException(cls + "." + method, e);
        }
        throw new IllegalStateException("no " + cls + "." + method);
    }
}

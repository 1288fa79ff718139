import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: starts the game's MIDlet in MicroEmulator (headless, RMS in memory) as a phone
 * would, and reaches the game's classes and statics through the emulator's class loader.
 */
public final class Phone
{
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static ClassLoader game;
    private static Object midlet;

    private Phone()
    {
    }

    /** Starts MIDlet, with extra emulator options (such as --propertiesjad FILE) before its name. */
    public static void start(String... options) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        String[] args = new String[options.length + 3];
        args[0] = "--rms";
        args[1] = "memory";
        System.arraycopy(options, 0, args, 2, options.length);
        args[args.length - 1] = "MIDlet";
        Thread t = new Thread(() -> org.microemu.app.Headless.main(args));
        t.setDaemon(true);
        t.start();
        waitFor(10000, () -> MIDletBridge.getCurrentMIDlet() != null);
        midlet = MIDletBridge.getCurrentMIDlet();
        game = midlet.getClass().getClassLoader();
    }

    /** Starts the game and answers the splash's sound question with the given soft key. */
    public static void startAndAnswer(int softKey, String... options) throws Exception
    {
        start(options);
        waitFor(20000, Phone::asking);
        key(softKey);
    }

    /** The splash asks about sound. */
    public static boolean asking()
    {
        return current().getClass().getName().equals("SplashCanvas")
                && bool("SplashCanvas", "waitingForInput") && !bool("SplashCanvas", "showingLogo");
    }

    private static DisplayAccess display()
    {
        MIDletAccess access = MIDletBridge.getMIDletAccess((MIDlet) midlet);
        return access == null ? null : access.getDisplayAccess();
    }

    /** The screen shown. */
    public static Object current()
    {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    /** Presses and releases a key, as the phone's keypad does. */
    public static void key(int code)
    {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    public static Class<?> type(String name) throws ClassNotFoundException
    {
        return Class.forName(name, true, game);
    }

    public static Object get(String cls, String field)
    {
        try
        {
            Field f = type(cls).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(cls + "." + field, e);
        }
    }

    public static int integer(String cls, String field)
    {
        return (Integer) get(cls, field);
    }

    public static boolean bool(String cls, String field)
    {
        return (Boolean) get(cls, field);
    }

    /** Waits for the condition; while it throws, the phone or the game is not up yet. */
    public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        RuntimeException last = null;
        while (true)
        {
            try
            {
                if (condition.getAsBoolean())
                    return;
                last = null;
            }
            catch (RuntimeException e)
            {
                last = e;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out", last);
            Thread.sleep(20);
        }
    }
}

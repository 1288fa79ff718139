import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The sound player through the phone's MMAPI. No sound device may exist, so the tests read the
 * Player's state and ExitHelper's record of the sound each channel plays, not the audio.
 */
public class SoundTest
{
    static final int STARTED = 400;

    @Test
    public void soundOnStartsTheMenuMusicThenEffectsAndInMusicModeTheTracks() throws Exception
    {
        Phone.start();
        Phone.waitFor(10000, Phone::asking);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(60000, () -> plays(15));
        assertEquals(15, Phone.integer("ExitHelper", "music"));

        onLoop("MenuKeys", "playEvent", 31); // a swap: effect 1 takes the channel
        Phone.waitFor(20000, () -> plays(1));

        // Music mode: event 2 plays the level's track of the playlist; effects are muted.
        Phone.type("MenuKeys").getField("musicMode").setInt(null, 1);
        Phone.type("GameController").getField("progress").setInt(null, 7);
        onLoop("MenuKeys", "playEvent", 2);
        onLoop("MenuKeys", "playEvent", 31);
        Phone.waitFor(20000, () -> plays(12));
        int tick = Phone.integer("AppState", "frameTick");
        Phone.waitFor(20000, () -> Phone.integer("AppState", "frameTick") > tick + 3);
        assertEquals(12, Phone.integer("ExitHelper", "music"));
        assertEquals(12, Array.getInt(Phone.get("ExitHelper", "playing"), 0));
    }


    /** Channel 0 holds a started player of sound id. */
    static boolean plays(int id)
    {
        Object player = Array.get(Phone.get("ExitHelper", "players"), 0);
        return player != null && Array.getInt(Phone.get("ExitHelper", "playing"), 0) == id
                && ((javax.microedition.media.Player) player).getState() == STARTED;
    }

    /** Calls a static int method of the game on the frame loop's thread, as the game does. */
    static void onLoop(String cls, String method, int arg) throws Exception
    {
        Throwable[] thrown = new Throwable[1];
        boolean[] done = new boolean[1];
        Display.getDisplay((javax.microedition.midlet.MIDlet) MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try
            {
                // A MethodHandle: repeated Method.invoke makes an accessor class that MicroEmulator's loader refuses.
                MethodHandles.publicLookup().findStatic(Phone.type(cls), method, MethodType.methodType(void.class, int.class))
                        .invoke(arg);
            }
            catch (Throwable t)
            {
                thrown[0] = t;
            }
            done[0] = true;
        });
        Phone.waitFor(20000, () -> done[0]);
        assertNull(cls + "." + method + "(" + arg + ")", thrown[0]);
    }
}

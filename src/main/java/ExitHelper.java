import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sound player, on the phone's MMAPI. enabled is the saved sound setting; requests are
 * queued and run by update once a frame. Sound id n is the MIDI file /s<n>.mid; an id with no file
 * plays nothing. Each channel plays one sound; a new sound takes the channels in turn.
 */
public class ExitHelper {
    public static boolean enabled;

    /** Per channel the player (null: free) and the sound id it plays. */
    public static Player[] players = new Player[1];
    public static int[] playing = new int[1];
    /** The looped sound last started, which a resume brings back; -1: none. */
    public static int music = -1;

    private static int nextChannel;
    private static boolean preload;
    private static boolean paused;
    /** The last answer given to enable (1 on, 0 off, -1 none); update applies it over the save read at start and writes it there. */
    private static int choice = -1;

    private static final int QUEUE = 8;
    private static int[] queueIds = new int[QUEUE];
    private static int[] queueOps = new int[QUEUE];
    private static int[] queueLoops = new int[QUEUE];
    private static int queued;

    /** No channel busy, no pause; requests already queued (the splash's music) stay. */
    public static void prepare() {
        close(-1);
        music = -1;
        paused = false;
    }

    /** channels sounds may play at once; preload prefetches each player before it starts. */
    public static void setup(int channels, boolean preload) {
        players = new Player[channels];
        playing = new int[channels];
        ExitHelper.preload = preload;
    }

    public static void enable(int on) {
        enabled = on != 0;
        choice = on != 0 ? 1 : 0;
    }

    /** A sound may be requested now: sound is on and the game is not paused. */
    public static boolean isReady() {
        return enabled && !paused;
    }

    /** No music to bring back. */
    public static boolean isIdle() {
        return music == -1;
    }

    /** op 0 plays id once, op 1 stops it (id -1: every sound). */
    public static void request(int id, int op) {
        requestFull(id, op, 1, 1);
    }

    /** As request, playing loops times (-1: until stopped). */
    public static void requestFull(int id, int op, int priority, int loops) {
        if (queued < QUEUE) {
            queueIds[queued] = id;
            queueOps[queued] = op;
            queueLoops[queued] = loops;
            queued++;
        }
    }

    /** A music track of the playlist, looped until stopped. */
    public static void requestLooped(int track, int op, int priority) {
        requestFull(track, op, priority, -1);
    }

    /** Ends a pause and requests (id, op). */
    public static void start(int id, int op) {
        paused = false;
        request(id, op);
    }

    /** Frees every channel until resume; the music is remembered. */
    public static void pause() {
        paused = true;
        close(-1);
    }

    public static void resume() {
        paused = false;
    }

    public static void release() {
        close(-1);
        music = -1;
        queued = 0;
    }

    /** Runs the queued requests; while sound is off nothing plays. */
    public static void update() {
        if (choice != -1) {
            enabled = choice == 1;
            choice = -1;
            Display2.writeState(-1, true, false, true);
        }
        if (!enabled) {
            release();
            return;
        }
        if (paused) {
            return;
        }
        for (int i = 0; i < queued; i++) {
            run(queueIds[i], queueOps[i], queueLoops[i]);
        }
        queued = 0;
    }

    private static void run(int id, int op, int loops) {
        if (op == 1) {
            close(id);
            if (id == -1 || id == music) {
                music = -1;
            }
            return;
        }
        InputStream in = ExitHelper.class.getResourceAsStream("/s" + id + ".mid");
        if (in == null) {
            return;
        }
        int channel = nextChannel;
        nextChannel = (nextChannel + 1) % players.length;
        if (players[channel] != null) {
            players[channel].close();
        }
        players[channel] = null;
        try {
            Player player = players[channel] = Manager.createPlayer(in, "audio/midi");
            playing[channel] = id;
            player.realize();
            if (preload) {
                player.prefetch();
            }
            player.setLoopCount(loops);
            player.start();
            if (loops == -1) {
                music = id;
            }
        } catch (Exception e) {
        }
    }

    /** Closes the players of sound id (-1: all). */
    private static void close(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && (id == -1 || playing[i] == id)) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}

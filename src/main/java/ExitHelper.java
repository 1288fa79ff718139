/**
 * The game's sound player. enabled is the saved sound setting; requests are queued and run by
 * update once a frame.
 */
public class ExitHelper {
    public static boolean enabled;

    public static void prepare() {
    }

    public static void setup(int channels, boolean preload) {
    }

    public static void enable(int on) {
        enabled = on != 0;
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isIdle() {
        return true;
    }

    public static void request(int id, int op) {
    }

    public static void requestFull(int id, int op, int priority, int loops) {
    }

    public static void requestWith(int track, int op, int priority) {
    }

    public static void start(int id, int op) {
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void release() {
    }

    public static void update() {
    }
}

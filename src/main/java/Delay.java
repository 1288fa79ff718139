/** Shakes the phone after an explosion; vibrate returns at once, so the frame loop goes on. */
public class Delay {
    public static void vibrate(int ms) {
        BaseMidlet.display.vibrate(ms);
    }
}

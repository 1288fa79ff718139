/**
 * The game being played: its mode (also its save slot), state, transition phase, level and the
 * 2x2 twist cursor. state -1 means no game runs. While state is 2, nextState is the transition
 * BoardPainter paints.
 */
public class GameController {
    /** Steps of the score multiplier; as long as the multiplier table. */
    public static final int levelCount = 6;
    public static final int zeroLength = 6;

    public static int state = -1;
    public static int nextState;
    public static int stateTimer = -1;
    public static int mode;
    public static int progress;
    public static int cursorX = 3;
    public static int cursorY = 3;
    public static int frameCount;
    public static boolean suspended;
    public static boolean levelComplete;
    public static boolean gameOverFlag;
    public static boolean resetPending;
    public static int failCount;

    /** Per mode: the mode is open. */
    public static final boolean[] slotActive = new boolean[4];
    /** Per mode: a game is saved in the mode's slot. */
    public static final boolean[] selectedSlots = new boolean[4];
    public static boolean confirmPending;
    public static boolean dirty;
    public static boolean waitingInput;
    public static long randomSeed;

    /** Starts a game in a mode, or continues the one saved in the mode's slot. */
    public static void begin(int mode, boolean resume) {
    }

    /** One frame of the game; tapped holds the key bits tapped since the last frame (Keys). */
    public static void update(int tapped) {
    }

    public static void setState(int s) {
        state = s;
        stateTimer = -1;
    }

    public static void switchNextState(int s) {
        nextState = s;
        stateTimer = -1;
    }

    public static void resetSession() {
        BoardEngine.reset();
        state = -1;
        nextState = 0;
        stateTimer = -1;
        suspended = levelComplete = gameOverFlag = resetPending = waitingInput = false;
        failCount = 0;
        Animation.score = 0;
    }

    public static void trySelectSlot(int cell, boolean force) {
        setState(3);
    }

    public static void showResult() {
        setState(14);
    }

    public static void removeAll(long mask) {
    }

    public static void addTurnStats(long mask) {
    }

    public static void addHitStats(long mask) {
    }

    public static void checkTimeout() {
    }

    public static void onIdle() {
    }
}

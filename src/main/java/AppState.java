/**
 * The screens and menus. current is the screen shown (-1: none, the game alone); the painters
 * read its layout and items through the accessors below. BaseMidlet calls init once and update
 * every frame.
 */
public class AppState {
    public static final int SCREENS = 57;

    public static int current = -1;
    /** The screen whose frame and title are drawn. */
    public static int playerHealth = -1;
    private static int scheduled = -1;
    /** A game lies under the screens. */
    public static boolean presplash;
    /** The main menu has its More games entry. */
    public static boolean hasBonus;
    public static int frameTick;
    /** First word of the save header. */
    public static int appValue;

    public static int screenMode = -1;
    public static int introStep;
    public static boolean useAltLayout;
    public static boolean[] frameCounts = new boolean[SCREENS];
    public static boolean[] frameStates = new boolean[SCREENS];

    public static int areaX, areaY, areaWidth, areaHeight;
    public static int titleX, titleY, titleWidth, bottomBase;
    public static int visibleCount;
    public static int[] scrollPos = new int[SCREENS];
    public static int[] curve = new int[SCREENS];
    public static int[] frameBase = curve;

    /** The splash's answer to the sound question: -1 none yet, 0 off, 1 on. */
    private static int soundChoice = -1;

    public static void init() {
        current = playerHealth = scheduled = -1;
        frameTick = 0;
        introStep = 0;
        SceneState.layoutY = -1;
        Keys.clearAxes();
    }

    public static void update() {
        frameTick++;
        if (scheduled != -1) {
            setState(scheduled);
            scheduled = -1;
        }
        updateScene();
    }

    /** The title's intro and the move of the logo and bubbles behind the title and main menu. */
    private static void updateScene() {
        if (current == 0) {
            introStep++;
        }
        // From introStep 40 the title shows its background, bubbles and logo; the main menu
        // (type 6) draws them as well.
        if (introStep >= 40 || stateOf(current) == 6) {
            // The background fades in, the bubbles rise into place and the logo bobs.
            SceneState.sceneTicks = Math.min(SceneState.sceneTicks + 3, 100);
            if (Clock.timerAccum > 0) {
                Clock.timerAccum -= Math.max(1, Clock.timerAccum / 10);
            }
            SceneState.bubbleOffset = GraphicsUtil.wrapPingPong(7, frameTick / 2) - 3;
            // On the main menu the logo moves up to its place there, then the menu shows.
            if (stateOf(current) == 6 && SceneState.layoutY > 0) {
                SceneState.layoutY -= Math.max(1, SceneState.layoutY / 4);
            }
        }
    }

    public static void setState(int screen) {
        current = playerHealth = screen;
        if (screen >= 0) {
            scrollPos[screen] = 0;
            curve[screen] = 0;
        }
    }

    /** The game has ended: back to the main menu. */
    public static void gameOver() {
    }

    public static void schedule(int screen) {
        scheduled = screen;
    }

    public static void loadingFinished() {
        if (soundChoice != -1) {
            ExitHelper.enabled = soundChoice == 1;
        }
        setState(0);
    }

    public static void onSoundOn() {
        soundChoice = 1;
    }

    public static void onSoundOff() {
        soundChoice = 0;
        ExitHelper.enable(0);
    }

    /** A message over the game (52: challenge solved, 53: all solved, 54: failed). */
    public static void show(int message) {
    }

    public static int stateOf(int screen) {
        return screen == 0 ? 0 : 1;
    }

    public static int animFrame(int frames) {
        return GraphicsUtil.wrapPingPong(frames, frameTick);
    }

    public static int pulse(int frames) {
        return animFrame(frames);
    }

    public static int widthOf(int frames) {
        return animFrame(frames);
    }

    public static int itemCount(int screen) {
        return 0;
    }

    public static int itemAt(int screen, int i) {
        return 0;
    }

    public static int colorAt(int screen, int i) {
        return 0;
    }

    public static int entryFont(int screen) {
        return 0;
    }

    public static int boundary(int screen) {
        return 0;
    }

    public static int fontFor(int screen) {
        return entryFont(screen);
    }

    public static int grade(int screen) {
        return -1;
    }

    public static boolean frameTime(int screen) {
        return itemCount(screen) > visibleCount;
    }

    public static int itemTop(int screen) {
        return 0;
    }

    public static int relation(int screen) {
        return 0;
    }

    public static int itemPad(int screen) {
        return 0;
    }

    public static int rowHeight(int screen, boolean iconMode) {
        return FontMetrics.fontHeight(entryFont(screen));
    }

    public static int scrollOffset(int screen) {
        return 0;
    }

    public static int titleHeight(int screen) {
        return 0;
    }

    public static int itemKind(int screen) {
        return 1;
    }

    public static int itemHeight(int screen) {
        return 0;
    }

    public static int cellCount(int screen) {
        return hasBonus ? 5 : 4;
    }

    public static int resolveIndex(int screen, int i) {
        return 0;
    }

    public static int lookupKind(int screen, int i) {
        return 0;
    }

    public static int labelIndex(int screen) {
        return resolveIndex(screen, frameBase[screen]);
    }
}

/** The title and main menu's move-in animation. */
public class SceneState {
    /** Logo offset from its resting place; -1 until the title lays it out, 0 once settled. */
    public static int layoutY = -1;
    /** Vertical bob of the logo. */
    public static int logoBob;
    /** Ticks of the title background's fade-in. */
    public static int sceneTicks;
    /** Screen transition phase; 0 when none runs. */
    public static int phase;
    public static int transitionTicks;
}

/** Keeps the challenge progress once a challenge is solved. */
public class ProgressTracker {
    /**
     * A challenge of the set Interpreter.counterIndex is solved (previous: the set's solved count
     * before it). The solved challenge is no game to continue: its slot is let go before
     * Interpreter writes the save.
     */
    public static void record(int previous) {
        GameController.gameSaved[GameController.mode] = false;
    }
}

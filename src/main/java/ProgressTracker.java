/** Keeps the challenge progress once a challenge is solved. */
public class ProgressTracker {
    public static void record(int previous) {
    }
}

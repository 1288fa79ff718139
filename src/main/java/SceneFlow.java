/** Closes the last-chance reel stage (screen 56) and hands the board back to the game. */
public class SceneFlow {
    public static void finishStage() {
    }
}

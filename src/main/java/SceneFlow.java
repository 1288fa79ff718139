/** The last-chance reel stage (screen 56): its frames, its stop key and its end. */
public class SceneFlow {
    /**
     * One frame of the reel: its hint comes first (hint 6 is in InputState's second group), a key
     * stops the spinning reel, and the game's state timer runs on for the bomb's blinking counter.
     */
    public static void updateStage(int keys) {
        if (InputState.dispatchPending(false, true)) {
            return;
        }
        if (keys != 0 && StageScreen.state == StageScreen.STATE_SPIN) {
            StageScreen.stopRequested = true;
        }
        GameController.stateTimer++;
        StageScreen.updateFrame();
    }

    /** Closes the reel: back to the game, which goes on or ends (GameController.reelOver). */
    public static void finishStage() {
        AppState.setState(-1);
        GameController.reelOver();
    }
}

/**
 * Score and the saved records. HudPanel draws score; Display2 keeps the records in the save
 * header (frameDelays, frameCounts, frameOffsets, frameTimers, frameStep) and the game's score in
 * its slot (savedScore, frameLoops).
 */
public class Animation {
    public static int score;
    /** The score as saved in the slot. */
    public static int savedScore;
    /** The score when the slot was read. */
    public static int loadedScore;

    public static int[] frameDelays = new int[4];
    public static int[] frameCounts = new int[4];
    public static int[] frameOffsets = new int[4];
    public static int[] frameTimers = new int[4];
    public static int frameStep;
    public static int[] frameLoops = new int[4];

    public static void reset() {
        score = savedScore = loadedScore = 0;
        ByteUtils.fillInts(frameDelays, 0);
        ByteUtils.fillInts(frameCounts, 0);
        ByteUtils.fillInts(frameOffsets, 0);
        ByteUtils.fillInts(frameTimers, 0);
        ByteUtils.fillInts(frameLoops, 0);
        frameStep = 0;
    }

    /**
     * Credits points already added to score (the match, cell and kind that won them, -1 when
     * none). In modes 0 and 1 each destroyed gem fills the level gauge (BoardEngine.timeLeft up
     * to maxTime) by a step that follows BoardEngine.scaleTime's curve, at least 1.
     */
    public static void creditPoints(int points, int match, int cell, int kind) {
        if (cell != -1 && GameController.mode < 2 && !GameController.levelComplete) {
            BoardEngine.timeLeft = Math.min(BoardEngine.maxTime,
                    BoardEngine.timeLeft + Math.max(1, BoardEngine.scaleTime(1)));
        }
    }
}

/**
 * Points per match: each doomed cell is owned by the match (an index into BoardEngine.moveMasks)
 * that clears it, and is credited to it when it is really destroyed. amounts feeds PopupManager's
 * floating numbers.
 */
public class FrameTable {
    public static final int[] cellFrames = new int[64];
    public static final int[] amounts = new int[64];
    public static int clearFrames;

    public static void setFrame(int cell, int frame) {
        cellFrames[cell] = frame;
    }

    public static void clearFrame(int cell) {
    }
}

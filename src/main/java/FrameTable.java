/**
 * Points per match: each doomed cell is owned by the match (an index into BoardEngine.matchMasks)
 * that clears it, and is credited to it when it is really destroyed. amounts feeds PopupManager's
 * floating numbers.
 */
public class FrameTable {
    /** Points a gem is worth, times the multiplier (BoardEngine.multiplierStep + 1, capped as PopupManager caps it). */
    public static final int GEM_POINTS = 10;

    public static final int[] cellOwners = new int[64];
    public static final int[] amounts = new int[64];
    /** Gems destroyed in the level. */
    public static int gemsDestroyed;

    public static void setOwner(int cell, int match) {
        cellOwners[cell] = match;
    }

    /** The gem at the cell is destroyed: its points go to the score and to its match's floating number. */
    public static void creditGem(int cell) {
        int match = cellOwners[cell];
        int points = GEM_POINTS * Math.min(BoardEngine.multiplierStep + 1, GameController.maxMultiplier);
        Animation.score = Math.min(Animation.score + points, 9999999);
        gemsDestroyed++;
        amounts[match] += points;
        Animation.creditPoints(points, match, cell, Game.kindOf(cell));
        if ((PopupManager.ownerMask & (1L << match)) != 0) {
            PopupManager.refresh(match);
        } else if (BoardEngine.matchMasks[match] != 0) {
            PopupManager.spawnAt(match);
        } else {
            Game.squarePosition(cell, true, false);
            PopupManager.spawn(Game.squareX + 14, Game.squareY + 14, match, -1, -1);
        }
    }
}

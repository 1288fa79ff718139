import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Bomb counters and the last-chance reel (J13): a bomb at 0 runs the reel, a key stops it, and it saves the game or ends it. */
public class LastChanceReelTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameDriver.start();
    }

    /**
     * A mode-0 game with the given rounds left, and the reel's hint not yet seen (hint); a move
     * without a match takes a bomb at 1 to 0 (and another at 9 to 8); the reel comes. Returns the
     * two bombs' cells.
     */
    private static int[] bombReachesZero(long seed, int rounds, boolean hint) throws Exception
    {
        GameDriver.begin(0, false, seed);
        GameDriver.waitState(3);
        // a mode-0 game has 3 rounds (BoardEngine.rollReelRounds)
        assertEquals(3, GameDriver.integer("BoardEngine", "reelRounds"));
        int cell = GameDriver.block(false);
        int[] bombs = cell < 32 ? new int[] {63, 61} : new int[] {0, 2};
        GameDriver.onGame(() -> {
            long[] masks = (long[]) GameDriver.get("BoardEngine", "stateMasks");
            int[] turns = (int[]) GameDriver.get("BoardEngine", "turnsLeft");
            masks[13] |= 1L << bombs[0] | 1L << bombs[1];
            turns[bombs[0]] = 1;
            turns[bombs[1]] = 9;
            GameDriver.set("BoardEngine", "reelRounds", rounds);
            GameDriver.set("InputState", "doneMask", hint ? ~(1L << 6) : -1L);
            return null;
        });
        GameDriver.moveCursorTo(cell % 8, cell / 8);
        Phone.key(GameDriver.FIRE);
        Phone.waitFor(60000, () -> GameDriver.integer("GameController", "state") == 9);
        assertEquals(bombs[0], GameDriver.integer("StageScreen", "bombCell"));
        // the first round of a game stakes 75
        assertEquals(1, GameDriver.integer("StageScreen", "roundCount"));
        assertEquals(75, GameDriver.integer("StageScreen", "displayValue"));
        return bombs;
    }

    /** The reel spins until a key stops it, then shows its result. */
    private static void spinAndStop() throws Exception
    {
        Phone.waitFor(60000, () -> GameDriver.integer("AppState", "current") == 56
                && GameDriver.integer("StageScreen", "state") == 1);
        Thread.sleep(300);
        assertEquals(1, GameDriver.integer("StageScreen", "state"));
        Phone.key(GameDriver.FIRE);
        Phone.waitFor(60000, () -> GameDriver.integer("StageScreen", "state") == 3);
    }

    @Test
    public void aRoundLeftSavesTheBombAndTheGameGoesOn() throws Exception
    {
        int[] bombs = bombReachesZero(31L, 3, true);
        // the reel's hint shows first, over the game
        Phone.waitFor(60000, () -> GameDriver.integer("AppState", "current") == 43);
        Phone.key(GameDriver.FIRE);
        spinAndStop();
        assertEquals(2, GameDriver.integer("BoardEngine", "reelRounds"));
        GameDriver.waitState(3);
        assertEquals(-1, GameDriver.integer("AppState", "current"));
        // the saved bomb left the board; the other counted down once for the move
        assertEquals(1L << bombs[1], GameDriver.mask(13));
        assertEquals(8, ((int[]) GameDriver.get("BoardEngine", "turnsLeft"))[bombs[1]]);
        assertFalse(Phone.bool("GameController", "gameOverFlag"));
        assertTrue(((boolean[]) GameDriver.get("GameController", "gameSaved"))[0]);
        GameDriver.leave();
    }

    @Test
    public void thePieceFliesFromItsCellAboveRightOfTheReel() throws Exception
    {
        // cell 7's centre (221, 53), the reel's (120, 164)
        GameDriver.onGame(() -> {
            GameDriver.call("StageScreen", "aimAt", 221, 53, 120, 164);
            return GameDriver.call("StageScreen", "moveTowardTarget");
        });
        assertEquals(221, GameDriver.integer("StageScreen", "pieceX"));
        assertEquals(53, GameDriver.integer("StageScreen", "pieceY"));
    }

    @Test
    public void noRoundLeftEndsTheGame() throws Exception
    {
        bombReachesZero(32L, 1, false);
        spinAndStop();
        assertEquals(0, GameDriver.integer("BoardEngine", "reelRounds"));
        Phone.waitFor(30000, () -> GameDriver.integer("GameController", "state") == 2
                && GameDriver.integer("GameController", "nextState") == 9);
        Phone.waitFor(60000, () -> GameDriver.integer("GameController", "state") == -1);
        assertTrue(Phone.bool("GameController", "gameOverFlag"));
        assertFalse(((boolean[]) GameDriver.get("GameController", "gameSaved"))[0]);
        assertFalse(Phone.bool("AppState", "inGame"));
    }
}

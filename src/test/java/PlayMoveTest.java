/*
 * Plays single moves in games started through GameDriver and checks the board engine's statics
 * after each one: the cursor, twists of 2x2 blocks, matches, special gems, the multiplier and the
 * level gauge. Most tests begin a game with a fixed seed, wait for state 3, and change masks or
 * counters inside GameDriver.onGame before the move is played. @After leaves the game so that each
 * test begins its own. Boards are 64-bit masks with cell = row * 8 + column, and stateMasks holds
 * one mask per gem state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Playing a move (J9-J11): cursor, twist, matches, falls, score, multiplier meter and level gauge. */
public class PlayMoveTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameDriver.start();
    }

    @After
    public void leave() throws Exception
    {
        GameDriver.leave();
    }

    @Test
    public void theCursorMovesAndATwistClearsAMatchAndScores() throws Exception
    {
        GameDriver.begin(1, false, 11L);
        GameDriver.waitState(3);
        // One RIGHT and one DOWN must bring the cursor to (4, 4).
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(4, GameDriver.integer("GameController", "cursorX"));
        assertEquals(4, GameDriver.integer("GameController", "cursorY"));
        // stones() is a snapshot of the colour masks, and block(true) picks a block whose twist
        // makes a match.
        long[] before = GameDriver.stones();
        GameDriver.twistAt(GameDriver.block(true));
        assertEquals(1, GameDriver.integer("BoardEngine", "movesPlayed"));
        // Falls and chains vary the totals, so only lower bounds are checked: a match of three
        // scores at least 30 and destroys at least three gems.
        assertTrue(GameDriver.integer("Animation", "score") >= 30);
        assertTrue(GameDriver.integer("FrameTable", "gemsDestroyed") >= 3);
        assertTrue(GameDriver.integer("BoardEngine", "timeLeft") > 0);
        assertTrue(GameDriver.integer("BoardEngine", "multiplierMeter") >= 1);
        // The sum of the first two colour masks differs once the match is cleared and refilled,
        // and mask 21 ends at 0.
        assertNotEquals(before[0] + before[1], GameDriver.mask(0) + GameDriver.mask(1));
        assertEquals(0L, GameDriver.mask(21));
    }

    @Test
    public void aTwistWithoutMatchDropsTheMultiplierAndStaysOnTheBoard() throws Exception
    {
        GameDriver.begin(1, false, 12L);
        GameDriver.waitState(3);
        GameDriver.onGame(() -> {
            // Step 1 with an empty meter is set up so that a move without a match can be seen
            // dropping the step to 0.
            GameDriver.set("BoardEngine", "multiplierStep", 1);
            GameDriver.set("BoardEngine", "multiplierMeter", 0);
            return null;
        });
        int cell = GameDriver.block(false);
        long[] before = GameDriver.stones();
        GameDriver.twistAt(cell);
        assertEquals(0, GameDriver.integer("BoardEngine", "multiplierStep"));
        assertEquals(0, GameDriver.integer("Animation", "score"));
        long[] after = GameDriver.stones();
        // the block turned clockwise: the top-left gem is now top-right
        assertEquals(stoneAt(before, cell), stoneAt(after, cell + 1));
        assertEquals(stoneAt(before, cell + 8), stoneAt(after, cell));
    }

    @Test
    public void aBlockedBlockDoesNotTurn() throws Exception
    {
        GameDriver.begin(1, false, 13L);
        GameDriver.waitState(3);
        GameDriver.onGame(() -> {
            long[] masks = (long[]) GameDriver.get("BoardEngine", "stateMasks");
            // Cell 27 is row 3, column 3, inside the block under the cursor when the game starts;
            // with state 10 set there the two FIREs leave state 3, no move played and an unchanged
            // board.
            masks[10] |= 1L << 27;
            return null;
        });
        long[] before = GameDriver.stones();
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(3, GameDriver.integer("GameController", "state"));
        assertEquals(0, GameDriver.integer("BoardEngine", "movesPlayed"));
        assertArrayEquals(before, GameDriver.stones());
    }

    @Test
    public void aFullRowOfMatchesRaisesTheMultiplier() throws Exception
    {
        GameDriver.begin(1, false, 15L);
        GameDriver.waitState(3);
        GameDriver.onGame(() -> {
            // The meter at 2 and rowProgress at 2 are set so that one matching move raises the
            // step to at least 1.
            GameDriver.set("BoardEngine", "multiplierMeter", 2);
            GameDriver.set("StateMachine", "rowProgress", 2);
            return null;
        });
        GameDriver.twistAt(GameDriver.block(true));
        assertTrue(GameDriver.integer("BoardEngine", "multiplierStep") >= 1);
        // the gem flying to the HUD's row of icons fills it: the shown multiplier goes up
        Phone.waitFor(30000, () -> GameDriver.integer("StateMachine", "currentLevel") >= 1);
    }

    @Test
    public void aFullGaugeEndsTheLevelAndOpensTheOtherModes() throws Exception
    {
        GameDriver.begin(0, false, 16L);
        GameDriver.waitState(3);
        assertFalse(((boolean[]) GameDriver.get("GameController", "modeOpen"))[3]);
        GameDriver.onGame(() -> {
            // timeLeft is set one short of maxTime, so the match fills the gauge; the game passes
            // through state 8 and back to state 3 with progress 1, a new maxTime of 64, an empty
            // gauge, and modes 2 and 3 opened.
            GameDriver.set("BoardEngine", "timeLeft", GameDriver.integer("BoardEngine", "maxTime") - 1);
            return null;
        });
        GameDriver.twistAt(GameDriver.block(true));
        GameDriver.waitState(8);
        GameDriver.waitState(3);
        assertEquals(1, GameDriver.integer("GameController", "progress"));
        assertEquals(64, GameDriver.integer("BoardEngine", "maxTime"));
        assertEquals(0, GameDriver.integer("BoardEngine", "timeLeft"));
        assertTrue(((boolean[]) GameDriver.get("GameController", "modeOpen"))[2]);
        assertTrue(((boolean[]) GameDriver.get("GameController", "modeOpen"))[3]);
    }

    @Test
    public void theLastRowAndColumnFollowTheBoardsRules() throws Exception
    {
        GameDriver.begin(1, false, 20L);
        GameDriver.waitState(3);
        GameDriver.onGame(() -> {
            // an L of five in the bottom-right corner is a special gem's shape
            ((long[]) GameDriver.get("BoardEngine", "matchMasks"))[0] = 1L << 47 | 1L << 55 | 7L << 61;
            assertTrue((Boolean) GameDriver.call("BoardEngine", "matchPattern", 0, false));
            // the cells above the right column's last cell
            assertEquals(0x0080808080808080L, GameDriver.call("BoardEngine", "cellsAbove", 63));
            // the two stones of row 0, not counted with row 1's
            assertEquals(6L, GameDriver.call("BoardEngine", "largestGroup", 6L | 1L << 8));
            // An empty mask gives -1, so callers must handle the case of no set bit.
            assertEquals(-1, GameDriver.call("ByteUtils", "randomSetBit", 0L));
            // A kind alone on cell 63 still leaves isBoardEmpty true; once setPieceTimer gives the
            // cell a timer, the board counts as not empty.
            GameDriver.call("Game", "placePiece", 63, 30, 0);
            assertEquals(30, GameDriver.call("Game", "kindOf", 63));
            assertTrue((Boolean) GameDriver.call("Game", "isBoardEmpty"));
            GameDriver.call("Game", "setPieceTimer", 63, 42, 5);
            assertFalse((Boolean) GameDriver.call("Game", "isBoardEmpty"));
            return null;
        });
    }

    @Test
    public void moreDirtyAreasThanTheClipStackHoldsAreLeftOut() throws Exception
    {
        GameDriver.onGame(() -> {
            // After a reset, 130 one-pixel clips are pushed; stackTop stops at 508, so pushes
            // beyond the stack's room are dropped.
            GameDriver.call("ClipStack", "resetClips");
            for (int x = 0; x < 130; x++)
                GameDriver.call("ClipStack", "pushClip", x, 0, 1, 1);
            assertEquals(508, GameDriver.integer("ClipStack", "stackTop"));
            return null;
        });
    }

    @Test
    public void aLineOfFourMakesASpecialGem() throws Exception
    {
        GameDriver.begin(1, false, 17L);
        GameDriver.waitState(3);
        // colour 0 at 1, 9 (row 0 col 1, row 1 col 1), 3 and 4: turning the block at 1 lines up 1..4
        GameDriver.onGame(() -> {
            long[] masks = (long[]) GameDriver.get("BoardEngine", "stateMasks");
            for (int c = 0; c < 64; c++)
            {
                // The formula 1 + (2 * row + column) % 6 gives colours 1 to 6 with no three alike
                // in a row or a column, so there are no matches before the twist; row 0 runs 1, 2,
                // 3, 4, 5, 6, 1, 2 and column 0 runs 1, 3, 5, 1, 3, 5.
                int colour = 1 + ((c / 8) * 2 + c % 8) % 6;
                if (c == 1 || c == 9 || c == 3 || c == 4)
                    colour = 0;
                // Each cell's bit is cleared from masks 0 to 6 before its one colour is set, so no
                // cell holds two colours.
                for (int s = 0; s < 7; s++)
                    masks[s] &= ~(1L << c);
                masks[colour] |= 1L << c;
            }
            return null;
        });
        // Mask 9 is empty before the move, so any line gem found after it came from this twist.
        assertEquals(0L, GameDriver.mask(9));
        GameDriver.twistAt(1);
        // the line gem stays where the line lay, in row 0
        assertNotEquals(0L, GameDriver.mask(9) & 0x1EL);
    }

    @Test
    public void matchedSpecialGemsGoOff() throws Exception
    {
        GameDriver.begin(1, false, 18L);
        GameDriver.waitState(3);
        int cell = GameDriver.block(true);
        // a 3x3 blast
        int special = specialInComingMatch(cell, 8);
        GameDriver.twistAt(cell);
        assertEquals(0L, GameDriver.mask(8) & 1L << special);
        // the match's 3 gems and the blast's 4 to 9
        assertTrue(GameDriver.integer("FrameTable", "gemsDestroyed") >= 7);
    }

    @Test
    public void aColourGemClearsAllGemsOfItsColour() throws Exception
    {
        GameDriver.begin(1, false, 19L);
        GameDriver.waitState(3);
        int cell = GameDriver.block(true);
        long[] stones = GameDriver.stones();
        // This counts the gems sharing the special gem's colour before the move; state 12 clears
        // them all, so at least that many are destroyed.
        int colours = Long.bitCount(stones[stoneAt(stones, specialInComingMatch(cell, 12))]);
        // The move is played by hand so that the wait can see state 14 before state 3.
        GameDriver.moveCursorTo(cell % 8, cell / 8);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitState(14);
        GameDriver.waitState(3);
        assertEquals(0L, GameDriver.mask(12));
        assertTrue(GameDriver.integer("FrameTable", "gemsDestroyed") >= colours);
    }

    /** Makes a gem of the match that a twist at cell will make, outside the block, a special gem of state; returns its cell. */
    private static int specialInComingMatch(int cell, int state) throws Exception
    {
        return (Integer) GameDriver.onGame(() -> {
            long[] masks = (long[]) GameDriver.get("BoardEngine", "stateMasks");
            // The twist and chain search run on a copy, so the real board stays unchanged while
            // the coming match is found in matchMasks[0].
            long[] copy = masks.clone();
            GameDriver.call("BoardEngine", "tryTwist", cell, false, copy, false);
            GameDriver.call("BoardEngine", "computeChains", copy, false);
            // The block's bits are cell, cell + 1, cell + 8 and cell + 9; for cell 10 that is 10,
            // 11, 18 and 19.
            long block = 3L << cell | 3L << cell + 8;
            long match = ((long[]) GameDriver.get("BoardEngine", "matchMasks"))[0] & ~block;
            // matchCount is reset after the trial search so that the real move starts from no
            // matches.
            GameDriver.set("BoardEngine", "matchCount", 0);
            // The lowest matched cell outside the block gets the special state.
            int c = Long.numberOfTrailingZeros(match);
            masks[state] |= 1L << c;
            return c;
        });
    }

    private static int stoneAt(long[] stones, int cell)
    {
        // Returns the first of the 8 masks whose bit is set for the cell, or -1 if none is, so gem
        // colours can be compared before and after a move.
        for (int i = 0; i < 8; i++)
            if ((stones[i] & 1L << cell) != 0)
                return i;
        return -1;
    }
}

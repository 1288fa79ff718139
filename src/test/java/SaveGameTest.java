/*
 * Plays mode 3 and mode 1 through GameDriver, leaves each game, reloads the save as a fresh
 * program start would, and continues the game. It then checks that the board, score, progress,
 * cursor and clock come back. The second test leaves during a move, so the continued game must
 * play the twist again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new game, leaving it and continuing it after the program starts again (J7, J8, J20): the
 * board, score, level, cursor and clock come back from the mode's slot.
 */
public class SaveGameTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameDriver.start();
    }

    /** As the program's start reads the save: a fresh buffer, filled from the record store. */
    private static void restart() throws Exception
    {
        // Zeroes the save buffer, the saved flags, the score and the progress before reading, so
        // every value checked afterwards has come from the record store and not from memory left
        // by the game just played.
        GameDriver.onGame(() -> {
            java.util.Arrays.fill((byte[]) GameDriver.get("Display2", "saveBuffer"), (byte) 0);
            java.util.Arrays.fill((boolean[]) GameDriver.get("GameController", "gameSaved"), false);
            GameDriver.set("Animation", "score", 0);
            GameDriver.set("GameController", "progress", 0);
            GameDriver.call("Display2", "readFromFile");
            GameDriver.call("Display2", "readState", -1, true);
            return null;
        });
    }

    @Test
    public void aLeftGameContinuesAfterARestart() throws Exception
    {
        GameDriver.begin(3, false, 31L);
        GameDriver.waitState(3);
        GameDriver.twistAt(GameDriver.block(true));
        GameDriver.press(GameDriver.LEFT);
        GameDriver.onGame(() -> {
            // A nonzero progress, unlike the 0 that restart sets, so its restore is visible.
            GameDriver.set("GameController", "progress", 2);
            return null;
        });
        long[] board = GameDriver.stones();
        int score = GameDriver.integer("Animation", "score");
        int cursor = GameDriver.integer("GameController", "cursorX");
        GameDriver.leave();
        // Read after leave, because the clock expected back is the one at leaving.
        int clock = GameDriver.integer("BoardEngine", "timeLeft");
        assertEquals(-1, GameDriver.integer("GameController", "state"));

        restart();
        // Restart cleared slot 3's flag just above, so true here comes from the read.
        assertTrue(((boolean[]) GameDriver.get("GameController", "gameSaved"))[3]);
        GameDriver.begin(3, true, 0L);
        // A continued game waits in state 11 with the clock held; FIRE resumes play in state 3,
        // and only then does the clock drop below the saved value.
        GameDriver.waitState(11);
        assertArrayEquals(board, GameDriver.stones());
        assertEquals(score, GameDriver.integer("Animation", "score"));
        assertEquals(2, GameDriver.integer("GameController", "progress"));
        assertEquals(cursor, GameDriver.integer("GameController", "cursorX"));
        assertEquals(clock, GameDriver.integer("BoardEngine", "timeLeft"));
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitState(3);
        assertTrue(GameDriver.integer("BoardEngine", "timeLeft") < clock);
        GameDriver.leave();
    }

    @Test
    public void aGameLeftDuringAMovePlaysTheTwistAgain() throws Exception
    {
        GameDriver.begin(1, false, 32L);
        GameDriver.waitState(3);
        // A cell index on a board 8 wide: cell 19 is column 3, row 2.
        int cell = GameDriver.block(true);
        GameDriver.moveCursorTo(cell % 8, cell / 8);
        long[] board = GameDriver.stones();
        Phone.key(GameDriver.FIRE);
        GameDriver.waitState(4);
        GameDriver.leave();

        restart();
        GameDriver.begin(1, true, 0L);
        GameDriver.waitState(11);
        // The board from before the move: leaving in state 4 keeps no half-played twist.
        assertArrayEquals(board, GameDriver.stones());
        GameDriver.press(GameDriver.DOWN);
        Phone.waitFor(60000, () -> GameDriver.integer("GameController", "state") == 3
                && GameDriver.integer("BoardEngine", "movesPlayed") == 1);
        assertTrue(GameDriver.integer("Animation", "score") > 0);
        // The first two masks differ from the saved board, so the twist was played on the restored
        // board.
        assertNotEquals(board[0] + board[1], GameDriver.mask(0) + GameDriver.mask(1));
        GameDriver.leave();
    }
}

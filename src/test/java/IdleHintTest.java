/*
 * Checks two parts of play through GameDriver, each test starting a game with a fixed seed and the
 * After method leaving it: sparkles appearing over a hinted move when no key is pressed, and a
 * board left with no move being dealt again. The second test writes a board of its own into
 * BoardEngine.stateMasks, which noMoveBoard builds from turn, lines and moves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The idle hint (J14), and a new deal when no move is left. */
public class IdleHintTest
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
    public void sparklesShowAPossibleMoveAfterAWhile() throws Exception
    {
        GameDriver.begin(0, false, 41L);
        GameDriver.waitState(3);
        int target = GameDriver.integer("InputState", "targetId");
        assertNotEquals(-1, target);
        // no key: after a while sparkles (entities of type 23) circle the block
        Phone.waitFor(30000, () -> {
            int[] e = (int[]) GameDriver.get("SpriteEngine", "entities");
            for (int i = 0; i < GameDriver.integer("SpriteEngine", "entityCount"); i++)
                if (e[i * 9] != -1 && e[i * 9 + 5] == 23)
                    return true;
            return false;
        });
        assertTrue(GameDriver.integer("InputState", "missCount") > 0);
    }

    @Test
    public void aBoardWithoutMovesIsDealtAgain() throws Exception
    {
        GameDriver.begin(1, false, 42L);
        GameDriver.waitState(3);
        int[] found = noMoveBoard();
        int cell = found[64];
        GameDriver.onGame(() -> {
            long[] masks = (long[]) GameDriver.get("BoardEngine", "stateMasks");
            // All 23 masks are cleared, so no special state of the dealt board survives before
            // each cell gets only its colour bit.
            for (int s = 0; s < 23; s++)
                masks[s] = 0;
            for (int c = 0; c < 64; c++)
                masks[found[c]] |= 1L << c;
            return null;
        });
        // After this twist no move is left, so the game is expected to pass through state 5 (a new
        // deal) before it waits for a move again.
        GameDriver.twistAt(cell);
        GameDriver.waitState(5);
        GameDriver.waitState(3);
        assertNotEquals(-1, GameDriver.integer("InputState", "targetId"));
        assertNotEquals(-1, GameDriver.block(true));
        int[] now = new int[64];
        for (int c = 0; c < 64; c++)
            for (int s = 0; s < 7; s++)
                if ((GameDriver.mask(s) & 1L << c) != 0)
                    now[c] = s;
        // At least one cell must differ, or the board was not dealt again.
        int same = 0;
        for (int c = 0; c < 64; c++)
            same += now[c] == found[c] ? 1 : 0;
        assertTrue(same < 64);
    }

    /**
     * A board of 7 colours with no line of 3 and a block whose clockwise twist leaves it so, with
     * no move left after it; index 64 holds the block's top-left cell.
     */
    private static int[] noMoveBoard()
    {
        for (int a = 1; a < 7; a++)
            for (int b = 1; b < 7; b++)
            {
                int[] board = new int[65];
                for (int c = 0; c < 64; c++)
                    board[c] = (a * (c / 8) + b * (c % 8)) % 7;
                if (lines(board))
                    continue;
                for (int p = 0; p < 55; p++)
                {
                    // p below 55 and not in column 7 keeps every cell of the block on the board;
                    // p=54 reaches p+9=63.
                    if (p % 8 == 7)
                        continue;
                    int[] turned = turn(board, p);
                    if (!lines(turned) && !moves(turned))
                    {
                        board[64] = p;
                        return board;
                    }
                }
            }
        throw new AssertionError("no such board");
    }

    private static int[] turn(int[] board, int p)
    {
        int[] t = board.clone();
        t[p + 1] = board[p];
        t[p + 9] = board[p + 1];
        t[p + 8] = board[p + 9];
        t[p] = board[p + 8];
        return t;
    }

    private static boolean moves(int[] board)
    {
        for (int p = 0; p < 55; p++)
            if (p % 8 != 7 && lines(turn(board, p)))
                return true;
        return false;
    }

    private static boolean lines(int[] board)
    {
        for (int c = 0; c < 64; c++)
        {
            if (c % 8 < 6 && board[c] == board[c + 1] && board[c] == board[c + 2])
                return true;
            if (c < 48 && board[c] == board[c + 8] && board[c] == board[c + 16])
                return true;
        }
        return false;
    }
}

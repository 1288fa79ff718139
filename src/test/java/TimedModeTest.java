/*
 * Starts mode 3 and checks its clock. The clock counts down while playing and stands while
 * suspended. When it is forced near zero, the game passes through state 2 towards state 9 and
 * returns to state -1 with the clock at 0. Slot 3's saved flag is then cleared and the game has
 * been left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Mode 3's clock (J12) and the end of a game: the board blows up, the saved game goes, the menus come back. */
public class TimedModeTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        GameDriver.start();
    }

    @Test
    public void theClockRunsWhilePlayingAndTheGameEndsWhenItRunsOut() throws Exception
    {
        GameDriver.begin(3, false, 21L);
        // The slot is marked saved as soon as the new game begins, before any move.
        assertTrue(((boolean[]) GameDriver.get("GameController", "gameSaved"))[3]);
        GameDriver.waitState(3);
        assertEquals(4500, GameDriver.integer("BoardEngine", "maxTime"));
        int left = GameDriver.integer("BoardEngine", "timeLeft");
        Phone.waitFor(30000, () -> GameDriver.integer("BoardEngine", "timeLeft") < left - 15);
        GameDriver.onGame(() -> {
            // The HUD shows the clock divided by 15; for example, 4500 gives 300.
            assertEquals(GameDriver.integer("BoardEngine", "timeLeft") / 15, GameDriver.integer("BoardEngine", "hudCountdown"));
            // paused: the clock stands
            GameDriver.set("GameController", "suspended", true);
            return null;
        });
        int paused = GameDriver.integer("BoardEngine", "timeLeft");
        Thread.sleep(500);
        assertEquals(paused, GameDriver.integer("BoardEngine", "timeLeft"));
        GameDriver.onGame(() -> {
            GameDriver.set("GameController", "suspended", false);
            // 20 is close to zero, so the clock runs out within the waits below.
            GameDriver.set("BoardEngine", "timeLeft", 20);
            return null;
        });
        Phone.waitFor(30000, () -> GameDriver.integer("GameController", "state") == 2
                && GameDriver.integer("GameController", "nextState") == 9);
        Phone.waitFor(60000, () -> GameDriver.integer("GameController", "state") == -1);
        assertEquals(0, GameDriver.integer("BoardEngine", "timeLeft"));
        assertFalse(((boolean[]) GameDriver.get("GameController", "gameSaved"))[3]);
        assertFalse(Phone.bool("AppState", "inGame"));
    }
}

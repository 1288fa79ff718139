import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone starts the game: splash, sound question, hand-over, and the frame loop turns. */
public class StartTest
{
    @Test
    public void theSplashHandsOverAndTheFrameLoopRuns() throws Exception
    {
        Phone.startAndAnswer(Phone.RIGHT_SOFT);
        Phone.waitFor(30000, () -> Phone.bool("BaseMidlet", "running") && Phone.integer("AppState", "frameTick") > 5);
        int tick = Phone.integer("AppState", "frameTick");
        Phone.waitFor(5000, () -> Phone.integer("AppState", "frameTick") > tick + 5);
        assertTrue(Phone.current().getClass().getName().equals("GameView"));
    }
}

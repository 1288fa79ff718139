/*
 * Checks TrackPool on plain int arrays holding TrackPool.STEP ints per track, and the FixedMath
 * rounding, square root and sine the tracks rest on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Objects flown along curved tracks (fixed-point paths). */
public class TrackPoolTest
{
    @Test
    public void aTrackArrivesAtItsTargetAfterItsSteps()
    {
        // Room for two tracks; clearTracks is given that slot count.
        int[] track = new int[2 * TrackPool.STEP];
        TrackPool.clearTracks(track, 2);
        assertEquals(0, TrackPool.countActive(track));

        int t = TrackPool.addTrack(track, 10, 20, 110, 70, 8, 0x2000, true);
        assertEquals(0, t);
        assertFalse(TrackPool.isArrived(track, t));
        // Eight steps were asked for: after seven the track is still flying, and the eighth lands
        // it exactly on (110, 70).
        for (int i = 0; i < 7; i++)
            TrackPool.updateTracks(track);
        assertFalse(TrackPool.isArrived(track, t));
        TrackPool.updateTracks(track);
        assertTrue(TrackPool.isArrived(track, t));
        assertEquals(110, TrackPool.getCurrentX(track, t));
        assertEquals(70, TrackPool.getCurrentY(track, t));

        TrackPool.updateTracks(track);
        assertFalse("an arrived track frees its slot", TrackPool.isActive(track, t));
    }

    @Test
    public void aStraightTrackUpwardKeepsItsHeading()
    {
        int[] track = new int[TrackPool.STEP];
        TrackPool.clearTracks(track, 1);
        // With 0 as the sixth argument the path is straight, so halfway through ten steps it sits
        // at (50, -50), within 1 for fixed-point rounding.
        TrackPool.addTrack(track, 0, 0, 100, -100, 10, 0, true);
        for (int i = 0; i < 5; i++)
            TrackPool.updateTracks(track);
        assertEquals(50, TrackPool.getCurrentX(track, 0), 1);
        assertEquals(-50, TrackPool.getCurrentY(track, 0), 1);
    }

    @Test
    public void aFullPoolRefusesAnotherTrack()
    {
        int[] track = new int[TrackPool.STEP];
        TrackPool.clearTracks(track, 1);
        assertEquals(0, TrackPool.addTrack(track, 0, 0, 5, 5, 2, 0, false));
        // A one-slot pool already in use returns -1 instead of a slot index.
        assertEquals(-1, TrackPool.addTrack(track, 0, 0, 5, 5, 2, 0, false));
    }

    @Test
    public void fixedPointMathKeepsItsPrecision()
    {
        assertEquals(3, FixedMath.roundFixed(FixedMath.sqrtFixed(FixedMath.toFixed(9))));
        // -5/2 is -2.5 and rounds away from zero to -3; -9/4 is -2.25 and rounds to -2.
        assertEquals(-3, FixedMath.roundFixed(FixedMath.toFixed(-5) / 2));
        assertEquals(-2, FixedMath.roundFixed(FixedMath.toFixed(-9) / 4));
        // The third argument allows the sine to miss 1 by up to 16 fixed-point units.
        assertEquals(FixedMath.toFixed(1), FixedMath.sinFixed(25735), 16);
    }
}

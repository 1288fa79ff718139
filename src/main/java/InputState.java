/**
 * Tracks event bits in two 64-bit masks and a frame countdown. tryClaimBit queues bit n in
 * pendingMask once, unless it is already pending or in doneMask. dispatchPending moves the lowest
 * pending bit that passes its group filter into doneMask, stores its index in lastIndex, saves
 * state and switches AppState to HINT. startTimer arms timerFrames and tickTimer counts it down;
 * when it runs out, two entities are spawned at targetId. Both timer methods do nothing in
 * GameController modes 2 and 3.
 */
public class InputState {

    public static long pendingMask;
    public static long doneMask;
    public static int lastIndex;
    public static int targetId;
    public static int timerFrames;
    public static int missCount;
    public static boolean hintShown;

    public static void clearDone() {
        doneMask = 0L;
    }

    public static void reset() {
        pendingMask = 0L;
        lastIndex = 0;
        targetId = -1;
        timerFrames = -1;
        missCount = 0;
        hintShown = false;
    }

    /**
     * n is taken modulo 64 by the long shift, so only 0..63 name distinct bits.
     */
    public static boolean tryClaimBit(int n) {
        if ((pendingMask & (1L << n)) == 0L && (doneMask & (1L << n)) == 0L) {
            pendingMask |= (1L << n);
            return true;
        }
        return false;
    }

    public static boolean dispatchPending(boolean matchFirstGroup, boolean matchSecondGroup) {
        boolean dispatched = false;
        // Nothing is dispatched while HINT or PAUSE is current; pending bits wait for a later
        // call.
        if (pendingMask > 0L && AppState.current != AppState.HINT && AppState.current != AppState.PAUSE) {
            int i = ByteUtils.nextSetBit(pendingMask, 0);
            while (i != -1) {
                // 0x8E0000 covers bits 17, 18, 19 and 23; the second mask 0x8E0040 adds bit 6.
                // With both flags false any bit passes. Example: bits 6 and 18 are pending and
                // only matchFirstGroup is true: bit 6 is skipped and 18 is dispatched.
                boolean inFirstGroup = matchFirstGroup && (0x8E0000L & (1L << i)) != 0L;
                boolean noFilter = !matchFirstGroup && !inFirstGroup && !matchSecondGroup;
                if (noFilter || inFirstGroup || (matchSecondGroup && (0x8E0040L & (1L << i)) != 0x0)) {
                    // Only one bit, the lowest that passes, is handled per call; the loop breaks
                    // after it.
                    pendingMask &= ~(1L << i);
                    doneMask |= (1L << i);
                    lastIndex = i;
                    Display2.writeState(GameController.mode, true, false, true);
                    AppState.setState(AppState.HINT);
                    dispatched = true;
                    break;
                }
                i = ByteUtils.nextSetBit(pendingMask, i + 1);
            }
        }
        return dispatched;
    }

    public final static void tickTimer() {
        if (GameController.mode == 2 || GameController.mode == 3) {
            return;
        }
        // Counts down only in GameController state 3 and while armed (0 or more; -1 means off). It
        // fires once the decrement reaches 0 or below, so an armed 0 fires on the next tick.
        if (GameController.state == 3 && timerFrames >= 0 && --timerFrames <= 0) {
            if (hintShown) {
                // A run-out counts as a miss only when the last startTimer passed hintShown true.
                ++missCount;
            }
            if (targetId == -1) {
                return;
            }
            SpriteEngine.spawnEntity(18, 23, targetId, -1, -1, 220);
            SpriteEngine.spawnEntity(18, 23, targetId, -1, -1, 40);
            // Rearming without hintShown means later run-outs are not counted as misses until
            // startTimer is called with true again.
            startTimer(false, false);
        }
    }

    /**
     * Priority: more than 10 misses sets 225 frames, any miss 40, otherwise immediate sets 0. If
     * none of these holds, timerFrames keeps its value, which may be -1 (off).
     */
    public final static void startTimer(boolean immediate, boolean hintShown) {
        if (GameController.mode == 2 || GameController.mode == 3) {
            return;
        }
        if (missCount > 10) {
            timerFrames = 225;
        } else if (missCount > 0) {
            timerFrames = 40;
        } else if (immediate) {
            timerFrames = 0;
        }
        InputState.hintShown = hintShown;
    }
}

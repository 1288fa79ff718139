/*
 * Collects dirty rectangles as x, y, w, h quadruples in clipRects and later repaints each one as a
 * filled rectangle. pushClip trims a rectangle to the panel bounds and adds it unless a queued
 * entry already contains it; a full-screen rectangle collapses the stack to that single entry.
 * popClips repaints every entry from the top down and then empties the stack. stackTop is the
 * index of the top entry's x slot, or -1 when nothing is queued.
 */
import javax.microedition.lcdui.Graphics;

public class ClipStack {
    /**
     * 512 ints hold 128 rectangles of four values each.
     */
    public static int[] clipRects = new int[512];
    public static int[] pendingRects = new int[512];
    public static long[] clipMaskLow = new long[128];
    public static long[] clipMaskHigh = new long[128];
    public static int stackTop;
    public static int pendingTop;
    private static final int BASE_IDX = 0;

    public static void placeholder() {}

    public static void resetClips() {
        stackTop = -1;
        pendingTop = -1;
        ByteUtils.fillInts(clipRects, 0);
        ByteUtils.fillInts(pendingRects, 0);
        ByteUtils.fillLongs(clipMaskLow, 0L);
        ByteUtils.fillLongs(clipMaskHigh, 0L);
    }

    public static void pushClip(int x, int y, int w, int h) {
        if (x + w >= 0 && x <= BoardPainter.panelSize && y + h >= 0 && y <= BoardPainter.panelTop) {
            // Example: x = -5, w = 20 becomes x = 0, w = 15.
            if (x < 0) {
                w -= Math.abs(BASE_IDX - x);
                x = BASE_IDX;
            } else if (x + w > BoardPainter.panelSize) {
                w = Math.abs(BoardPainter.panelSize - x);
            }

            if (y < 0) {
                h -= Math.abs(BASE_IDX - y);
                y = BASE_IDX;
            } else if (y + h > BoardPainter.panelTop) {
                h = Math.abs(BoardPainter.panelTop - y);
            }

            // a full-screen rectangle replaces everything queued so far
            if (stackTop < 0) {
                stackTop = BASE_IDX;
            } else if (x == BASE_IDX && y == BASE_IDX && w == BoardPainter.screenWidth && h == BoardPainter.screenHeight) {
                stackTop = BASE_IDX;
            } else {
                // A rectangle already inside a queued one adds nothing.
                if (isCovered(x, y, w, h)) {
                    return;
                }

                stackTop += 4;
            }

            // The last entry starts at index 508; reaching 512 means the array is full, so the new
            // rectangle is dropped.
            if (stackTop > clipRects.length - 4) {
                stackTop -= 4;
                return;
            }

            clipRects[stackTop + 0] = x;
            clipRects[stackTop + 1] = y;
            clipRects[stackTop + 2] = w;
            clipRects[stackTop + 3] = h;
        }
    }

    /**
     * Returns true only when one queued rectangle wholly contains the given one; shared edges
     * still count as contained.
     */
    public static boolean isCovered(int x, int y, int w, int h) {
        if (stackTop >= 0) {
            for (int i = stackTop; i >= BASE_IDX; i -= 4) {
                int sx = clipRects[i + 0];
                int sy = clipRects[i + 1];
                int sw = clipRects[i + 2];
                int sh = clipRects[i + 3];
                if (x >= sx && x + w <= sx + sw && y >= sy && y + h <= sy + sh) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void popClips(Graphics g) {
        for (int i = stackTop; i >= BASE_IDX; i -= 4) {
            // Resetting to the full screen first makes each clipRect intersect only the screen,
            // not the previous entry.
            g.setClip(0, 0, BoardPainter.screenWidth, BoardPainter.screenHeight);
            g.clipRect(clipRects[i + 0], clipRects[i + 1], clipRects[i + 2], clipRects[i + 3]);
            g.setColor(30);
            g.fillRect(clipRects[i + 0], clipRects[i + 1], clipRects[i + 2], clipRects[i + 3]);
        }

        stackTop = -1;
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
    }

    public static void clearMasks() {
        // Masks are kept while stateTimer is -1.
        if (GameController.stateTimer != -1) {
            ByteUtils.fillLongs(clipMaskLow, 0L);
            ByteUtils.fillLongs(clipMaskHigh, 0L);
        }
    }
}

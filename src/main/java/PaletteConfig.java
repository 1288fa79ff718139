/**
 * Holds fixed tables indexed alike: three key sets (symbol, alt and grid), each paired with a flag
 * table and with width, height and frame-count arrays that initTables fills. fillTable scans each
 * key for its first char whose short value is not -1. A value above -1 picks a sprite whose size
 * GameView reports; a value below -1 gives a one-frame cell of BoardPainter.unit on each side; a
 * key made only of 0xFFFF chars leaves its entries at -1. The remaining int and long tables are
 * not touched by the code here.
 */
public class PaletteConfig {

    /**
     * Each entry keys the same index in the tables below; fillTable only looks at its first char
     * that is not 0xFFFF.
     */
    public static String[] symbolKeys = {
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df", "\u0112\u0113\u0114\u0115\u0116\u0117\u0118", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\u01aa\u01aa\u01aa\u01aa\u01aa\u01aa\u01aa", "7777777", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd",
        "\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd", "9999999",
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "9999999", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff"
    };
    /**
     * Sized from symbolKeys so they line up index for index; they hold 0 until initTables replaces
     * them with -1 or measured values.
     */
    public static int[] symbolWidths = new int[symbolKeys.length];
    public static int[] symbolHeights = new int[symbolKeys.length];
    public static int[] symbolFrameCounts = new int[symbolKeys.length];
    /**
     * One flag word per symbolKeys entry, 38 of each.
     */
    public static long[] symbolFlags = {8L, 161L, 136L, 8L, 8L, 0, 129L, 1L, 146L, 8L, 8L, 17L, 8L, 0, 129L, 1L, 33L, 129L, 17L, 129L, 129L, 17L, 17L, 17L, 17L, 1L, 0, 0, 8L, 1L, 0, 196L, 8L, 8L, 8L, 0, 17L, 0};
    public static String[] altKeys = {"\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\u01aa\u01aa\u01aa\u01aa\u01aa\u01aa\u01aa", "7777777",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\ufffe\ufffe\ufffe\ufffe\ufffe\ufffe\ufffe\ufffe", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff"
    };
    /**
     * Filled by the same fillTable pass as the symbol arrays, from altKeys.
     */
    public static int[] altWidths = new int[altKeys.length];
    public static int[] altHeights = new int[altKeys.length];
    public static int[] altFrameCounts = new int[altKeys.length];
    /**
     * Nonzero only at indices 14 and 15.
     */
    public static long[] altFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 129L, 17L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static String[] gridKeys = {"\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\u00f5\u00f5\u00f5\u00f5\u00f5\u00f5\u00f5", "\u01cd\u01cd\u01cd\u01cd\u01cd\u01cd\u01cd",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "[[[[[[[",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff"
    };
    /**
     * Filled from gridKeys by the third fillTable call.
     */
    public static int[] gridWidths = new int[gridKeys.length];
    public static int[] gridHeights = new int[gridKeys.length];
    public static int[] gridFrameCounts = new int[gridKeys.length];
    /**
     * Nonzero only at indices 9, 10 and 33.
     */
    public static long[] gridFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 129L, 17L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1L, 0, 0, 0, 0};
    public static int[] nextKinds = {-1, -1, -1, 23, -1, -1, 23, 23, -1, -1, -1, 27, 23, -2, -2, -2, 23, -2, -2, 40, -2, 23, 23, 23, 23, 23, -1, -2, -2, 23, -2, -1, -1, -1, -1, -2, 23, -2};
    public static int[] endLayers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0};
    public static long[] kindEvents = {0, 4L, 0, 0, 4L, 0, 0, 0, 4L, 8192L, 0, 0, 0, 128L, 0, 0, 0, 2048L, 8L, 0, 1024L, 0, 0, 0, 0, 0, 0, 160L, 0, 0, 16777216L, 0, 0, 0, 0, 4194304L, 0, 2048L};
    /**
     * Every entry is -1 except index 14, which holds 15, and index 28, which holds 3.
     */
    public static int[] kindLifetimes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 15, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, 3, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * 64 ints, all 0 at class load; nothing in this class writes them.
     */
    public static int[] pieceAges = new int[64];
    
    /**
     * Must run before any width, height or frame count is read; until then those arrays hold
     * Java's default 0 instead of the -1 used for no sprite.
     */
    public static final void initTables() {
        // Arguments go heights first, then widths, matching fillTable's parameter order.
        fillTable(symbolKeys, symbolHeights, symbolWidths, symbolFrameCounts);
        fillTable(altKeys, altHeights, altWidths, altFrameCounts);
        fillTable(gridKeys, gridHeights, gridWidths, gridFrameCounts);
    }

    /**
     * Resets all three output arrays to -1, then for each key derives a sprite value and fills
     * that index from it.
     */
    public static final void fillTable(String[] keys, int[] heights, int[] widths, int[] frameCounts) {
        ByteUtils.fillInts(heights, -1);
        ByteUtils.fillInts(widths, -1);
        ByteUtils.fillInts(frameCounts, -1);
        // Declared once outside the loop, so each key's scan overwrites it char by char; for a key
        // of only 0xFFFF chars, the last write leaves -1.
        short sprite = -1;
        for (int idx = 0; idx < keys.length; ++idx) {
            // first char that is not 0xFFFF selects the sprite
            for (int pos = 0; pos < (short) keys[idx].length(); ++pos) {
                // Casting a char to short maps 0xFFFF to -1 and every char from 0x8000 to 0xFFFE
                // to a value below -1, which is what the branches below test.
                sprite = (short) keys[idx].charAt(pos);
                if (sprite != -1) {
                    break;
                }
            }
            // Negative values other than -1 give a square one-frame cell of BoardPainter.unit.
            if (sprite < -1) {
                heights[idx] = BoardPainter.unit;
                widths[idx] = BoardPainter.unit;
                frameCounts[idx] = 1;
            } else if (sprite != -1) {
                heights[idx] = GameView.getSpriteHeight(sprite);
                widths[idx] = GameView.getSpriteHeight(sprite);
                frameCounts[idx] = GameView.getSpriteWidth(sprite) / widths[idx];
            }
        }
    }

}

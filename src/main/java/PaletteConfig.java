public class PaletteConfig {

    public static String[] symbolKeys = {
        "", "", "", "",
        "", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "", "",
        "", "", "", "",
        "", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\u01aa\u01aa\u01aa\u01aa\u01aa\u01aa\u01aa", "7777777", "",
        "", "", "",
        "", "", "",
        "", "", "",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "", "",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "", "9999999",
        "", "9999999", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff"
    };
    public static int[] symbolColumns = new int[symbolKeys.length];
    public static int[] symbolRows = new int[symbolKeys.length];
    public static int[] symbolScales = new int[symbolKeys.length];
    public static long[] extraLongsA = {};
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
    public static int[] altColumns = new int[altKeys.length];
    public static int[] altRows = new int[altKeys.length];
    public static int[] altScales = new int[altKeys.length];
    public static long[] extraLongsB = {};
    public static String[] gridKeys = {"\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
        "", "\u01cd\u01cd\u01cd\u01cd\u01cd\u01cd\u01cd",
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
    public static int[] gridColumns = new int[gridKeys.length];
    public static int[] gridRows = new int[gridKeys.length];
    public static int[] gridScales = new int[gridKeys.length];
    public static long[] extraLongsC = {};
    public static int[] emptyIntsA = {};
    public static int[] levelCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0};
    public static long[] extraLongsD = {};
    public static int[] indexMarkers = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 15, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, 3, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static int[] scratchInts = new int[64];
    
    public static final void initTables() {
        fillTable(symbolKeys, symbolRows, symbolColumns, symbolScales);
        fillTable(altKeys, altRows, altColumns, altScales);
        fillTable(gridKeys, gridRows, gridColumns, gridScales);
    }

    public static final void fillTable(String[] keys, int[] rows, int[] columns, int[] scales) {
        ByteUtils.fillInts(rows, -1);
        ByteUtils.fillInts(columns, -1);
        ByteUtils.fillInts(scales, -1);
        short code = -1;
        for (int idx = 0; idx < keys.length; ++idx) {
            // first char that is not 0xFFFF selects the sprite
            for (int pos = 0; pos < (short) keys[idx].length(); ++pos) {
                code = (short) keys[idx].charAt(pos);
                if (code != -1) {
                    break;
                }
            }
            if (code < -1) {
                rows[idx] = BoardPainter.unit;
                columns[idx] = BoardPainter.unit;
                scales[idx] = 1;
            } else if (code != -1) {
                rows[idx] = GameView.getSpriteHeight(code);
                columns[idx] = GameView.getSpriteHeight(code);
                scales[idx] = GameView.getSpriteWidth(code) / columns[idx];
            }
        }
    }

}

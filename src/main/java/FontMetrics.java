import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text measured and drawn with the phone's fonts. Font ids 0..9; an id out of range is font 0.
 * Each id has its colour, set before drawing, so text shows whatever colour was left behind.
 * The light ones suit the dark art behind the HUD, the menus and their bars (font 2 is the HUD's,
 * 3 and 6 are larger, for titles); font 7 is black, for text on light art such as the reel's
 * label pill (sprites 96, 97, 249).
 */
public class FontMetrics {
    private static final int[] COLORS = {
        0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFE060, 0xFFFFFF, 0xC0C0C0, 0xFFE060, 0x000000, 0xFFFFFF, 0xFFFFFF
    };
    private static Font[] fonts = new Font[COLORS.length];
    private static char[] chars = new char[256];

    public static void release() {
        fonts = new Font[COLORS.length];
    }

    private static int id(int font) {
        return font < 0 || font >= COLORS.length ? 0 : font;
    }

    private static Font font(int font) {
        int i = id(font);
        if (fonts[i] == null) {
            fonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, i == 2 || i == 3 || i == 6 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                    i == 3 || i == 6 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        }
        return fonts[i];
    }

    private static char[] chars(StringBuffer sb, int start, int len) {
        if (chars.length < len) {
            chars = new char[len];
        }
        sb.getChars(start, start + len, chars, 0);
        return chars;
    }

    public static int getHeight(int font) {
        return font(font).getHeight();
    }

    public static int fontHeight(int font) {
        return font(font).getHeight();
    }

    public static int lineHeight(int font) {
        return font(font).getHeight();
    }

    public static int heightOf(int font) {
        return font(font).getHeight();
    }

    public static int charWidth(char c, int font, boolean wordBreak) {
        return font(font).charWidth(c);
    }

    public static int substringWidth(StringBuffer sb, int start, int len, int font) {
        return len <= 0 ? 0 : font(font).charsWidth(chars(sb, start, len), 0, len);
    }

    public static int bufferWidth(StringBuffer sb, int start, int len, int font, boolean wordBreak) {
        return substringWidth(sb, start, len, font);
    }

    public static int bufferWidth(StringBuffer sb, int font, boolean wordBreak) {
        return substringWidth(sb, 0, sb.length(), font);
    }

    public static int stringWidth(String s, int start, int len, int font, boolean wordBreak) {
        return len <= 0 ? 0 : font(font).substringWidth(s, start, len);
    }

    public static int stringWidth(String s, int font) {
        return font(font).stringWidth(s);
    }

    public static int stringWidth(StringBuffer sb, int font) {
        return substringWidth(sb, 0, sb.length(), font);
    }

    public static int textWidth(StringBuffer sb, int font) {
        return substringWidth(sb, 0, sb.length(), font);
    }

    public static int textWidth(String s, int font) {
        return font(font).stringWidth(s);
    }

    public static void drawBuffer(Graphics g, StringBuffer sb, int start, int len, int x, int y, int font, boolean wordBreak) {
        if (len > 0) {
            g.setFont(font(font));
            g.setColor(COLORS[id(font)]);
            g.drawChars(chars(sb, start, len), 0, len, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawString(Graphics g, String s, int start, int len, int x, int y, int font, boolean wordBreak) {
        if (len > 0) {
            g.setFont(font(font));
            g.setColor(COLORS[id(font)]);
            g.drawSubstring(s, start, len, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}

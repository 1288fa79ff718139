import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * After the splash the sprites, fonts and strings load behind the loading bar, and the loading
 * ends in the title screen.
 */
public class LoadingTest
{
    /** Every sprite id the code draws or measures (literals and the chars of its sprite tables). */
    static final int[] SPRITES = {
        // gems (StageScreen.REEL_CHARS), cursor pieces, board marks, PaletteConfig's cell layers
        353, 98, 450, 176, 343, 18, 290, 238, 120, 121, 122, 123, 124, 125, 126, 127, 116, 379,
        426, 152, 80, 81, 71, 72, 55, 57, 91, 461, 451, 452, 454, 455, 456,
        // HUD
        49, 50, 83, 84, 397, 398, 162, 163, 164, 165, 247, 248, 356, 357, 394, 395, 44, 304, 45,
        243, 86, 363, 365, 449, 210, 287, 288, 82,
        // effects
        0, 36, 41, 213, 69, 93, 193, 385, 95, 309, 327, 419, 177, 211, 195, 214, 175, 202, 205,
        217, 218, 219, 220, 221, 222, 223, 274, 275, 276, 277, 278, 279, 280,
        // title and menus
        2, 302, 292, 245, 239, 240, 241, 242, 60, 61, 58, 34, 35, 173, 467, 468, 354, 355, 51,
        153, 154, 391, 344, 345, 346, 347, 359, 457, 459,
        // last-chance reel
        85, 464, 465, 383, 384, 180, 181, 311, 312, 96, 97, 249};

    @BeforeClass
    public static void startAndLoad() throws Exception
    {
        Phone.startAndAnswer(Phone.RIGHT_SOFT);
        // The loading bar fills (loading lasts at least 5 s), then the title screen comes.
        Phone.waitFor(60000, () -> Phone.integer("FrameLimiter", "progress") >= 50);
        Phone.waitFor(60000, () -> Phone.integer("FrameLimiter", "progress") == -1
                && Phone.integer("AppState", "current") == 0);
    }

    @Test
    public void theLoadingEndsInTheTitleWithTheSpritesAndTheEnglishStrings() throws Throwable
    {
        assertEquals("GameView", Phone.current().getClass().getName());
        for (int id : SPRITES)
        {
            assertTrue("sprite " + id, width(id) > 0 && height(id) > 0);
        }
        String[] strings = (String[]) Phone.get("TextLayout", "strings");
        assertEquals(0, Phone.integer("TextLayout", "tabIndex"));
        assertEquals("English", strings[0]);
        assertEquals("PAUSED", strings[14]);
        assertEquals("LV", strings[149]);
        assertEquals("Red matches: %d/%d", strings[302]);
        // The layouts that need the sprites' sizes ran: the menu frame and the board.
        assertEquals(width(60), Phone.integer("MenuRenderer", "topInset"));
        assertNotNull(Phone.get("MenuRenderer", "headerTile"));
        assertEquals(width(353), Phone.integer("BoardPainter", "unit"));
        // The title's intro runs on.
        Phone.waitFor(30000, () -> Phone.integer("AppState", "introStep") > 40
                && Phone.integer("SceneState", "sceneTicks") > 0);
    }

    @Test
    public void theBombCounterDigitTablesMatchTheirStrips() throws Throwable
    {
        String[] tables = (String[]) Phone.get("BoardPainter", "labelRows");
        int[] strips = {451, 452, 454, 455, 456};
        for (int i = 0; i < strips.length; i++)
        {
            int measured = (int) method("TextLayout", "measureDigits", int.class, StringBuffer.class, String.class,
                    boolean.class).invoke(new StringBuffer("0123456789,"), tables[i], false);
            assertEquals("digits " + strips[i], width(strips[i]), measured);
        }
    }

    @Test
    public void aStarsTrailStartsAtTheStar() throws Throwable
    {
        Image image = Image.createImage(20, 20);
        method("StarField", "drawStreak", void.class, Graphics.class, int.class, int.class, int.class, int.class,
                int.class, boolean.class, int.class).invoke(image.getGraphics(), 2, 2, 12, 5, 0x00FF00, false, 0);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 12, 5, 1, 1);
        assertEquals(0x00FF00, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void theAlphaFadeDarkensByItsLevelsAndReturns() throws Exception
    {
        assertEquals(0x000000, fade(100) & 0xFFFFFF);
        int grey = fade(50) & 0xFF;
        assertTrue("grey " + grey, grey > 0x60 && grey < 0xA0);
    }

    /** A white image faded by GraphicsUtil.drawAlphaFade: one of its pixels. */
    private static int fade(int alpha) throws Exception
    {
        Image image = Image.createImage(50, 50);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 50, 50);
        AtomicBoolean done = new AtomicBoolean();
        Thread t = new Thread(() -> {
            try
            {
                method("GraphicsUtil", "drawAlphaFade", void.class, Graphics.class, int.class, int.class, int.class,
                        int.class, int.class).invoke(g, alpha, 0, 0, 50, 50);
                done.set(true);
            }
            catch (Throwable e)
            {
                throw new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        Phone.waitFor(10000, done::get);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 25, 25, 1, 1);
        return pixel[0];
    }

    private static int width(int id) throws Throwable
    {
        return (int) method("GameView", "getSpriteWidth", int.class, int.class).invoke(id);
    }

    private static int height(int id) throws Throwable
    {
        return (int) method("GameView", "getSpriteHeight", int.class, int.class).invoke(id);
    }

    /** A static method of the game (a method handle: reflective calls fail in the MIDlet's loader). */
    private static MethodHandle method(String cls, String name, Class<?> result, Class<?>... parameters) throws Exception
    {
        return MethodHandles.publicLookup().findStatic(Phone.type(cls), name, MethodType.methodType(result, parameters));
    }

}

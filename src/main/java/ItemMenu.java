import javax.microedition.lcdui.Graphics;

/** Screens of type 8: a framed list of items. */
public class ItemMenu {
    public static void drawItems(Graphics g, int screen) {
        MenuRenderer.drawItem(g, screen);
        MenuRenderer.drawEntries(g, screen, true);
    }
}

import javax.microedition.lcdui.Graphics;

/** Screens of type 7, drawn over the dimmed game: the hint popups and the reel stage. */
public class StoryScreen {
    public static void paint(Graphics g, int screen) {
        if (screen == AppState.REEL) {
            StageScreen.paintScene(g, screen);
        } else {
            MenuRenderer.drawItemFrame(g, screen);
        }
    }
}

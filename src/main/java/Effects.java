/** Background offset of the screen painted under a menu; reset before the game is painted. */
public class Effects {
    public static int offset;

    public static void reset() {
        offset = 0;
    }
}

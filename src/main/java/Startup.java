/** Ends the loading screen's part of the title: the loading art goes, the star field comes. */
public class Startup {
    public static void begin() {
        SplashScreen.releaseImages();
        Game.initConfig();
    }
}

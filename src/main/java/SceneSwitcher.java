/** Adds the More games entry to the main menu once a More-Games-Url is known. */
public class SceneSwitcher {
    public static void enableMoreGames() {
        AppState.hasMoreGames = true;
    }
}

/**
 * The screens and menus. current is the screen shown (-1: none, the game alone); the painters
 * read its layout and items through the accessors below. BaseMidlet calls init once and update
 * every frame.
 */
public class AppState {
    public static final int SCREENS = 57;

    /** Screen ids. */
    static final int TITLE = 0, PLAY = 1, ASK = 2, MAIN = 3, OPTIONS = 5, LANGUAGE = 6, RESET = 7, HELP = 8,
            ABOUT = 9, SETS = 17, PAUSE = 30, MORE = 42, HINT = 43, HOW = 45, MODES = 48, REEL = 56;
    /** The challenge's messages over its game: solved (52, 53), failed (54). */
    static final int SOLVED = 19, FAILED = 21;
    /** Key bits (Keys). */
    static final int LEFT = 1 << 12, RIGHT = 1 << 13, UP = 1 << 14, DOWN = 1 << 15, FIRE = 1 << 16,
            SOFT_LEFT = 1 << 22, SOFT_RIGHT = 1 << 23;
    /** Soft-key commands: 0 OK and 3 continue on the left, 1 back and 2 pause on the right. */
    static final int OK = 0, BACK = 1, PAUSE_KEY = 2, GO_ON = 3;

    public static int current = -1;
    /** The screen whose frame and title are drawn. */
    public static int framedScreen = -1;
    private static int scheduled = -1;
    /** A game lies under the screens. */
    public static boolean inGame;
    /** The main menu has its More games entry. */
    public static boolean hasMoreGames;
    public static int frameTick;
    /** First word of the save header. */
    public static int appValue;

    public static int screenMode = -1;
    public static int introStep;
    public static boolean useAltLayout;
    public static boolean[] frameCounts = new boolean[SCREENS];
    public static boolean[] frameStates = new boolean[SCREENS];

    public static int areaX, areaY, areaWidth, areaHeight;
    public static int frameX, frameY, frameWidth, frameHeight;
    public static int visibleCount;
    public static int[] scrollPos = new int[SCREENS];
    public static int[] selectedItem = new int[SCREENS];
    public static int[] carouselItem = selectedItem;

    /** Per screen, the screen that back returns to. */
    private static int[] returnTo = new int[SCREENS];
    /** The mode chosen in the Play list. */
    private static int chosenMode;
    /** The message of screens 19 and 21 (show). */
    private static int message;

    public static void init() {
        current = framedScreen = scheduled = -1;
        frameTick = 0;
        introStep = 0;
        SceneState.layoutY = -1;
        keyMap();
        Keys.clearSoftKeys();
        Gauge.setFontId(3);
        Gauge.setIconSprite(134);
    }

    /** The soft-key commands' labels (strings 15-18) and sides. */
    private static void keyMap() {
        Keys.setKeyMap("\u000f\u0010\u0011\u0012", "\u0000\u0001\u0001\u0000");
    }

    public static void update() {
        frameTick++;
        if (scheduled != -1) {
            setState(scheduled);
            scheduled = -1;
        }
        updateScene();
        int keys = Keys.consumeTapped();
        if (inGame && typeOf(current) == 7) {
            // The game under a hint or the reel is painted whole each frame, then dimmed.
            Game.drawBoard();
        }
        if (inGame && (current == -1 || current == REEL)) {
            if ((keys & SOFT_RIGHT) != 0) {
                setState(PAUSE);
            } else if (current == REEL) {
                SceneFlow.updateStage(keys);
            } else {
                GameController.update(keys);
            }
            return;
        }
        int type = typeOf(current);
        if (type == 6) {
            turn(keys);
        } else if (type == 1 || type == 2 || type == 8) {
            if ((keys & (UP | DOWN)) != 0 && itemCount(current) > 0) {
                int n = itemCount(current);
                int i = selectedItem[current] = (selectedItem[current] + ((keys & UP) != 0 ? n - 1 : 1)) % n;
                if (i < scrollPos[current]) {
                    scrollPos[current] = i;
                } else if (i >= scrollPos[current] + visibleCount) {
                    scrollPos[current] = i - visibleCount + 1;
                }
            } else if ((keys & (FIRE | SOFT_LEFT)) != 0) {
                MenuKeys.playEvent(8);
                choose(current, selectedItem[current]);
            } else if ((keys & SOFT_RIGHT) != 0) {
                back();
            }
        } else if (type >= 0 && itemKind(current) == 0) {
            if ((keys & (LEFT | RIGHT)) != 0) {
                selectedItem[current] ^= 1;
            } else if ((keys & (FIRE | SOFT_LEFT)) != 0) {
                MenuKeys.playEvent(8);
                choose(current, selectedItem[current]);
            } else if ((keys & SOFT_RIGHT) != 0) {
                back();
            }
        } else if (type >= 0) {
            // Text pages scroll while UP or DOWN is held.
            int move = keys | (frameTick % 2 == 0 ? Keys.getPolled() : 0);
            if ((move & (UP | DOWN)) != 0) {
                TextLayout.scrollLines((move & UP) != 0 ? -1 : 1);
            }
            if ((keys & (FIRE | SOFT_LEFT | SOFT_RIGHT)) != 0) {
                back();
            }
        } else if (current == TITLE && introStep >= 40 && keys != 0) {
            setState(MAIN);
        }
    }

    /** The main menu's carousel: LEFT and RIGHT turn it, FIRE or the left soft key chooses. */
    private static void turn(int keys) {
        int s = current;
        int n = cellCount(s);
        int old = carouselItem[s];
        Gauge.update(s, true);
        if (SceneState.layoutY != 0) {
            return;
        }
        if ((keys & (LEFT | RIGHT)) != 0) {
            boolean left = (keys & LEFT) != 0;
            carouselItem[s] = (old + (left ? n - 1 : 1)) % n;
            Gauge.startScroll(s, left ? LEFT : RIGHT, old);
            Gauge.startTurn(s, left ? -1 : 1, 0);
            MenuKeys.playEvent(8);
        } else if ((keys & (FIRE | SOFT_LEFT)) != 0) {
            MenuKeys.playEvent(8);
            if (old == 0) {
                setState(PLAY);
            } else if (old == 1) {
                setState(OPTIONS);
            } else if (old == 2) {
                setState(HELP);
            } else if (old == 3) {
                new ExitCanvas(BaseMidlet.display, GameView.instance, TextLayout.strings[61], true);
            } else {
                BaseMidlet.openMoreGames();
            }
        }
    }

    /** Item i of list or two-choice page s is chosen. */
    private static void choose(int s, int i) {
        if (s == PLAY) {
            if (GameController.modeOpen[i]) {
                chosenMode = i;
                if (GameController.gameSaved[i]) {
                    setState(ASK);
                } else {
                    newGame(i);
                }
            }
        } else if (s == ASK) {
            if (i == 0) {
                startGame(chosenMode, true);
            } else {
                newGame(chosenMode);
            }
        } else if (s == OPTIONS) {
            if (i >= 2) {
                setState(i == 2 ? LANGUAGE : RESET);
                return;
            }
            if (i == 1) {
                MenuKeys.musicMode ^= 1;
            } else if (ExitHelper.enabled) {
                MenuKeys.playEvent(1);
                ExitHelper.enable(0);
            } else {
                // Sound back on: the menu music, or in a game the next track.
                ExitHelper.enable(1);
                MenuKeys.playEvent(inGame ? 2 : 0);
            }
            Display2.writeState(-1, true, false, true);
        } else if (s == LANGUAGE) {
            TextLayout.loadTab(i);
            keyMap();
            Display2.writeState(-1, true, false, true);
            back();
        } else if (s == RESET) {
            if (i == 0) {
                Display2.resetState();
            }
            back();
        } else if (s == HELP) {
            setState(i == 0 ? HOW : i == 1 ? MODES : ABOUT);
        } else if (s == SETS) {
            // A locked set, or one whose challenges are all solved, has no challenge to play.
            if (Interpreter.counters[i] >= 0 && Interpreter.counters[i] < 7) {
                Interpreter.counterIndex = i;
                startGame(2, false);
            }
        } else if (s == FAILED) {
            if (i == 0) {
                startGame(2, false);
            } else {
                toSets();
            }
        } else if (s == PAUSE) {
            if (i == 0) {
                back();
            } else if (i == 1) {
                setState(HELP);
            } else if (i == 2) {
                setState(OPTIONS);
            } else {
                GameController.leaveGame();
                gameOver();
            }
        }
    }

    /** A new game in a mode; the challenge mode first lists its sets. */
    private static void newGame(int mode) {
        if (mode == 2) {
            setState(SETS);
        } else {
            startGame(mode, false);
        }
    }

    private static void startGame(int mode, boolean resume) {
        GameController.begin(mode, resume);
        inGame = true;
        MenuKeys.playEvent(6);
        setState(-1);
    }

    /** Back to the screen this one was opened from, or to the game. */
    private static void back() {
        if (current == SOLVED || current == FAILED) {
            toSets();
            return;
        }
        int to = returnTo[current];
        if (to < 0 && !inGame) {
            to = MAIN;
        }
        open(to, false);
    }

    /** The title's intro and the move of the logo and bubbles behind the title and main menu. */
    private static void updateScene() {
        if (current == TITLE) {
            introStep++;
        }
        // From introStep 40 the title shows its background, bubbles and logo; the main menu
        // (type 6) draws them as well.
        if (introStep >= 40 || typeOf(current) == 6) {
            // The background fades in, the bubbles rise into place and the logo bobs.
            SceneState.sceneTicks = Math.min(SceneState.sceneTicks + 3, 100);
            if (Clock.bubbleRise > 0) {
                Clock.bubbleRise -= Math.max(1, Clock.bubbleRise / 10);
            }
            SceneState.logoBob = GraphicsUtil.wrapPingPong(7, frameTick / 2) - 3;
            // On the main menu the logo moves up to its place there, then the menu shows.
            if (typeOf(current) == 6 && SceneState.layoutY > 0) {
                SceneState.layoutY -= Math.max(1, SceneState.layoutY / 4);
            }
        }
    }

    public static void setState(int screen) {
        open(screen, true);
    }

    /**
     * Shows a screen: forward keeps where it was opened from and starts it at its first item; back
     * keeps its selection. -1 with a game shows the game alone.
     */
    private static void open(int screen, boolean forward) {
        if (screen >= 0 && forward) {
            // The pause menu over a game always resumes the game, the reel or the hint below it.
            returnTo[screen] = screen == current ? returnTo[screen]
                    : screen == PAUSE && inGame && typeOf(current) != 7 ? -1 : current;
            scrollPos[screen] = 0;
            selectedItem[screen] = screen == LANGUAGE ? Math.max(TextLayout.tabIndex, 0) : screen == RESET ? 1 : 0;
        }
        Keys.clearSoftKeys();
        if (screen < 0) {
            current = framedScreen = screen;
            if (inGame) {
                GameController.suspended = false;
                Keys.setSoftKey(PAUSE_KEY);
                Game.drawBoard();
            }
            return;
        }
        if (inGame && typeOf(screen) != 7) {
            GameController.suspended = true;
        }
        screenMode = inGame ? 2 : screen == TITLE ? 1 : 0;
        GameRenderer.refreshMenu();
        layout(screen);
        if (screen == HINT) {
            Keys.setSoftKey(GO_ON);
        } else if (screen == REEL) {
            Keys.setSoftKey(PAUSE_KEY);
        } else {
            Keys.setSoftKey(OK);
            if (screen != TITLE && typeOf(screen) != 6) {
                Keys.setSoftKey(BACK);
            }
        }
        if (screen == MAIN) {
            Gauge.setTargetFromIndex(MAIN);
        }
        // Last, so that the painters find the screen laid out.
        current = framedScreen = screen;
    }

    /**
     * The menu box of screen s: the carousel, the title and the reel take the whole screen; lists
     * and pages fill a frame, which the pause menu, the hint and the two-choice pages size to
     * their content.
     */
    private static void layout(int s) {
        int w = GameView.screenWidth;
        int h = GameView.screenHeight;
        int type = typeOf(s);
        frameX = frameY = areaX = areaY = 0;
        frameWidth = areaWidth = w;
        frameHeight = areaHeight = h;
        if (type < 0 || type == 6 || s == REEL) {
            return;
        }
        boolean popup = s == ASK || s == RESET || s == PAUSE || s == HINT || s == SOLVED || s == FAILED;
        int head = Math.max(MenuRenderer.headerHeight, titleHeight(s));
        int frame = head + itemTop(s) + itemBottom(s) + MenuRenderer.footerHeight;
        if (popup) {
            frameX = 8;
            frameWidth = w - 16;
        }
        if (type == 1 || type == 2 || type == 8) {
            int n = itemCount(s);
            int row = rowHeight(s, type != 2);
            int rows = (h - frame) / row;
            if (n > rows) {
                rows = (h - frame - 18) / row;
            }
            visibleCount = Math.min(rows, n);
            if (popup) {
                frameHeight = frame + visibleCount * row;
            }
        } else {
            int choices = itemKind(s) == 0 ? itemHeight(s) + FontMetrics.fontHeight(titleFont(s)) + 4 : 0;
            StringBuffer text = TextLayout.textBuffer;
            text.setLength(0);
            text.append(TextLayout.strings[s == HINT ? 160 + InputState.lastIndex : s == SOLVED || s == FAILED ? message
                    : s == ASK ? 34 : s == RESET ? 43
                    : s == ABOUT ? 51 : s == MORE ? 58 : s == HOW ? 49 : 50]);
            if (s == ABOUT) {
                text.append(BaseMidlet.versionString);
            } else if (s == MORE) {
                text.append(BaseMidlet.moreGamesUrl);
            }
            TextLayout.wrapText(text, 0, text.length(), frameWidth - 2 * MenuRenderer.borderWidth - 2 * itemPad(s),
                    h - frame - choices, 0, true, 2, true, 0, 0);
            if (popup) {
                frameHeight = frame + choices + TextLayout.viewHeight;
            }
        }
        frameY = (h - frameHeight) / 2;
        areaX = frameX + MenuRenderer.borderWidth;
        areaWidth = frameWidth - 2 * MenuRenderer.borderWidth;
        areaY = frameY + head;
        areaHeight = frameHeight - head - MenuRenderer.footerHeight;
    }

    /** The game has ended: back to the main menu. */
    public static void gameOver() {
        inGame = false;
        GameController.suspended = false;
        setState(MAIN);
        MenuKeys.playEvent(0);
    }

    public static void schedule(int screen) {
        scheduled = screen;
    }

    public static void loadingFinished() {
        setState(TITLE);
    }

    /** The splash's answer; ExitHelper keeps it over the save read at start. */
    public static void onSoundOn() {
        ExitHelper.enable(1);
    }

    public static void onSoundOff() {
        ExitHelper.enable(0);
    }

    /**
     * A message over the challenge's game: 52 solved or 53 all solved (screen 19, then the sets),
     * 54 failed (screen 21: retry, or the sets). A failed challenge is no game to continue.
     */
    public static void show(int message) {
        AppState.message = message;
        if (message == 54) {
            GameController.gameSaved[GameController.mode] = false;
            Display2.writeState(GameController.mode, true, false, true);
            setState(FAILED);
        } else {
            setState(SOLVED);
            // the hint the solved challenge claimed shows over the message
            InputState.dispatchPending(false, false);
        }
    }

    /** The challenge's game ends: the list of sets, whose back goes to the Play list. */
    private static void toSets() {
        GameController.leaveGame();
        inGame = false;
        GameController.suspended = false;
        setState(SETS);
        returnTo[SETS] = PLAY;
        MenuKeys.playEvent(0);
    }

    /**
     * The screen's type, which picks its painter (GameRenderer.drawFrame): 1 and 2 lists, 3 to 5
     * pages, 6 the carousel, 7 over the dimmed game; -1 nothing (the title paints itself).
     */
    public static int typeOf(int screen) {
        switch (screen) {
            case MAIN:
            case 4:
                return 6;
            case PLAY:
            case OPTIONS:
            case HELP:
            case PAUSE:
                return 2;
            case LANGUAGE:
            case SETS:
            case 18:
                return 1;
            case ASK:
            case RESET:
                return 3;
            case ABOUT:
            case MORE:
                return 4;
            case HOW:
            case MODES:
                return 5;
            case HINT:
            case REEL:
            case SOLVED:
            case FAILED:
                return 7;
        }
        return -1;
    }

    public static int animFrame(int frames) {
        return GraphicsUtil.wrapPingPong(frames, frameTick);
    }

    public static int pulse(int frames) {
        return animFrame(frames);
    }

    public static int pingPong(int frames) {
        return animFrame(frames);
    }

    public static int itemCount(int screen) {
        switch (screen) {
            case PLAY:
                return 4;
            case ASK:
            case RESET:
                return 2;
            case OPTIONS:
                return inGame ? 3 : 4;
            case LANGUAGE:
                return 5;
            case HELP:
                return 3;
            case SETS:
                return Interpreter.counters.length;
            case PAUSE:
                return inGame ? 4 : 1;
        }
        return 0;
    }

    /** The string id of item i. */
    public static int itemAt(int screen, int i) {
        switch (screen) {
            case PLAY:
                return (GameController.modeOpen[i] ? 24 : 29) + i;
            case ASK:
                return 35 + i;
            case OPTIONS:
                return i == 0 ? (ExitHelper.enabled ? 37 : 38) : i == 1 ? 39 + MenuKeys.musicMode : 39 + i;
            case RESET:
                return 44 + i;
            case HELP:
                return 46 + i;
            case SETS:
                return 62 + i;
            case PAUSE:
                return "\u0038\u0015\u0014\u0039".charAt(i);
            case FAILED:
                return 323 + i;
        }
        return i;
    }

    public static int colorAt(int screen, int i) {
        return screen == PLAY && !GameController.modeOpen[i] ? 0x808080 : 0xFFFFFF;
    }

    public static int entryFont(int screen) {
        return 2;
    }

    /** The font of the title and of the two choices. */
    public static int titleFont(int screen) {
        return 3;
    }

    public static int fontFor(int screen) {
        return 7;
    }

    /** The title's string id, -1 for none. */
    public static int titleString(int screen) {
        switch (screen) {
            case PLAY:
                return 19;
            case ASK:
                return 33;
            case OPTIONS:
                return 20;
            case LANGUAGE:
                return 41;
            case RESET:
                return 42;
            case HELP:
                return 21;
            case ABOUT:
                return 48;
            case SETS:
            case SOLVED:
            case FAILED:
                return 60;
            case PAUSE:
                return 55;
            case MORE:
                return 23;
            case HINT:
                return 59;
            case HOW:
                return 46;
            case MODES:
                return 47;
        }
        return -1;
    }

    /** The title's offset from the top of the frame. */
    public static int titleOffset(int screen) {
        return (Math.max(MenuRenderer.headerHeight, titleHeight(screen)) - FontMetrics.fontHeight(titleFont(screen))) / 2;
    }

    public static boolean needsScrolling(int screen) {
        return itemCount(screen) > visibleCount;
    }

    public static int itemTop(int screen) {
        return 6;
    }

    public static int itemBottom(int screen) {
        return 6;
    }

    public static int itemPad(int screen) {
        return 8;
    }

    /** Text rows (textRows), with a row of stars on the challenge lists, or tiled bars. */
    public static int rowHeight(int screen, boolean textRows) {
        if (!textRows) {
            return MenuRenderer.barTile.getHeight() + 4;
        }
        return FontMetrics.fontHeight(entryFont(screen)) + 6
                + (screen == SETS || screen == 18 ? GameView.getSpriteHeight(459) : 0);
    }

    /** The widest item: the width of every selection bar. */
    public static int widestItem(int screen) {
        int width = 0;
        for (int i = 0; i < itemCount(screen); i++) {
            width = Math.max(width, FontMetrics.stringWidth(TextLayout.strings[itemAt(screen, i)], entryFont(screen)));
        }
        return width;
    }

    public static int titleHeight(int screen) {
        return titleString(screen) == -1 ? 0 : FontMetrics.fontHeight(titleFont(screen)) + 8;
    }

    /** 0: a page with two choices; 1: a text page. */
    public static int itemKind(int screen) {
        return screen == ASK || screen == RESET || screen == FAILED ? 0 : 1;
    }

    public static int itemHeight(int screen) {
        return 8;
    }

    public static int cellCount(int screen) {
        return hasMoreGames ? 5 : 4;
    }

    /** The carousel's items: Play, Options, Help, Exit, More games (strings 19-23). */
    public static int resolveIndex(int screen, int i) {
        return 19 + i;
    }

    public static int carouselColor(int screen, int i) {
        return 0xFFFFFF;
    }

    public static int labelIndex(int screen) {
        return resolveIndex(screen, carouselItem[screen]);
    }
}

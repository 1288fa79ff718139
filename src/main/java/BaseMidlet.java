/*
 * Runs the application lifecycle and the main frame loop. The first startApp builds the GameView,
 * loads the save, parses the App-Init-Params property into launchFlags, loads texts for the chosen
 * locale, then writes a fresh state or reads the saved one before starting the loop. The loop is
 * run itself: each call updates ExitHelper and AppState, holds frames to at least 66 ms apart,
 * repaints, and queues itself again through callSerially while running is true. launchFlags bits
 * also steer locale choice and how the more-games link is opened.
 */
import javax.microedition.lcdui.Display;

public class BaseMidlet extends javax.microedition.midlet.MIDlet implements Runnable
{

    /**
     * Set in the constructor; chooseLocale, loadMoreGamesUrl and openMoreGames dereference it, so
     * they need the MIDlet to have been constructed first.
     */
    public static BaseMidlet instance;
    public static Display display;
    public static long lastFrameTime = 0L;
    public static boolean running = false;
    /**
     * Milliseconds measured between the end of one frame and the start of the next, before any
     * sleep; left unchanged when that gap is 0.
     */
    public static long frameDelta = 0L;
    public static long timer = 0L;
    public static String moreGamesUrl = null;
    public static String versionString = null;

    /**
     * Stays -1 when App-Init-Params is absent or not a number. Bits read by the code: 0x10 enables
     * the locale field, 0x08 enables platform locale detection, the low three bits give a locale
     * index, 0x20 skips the platform request for more games, and 0x40 keeps the MIDlet alive after
     * that request.
     */
    public static long launchFlags = -1L;

    public BaseMidlet()
    {
        super();
        instance = this;
    }

    public void pauseApp()
    { // pause when switch to other apps
        ExitHelper.pause();
        GameView.instance.hideNotify();
    }

    /**
     * Called from ByteUtils.onShow when the canvas comes back into view.
     */
    public void resumeSound()
    {
        ExitHelper.resume();
        MenuKeys.playEvent(5);
    }

    public static void showPauseMenu()
    {
        AppState.setState(AppState.PAUSE);
    }

    public void startApp()
    {
        // One-time setup. Later startApp calls, such as after a pause, skip to restarting the loop
        // and showNotify.
        if (GameView.instance == null)
        {
            display = Display.getDisplay(this);
            display.setCurrent(new GameView());
            // The returned flag says whether a save exists; it picks between writing a new state
            // and reading the saved one below.
            boolean exists = Display2.loadGame();

            // get init params to customize on runtime
            String initParamsStr = getAppProperty("App-Init-Params");
            // A value that Long.parseLong rejects is swallowed, so launchFlags keeps -1 and every
            // flag test below treats it as no flags.
            if (initParamsStr != null)
            {
                try
                {
                    launchFlags = Long.parseLong(initParamsStr);
                }
                catch (Exception e)
                {
                }
            }

            // Must follow the flag parsing, because initAssets picks the text locale from
            // launchFlags.
            initAssets();
            FrameLimiter.initAll();
            GraphicsUtil.applyScreenSettings(true, 3, -1);
            AppState.init();

            // Without a save, a first state is written; otherwise the saved state is read back.
            if (exists == false)
            {
                Display2.writeState(-1, true, false, false);
            }
            else
            {
                Display2.readState(-1, true);
                // The saved language, loaded again now that the save is read.
                TextLayout.loadTab(TextLayout.tabIndex);
            }
            // Loading is over: the title screen.
            FrameLimiter.showProgress(-1);

            // running is set before queuing, because run does nothing and does not requeue itself
            // when it is false.
            running = true;
            display.callSerially(this);

            // get version 
            versionString = " " + getAppProperty("MIDlet-Version");

            // load more games URL
            loadMoreGamesUrl();
        }
        // Restarts the loop only if it has stopped; on first launch running is already true from
        // above, so no second copy of the loop is queued.
        if (!running)
        {
            running = true;
            display.callSerially(this);
        }
        GameView.instance.showNotify();
    }

    public void destroyApp(boolean unconditional)
    {
        // The save is written before the game is left and ExitHelper is released.
        Display2.writeToFile();
        GameController.leaveGame();
        ExitHelper.release();
        running = false;
        notifyDestroyed();
    }

    /**
     * One frame per call; the display thread calls it through callSerially, and it requeues itself
     * at the end.
     */
    public final void run()
    {
        if (running)
        {
            // needsShowNotify is set by ByteUtils.suspend; while it holds, updates are skipped and
            // the loop only polls every 500 ms.
            if (!GameView.needsShowNotify)
            {
                try
                {
                    ExitHelper.update();

                    AppState.update();

                    // delta covers the time since the last frame ended, which includes this
                    // frame's updates. Example: 20 ms have passed, so the frame sleeps 46 ms more
                    // and frames start at most about every 66 ms.
                    long now = System.currentTimeMillis();
                    long delta = now - lastFrameTime;
                    // A zero delta skips both the frameDelta update and the sleep.
                    if (delta != 0L)
                    {
                        frameDelta = delta;
                        if (delta < 66L)
                        {
                            Thread.sleep(66L - delta);
                        }
                    }
                    // Taken after the sleep, so the next delta measures the repaint and the next
                    // update.
                    lastFrameTime = System.currentTimeMillis();
                    GameView.instance.repaint();
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                try
                {
                    Thread.sleep(500L);
                }
                catch (Exception e)
                {
                }
            }
            // Requeued only while running; once destroyApp clears running, the next call falls
            // through and the loop ends.
            display.callSerially(this);
        }
    }

    /**
     * Platform detection wins, then the low three bits of
     * launchFlags when 0x10 is set, else 0. With launchFlags 0x13 detection is off, so 3 is
     * returned when localeCount exceeds 3.
     */
    public static int chooseLocale(int localeCount)
    {
        // get auto locale from platform
        int locale = instance.detectLocaleIndex();
        // A detected index outside 0..localeCount-1 is ignored, and the launch flags get their
        // turn.
        if (locale >= 0 && locale < localeCount)
        {
            return locale;
        }

        // no autodetect
        if (launchFlags >= 0)
        {
            if ((launchFlags & 0x0010L) != 0L)
            {
                // check locale field
                int launchLocale = (int) (launchFlags & 0x0007L);
                // The low three bits give 0..7. With localeCount 5, values 5 to 7 fail this test
                // and fall through to 0.
                if (launchLocale >= 0 && launchLocale < localeCount)
                {
                    return launchLocale;
                }
            }
        }

        return 0;
    }

    /**
     * Returns -1 unless launchFlags is set and has both 0x10 and 0x08. Maps the first two letters
     * of microedition.locale to 0..4 in the order en, fr, it, de, es, matching the 5 locales
     * passed by initAssets.
     */
    public final int detectLocaleIndex()
    {
        if (launchFlags < 0 // check advanced locale flags
                || (launchFlags & 0x0010L) == 0L
                || (launchFlags & 0x0008L) == 0L)
        {
            return -1;
        }

        String locale = System.getProperty("microedition.locale");
        if (locale == null || locale.length() < 2)
        {
            return -1;
        }

        String prefix = locale.substring(0, 2);
        // Only all-lowercase or all-uppercase prefixes match, so "En" gives -1.
        if (prefix.equals("en") || prefix.equals("EN"))
        {
            return 0;
        }
        else if (prefix.equals("fr") || prefix.equals("FR"))
        {
            return 1;
        }
        else if (prefix.equals("it") || prefix.equals("IT"))
        {
            return 2;
        }
        else if (prefix.equals("de") || prefix.equals("DE"))
        {
            return 3;
        }
        else if (prefix.equals("es") || prefix.equals("ES"))
        {
            return 4;
        }
        return -1;
    }
    
    /**
     * Builds the link from JAD properties. Example: base "U", params "a=1" and operator "op" give
     * "U?a=1&op"; with only the operator it is "U?op". With no base property nothing is built and
     * more games stays disabled.
     */
    public static void loadMoreGamesUrl()
    {
        moreGamesUrl = instance.getAppProperty("More-Games-Url");
        if (moreGamesUrl != null)
        {
            String urlParams = instance.getAppProperty("More-Games-Url-Params");
            if (urlParams != null)
            {
                moreGamesUrl += "?" + urlParams;
            }
            
            String urlOperator = instance.getAppProperty("More-Games-Url-Operator");
            if (urlOperator != null)
            {
                if (urlParams == null)
                {
                    moreGamesUrl += "?";
                }
                else
                {
                    moreGamesUrl += "&";
                }
                moreGamesUrl += urlOperator;
            }

            // Reached only when a base URL exists.
            SceneSwitcher.enableMoreGames();
        }
    }

    public static void openMoreGames()
    {
        // Flag 0x20, or no flags at all, skips the platform request and opens the MORE screen; a
        // failed request does the same.
        if (launchFlags >= 0 && (launchFlags & 0x0020L) == 0L)
        {
            try
            {
                instance.platformRequest(moreGamesUrl);

                // After a successful request the MIDlet ends, unless flag 0x40 is set.
                if ((launchFlags >= 0 && (launchFlags & 0x0040L) != 0L) == false)
                {
                    // notifyDestroyed does not run destroyApp, so the save write there is skipped
                    // on this path.
                    instance.notifyDestroyed();
                }
            }
            catch (Exception ce)
            {
                AppState.setState(AppState.MORE);
            }
        }
        else
        {
            AppState.setState(AppState.MORE);
        }
    }

    public static void initAssets()
    {
        // The phone's language, or the one the launch flags name (App-Init-Params, read above).
        TextLayout.loadTab(chooseLocale(5));
    }

}

/*
 * Full-screen canvas with its own thread. It shows the game logo for 2 s, then polls every 200 ms
 * until the left or right soft key, or a tap on a bottom corner, chooses sound on or off. It then
 * steps through the logoCommands rows and finally releases its images and music and calls
 * midlet.startBase to hand over to the game. paint and run share the static flags showingLogo,
 * waitingForInput, animating and animationStep; the thread changes them and paint reads them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SplashCanvas extends Canvas implements Runnable
{
    public MIDlet midlet;

    /**
     * Set by keyPressed; read by playMusicIfEnabled and releaseResources.
     */
    public static boolean soundEnabled = false;

    /**
     * Static, so the state reached by one splash carries over to any later instance in the same
     * run.
     */
    private static boolean animating = true;
    private static boolean showingLogo = true;
    private static boolean waitingForInput = true;

    public Image gameLogo;
    public Image soundAskImage;

    // Cached screen size and background image size
    public int width;
    public int height;
    /**
     * Size of the background image; paint centers the animation with it.
     */
    public int scaledWidth;
    public int scaledHeight;

    public int keyLeft = (short) "\uFFFA\uFFF9123456789".charAt(0); // key code -6
    public int keyRight = (short) "\uFFFA\uFFF9123456789".charAt(1); // key code -7

    // Thread for timing and animation
    private volatile Thread thread;
    /**
     * 0 until the first animation step ends; used to hold each step to at least frameDelay.
     */
    public long lastFrameTime =0;
    /**
     * Minimum milliseconds per animation step, and the delay stored in most logoCommands rows.
     */
    public static int frameDelay =40;

    // Images
    public Image logo51Image =null;

    public Image logo52Image = null;

    public Image background;

    public Image[] logoImages;
    // Media
    public Player music;
    // Animation state
    public static int animationStep = 0;
    // Input position
    private static int pointerX, pointerY;

    /**
     * X positions of the three slots. Images 3 and 4 are drawn at the first and third slot
     * positions whatever slot they are in.
     */
    public int[] logoPos = {35, 88, 140};
    /**
     * Y offsets added to 100 for ordinary images.
     */
    public int[] logoOffsets = {16, 14, 5, 1, -3, -2, 2};
    public int[] logoStates5 = {16, 12, 2, -8, -12};
    /**
     * For image 5 the paired value picks what is drawn: variant 0 draws logo51Image at y 73,
     * variant 1 draws logoImages[5] centered at y 100, variant 2 draws logo52Image at y 72, and
     * variant 3 draws nothing.
     */
    public int[] logo5Variants = {18, 15, -2, 0};
    public int logoY = 72;
    /**
     * Each row holds three image/offset pairs for the slots in logoPos, then the step delay in ms
     * at index 6; image -1 hides a slot. logoOffsets and logo5Variants must stay declared above, or they
     * are still null here.
     */
    public int[][] logoCommands = {
            {2, logoOffsets[6], 0, logoOffsets[6], 1, logoOffsets[6], 500},
            {2, logoOffsets[2], 0, logoOffsets[2], 1, logoOffsets[2], frameDelay},
            {2, logoOffsets[1], 0, logoOffsets[1], 1, logoOffsets[1], frameDelay},
            {2, logoOffsets[0], 0, logoOffsets[0], 1, logoOffsets[0], frameDelay, 2},
            //4
            {-1, logo5Variants[0], -1, logo5Variants[0], -1, logo5Variants[0], frameDelay},
            {-1, logo5Variants[0], 5, logo5Variants[0], -1, logo5Variants[0], frameDelay},
            {-1, logo5Variants[0], 5, logo5Variants[1], -1, logo5Variants[0], frameDelay},
            {-1, logo5Variants[0], 5, logo5Variants[2], -1, logo5Variants[0], frameDelay},
            //8
            {-1, logo5Variants[0], 5, logo5Variants[3], -1, logo5Variants[0], frameDelay},
            {-1, logo5Variants[0], 5, logo5Variants[0], -1, logo5Variants[0], frameDelay},
            {-1, logo5Variants[0], 5, logo5Variants[1], 5, logo5Variants[0], frameDelay, 1},
            {-1, logo5Variants[0], 5, logo5Variants[2], 5, logo5Variants[1], frameDelay},
            //12
            {5, logo5Variants[0], 5, logo5Variants[3], 5, logo5Variants[2], frameDelay},
            {5, logo5Variants[1], 5, logo5Variants[0], 5, logo5Variants[3], frameDelay},
            {5, logo5Variants[2], 5, logo5Variants[1], 5, logo5Variants[0], frameDelay},
            {5, logo5Variants[3], 5, logo5Variants[2], 5, logo5Variants[1], frameDelay},
            //16
            {5, logo5Variants[0], 5, logo5Variants[3], 5, logo5Variants[2], frameDelay},
            {5, logo5Variants[1], 5, logo5Variants[0], 5, logo5Variants[3], frameDelay},
            {5, logo5Variants[2], 2, logoOffsets[0], 5, logo5Variants[0], frameDelay},
            //19
            {5, logo5Variants[3], 2, logoOffsets[1], 5, logo5Variants[1], frameDelay},
            {5, logo5Variants[0], 2, logoOffsets[2], 5, logo5Variants[2], frameDelay},
            {5, logo5Variants[1], 2, logoOffsets[3], 5, logo5Variants[3], frameDelay},
            {5, logo5Variants[2], 2, logoOffsets[4], 5, logo5Variants[0], frameDelay},
            {5, logo5Variants[3], 2, logoOffsets[5], 5, logo5Variants[1], frameDelay},
            //24
            {3, logoOffsets[0], 2, logoOffsets[6], 5, logo5Variants[2], frameDelay},
            {3, logoOffsets[1], 2, logoOffsets[6], 5, logo5Variants[3], frameDelay},
            {3, logoOffsets[2], 2, logoOffsets[6], 5, logo5Variants[0], frameDelay},
            {3, logoOffsets[3], 2, logoOffsets[6], 5, logo5Variants[1], frameDelay},
            //28
            {3, logoOffsets[4], 2, logoOffsets[6], 5, logo5Variants[2], frameDelay},
            {3, logoOffsets[5], 2, logoOffsets[6], 5, logo5Variants[3], frameDelay},
            //30
            {4, logoOffsets[0], 2, logoOffsets[6], 3, logoOffsets[6], frameDelay},
            {4, logoOffsets[1], 2, logoOffsets[6], 3, logoOffsets[6], frameDelay},
            {4, logoOffsets[2], 2, logoOffsets[6], 3, logoOffsets[6], frameDelay},
            {4, logoOffsets[6], 2, logoOffsets[6], 3, logoOffsets[6], 1000},
    };

    /**
     * Constructor to initialize the SplashCanvas
     */
    public SplashCanvas(MIDlet m)
    {
        // The screen size is read after switching to full screen, so it covers the whole display.
        midlet = m;

        // Set full screen mode and determine screen size
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        // Load images
        loadInitialImages();
        // loadInitialImages must have loaded /bg.png, since its size is read here.
        scaledWidth = background.getWidth();
        scaledHeight = background.getHeight();
        // The thread starts at once and runs the whole splash sequence.
        thread = new Thread(this);
        thread.start();
    }


    /**
     * Handles pointer input (touch or click) at the given coordinates.
     */
    public void pointerPressed(int x, int y)
    {
        // Coordinates are stored for hitTest. Bottom-left and bottom-right 50x50 corners act as
        // the left and right keys. Example on 240x320: the left area spans x 0..50, y 270..319.
        pointerX = x;
        pointerY = y;

        // Hotspot interactions
        if (hitTest(0, height - 50, 50, 50))
        {
            keyPressed(keyLeft);
        } else if (hitTest(width - 50, height - 50, 50, 50))
        {
            keyPressed(keyRight);
        }
    }

    /**
     * Helper method for input hit testing.
     * Params: x, y - top-left corner; w, h - size of the region.
     * Returns true if pointer is inside the given rectangle region.
     */
    private boolean hitTest(int x, int y, int w, int h)
    {
        // Right and left edges are inclusive, the bottom edge exclusive.
        return pointerX >= x && pointerY >= y && pointerX <= x + w && pointerY < y + h;
    }

    public void keyPressed(int keyCode)
    {
        // Keys count only during the prompt; clearing waitingForInput lets run leave its polling
        // loop within 200 ms.
        if (waitingForInput)
        {
            if (keyCode == keyLeft)
            {
                // Left means sound on: audio is enabled and event 0 is played. Right turns sound
                // off.
                soundEnabled = true;
                animating = true;
                waitingForInput = false;
                AppState.onSoundOn();
                ExitHelper.enable(1);
                MenuKeys.playEvent(0);
            } else if (keyCode == keyRight)
            {
                soundEnabled = false;
                animating = true;
                waitingForInput = false;
                AppState.onSoundOff();
            }
        }

    }

    public void keyReleased(int keyCode)
    {
    }

    // --- Helper methods ---

    /**
     * Loads initial images at startup
     */
    public void loadInitialImages()
    {
        // One failing load skips the rest, leaving the later images null.
        try
        {
            gameLogo = Image.createImage("/gameLogo.png");
            soundAskImage = Image.createImage("/soundAsk.png");

            background = Image.createImage("/bg.png");

            // Load logo animation frames
            logoImages = new Image[6];
            for (int i = 0; i < 6; i++)
            {
                logoImages[i] = Image.createImage("/xlogo" + i + ".png");
            }
            logo51Image = Image.createImage("/xlogo51.png");
            logo52Image = Image.createImage("/xlogo52.png");

        } catch (Exception e)
        {
            System.out.println("there is a error when init");
        }
    }

    /**
     * Start background music
     */
    public void startMusic()
    {
        try
        {
            // The player is realized but not started; playMusicIfEnabled starts it. Volume 60 is
            // on the 0..100 scale of VolumeControl.
            music = Manager.createPlayer(getClass().getResourceAsStream("/sound1.mid"), "audio/midi");
            music.realize();

            VolumeControl vc = (VolumeControl) music.getControl("VolumeControl");
            if (vc != null)
            {
                vc.setLevel(60);
            }
        } catch (Exception e)
        {
            // Ignore
        }
    }

    /**
     * Called after paint has moved the origin to center the background; the negative offsets undo
     * that shift, so the black fill covers the whole screen. Example: width 240 and background 176
     * give -32, which is screen x 0.
     */
    public void drawAnimation(Graphics g)
    {
        g.setClip(-(width - background.getWidth()) / 2, -(height - background.getHeight()) / 2, width, height);
        g.setColor(0x000000);
        g.fillRect(-(width - background.getWidth()) / 2, -(height - background.getHeight()) / 2, width, height);

        g.drawImage(background, 0, 0, 0);

        for (int i = 0; i < 3; ++i)
        {
            // Image -1 leaves the slot empty for this step.
            if (logoCommands[animationStep][i * 2] == -1) continue;

            int xPos = logoPos[i];

            // Fixes for special state values
            if (logoCommands[animationStep][i * 2] == 3)
            {
                xPos = logoPos[0];
            } else if (logoCommands[animationStep][i * 2] == 4)
            {
                xPos = logoPos[2];
            }

            if (logoCommands[animationStep][i * 2] == 5)
            {
                // Slots 2 and 3 shift logo51Image and logo52Image one pixel left. Anchor 17 is
                // HCENTER | TOP.
                int[] correction = {0, -1, -1};
                if (logoCommands[animationStep][i * 2 + 1] == logo5Variants[0])
                {
                    g.drawImage(logo51Image, xPos + correction[i], 73, 17);
                } else if (logoCommands[animationStep][i * 2 + 1] == logo5Variants[1])
                {
                    // Anchor 3 is HCENTER | VCENTER.
                    g.drawImage(logoImages[logoCommands[animationStep][i * 2]], xPos, 100, 3);
                } else if (logoCommands[animationStep][i * 2 + 1] == logo5Variants[2])
                {
                    g.drawImage(logo52Image, xPos + correction[i], 72, 17);
                }
            } else
            {
                // The y center is the row offset plus 100. Example: offset 16 centers the image at
                // y 116.
                g.drawImage(logoImages[logoCommands[animationStep][i * 2]], xPos, logoCommands[animationStep][i * 2 + 1] + 100, 3);
            }
        }
    }

    /**
     * Paint method to handle showing images/animation on canvas
     */
    public void paint(Graphics g)
    {
        // Clear background
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);

        // The checks follow the order of run's phases: logo, sound prompt, animation.
        if (showingLogo)
        {
            // Draw logo
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, width, height);
            g.drawImage(gameLogo, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }

        if (waitingForInput)
        {
            g.setColor(0);
            g.fillRect(0, 0, width, height);


            // Draw gameLogo
            g.drawImage(gameLogo, 0, 0, Graphics.TOP | Graphics.LEFT);

            // Draw music/asking
            g.drawImage(soundAskImage, 0, height, 36);

            return;
        }

        if (animating)
        {
            // Draw logo
            g.setClip(0, 0, width, height);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, width, height);
            // The origin is moved so the background's top-left lands centered on screen;
            // drawAnimation relies on this shift.
            g.translate((width - scaledWidth) / 2, (height - scaledHeight) / 2);
            // Clipping for the centered animation
            g.setClip(0, 0, scaledWidth, scaledHeight);

            // Draw animation
            drawAnimation(g);
        } else
        {
            // Once the animation is over, only a white screen is painted until the game display
            // replaces the canvas.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        }

    }

    /**
     * Stops the running animation thread
     */
    public synchronized void stopThread()
    {
        // Only drops the reference; the thread itself ends by returning from run.
        if (thread != null)
        {
            thread = null;
        }
    }

    /**
     * Play music if enabled
     */
    public void playMusicIfEnabled()
    {
        try
        {
            // The player is created only when sound was chosen, so with sound off music stays
            // null.
            if (soundEnabled)
            {
                startMusic();
                if (music != null)
                {
                    music.start();
                }
            }
        } catch (Exception ex)
        {
            // ignore exception
        }
    }

    /**
     * Releases images and music after the splash.
     */
    public void releaseResources()
    {
        gameLogo = null;
        soundAskImage = null;
        if (background != null)
        {
            background = null;
        }
        logoImages = null;
        logo51Image = null;
        logo52Image = null;
        // music exists only when sound was chosen, so it is closed only then.
        if (soundEnabled && music != null)
        {
            music.close();
            music = null;
        }
    }

    public void run()
    {
        try
        {
            // Logo display
            if (showingLogo)
            {
                // The logo stays for 2 s before the sound prompt.
                repaint();
                serviceRepaints();
                Thread.sleep(2000);
                showingLogo = false;
            }

            // Sound ask

            while (waitingForInput)
            {
                repaint();
                serviceRepaints();
                Thread.sleep(200);
            }

            // Animation
            while (animating)
            {
                // Play music at first step
                if (animationStep == 0)
                {
                    // Music starts together with the first animation row.
                    playMusicIfEnabled();
                }

                repaint();
                serviceRepaints();
                // Index 6 of each row is its delay. Example: the first row waits 500 ms and the
                // last 1000 ms.
                Thread.sleep(logoCommands[animationStep][6]);
                animationStep++;

                // Tops a step up to frameDelay since the previous step ended, if its own delay
                // plus painting took less.
                if (lastFrameTime == 0)
                {
                    lastFrameTime = System.currentTimeMillis();
                } else
                {
                    long delta = System.currentTimeMillis() - lastFrameTime;
                    if (delta < frameDelay)
                    {
                        Thread.sleep(frameDelay - delta);
                    }
                    lastFrameTime = System.currentTimeMillis();
                }

                // animating ends after the last row, which ends the loop.
                if (animationStep >= logoCommands.length)
                {
                    animating = false;
                }
            }
        } catch (Exception e)
        {
        }
        finally
        {
            // Images and music are freed before startBase builds the game display.
            releaseResources();
            stopThread();
            // Runs the BaseMidlet setup on this thread; its startApp replaces this canvas with the
            // GameView.
            midlet.startBase();
            System.gc();
        }
    }
}

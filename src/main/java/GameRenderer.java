import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renderer for core overlays: title, menus, loading screens and HUD elements.
 */
public class GameRenderer {

    public static Graphics screenGraphics = null;

    // Loading bar images
    public static final String[] imagePaths = {"/l2.png", "/l3.png", "/l4.png", "/l5.png", "/l6.png", "/l7.png"};
    public static Image[] images = new Image[imagePaths.length];
    public static int barWidth;
    public static boolean imagesLoaded;

    public static boolean transitionActive = false;
    public static int animFrame;

    // Bubble
    public static int[] bubbleImageIds = {239, 240, 241, 242};
    public static boolean bubblesInitialized = false;
    public static int[] bubbleX = new int[10];
    public static int[] bubbleY = new int[10];
    public static int[] bubbleImageIndex = new int[10];
    public static int[] digitTimers = new int["".length() / 2];

    // Title
    public static int[] particleSpeed = new int[12];
    public static int[] particleRadius = new int[12];
    public static int[] particleAngle = new int[12];

    public static void initLayout() {
        reset();
        MenuPainter.frameTop = GraphicsUtil.createTiledImage(screenGraphics, Screen.width - 2 * MenuPainter.topInset, Screen.spriteHeight(58), 58, true);
        MenuPainter.frameBottom = GraphicsUtil.createTiledImage(screenGraphics, Screen.width - 2 * MenuPainter.bottomInset, Screen.spriteHeight(173), 173, true);
        MenuPainter.frameLeft = GraphicsUtil.createTiledImage(screenGraphics, Screen.spriteWidth(467), Screen.height - Screen.spriteHeight(60) - Screen.spriteHeight(34), 467, false);
        MenuPainter.frameRight = GraphicsUtil.createTiledImage(screenGraphics, Screen.spriteWidth(468), Screen.height - Screen.spriteHeight(61) - Screen.spriteHeight(35), 468, false);
    }

    public static void refreshMenu() {
        MenuPainter.paint(screenGraphics);
    }

    public static void reset() {
    }

    public static void drawFrame(Graphics g) {
        int state = Game.stateOf(Game.stateIndex);
        if (Game.screenMode == 3) {
            g.setClip(0, 0, Screen.fullWidth, Screen.fullHeight);
            g.setColor(0);
            g.fillRect(0, 0, Screen.fullWidth, Screen.fullHeight);
            Game.screenMode = -1;
        } else if (Game.screenMode == 2) {
            Effects.reset();
            Controls.paint(g);
            g.setClip(0, 0, Screen.width, Screen.height);
            GraphicsUtil.drawImageTiles(g, GraphicsUtil.alphaImages[3], 0, 0, Screen.width, Screen.height);
            Game.screenMode = -1;
        } else if (Game.screenMode == 0) {
            if (state != 6) {
                if (Game.viewHeight != Screen.height
                        || Game.viewWidth != Screen.width
                        || SceneState.phase != 0
                        || SceneState.transitionTicks != 0) {
                    if (Game.useAltLayout) {
                        drawMenu(g, 4, true, false, true);
                    } else {
                        drawMenu(g, 3, true, false, true);
                    }
                } else {
                    g.setClip(0, 0, Screen.fullWidth, Screen.fullHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, Screen.fullWidth, Screen.fullHeight);
                }
            }
        } else if (Game.screenMode == 4) {
            int ticks = Math.min(++SceneState.sceneTicks, 70);
            Background.depthDelta = Background.depthSpeed;
            Background.paint(g, 0, ticks, 100);
        } else if (Game.screenMode == 1) {

        }
        if (state == 1) {
            MenuPainter.paintList(g, Game.stateIndex, true);
        } else if (state == 2) {
            MenuPainter.paintList(g, Game.stateIndex, false);
        } else if (state == 3) {
            MenuPainter.paintPage(g, Game.stateIndex);
        } else if (state == 0) {
            MenuPainter.paintPage(g, Game.stateIndex);
        } else if (state == 4) {
            MenuPainter.paintPage(g, Game.stateIndex);
        } else if (state == 5) {
            if (Game.stateIndex != 45 && Game.stateIndex != 48) {
                MenuPainter.paintPage(g, Game.stateIndex);
            } else {
                MenuPainter.paintOption(g, Game.stateIndex, 1);
            }
        } else if (state == 6) {
            drawMenu(g, Game.stateIndex, Game.frameCounts[Game.stateIndex], Game.frameStates[Game.stateIndex], false);
        } else if (state == 8) {
            ItemMenu.drawItems(g, Game.stateIndex);
        } else if (state == 7) {
            Game.screenMode = 2;
            StoryScreen.paint(g, Game.stateIndex);
        }

        char c = ""
                .charAt(Game.stateIndex);
        if (c == 3) {
            g.setClip(Game.hudX, 0, Game.hudWidth, Screen.height);
            if (SceneState.phase == 0 && SceneState.transitionTicks == 0) {
                Marquee.paintMarquee(g, -1);
            }
        } else if (c == 2) {
            g.setClip(Game.hudX, Game.hudY, Game.hudWidth, Game.hudHeight + 10);
            Marquee.paintMarquee(g, -1);
        }
        if (Game.stateIndex == 0) {
            drawTitle(g);
        }
    }

    public static void drawHud(Graphics g, int k, int l) {
        if (Controls.isActive) {
            for (int i1 = 0; i1 < 2; i1++) {
                int text = 0;
                int index = Input.axisSlots[i1];
                if (index != -1) {
                    char id = "".charAt(index);
                    int width = Screen.spriteWidth("".charAt(0));
                    int height = Screen.spriteHeight(id);
                    int x = 4;
                    int frameOffset = 0;
                    int y = Screen.height - 4 - height;
                    if (index == 3) {
                        animFrame++;
                        frameOffset = width * Game.frameOf(3, animFrame);
                    }
                    if (Input.keyCodes[index] == 1) {
                        x = Screen.width - 4 - width;
                    }
                    g.setClip(x, y, width, height);
                    Screen.drawSprite(g, id, x - frameOffset, y, 20);
                }
            }
        }


    }

    public static void loadImages() {
        GraphicsUtil.createAlphaImages(50, 50, "");
        try {
            for (int index = 0; index < imagePaths.length; index++) {
                images[index] = Image.createImage(imagePaths[index]);
            }
            imagesLoaded = true;
            barWidth = (Screen.width / 4) * 3;
        } catch (Exception _ex) {

        }


    }

    public static void releaseImages() {
        for (int index = 0; index < images.length; index++) {
            images[index] = null;
        }
    }

    public static boolean drawLoading(Graphics g) {
        boolean flag;
        if (transitionActive) {
            Background.paintOverlay(g, 100);
            flag = true;
        } else {
            flag = drawProgressBar(g, Loader.progress);
        }


        return flag;
    }

    public static boolean drawProgressBar(Graphics g, int percent) {
        boolean flag = false;
        if (imagesLoaded) {
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(0);
            g.fillRect(0, 0, Screen.width, Screen.height);
        }
        int y = Screen.height / 2;
        int x = Screen.centerX - barWidth / 2;
        flag = true;
        int filled = (barWidth * percent) / 100;
        Screen.drawImage(g, images[3], x, y, 24);
        for (int index = 0; index < barWidth; index++) {
            if (index < filled) {
                Screen.drawImage(g, images[5], x + index, y, 20);
            } else {
                Screen.drawImage(g, images[2], x + index, y, 20);
            }
        }
        if (percent == 100) {
            Screen.drawImage(g, images[4], x + barWidth, y, 20);
        } else {
            Screen.drawImage(g, images[1], x + barWidth, y, 20);
        }


        return flag;
    }

    public static void drawFadeImage(Graphics g, int alpha) {
        drawProgressBar(g, 100);
        GraphicsUtil.drawAlphaFade(g, alpha, 0, 0, Screen.width, Screen.height);
    }

    public static void drawTitle(Graphics g) {
        int row1 = Screen.spriteHeight(302);
        int row2 = Screen.spriteHeight(153);
        int gap = Screen.spriteHeight(2);
        int height = row1 + gap + row2;
        int padding = (Screen.height - height) / 6;
        int right = padding + 0;
        int upper = Screen.centerY - Screen.spriteHeight(2) / 2;
        int base = upper - right;

        if (SceneState.layoutY == -1) {
            SceneState.layoutY = base;
            Clock.timerAccum = Screen.height;
        }

        int top = right + SceneState.layoutY;
        int center = Screen.centerX;
        int maxFade = 5;
        if (Game.introStep < 20) {
            drawFadeImage(g, maxFade * Game.introStep);
            if (Game.introStep == 19) {
                Startup.begin();
            }
        } else if (Game.introStep < 40) {
            g.setColor(0);
            g.fillRect(0, 0, Screen.width, Screen.height);
            drawDigitRow(g, center, top, maxFade * (20 - (Game.introStep - 20)));
        } else {
            Background.depthDelta = 0;
            Background.paint(g, 0, SceneState.sceneTicks, 100);
            drawBubbles(g);
            drawDigitRow(g, center, top + SceneState.bubbleOffset, -1);

        }
    }

    public static void drawBubbles(Graphics g) {
        if (!bubblesInitialized) {
            bubblesInitialized = true;
            for (int index = 0; index < bubbleX.length; index++) {
                if (ByteUtils.randomBelowDefault(2) == 1) {
                    bubbleX[index] = ByteUtils.randomBelowDefault(Screen.width);
                    bubbleY[index] = ByteUtils.randomBelowDefault(Screen.height);
                    bubbleImageIndex[index] = ByteUtils.randomBelowDefault(bubbleImageIds.length);
                } else {
                    bubbleX[index] = Screen.width / 4 + ByteUtils.randomBelowDefault(Screen.width / 2);
                    bubbleY[index] = Screen.height / 4 + ByteUtils.randomBelowDefault(Screen.height / 2);
                    bubbleImageIndex[index] = ByteUtils.randomBelowDefault(bubbleImageIds.length);
                }
            }
        }

        for (int index = 0; index < bubbleX.length; index++) {
            int image = bubbleImageIds[bubbleImageIndex[index]];
            int y = bubbleY[index] + Clock.timerAccum;
            Screen.drawSprite(g, image, bubbleX[index], y, 17);
        }
    }

    public static void drawMenu(Graphics g, int selection, boolean redraw, boolean force, boolean all) {
        int row1 = Screen.spriteHeight(302);
        int row2 = Screen.spriteHeight(153);
        int gap = Screen.spriteHeight(2);
        int height = row1 + gap + row2;
        int padding = (Screen.height - height) / 6;
        int top = padding + 0 + SceneState.layoutY;
        int bottom = top + (gap + padding * 2);
        int center = Screen.centerX;


        Background.depthDelta = 0;
        Effects.offset = 0;
        Background.paint(g, 0, 100, 100);
        drawBubbles(g);
        drawDigitRow(g, center, top + SceneState.bubbleOffset, -1);
        if (!all && SceneState.layoutY == 0) {
            int index = 0;
            int y = bottom + Game.baseY;
            drawTitleText(g, center, y + row1 / 2);
            Gauge.drawParticles(g, selection, center, y + row1 / 2, -1, 0, Game.introStep);
            Gauge.drawItem(g, selection, center, y + row1 + padding * 2 + index);
        }
    }

    public static void drawDigitRow(Graphics g, int x, int y, int alpha) {
        Screen.drawSprite(g, 2, x, y, 17);
        int halfWidth = Screen.spriteWidth(2) / 2;
        if (alpha == -1) {
            int spriteWidth = Screen.spriteWidth(245) / 6;
            int left = x - halfWidth - spriteWidth / 2;
            int top = y - spriteWidth / 2;

            for (int col = 0; col < digitTimers.length; col++) {
                digitTimers[col] += 1;
                if (digitTimers[col] > 0) {
                    g.setClip(0, 0, Screen.width, Screen.height);
                    int id = left + ""
                            .charAt(2 * col);
                    int opacity = top + ""
                            .charAt(2 * col + 1);
                    ObjectRenderer.drawSymmetric(g, id, opacity, Game.frameOf(6, digitTimers[col]), 0);
                }
                if (digitTimers[col] == 12) {
                    digitTimers[col] = -(15 + ByteUtils.randomBelowDefault(30));
                }
            }
        } else {
            GraphicsUtil.drawAlphaFade(g, alpha, x - halfWidth, y, Screen.spriteWidth(2), Screen.spriteHeight(2));
        }
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void drawTitleText(Graphics g, int x, int y) {
        Screen.drawSprite(g, 302, x, y, 3);
        drawParticles(g, x, y);
    }

    public static void resetParticle(int index) {
        particleRadius[index] = 917504;
        particleSpeed[index] = -163840 / (10 + ByteUtils.randomBelowDefault(50));
        particleAngle[index] = ByteUtils.randomBelowDefault(102942) - 51471;
    }

    public static void drawParticles(Graphics g, int centerX, int centerY) {
        for (int index = 0; index < particleSpeed.length; index++) {
            particleSpeed[index] = particleSpeed[index] + particleSpeed[index] / 35;
            particleRadius[index] = particleRadius[index] + particleSpeed[index];
            particleAngle[index] += FixedMath.mulFixed(FixedMath.mulFixed(particleSpeed[index], 51471), -81) * 10;
            if (particleRadius[index] <= 0) {
                resetParticle(index);
            }
        }

        for (int index = 0; index < particleSpeed.length; index++) {
            int scale = 0x4000;
            int heightFixed = Screen.spriteHeight(292);
            int widthFixed = Screen.spriteWidth(292);
            int aspect = widthFixed / heightFixed;

            int x = centerX - FixedMath.truncFixed(FixedMath.mulFixed(FixedMath.mulFixed(particleRadius[index], FixedMath.cosFixed(particleAngle[index])), scale));
            int y = centerY - FixedMath.truncFixed(FixedMath.mulFixed(FixedMath.mulFixed(particleRadius[index], FixedMath.sinFixed(particleAngle[index])), scale));
            int distance = FixedMath.truncFixed(FixedMath.sqrtFixed(((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) * 0x4000));
            int leftX = x - Screen.spriteHeight(292) / 2;
            int topY = y - Screen.spriteHeight(292) / 2;
            g.setClip(leftX, topY, Screen.spriteHeight(292), Screen.spriteHeight(292));
            int imageScale = aspect - (distance * aspect) / 56 - 1;
            Screen.drawSprite(g, 292, leftX - (imageScale * Screen.spriteHeight(292)), topY, 20);
        }
    }

    public static void drawSpecialItem(Graphics g, int itemId, int x, int y) {
        if (itemId == 18 || itemId == 17) {
            drawLives(g, itemId, x, y);
        }
    }

    public static void drawLives(Graphics g, int itemId, int y, int id) {
        int width = Screen.spriteWidth(459);
        int x = Game.baseX + Game.viewWidth / 2 - (width * 7) / 2;
        int k = 0;
        if (Interpreter.counters[id] != -1) {
            for (int index = 0; index < Interpreter.counters[id]; index++) {
                Screen.drawSprite(g, 459, x, y, 20);
                x += width;
                k = Interpreter.counters[id];
            }
            for (int index = k; index < 7; index++) {
                Screen.drawSprite(g, 457, x, y, 20);
                x += width;
            }


        } else {

            for (int index = 0; index < 7; index++) {
                Screen.drawSprite(g, 359, x, y, 20);
                x += width;
            }
        }
    }

    public static void drawArrows(Graphics g, int i, int j, int k, int l) {
        if (Game.stateOf(i) == 2) {
            l -= 2;
        }
        int width = Screen.spriteWidth(391) / 5;
        int height = Screen.spriteHeight(391);
        int y = l - height / 2;
        int step = width * Game.computeStep(5);
        int x = j + (-width - 3);
        k += 3;
        g.setClip(x, y, width, height);
        Screen.drawSprite(g, 391, x - step, l, 6);
        g.setClip(k, y, width, height);
        Screen.drawSprite(g, 391, k - step, l, 6);
    }

    public static void drawSideIcons(Graphics g) {
        g.setClip(0, 0, Screen.fullWidth, Screen.fullHeight);
        int xLeft = Game.baseX;
        int xRight = Game.baseX + Game.viewWidth;
        int yCenter = Game.baseY + Game.viewHeight / 2;

        Screen.drawSprite(g, 354, xLeft, yCenter, 6);
        Screen.drawSprite(g, 355, xRight, yCenter, 10);
    }
}

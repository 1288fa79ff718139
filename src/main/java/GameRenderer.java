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
    public static int[] sparkleTimers = new int["\u0014\u000c\u0046\u0034\u0078\u0008\u00ac\u002e\u0060\u0020".length() / 2];

    // Title
    public static int[] particleSpeed = new int[12];
    public static int[] particleRadius = new int[12];
    public static int[] particleAngle = new int[12];

    public static void initLayout() {
        reset();
        MenuRenderer.headerTile = GraphicsUtil.createTiledImage(screenGraphics, GameView.screenWidth - 2 * MenuRenderer.topInset, GameView.getSpriteHeight(58), 58, true);
        MenuRenderer.footerTile = GraphicsUtil.createTiledImage(screenGraphics, GameView.screenWidth - 2 * MenuRenderer.bottomInset, GameView.getSpriteHeight(173), 173, true);
        MenuRenderer.leftTile = GraphicsUtil.createTiledImage(screenGraphics, GameView.getSpriteWidth(467), GameView.screenHeight - GameView.getSpriteHeight(60) - GameView.getSpriteHeight(34), 467, false);
        MenuRenderer.rightTile = GraphicsUtil.createTiledImage(screenGraphics, GameView.getSpriteWidth(468), GameView.screenHeight - GameView.getSpriteHeight(61) - GameView.getSpriteHeight(35), 468, false);
    }

    public static void refreshMenu() {
        MenuRenderer.loadFillImage(screenGraphics);
    }

    public static void reset() {
    }

    public static void drawFrame(Graphics g) {
        int type = AppState.typeOf(AppState.current);
        if (AppState.screenMode == 3) {
            g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameView.logicalWidth, GameView.logicalHeight);
            AppState.screenMode = -1;
        } else if (AppState.screenMode == 2) {
            Effects.reset();
            BoardPainter.paintScreen(g);
            g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            GraphicsUtil.drawImageTiles(g, GraphicsUtil.alphaImages[3], 0, 0, GameView.screenWidth, GameView.screenHeight);
            AppState.screenMode = -1;
        } else if (AppState.screenMode == 0) {
            if (type != 6) {
                if (AppState.areaHeight != GameView.screenHeight
                        || AppState.areaWidth != GameView.screenWidth
                        || SceneState.phase != 0
                        || SceneState.transitionTicks != 0) {
                    if (AppState.useAltLayout) {
                        drawMenu(g, 4, true, false, true);
                    } else {
                        drawMenu(g, AppState.MAIN, true, false, true);
                    }
                } else {
                    g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
                    g.setColor(0);
                    g.fillRect(0, 0, GameView.logicalWidth, GameView.logicalHeight);
                }
            }
        } else if (AppState.screenMode == 4) {
            int ticks = Math.min(++SceneState.sceneTicks, 70);
            StarField.depthDelta = StarField.depthSpeed;
            StarField.drawStarsColored(g, 0, ticks, 100);
        } else if (AppState.screenMode == 1) {

        }
        if (type == 1) {
            MenuRenderer.drawObject(g, AppState.current, true);
        } else if (type == 2) {
            MenuRenderer.drawObject(g, AppState.current, false);
        } else if (type == 3) {
            MenuRenderer.drawItemFrame(g, AppState.current);
        } else if (type == 0) {
            MenuRenderer.drawItemFrame(g, AppState.current);
        } else if (type == 4) {
            MenuRenderer.drawItemFrame(g, AppState.current);
        } else if (type == 5) {
            if (AppState.current != AppState.HOW && AppState.current != AppState.MODES) {
                MenuRenderer.drawItemFrame(g, AppState.current);
            } else {
                MenuRenderer.drawItemText(g, AppState.current, 1);
            }
        } else if (type == 6) {
            drawMenu(g, AppState.current, AppState.frameCounts[AppState.current], AppState.frameStates[AppState.current], false);
        } else if (type == 8) {
            ItemMenu.drawItems(g, AppState.current);
        } else if (type == 7) {
            AppState.screenMode = 2;
            StoryScreen.paint(g, AppState.current);
        }

        char c = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000"
                .charAt(AppState.current);
        if (c == 3) {
            g.setClip(AppState.areaX, 0, AppState.areaWidth, GameView.screenHeight);
            if (SceneState.phase == 0 && SceneState.transitionTicks == 0) {
                TextLayout.paintMarquee(g, -1);
            }
        } else if (c == 2) {
            g.setClip(AppState.areaX, AppState.areaY, AppState.areaWidth, AppState.areaHeight + 10);
            TextLayout.paintMarquee(g, -1);
        }
        if (AppState.current == AppState.TITLE) {
            drawTitle(g);
        }
    }

    public static void drawHud(Graphics g, int leftCommand, int rightCommand) {
        if (BoardPainter.isActive) {
            for (int side = 0; side < 2; side++) {
                int command = Keys.softKeys[side];
                if (command != -1) {
                    char sprite = "\u0082\u0083\u0084\u0085".charAt(command);
                    int width = GameView.getSpriteWidth("\u0082\u0083\u0084\u0085".charAt(0));
                    int height = GameView.getSpriteHeight(sprite);
                    int x = 4;
                    int frameOffset = 0;
                    int y = GameView.screenHeight - 4 - height;
                    if (command == AppState.GO_ON) {
                        animFrame++;
                        frameOffset = width * GraphicsUtil.wrapPingPong(3, animFrame);
                    }
                    if (Keys.softKeySides[command] == 1) {
                        x = GameView.screenWidth - 4 - width;
                    }
                    g.setClip(x, y, width, height);
                    GameView.drawSprite(g, sprite, x - frameOffset, y, 20);
                }
            }
        }


    }

    public static void loadImages() {
        GraphicsUtil.createAlphaImages(50, 50, "\u0064\u0050\u003c\u0032\u0019\u000c\u0006");
        try {
            for (int index = 0; index < imagePaths.length; index++) {
                images[index] = Image.createImage(imagePaths[index]);
            }
            imagesLoaded = true;
            barWidth = (GameView.screenWidth / 4) * 3;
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
            StarField.drawStars(g, 100);
            flag = true;
        } else {
            flag = drawProgressBar(g, FrameLimiter.progress);
        }


        return flag;
    }

    public static boolean drawProgressBar(Graphics g, int percent) {
        boolean flag = false;
        if (imagesLoaded) {
            g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        }
        int y = GameView.screenHeight / 2;
        int x = GameView.halfWidth - barWidth / 2;
        flag = true;
        int filled = (barWidth * percent) / 100;
        GameView.drawSprite(g, images[3], x, y, 24);
        for (int index = 0; index < barWidth; index++) {
            if (index < filled) {
                GameView.drawSprite(g, images[5], x + index, y, 20);
            } else {
                GameView.drawSprite(g, images[2], x + index, y, 20);
            }
        }
        if (percent == 100) {
            GameView.drawSprite(g, images[4], x + barWidth, y, 20);
        } else {
            GameView.drawSprite(g, images[1], x + barWidth, y, 20);
        }


        return flag;
    }

    public static void drawFadeImage(Graphics g, int alpha) {
        drawProgressBar(g, 100);
        GraphicsUtil.drawAlphaFade(g, alpha, 0, 0, GameView.screenWidth, GameView.screenHeight);
    }

    public static void drawTitle(Graphics g) {
        int row1 = GameView.getSpriteHeight(302);
        int row2 = GameView.getSpriteHeight(153);
        int gap = GameView.getSpriteHeight(2);
        int height = row1 + gap + row2;
        int padding = (GameView.screenHeight - height) / 6;
        int margin = padding;
        int upper = GameView.halfHeight - GameView.getSpriteHeight(2) / 2;
        int base = upper - margin;

        if (SceneState.layoutY == -1) {
            SceneState.layoutY = base;
            Clock.bubbleRise = GameView.screenHeight;
        }

        int top = margin + SceneState.layoutY;
        int center = GameView.halfWidth;
        int maxFade = 5;
        if (AppState.introStep < 20) {
            drawFadeImage(g, maxFade * AppState.introStep);
            if (AppState.introStep == 19) {
                Startup.begin();
            }
        } else if (AppState.introStep < 40) {
            g.setColor(0);
            g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
            drawLogo(g, center, top, maxFade * (20 - (AppState.introStep - 20)));
        } else {
            StarField.depthDelta = 0;
            StarField.drawStarsColored(g, 0, SceneState.sceneTicks, 100);
            drawBubbles(g);
            drawLogo(g, center, top + SceneState.logoBob, -1);

        }
    }

    public static void drawBubbles(Graphics g) {
        if (!bubblesInitialized) {
            bubblesInitialized = true;
            for (int index = 0; index < bubbleX.length; index++) {
                if (ByteUtils.randomBelowDefault(2) == 1) {
                    bubbleX[index] = ByteUtils.randomBelowDefault(GameView.screenWidth);
                    bubbleY[index] = ByteUtils.randomBelowDefault(GameView.screenHeight);
                    bubbleImageIndex[index] = ByteUtils.randomBelowDefault(bubbleImageIds.length);
                } else {
                    bubbleX[index] = GameView.screenWidth / 4 + ByteUtils.randomBelowDefault(GameView.screenWidth / 2);
                    bubbleY[index] = GameView.screenHeight / 4 + ByteUtils.randomBelowDefault(GameView.screenHeight / 2);
                    bubbleImageIndex[index] = ByteUtils.randomBelowDefault(bubbleImageIds.length);
                }
            }
        }

        for (int index = 0; index < bubbleX.length; index++) {
            int image = bubbleImageIds[bubbleImageIndex[index]];
            int y = bubbleY[index] + Clock.bubbleRise;
            GameView.drawSprite(g, image, bubbleX[index], y, 17);
        }
    }

    public static void drawMenu(Graphics g, int screen, boolean redraw, boolean force, boolean backgroundOnly) {
        int row1 = GameView.getSpriteHeight(302);
        int row2 = GameView.getSpriteHeight(153);
        int gap = GameView.getSpriteHeight(2);
        int height = row1 + gap + row2;
        int padding = (GameView.screenHeight - height) / 6;
        int top = padding + SceneState.layoutY;
        int bottom = top + (gap + padding * 2);
        int center = GameView.halfWidth;


        StarField.depthDelta = 0;
        Effects.offset = 0;
        StarField.drawStarsColored(g, 0, 100, 100);
        drawBubbles(g);
        drawLogo(g, center, top + SceneState.logoBob, -1);
        if (!backgroundOnly && SceneState.layoutY == 0) {
            int y = bottom + AppState.areaY;
            drawTitleText(g, center, y + row1 / 2);
            Gauge.drawButtons(g, screen, center, y + row1 / 2, -1, 0, AppState.introStep);
            Gauge.drawItem(g, screen, center, y + row1 + padding * 2);
        }
    }

    public static void drawLogo(Graphics g, int x, int y, int alpha) {
        GameView.drawSprite(g, 2, x, y, 17);
        int halfWidth = GameView.getSpriteWidth(2) / 2;
        if (alpha == -1) {
            int frameWidth = GameView.getSpriteWidth(245) / 6;
            int left = x - halfWidth - frameWidth / 2;
            int top = y - frameWidth / 2;

            for (int col = 0; col < sparkleTimers.length; col++) {
                sparkleTimers[col] += 1;
                if (sparkleTimers[col] > 0) {
                    g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
                    int sparkleX = left + "\u0014\u000c\u0046\u0034\u0078\u0008\u00ac\u002e\u0060\u0020"
                            .charAt(2 * col);
                    int sparkleY = top + "\u0014\u000c\u0046\u0034\u0078\u0008\u00ac\u002e\u0060\u0020"
                            .charAt(2 * col + 1);
                    ObjectRenderer.drawReversingWideSprite(g, sparkleX, sparkleY, GraphicsUtil.wrapPingPong(6, sparkleTimers[col]), 0);
                }
                if (sparkleTimers[col] == 12) {
                    sparkleTimers[col] = -(15 + ByteUtils.randomBelowDefault(30));
                }
            }
        } else {
            GraphicsUtil.drawAlphaFade(g, alpha, x - halfWidth, y, GameView.getSpriteWidth(2), GameView.getSpriteHeight(2));
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
    }

    public static void drawTitleText(Graphics g, int x, int y) {
        GameView.drawSprite(g, 302, x, y, 3);
        drawParticles(g, x, y);
    }

    public static void resetParticle(int index) {
        particleRadius[index] = 917504;
        particleSpeed[index] = -163840 / (10 + ByteUtils.randomBelowDefault(50));
        particleAngle[index] = ByteUtils.randomBelowDefault(FixedMath.TWO_PI) - FixedMath.PI;
    }

    public static void drawParticles(Graphics g, int centerX, int centerY) {
        for (int index = 0; index < particleSpeed.length; index++) {
            particleSpeed[index] = particleSpeed[index] + particleSpeed[index] / 35;
            particleRadius[index] = particleRadius[index] + particleSpeed[index];
            particleAngle[index] += FixedMath.mulFixed(FixedMath.mulFixed(particleSpeed[index], FixedMath.PI), -81) * 10;
            if (particleRadius[index] <= 0) {
                resetParticle(index);
            }
        }

        for (int index = 0; index < particleSpeed.length; index++) {
            int scale = FixedMath.ONE;
            int spriteHeight = GameView.getSpriteHeight(292);
            int spriteWidth = GameView.getSpriteWidth(292);
            int aspect = spriteWidth / spriteHeight;

            int x = centerX - FixedMath.truncFixed(FixedMath.mulFixed(FixedMath.mulFixed(particleRadius[index], FixedMath.cosFixed(particleAngle[index])), scale));
            int y = centerY - FixedMath.truncFixed(FixedMath.mulFixed(FixedMath.mulFixed(particleRadius[index], FixedMath.sinFixed(particleAngle[index])), scale));
            int distance = FixedMath.truncFixed(FixedMath.sqrtFixed(((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)) * FixedMath.ONE));
            int leftX = x - GameView.getSpriteHeight(292) / 2;
            int topY = y - GameView.getSpriteHeight(292) / 2;
            g.setClip(leftX, topY, GameView.getSpriteHeight(292), GameView.getSpriteHeight(292));
            int imageScale = aspect - (distance * aspect) / 56 - 1;
            GameView.drawSprite(g, 292, leftX - (imageScale * GameView.getSpriteHeight(292)), topY, 20);
        }
    }

    public static void drawSpecialItem(Graphics g, int screen, int y, int item) {
        if (screen == 18 || screen == AppState.SETS) {
            drawLives(g, screen, y, item);
        }
    }

    public static void drawLives(Graphics g, int screen, int y, int set) {
        int width = GameView.getSpriteWidth(459);
        int x = AppState.areaX + AppState.areaWidth / 2 - (width * 7) / 2;
        int filled = 0;
        if (Interpreter.counters[set] != -1) {
            for (int index = 0; index < Interpreter.counters[set]; index++) {
                GameView.drawSprite(g, 459, x, y, 20);
                x += width;
                filled = Interpreter.counters[set];
            }
            for (int index = filled; index < 7; index++) {
                GameView.drawSprite(g, 457, x, y, 20);
                x += width;
            }


        } else {

            for (int index = 0; index < 7; index++) {
                GameView.drawSprite(g, 359, x, y, 20);
                x += width;
            }
        }
    }

    public static void drawArrows(Graphics g, int screen, int left, int right, int centerY) {
        if (AppState.typeOf(screen) == 2) {
            centerY -= 2;
        }
        int width = GameView.getSpriteWidth(391) / 5;
        int height = GameView.getSpriteHeight(391);
        int top = centerY - height / 2;
        int step = width * AppState.animFrame(5);
        int x = left + (-width - 3);
        right += 3;
        g.setClip(x, top, width, height);
        GameView.drawSprite(g, 391, x - step, centerY, 6);
        g.setClip(right, top, width, height);
        GameView.drawSprite(g, 391, right - step, centerY, 6);
    }

    public static void drawSideIcons(Graphics g) {
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        int xLeft = AppState.areaX;
        int xRight = AppState.areaX + AppState.areaWidth;
        int yCenter = AppState.areaY + AppState.areaHeight / 2;

        GameView.drawSprite(g, 354, xLeft, yCenter, 6);
        GameView.drawSprite(g, 355, xRight, yCenter, 10);
    }
}

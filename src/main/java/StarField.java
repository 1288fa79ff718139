import javax.microedition.lcdui.Graphics;

public class StarField {
    public static int spawnSpanX;
    public static int spawnSpanY;
    public static int originX;
    public static int originY;
    public static int cameraX;
    public static int cameraY;
    public static int fieldWidth;
    public static int fieldHeight;
    public static int margin = 40;
    public static boolean initialized;

    public static int frameCount;
    public static int depthOffset;
    public static int depthScale;
    public static int visibleStars;
    public static int depthSpeed;
    // Star coordinates are fixed-point values scaled by 16384
    public static int[] starX = new int[250];
    public static int[] starY = new int[250];
    public static int[] starZ = new int[250];
    public static int[] starSize = new int[250];
    public static int depthDelta;

    public static final void initStars() {
        spawnSpanX = GameView.screenHeight / 4;

        spawnSpanY = (GameView.screenWidth / 4);
        originX = GameView.halfWidth;
        originY = GameView.halfHeight;
        fieldWidth = (GameView.logicalWidth + margin * 2);
        fieldHeight = (GameView.logicalHeight + margin * 2);
        initialized = true;
        int j = 0;

        for (; j < Game.xOffsets.length; j++) {
            // The offsets span the logical area plus the margin on each side; a logical width of
            // 240 gives a fieldWidth of 320.
            Game.xOffsets[j] = (ByteUtils.randomBelowDefault(fieldWidth) - margin);
            Game.yOffsets[j] = (ByteUtils.randomBelowDefault(fieldHeight) - margin);
            Game.radii[j] = ByteUtils.randomBelowDefault(255);
        }
        for (int i = 0; i < 250; i++) {
            resetStar(i);
        }
        // depthDelta is updated only after all stars are placed, so placement during init still
        // subtracts the previous depthDelta.
        depthDelta = depthSpeed;
    }

    public static final void resetStar(int index) {
        placeStar(index, 0, GameView.logicalHeight);
    }

    public static final void placeStar(int index, int minZ, int maxZ) {
        int yy;
        do {
            int col = ByteUtils.randomBelowDefault(spawnSpanY);
            int row = ByteUtils.randomBelowDefault(spawnSpanX);
            starX[index] = FixedMath.toFixed(originX + cameraX - (col - spawnSpanY / 2) * fieldWidth);

            starY[index] = FixedMath.toFixed(originY - (row - spawnSpanX / 2) * fieldHeight);
            starZ[index] = FixedMath.toFixed(ByteUtils.randomBelowDefault(255));
            starZ[index] -= depthDelta;
            // Depth is held at 1.0 or more so the projection below never divides by zero or a
            // negative value.
            if (starZ[index] <= 0) {
                starZ[index] = 16384;
            }
            yy = FixedMath.divFixed(starY[index], starZ[index]) + FixedMath.toFixed(originY + cameraY) - cameraY;
        } while ((yy <= 16384 * minZ) || (yy >= 16384 * (minZ + maxZ)));
    }

    public static void moveStars(int amount) {
        amount *= 16384;
        for (int i = 0; i < 250; i++) {
            int y = starY[i];
            starY[i] += amount;
            // Projects with the depth after the next depthDelta step, matching where renderStars
            // will draw the star.
            int yy = FixedMath.truncFixed(FixedMath.divFixed(starY[i], starZ[i] - depthDelta) + FixedMath.toFixed(originY + cameraY) - cameraY);

            if ((yy >= GameView.screenHeight) || (yy <= 0)) {
                // A star projected off the top or bottom has its y mirrored from its value before
                // the move.
                starY[i] = (FixedMath.toFixed(spawnSpanX) - y);
            }
        }
    }

    public static void drawStars(Graphics graphics, int colorMode) {
        renderStars(graphics, 0, 100, -1, -1, -1, -1, colorMode);
    }

    public static void drawStarsColored(Graphics graphics, int bgColor, int maxColor, int colorMode) {
        renderStars(graphics, bgColor, maxColor, -1, -1, -1, -1, colorMode);
    }

    public static void drawStreak(Graphics graphics, int x0, int y0, int x1, int y1, int colorA, boolean reversed, int depth) {
        // Steep lines are redrawn with x and y swapped and reversed set, and fillRect swaps them
        // back, so the loop always steps along the longer axis.
        if ((reversed) || (Math.abs(y1 - y0) <= Math.abs(x1 - x0))) {
            if (x0 > x1) {
                drawStreakForward(graphics, x1, y1, x0, y0, colorA, reversed, depth);
                return;
            }
            int dx = x1 - x0;
            int dy = y1 - y0;

            int stepY;
            if (dy < 0) {
                stepY = -1;
                dy = -dy;
            } else {
                stepY = 1;
            }
            int straightStep = 2 * dy;

            int diagonalStep = 2 * dy - 2 * dx;
            // The error term and its updates are negated relative to drawStreakForward because
            // this walk runs from x1 down to x0.
            int error = -(2 * dy - dx);
            int y = y1;
            // The low byte is passed as setColor's blue argument and the high byte as red, so the
            // packed 0xRRGGBB order of colorA is kept on screen.
            int red = 0xFF & colorA;
            int green = 0xFF & (colorA >> 8);
            int blue = 0xFF & (colorA >> 16);

            int sqDepth = 0;
            int xx = x1;
            for(; xx >= x0; xx--) {

                graphics.setColor(blue, green, red);
                int dotSize;
                int dotOffset;
                if (depth > 0) {
                    dotSize = 2;
                    dotOffset = 1;
                } else {
                    dotSize = 1;
                    dotOffset = 0;
                }
                sqDepth++;
                // At most five dots are drawn, so a trail stays short however far the star moved.
                if (sqDepth > 5) {
                    return;
                }
                if (!reversed) {
                    graphics.fillRect(xx - dotOffset, y - dotOffset, dotSize, dotSize);
                } else {
                    graphics.fillRect(y - dotOffset, xx - dotOffset, dotSize, dotSize);
                }
                // Each dot keeps 90% of each channel, with integer rounding down: 200, 180, 162,
                // 146, 132.
                red -= (red * 10 / 100);
                green -= (green * 10 / 100);
                blue -= (blue * 10 / 100);
                if (error >= 0) {
                    error -= straightStep;
                } else {
                    error -= diagonalStep;
                    y -= stepY;
                }
            }
            return;
        }
        drawStreak(graphics, y0, x0, y1, x1, colorA, true, depth);
    }

    public static void drawStreakForward(Graphics graphics, int x0, int y0, int x1, int y1, int colorA, boolean reversed, int sz) {
        int dx = x1 - x0;
        int dy = y1 - y0;

        int stepY;
        if (dy < 0) {
            stepY = -1;
            dy = -dy;
        } else {
            stepY = 1;
        }
        int straightStep = 2 * dy;

        int diagonalStep = 2 * dy - 2 * dx;
        int error = 2 * dy - dx;
        int y = y0;
        int red = 0xFF & colorA;
        int green = 0xFF & (colorA >> 8);
        int blue = 0xFF & (colorA >> 16);

        int sqDepth = 0;

        for (int xx = x0; xx <= x1; xx++) {
            int dotSize;
            int dotOffset;
            if (sz > 0) {
                dotSize = 2;
                dotOffset = 1;
            } else {
                dotSize = 1;
                dotOffset = 0;
            }
            sqDepth++;
            if (sqDepth > 5) {
                break;
            }
            graphics.setColor(blue, green, red);
            if (!reversed) {
                graphics.fillRect(xx - dotOffset, y - dotOffset, dotSize, dotSize);
            } else {
                graphics.fillRect(y - dotOffset, xx - dotOffset, dotSize, dotSize);
            }
            red -= (red * 10 / 100);
            green -= (green * 10 / 100);
            blue -= (blue * 10 / 100);
            if (error <= 0) {
                error += straightStep;
            } else {
                error += diagonalStep;
                y += stepY;
            }
        }
    }

    public static void renderStars(Graphics graphics, int bgColor, int maxColor, int centerX, int centerY, int width, int height, int mode) {
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        graphics.setColor(16777215);
        int sqDepth = 0;
        int fixedOriginX = FixedMath.toFixed(originX + cameraX);
        int fixedOriginY = FixedMath.toFixed(originY + cameraY);
        int fixedScreenW = FixedMath.toFixed(GameView.screenWidth);
        int fixedScreenH = FixedMath.toFixed(GameView.screenHeight);
        int xx1 = centerX * 16384;
        int yy1 = centerY * 16384;
        int xx2 = width * 16384;
        int yy2 = height * 16384;
        for (int idx = 0; idx < 250; idx++) {
            int xx = starX[idx];
            int yy = starY[idx];
            int zz = starZ[idx];
            if (starZ[idx] <= 0) {
                starZ[idx] = 16384;
            }
            int x2d = FixedMath.divFixed(xx, zz) + fixedOriginX;
            int y2d = FixedMath.divFixed(yy, zz) + fixedOriginY;
            // Each frame projects the star twice, before and after the depth step, and the streak
            // joins the two points so motion shows as a short trail.
            int newZ = starZ[idx] -= depthDelta;
            if (newZ <= 0) {
                starZ[idx] = 16384;
                newZ = 16384;
            }
            int x2d2 = FixedMath.divFixed(xx, newZ) + fixedOriginX;
            int y2d2 = FixedMath.divFixed(yy, newZ) + fixedOriginY;
            // A star is drawn only when its new projection lies on screen and its depth is at
            // least 2.0 (32768) in fixed point.
            if ((x2d2 >= 0) && (x2d2 <= fixedScreenW) && (y2d2 >= 0) && (y2d2 <= fixedScreenH) && (newZ >= 32768)) {
                // Brightness falls with depth: a fixed-point depth of 100 gives t = 155, and
                // depths of 255 or more give 0.
                int t = Math.min(255, Math.max(0, 255 - FixedMath.truncFixed(newZ)));
                if (mode == 4) {
                    int minColor = t << 16;
                    graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(minColor, t, Game.spawnCounter), maxColor));
                } else {
                    int minColor;
                    if (mode == 100) {
                        minColor = t | t << 8 | t << 16;
                        graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(minColor, t, Game.spawnCounter), maxColor));
                    } else {
                        int maxColor2;
                        if (mode == 0) {
                            maxColor2 = t << 16;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(t, maxColor2, Game.spawnCounter), maxColor));
                        } else if (mode == 1) {
                            maxColor2 = t << 16;
                            minColor = t << 8;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(maxColor2, minColor, Game.spawnCounter), maxColor));
                        } else if (mode == 2) {
                            maxColor2 = t << 8;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(maxColor2, t, Game.spawnCounter), maxColor));
                        } else if (mode == 7) {
                            maxColor2 = t << 8;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(t, maxColor2, Game.spawnCounter), maxColor));
                        }

                    }
                }
                int currentColor = graphics.getColor();
                // A centerX of -1 disables the exclusion box; otherwise a streak whose start point
                // lies inside the box is skipped. Both sides of each comparison are in fixed
                // point.
                if ((centerX == -1) || (x2d <= xx1) || (x2d >= xx1 + xx2) || (y2d <= yy1) || (y2d >= yy1 + yy2)) {
                    drawStreak(graphics, FixedMath.truncFixed(x2d), FixedMath.truncFixed(y2d), FixedMath.truncFixed(x2d2), FixedMath.truncFixed(y2d2), currentColor, false, FixedMath.truncFixed(starZ[idx]));
                }
            } else {
                int dx = x2d2 - FixedMath.toFixed(cameraX);
                int dy = y2d2 - FixedMath.toFixed(cameraY);
                // Stars that are not drawn are respawned only when they are outside the field or
                // too near; the others stay and may come into view later.
                if ((dx < 0) || (dx > FixedMath.toFixed(fieldWidth)) || (dy < 0) || (dy > fixedScreenH) || (newZ < 32768)) {
                    resetStar(idx);
                }
            }
        }
        // Leaves the clip covering the whole screen for any drawing that follows.
        graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
    }
}

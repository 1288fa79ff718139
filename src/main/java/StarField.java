/*
 * Simulates and draws a perspective starfield of 250 stars held in parallel static fixed-point
 * arrays. initStars sizes the spawn grid and field from GameView's dimensions, fills Game's offset
 * tables and places every star through resetStar and placeStar. Each renderStars call clears the
 * screen, projects every star before and after lowering its depth by depthDelta, and has
 * drawStreak draw a fading trail between the two points. Stars that leave the field or come too
 * near are placed again. moveStars shifts all stars vertically and wraps those that leave the
 * screen.
 */
import javax.microedition.lcdui.Graphics;

public class StarField {
    public static int spawnRows;
    public static int spawnColumns;
    public static int originX;
    public static int originY;
    public static int cameraX;
    public static int cameraY;
    public static int fieldWidth;
    public static int fieldHeight;
    /**
     * Border added on each side: fieldWidth and fieldHeight are the logical size plus 2 * margin,
     * so 80 pixels more with the default of 40.
     */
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
    /**
     * Fixed-point amount that renderStars takes off every star's depth per call; placeStar and
     * moveStars also subtract it to project one step ahead.
     */
    public static int depthDelta;

    public static final void initStars() {
        // One spawn cell per 4 screen pixels, e.g. a 240 by 320 screen gives 60 columns and 80
        // rows.
        spawnRows = GameView.screenHeight / 4;

        spawnColumns = GameView.screenWidth / 4;
        originX = GameView.halfWidth;
        originY = GameView.halfHeight;
        fieldWidth = GameView.logicalWidth + margin * 2;
        fieldHeight = GameView.logicalHeight + margin * 2;
        initialized = true;
        int j = 0;

        for (; j < Game.xOffsets.length; j++) {
            // Shifting by -margin lets offsets start left of and above the logical area.
            Game.xOffsets[j] = ByteUtils.randomBelowDefault(fieldWidth) - margin;
            Game.yOffsets[j] = ByteUtils.randomBelowDefault(fieldHeight) - margin;
            Game.radii[j] = ByteUtils.randomBelowDefault(255);
        }
        // Stars are placed before depthDelta takes depthSpeed below, so this placement subtracts
        // whatever depthDelta already held.
        for (int i = 0; i < 250; i++) {
            resetStar(i);
        }
        depthDelta = depthSpeed;
    }

    public static final void resetStar(int index) {
        placeStar(index, 0, GameView.logicalHeight);
    }

    /**
     * Rejection sampling: it draws a new cell and depth until the projected y lies strictly
     * between top and top + height in fixed point, so it ends only once some sample reaches that
     * band.
     */
    public static final void placeStar(int index, int top, int height) {
        int projectedY;
        do {
            int col = ByteUtils.randomBelowDefault(spawnColumns);
            int row = ByteUtils.randomBelowDefault(spawnRows);
            // The cell picks a multiple of fieldWidth around the centre: with 60 columns, col 31
            // gives (31 - 30) * fieldWidth subtracted, so x is originX + cameraX - fieldWidth
            // before scaling.
            starX[index] = FixedMath.toFixed(originX + cameraX - (col - spawnColumns / 2) * fieldWidth);

            starY[index] = FixedMath.toFixed(originY - (row - spawnRows / 2) * fieldHeight);
            starZ[index] = FixedMath.toFixed(ByteUtils.randomBelowDefault(255));
            // A depth at or below zero is clamped to one unit so the projection never divides by
            // zero or a negative depth.
            starZ[index] -= depthDelta;
            if (starZ[index] <= 0) {
                starZ[index] = FixedMath.ONE;
            }
            projectedY = FixedMath.divFixed(starY[index], starZ[index]) + FixedMath.toFixed(originY + cameraY) - cameraY;
        } while ((projectedY <= FixedMath.ONE * top) || (projectedY >= FixedMath.ONE * (top + height)));
    }

    public static void moveStars(int amount) {
        amount *= FixedMath.ONE;
        for (int i = 0; i < 250; i++) {
            int oldY = starY[i];
            starY[i] += amount;
            // Uses the depth the star will have after the next renderStars step, truncated to
            // whole pixels for the screen test.
            int projectedY = FixedMath.truncFixed(FixedMath.divFixed(starY[i], starZ[i] - depthDelta) + FixedMath.toFixed(originY + cameraY) - cameraY);

            if ((projectedY >= GameView.screenHeight) || (projectedY <= 0)) {
                // A star leaving at the top or bottom gets fixed(spawnRows) minus its pre-move y:
                // with 80 rows and an old y of 500 units, the new y is -420 units.
                starY[i] = FixedMath.toFixed(spawnRows) - oldY;
            }
        }
    }

    public static void drawStars(Graphics graphics, int colorMode) {
        renderStars(graphics, 0, 100, -1, -1, -1, -1, colorMode);
    }

    public static void drawStarsColored(Graphics graphics, int bgColor, int percent, int colorMode) {
        renderStars(graphics, bgColor, percent, -1, -1, -1, -1, colorMode);
    }

    public static void drawStreak(Graphics graphics, int x0, int y0, int x1, int y1, int color, boolean steep, int depth) {
        // Steep lines are redrawn with x and y swapped and steep set, and fillRect swaps them
        // back, so the loop always steps along the longer axis.
        if (steep || (Math.abs(y1 - y0) <= Math.abs(x1 - x0))) {
            // Non-steep lines always start at (x1, y1): when x0 > x1 the forward walker gets the
            // endpoints swapped, otherwise the loop below steps x down from x1. Either way the
            // brightest dot sits at the second point and the trail fades toward the first.
            if (x0 > x1) {
                drawStreakForward(graphics, x1, y1, x0, y0, color, steep, depth);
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
            // The forward walker's error terms with signs flipped, since this loop starts at x1
            // and moves y toward y0 by subtracting stepY.
            int error = -(2 * dy - dx);
            int y = y1;
            int blue = 0xFF & color;
            int green = 0xFF & (color >> 8);
            int red = 0xFF & (color >> 16);

            int dotCount = 0;
            int x = x1;
            for(; x >= x0; x--) {

                graphics.setColor(red, green, blue);
                int dotSize;
                int dotOffset;
                // A positive depth gives 2 by 2 dots shifted back one pixel; otherwise single
                // pixels.
                if (depth > 0) {
                    dotSize = 2;
                    dotOffset = 1;
                } else {
                    dotSize = 1;
                    dotOffset = 0;
                }
                dotCount++;
                // At most five dots are drawn, however long the line, so only a short trail near
                // the head appears.
                if (dotCount > 5) {
                    return;
                }
                if (!steep) {
                    graphics.fillRect(x - dotOffset, y - dotOffset, dotSize, dotSize);
                } else {
                    graphics.fillRect(y - dotOffset, x - dotOffset, dotSize, dotSize);
                }
                // Each dot dims every channel by 10 percent with integer division: 255 gives 255,
                // 230, 207, 187, 169 over the five dots.
                blue -= (blue * 10 / 100);
                green -= (green * 10 / 100);
                red -= (red * 10 / 100);
                if (error >= 0) {
                    error -= straightStep;
                } else {
                    error -= diagonalStep;
                    y -= stepY;
                }
            }
            return;
        }
        drawStreak(graphics, y0, x0, y1, x1, color, true, depth);
    }

    /**
     * Walks x upward from x0 with the integer error term; drawStreak passes its endpoints swapped,
     * so x0 here is the streak's head.
     */
    public static void drawStreakForward(Graphics graphics, int x0, int y0, int x1, int y1, int color, boolean steep, int depth) {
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
        int blue = 0xFF & color;
        int green = 0xFF & (color >> 8);
        int red = 0xFF & (color >> 16);

        int dotCount = 0;

        for (int x = x0; x <= x1; x++) {
            int dotSize;
            int dotOffset;
            if (depth > 0) {
                dotSize = 2;
                dotOffset = 1;
            } else {
                dotSize = 1;
                dotOffset = 0;
            }
            dotCount++;
            if (dotCount > 5) {
                break;
            }
            graphics.setColor(red, green, blue);
            if (!steep) {
                graphics.fillRect(x - dotOffset, y - dotOffset, dotSize, dotSize);
            } else {
                graphics.fillRect(y - dotOffset, x - dotOffset, dotSize, dotSize);
            }
            blue -= (blue * 10 / 100);
            green -= (green * 10 / 100);
            red -= (red * 10 / 100);
            if (error <= 0) {
                error += straightStep;
            } else {
                error += diagonalStep;
                y += stepY;
            }
        }
    }

    public static void renderStars(Graphics graphics, int bgColor, int percent, int boxX, int boxY, int boxWidth, int boxHeight, int mode) {
        // White is left as the colour whenever the mode below sets none.
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        graphics.setColor(16777215);
        int sqDepth = 0;
        int fixedOriginX = FixedMath.toFixed(originX + cameraX);
        int fixedOriginY = FixedMath.toFixed(originY + cameraY);
        int fixedScreenW = FixedMath.toFixed(GameView.screenWidth);
        int fixedScreenH = FixedMath.toFixed(GameView.screenHeight);
        int fixedBoxX = boxX * FixedMath.ONE;
        int fixedBoxY = boxY * FixedMath.ONE;
        int fixedBoxWidth = boxWidth * FixedMath.ONE;
        int fixedBoxHeight = boxHeight * FixedMath.ONE;
        for (int idx = 0; idx < 250; idx++) {
            int x = starX[idx];
            int y = starY[idx];
            int z = starZ[idx];
            if (starZ[idx] <= 0) {
                starZ[idx] = FixedMath.ONE;
            }
            int x2d = FixedMath.divFixed(x, z) + fixedOriginX;
            int y2d = FixedMath.divFixed(y, z) + fixedOriginY;
            // Rendering also advances the stars: each call lowers every stored depth by
            // depthDelta, clamped to one unit.
            int newZ = starZ[idx] -= depthDelta;
            if (newZ <= 0) {
                starZ[idx] = FixedMath.ONE;
                newZ = FixedMath.ONE;
            }
            int x2d2 = FixedMath.divFixed(x, newZ) + fixedOriginX;
            int y2d2 = FixedMath.divFixed(y, newZ) + fixedOriginY;
            // Drawn only if the new projection is on screen and depth is at least 32768, which is
            // 2 units at the 16384 scale.
            if ((x2d2 >= 0) && (x2d2 <= fixedScreenW) && (y2d2 >= 0) && (y2d2 <= fixedScreenH) && (newZ >= 32768)) {
                // Brightness falls with depth: a fixed-point depth of 100 gives 155, and
                // depths of 255 or more give 0.
                int brightness = Math.min(255, Math.max(0, 255 - FixedMath.truncFixed(newZ)));
                // Each mode blends two brightness-based colours by Game.spawnCounter, then blends
                // that with bgColor by percent; modes other than 4, 100, 0, 1, 2 and 7 keep
                // whatever colour the Graphics already holds.
                if (mode == 4) {
                    int minColor = brightness << 16;
                    graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(minColor, brightness, Game.spawnCounter), percent));
                } else {
                    int minColor;
                    if (mode == 100) {
                        minColor = brightness | brightness << 8 | brightness << 16;
                        graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(minColor, brightness, Game.spawnCounter), percent));
                    } else {
                        int maxColor2;
                        if (mode == 0) {
                            maxColor2 = brightness << 16;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(brightness, maxColor2, Game.spawnCounter), percent));
                        } else if (mode == 1) {
                            maxColor2 = brightness << 16;
                            minColor = brightness << 8;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(maxColor2, minColor, Game.spawnCounter), percent));
                        } else if (mode == 2) {
                            maxColor2 = brightness << 8;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(maxColor2, brightness, Game.spawnCounter), percent));
                        } else if (mode == 7) {
                            maxColor2 = brightness << 8;
                            graphics.setColor(GraphicsUtil.blendColor(bgColor, GraphicsUtil.blendColor(brightness, maxColor2, Game.spawnCounter), percent));
                        }

                    }
                }
                int currentColor = graphics.getColor();
                // A boxX of -1 disables the exclusion box; otherwise a streak whose start point
                // lies inside the box is skipped. Both sides of each comparison are in fixed
                // point.
                if ((boxX == -1) || (x2d <= fixedBoxX) || (x2d >= fixedBoxX + fixedBoxWidth) || (y2d <= fixedBoxY) || (y2d >= fixedBoxY + fixedBoxHeight)) {
                    drawStreak(graphics, FixedMath.truncFixed(x2d), FixedMath.truncFixed(y2d), FixedMath.truncFixed(x2d2), FixedMath.truncFixed(y2d2), currentColor, false, FixedMath.truncFixed(starZ[idx]));
                }
            } else {
                // An off-screen star is kept while its new projection, relative to the camera,
                // stays within fieldWidth across and screen height down and its depth is at least
                // 2 units; otherwise it is placed again within the logical height.
                int dx = x2d2 - FixedMath.toFixed(cameraX);
                int dy = y2d2 - FixedMath.toFixed(cameraY);
                if ((dx < 0) || (dx > FixedMath.toFixed(fieldWidth)) || (dy < 0) || (dy > fixedScreenH) || (newZ < 32768)) {
                    resetStar(idx);
                }
            }
        }
        // Leaves the clip covering the full screen for whatever is drawn next.
        graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
    }
}

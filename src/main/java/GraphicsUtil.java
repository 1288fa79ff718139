import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shared graphics helpers for gradients, fades and alpha overlays. */
public class GraphicsUtil {

    public static long startTime = 0;
    public static long endTime = 0;

    public static Image[] alphaImages = new Image["\u0064\u0050\u003c\u0032\u0019\u000c\u0006".length()];

    /**
     Blends two 24-bit RGB packed colors. The percent determines the blend
     amount, where 0 returns the {@code from} color and 100 returns the
     {@code to} color.
     *
     @param from    packed RGB color where {@code red = (from & 0xFF0000)},
     {@code green = (from & 0x00FF00)}, and {@code blue = (from &
     0x0000FF)}
     @param to      packed RGB color where {@code red = (to & 0xFF0000)},
     {@code green = (to & 0x00FF00)}, and {@code blue = (to & 0x0000FF)}
     @param percent percentage of the {@code to} color to include in range
     [0, 100]
     @return the packed RGB color (0xRRGGBB) resulting from the blend
     */
    public static int blendColor(int from, int to, int percent) {
        if (percent > 100) {
            percent = 100;
            return to;
        } else if (percent < 0) {
            return from;
        } else {
            int b = (from & 0xff) + ((to & 255) - (from & 255)) * percent / 100;
            int g = ((from & 0xff00) >> 8) + (((to & 0xff00) >> 8) - ((from & 0xff00) >> 8)) * percent / 100;
            int r = ((from & 0xff0000) >> 16) + (((to & 0xff0000) >> 16) - ((from & 0xff0000) >> 16)) * percent / 100;

            return (r & 255) << 16 | (g & 255) << 8 | b & 255;

        }
    }

    public static void drawGradientLine(Graphics g,
                                        int left, int top,
                                        int right, int bottom,
                                        int from, int to, boolean horizontal) {
        drawGradientLine(g,
                left, top,
                right, bottom,
                (from & 0xff0000) >> 16,
                (from & 0xff00) >> 8,
                from & 0xff,

                (to & 0xff0000) >> 16,
                (to & 0xff00) >> 8,
                to & 0xff,
                horizontal);
    }

    public static void drawGradientLine(Graphics g, int startX, int startY,
                                        int width, int height, int kMax, int hMax, int iMax, int kMin,
                                        int hMin, int iMin, boolean verticalRender) {
        int numLines;
        if (verticalRender) {
            numLines = height;
        } else {
            numLines = width;
        }
        int kStep = (10000 * (kMin - kMax)) / numLines;
        int hStep = (10000 * (hMin - hMax)) / numLines;
        int iStep = (10000 * (iMin - iMax)) / numLines;
        int k0 = 10000 * kMax;
        int h0 = 10000 * hMax;
        int i0 = 10000 * iMax;
        for (int index = 0; index < numLines; index++) {
            g.setColor(k0 / 10000, h0 / 10000, i0 / 10000);
            if (verticalRender) {
                g.drawLine(startX, startY + index, startX + width, startY + index);
            } else {
                g.drawLine(startX + index, startY, startX + index, startY + height);
            }
            k0 += kStep;
            h0 += hStep;
            i0 += iStep;
        }
    }

    public static void applyScreenSettings(boolean scaled, int scaleFactor, int offsetBias) {
        GameView.softkeysShown = scaled;
        GameView.scaleMode = scaleFactor;
        GameView.overlayDepth = offsetBias;
        GameView.updateScreenSize();
    }

    public static Image createTiledImage(Graphics g, int width, int height,
                                         int id, boolean vertical) {
        Image img = Image.createImage(width, height);
        g = img.getGraphics();
        int offsetX = 0;
        int offsetY = 0;
        int tileSize;
        int count;
        if (vertical) {
            tileSize = GameView.getSpriteWidth(id);
            count = width / tileSize;
        } else {
            tileSize = GameView.getSpriteHeight(id);
            count = height / tileSize;
        }


        for (int i1 = 0; i1 < count; i1++) {
            GameView.drawSprite(g, id, offsetX, offsetY, 20);
            if (vertical) {
                offsetX += tileSize;
            } else {
                offsetY += tileSize;
            }
        }

        return img;
    }

    public static void drawDiagonalUp(Graphics g, int i, int k, int j, int color) {
        g.setColor(color);
        int i0 = i;
        int j0 = j * 2 - 1;
        int k0 = k + (j - 1);
        for (int l = j0; l >= 0; l -= 2) {
            g.drawLine(i0, k0, i0 + l, k0);
            k0--;
            i0++;
        }
    }

    public static void drawDiagonalDown(Graphics g, int i, int j, int k, int color) {
        g.setColor(color);
        int width = k * 2 - 1;
        int i0 = i;
        int j0 = j;
        for (int k0 = width; k0 >= 0; k0 -= 2) {
            g.drawLine(i0, j0, i0 + k0, j0);
            j0++;
            i0++;
        }
    }

    public static void drawVerticalWedgeRight(Graphics g, int i, int j, int k, int color) {
        g.setColor(color);
        int i0 = i + (k - 1);
        int height = k * 2 - 1;
        int j0 = j;
        for (int k0 = height; k0 >= 0; k0 -= 2) {
            g.drawLine(i0, j0, i0, j0 + k0);
            j0++;
            i0--;
        }
    }

    public static void drawVerticalWedgeLeft(Graphics g, int i, int j, int k, int color) {
        g.setColor(color);
        int i0 = i;
        int j0 = j;
        int height = k * 2 - 1;
        for (int k0 = height; k0 >= 0; k0 -= 2) {
            g.drawLine(i0, j0, i0, j0 + k0);
            j0++;
            i0++;
        }
    }

    public static void drawFadedRows(Graphics g, int startX, int startY, int size, int baseColor, int band, int brightness, int tintColor) {
        int fadeLevel = 100 - brightness * (band - 1);
        for (int index = 0; index < band; index++) {
            int width = size - index * 2;

            int color = blendColor(tintColor, baseColor, fadeLevel);
            drawVerticalWedgeLeft(g, startX + index, startY + index * 2, width, color);
            fadeLevel += brightness;
        }
    }

    public static void drawFadedColumns(Graphics graphics,
                                        int originX, int originY,
                                        int fadeSteps, int baseColor,
                                        int height, int alphaStep,
                                        int fadeTargetColor) {
        int fadeAlpha = 100 - alphaStep * (height - 1);
        for (int index = 0; index < height; index++) {
            int widthToDraw = fadeSteps - index * 2;

            int blendedColor = blendColor(fadeTargetColor, baseColor, fadeAlpha);
            drawVerticalWedgeRight(graphics, originX + index, originY + index * 2, widthToDraw,
                    blendedColor);
            fadeAlpha += alphaStep;
        }
    }

    public static void drawFadedVertical(Graphics graphics,
                                         int x, int y,
                                         int baseLength, int color,
                                         int depth, int shrink,
                                         int fadePercentage) {
        int alpha = 100 - shrink * (depth - 1);
        for (int i = 0; i < depth; i++) {
            int length = baseLength - i * 2;
            int fadeColor = blendColor(fadePercentage, color, alpha);
            drawDiagonalUp(graphics, x + i * 2, y + i, length, fadeColor);
            alpha += shrink;
        }
    }

    public static void drawFadedDiagonal(Graphics graphics,
                                         int x, int y,
                                         int maxHeight, int percent,
                                         int baseHeight, int stepDecrease,
                                         int colorNumber) {
        int decrement = 100 - stepDecrease * (baseHeight - 1);
        for (int i = 0; i < baseHeight; i++) {
            int dynamicHeight = maxHeight - i * 2;
            int color = blendColor(colorNumber, percent, decrement);
            drawDiagonalDown(graphics, x + i * 2, y + i, dynamicHeight, color);
            decrement += stepDecrease;
        }
    }

    public static void fillGradientRect(Graphics g,
                                        int x, int y,
                                        int width, int height,
                                        int color, int steps,
                                        int stepPercent, int fadeColor) {
        int percent = 100 - stepPercent * (steps - 1);
        for (int i = 0; i < steps; i++) {
            int k1 = blendColor(fadeColor, color, percent);
            g.setColor(k1);
            g.fillRect(x + i, y + i, width - i * 2, height - i * 2);
            percent += stepPercent;
        }
    }

    public static int wrapPingPong(int limit, int step) {
        if (limit <= 1) {
            return 0;
        }

        int period = (limit * 2) - 2;
        int normalized = step % period;
        if (normalized >= (limit * 2 - 2) / 2) {
            normalized = period - normalized;
        }

        return normalized;
    }

    public static int period(int limit) {
        return limit * 2 - 2;
    }

    public static int halfPeriod(int limit) {
        return (limit * 2 - 2) / 2;
    }

    public static void createAlphaImages(int j, int k, String levels) {
        int size = j * k;
        int[] pixels = new int[size];
        for (int index = 0; index < alphaImages.length; index++) {
            // Percentage level to an alpha value in the top byte
            int value = Math.min((short) levels.charAt(index) * 255 / 100, 255) << 24;
            for (int j1 = 0; j1 < j * k; j1++) {
                pixels[j1] = value;
            }

            alphaImages[index] = Image.createRGBImage(pixels, j, k, true);

        }
    }

    public static void drawAlphaFade(Graphics g, int alpha, int left, int top, int width, int height) {
        g.setClip(left, top, width, height);
        int x = 0;
        int total = 0;
        int scale = 0;
        alpha = (alpha * 255) / 100;

        do {
            if (alpha <= 0) {
                break;
            }

            for (int i = 0; i < "\u0064\u0050\u003c\u0032\u0019\u000c\u0006".length(); i++) {

                x = (short) "\u0064\u0050\u003c\u0032\u0019\u000c\u0006"
                        .charAt(i);
                x = (x * 255) / 100;
                if (x - scale <= alpha) {
                    drawImageTiles(g, alphaImages[i], left, top, width, height);
                    alpha -= x - scale;
                    total += x - scale;
                    if (alpha > 0) {
                        break;
                    } else {
                        return;
                    }
                }
                if (i == "\u0064\u0050\u003c\u0032\u0019\u000c\u0006".length() - 1) {
                    x = scale;
                    return;
                }
            }

        } while (true);
    }

    public static void drawImageTiles(Graphics g, Image img, int left, int top, int width, int height) {
        g.clipRect(left, top, width, height);
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        for (int dx = 0; dx <= width; dx += imgWidth) {
            for (int dy = 0; dy <= height; dy += imgHeight) {
                GameView.drawSprite(g, img, left + dx, top + dy, 20);
            }
        }
    }
}

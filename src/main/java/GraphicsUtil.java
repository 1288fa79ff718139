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
                                        int width, int height,
                                        int from, int to, boolean vertical) {
        drawGradientLine(g,
                left, top,
                width, height,
                (from & 0xff0000) >> 16,
                (from & 0xff00) >> 8,
                from & 0xff,

                (to & 0xff0000) >> 16,
                (to & 0xff00) >> 8,
                to & 0xff,
                vertical);
    }

    public static void drawGradientLine(Graphics g, int startX, int startY,
                                        int width, int height, int startRed, int startGreen, int startBlue, int endRed,
                                        int endGreen, int endBlue, boolean vertical) {
        int numLines;
        if (vertical) {
            numLines = height;
        } else {
            numLines = width;
        }
        int redStep = (10000 * (endRed - startRed)) / numLines;
        int greenStep = (10000 * (endGreen - startGreen)) / numLines;
        int blueStep = (10000 * (endBlue - startBlue)) / numLines;
        int red = 10000 * startRed;
        int green = 10000 * startGreen;
        int blue = 10000 * startBlue;
        for (int index = 0; index < numLines; index++) {
            g.setColor(red / 10000, green / 10000, blue / 10000);
            if (vertical) {
                g.drawLine(startX, startY + index, startX + width, startY + index);
            } else {
                g.drawLine(startX + index, startY, startX + index, startY + height);
            }
            red += redStep;
            green += greenStep;
            blue += blueStep;
        }
    }

    public static void applyScreenSettings(boolean softkeysShown, int scaleMode, int overlayDepth) {
        GameView.softkeysShown = softkeysShown;
        GameView.scaleMode = scaleMode;
        GameView.overlayDepth = overlayDepth;
        GameView.updateScreenSize();
    }

    public static Image createTiledImage(Graphics g, int width, int height,
                                         int id, boolean horizontal) {
        Image img = Image.createImage(width, height);
        g = img.getGraphics();
        int offsetX = 0;
        int offsetY = 0;
        int tileSize;
        int count;
        if (horizontal) {
            tileSize = GameView.getSpriteWidth(id);
            count = width / tileSize;
        } else {
            tileSize = GameView.getSpriteHeight(id);
            count = height / tileSize;
        }


        for (int tile = 0; tile < count; tile++) {
            GameView.drawSprite(g, id, offsetX, offsetY, 20);
            if (horizontal) {
                offsetX += tileSize;
            } else {
                offsetY += tileSize;
            }
        }

        return img;
    }

    public static void drawDiagonalUp(Graphics g, int x, int y, int size, int color) {
        g.setColor(color);
        int lineX = x;
        int width = size * 2 - 1;
        int lineY = y + (size - 1);
        for (int length = width; length >= 0; length -= 2) {
            g.drawLine(lineX, lineY, lineX + length, lineY);
            lineY--;
            lineX++;
        }
    }

    public static void drawDiagonalDown(Graphics g, int x, int y, int size, int color) {
        g.setColor(color);
        int width = size * 2 - 1;
        int lineX = x;
        int lineY = y;
        for (int length = width; length >= 0; length -= 2) {
            g.drawLine(lineX, lineY, lineX + length, lineY);
            lineY++;
            lineX++;
        }
    }

    public static void drawVerticalWedgeRight(Graphics g, int x, int y, int size, int color) {
        g.setColor(color);
        int lineX = x + (size - 1);
        int height = size * 2 - 1;
        int lineY = y;
        for (int length = height; length >= 0; length -= 2) {
            g.drawLine(lineX, lineY, lineX, lineY + length);
            lineY++;
            lineX--;
        }
    }

    public static void drawVerticalWedgeLeft(Graphics g, int x, int y, int size, int color) {
        g.setColor(color);
        int lineX = x;
        int lineY = y;
        int height = size * 2 - 1;
        for (int length = height; length >= 0; length -= 2) {
            g.drawLine(lineX, lineY, lineX, lineY + length);
            lineY++;
            lineX++;
        }
    }

    public static void drawFadedRows(Graphics g, int startX, int startY, int size, int baseColor, int steps, int stepPercent, int fadeColor) {
        int percent = 100 - stepPercent * (steps - 1);
        for (int index = 0; index < steps; index++) {
            int width = size - index * 2;

            int color = blendColor(fadeColor, baseColor, percent);
            drawVerticalWedgeLeft(g, startX + index, startY + index * 2, width, color);
            percent += stepPercent;
        }
    }

    public static void drawFadedColumns(Graphics graphics,
                                        int originX, int originY,
                                        int size, int baseColor,
                                        int steps, int stepPercent,
                                        int fadeColor) {
        int percent = 100 - stepPercent * (steps - 1);
        for (int index = 0; index < steps; index++) {
            int widthToDraw = size - index * 2;

            int blendedColor = blendColor(fadeColor, baseColor, percent);
            drawVerticalWedgeRight(graphics, originX + index, originY + index * 2, widthToDraw,
                    blendedColor);
            percent += stepPercent;
        }
    }

    public static void drawFadedVertical(Graphics graphics,
                                         int x, int y,
                                         int size, int baseColor,
                                         int steps, int stepPercent,
                                         int fadeColor) {
        int percent = 100 - stepPercent * (steps - 1);
        for (int i = 0; i < steps; i++) {
            int length = size - i * 2;
            int blended = blendColor(fadeColor, baseColor, percent);
            drawDiagonalUp(graphics, x + i * 2, y + i, length, blended);
            percent += stepPercent;
        }
    }

    public static void drawFadedDiagonal(Graphics graphics,
                                         int x, int y,
                                         int size, int baseColor,
                                         int steps, int stepPercent,
                                         int fadeColor) {
        int percent = 100 - stepPercent * (steps - 1);
        for (int i = 0; i < steps; i++) {
            int dynamicHeight = size - i * 2;
            int color = blendColor(fadeColor, baseColor, percent);
            drawDiagonalDown(graphics, x + i * 2, y + i, dynamicHeight, color);
            percent += stepPercent;
        }
    }

    public static void fillGradientRect(Graphics g,
                                        int x, int y,
                                        int width, int height,
                                        int color, int steps,
                                        int stepPercent, int fadeColor) {
        int percent = 100 - stepPercent * (steps - 1);
        for (int i = 0; i < steps; i++) {
            int blended = blendColor(fadeColor, color, percent);
            g.setColor(blended);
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

    public static void createAlphaImages(int width, int height, String levels) {
        int size = width * height;
        int[] pixels = new int[size];
        for (int index = 0; index < alphaImages.length; index++) {
            // Percentage level to an alpha value in the top byte
            int value = Math.min((short) levels.charAt(index) * 255 / 100, 255) << 24;
            for (int pixel = 0; pixel < width * height; pixel++) {
                pixels[pixel] = value;
            }

            alphaImages[index] = Image.createRGBImage(pixels, width, height, true);

        }
    }

    public static void drawAlphaFade(Graphics g, int alpha, int left, int top, int width, int height) {
        g.setClip(left, top, width, height);
        int level = 0;
        int total = 0;
        int scale = 0;
        alpha = (alpha * 255) / 100;

        do {
            if (alpha <= 0) {
                break;
            }

            for (int i = 0; i < "\u0064\u0050\u003c\u0032\u0019\u000c\u0006".length(); i++) {

                level = (short) "\u0064\u0050\u003c\u0032\u0019\u000c\u0006"
                        .charAt(i);
                level = (level * 255) / 100;
                if (level - scale <= alpha) {
                    drawImageTiles(g, alphaImages[i], left, top, width, height);
                    alpha -= level - scale;
                    total += level - scale;
                    if (alpha > 0) {
                        break;
                    } else {
                        return;
                    }
                }
                if (i == "\u0064\u0050\u003c\u0032\u0019\u000c\u0006".length() - 1) {
                    level = scale;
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

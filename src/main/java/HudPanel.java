import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * HUD and scroll-panel drawing: the status line, the panel borders, the scroll area
 * (gauge, level number, badge, icon row) and the marquee ticker. Also owns the
 * {@link #computeLayout()} pass that places the panel for the current screen width.
 */
public class HudPanel {
    /** Cached layout values, set by {@link #computeLayout()}. */
    public static int panelX, panelWidth, barWidth, knobX, bottomY;
    /** Tiled gauge images, built by {@link #loadImages()}. */
    public static Image gaugeEndImage = null;
    public static Image gaugeEmptyImage = null;
    public static Image gaugeFillImage = null;

    /** Recompute the panel layout from the current screen metrics and sprite sizes. */
    public static final void computeLayout() {
        panelWidth = GameView.getSpriteWidth(356) * 2;
        panelX = (BoardPainter.screenWidth - panelWidth) / 2;
        barWidth = panelWidth - 44;
        knobX = panelX + GameView.getSpriteWidth(356) - GameView.getSpriteWidth(287) / 2;
        int segH = GameView.getSpriteHeight(449) / 12;
        bottomY = BoardPainter.offsetY + 232 + 29 - segH;
    }

    /** Build the tiled gauge images for the current bar width. */
    public static final void loadImages() {
        int bw = barWidth;
        gaugeEmptyImage = GraphicsUtil.createTiledImage(BoardPainter.canvas, bw, GameView.getSpriteHeight(304), 304, true);
        gaugeFillImage = GraphicsUtil.createTiledImage(BoardPainter.canvas, bw, GameView.getSpriteHeight(45), 45, true);
        int endW = bw - GameView.getSpriteWidth(394) * 2;
        gaugeEndImage = GraphicsUtil.createTiledImage(BoardPainter.canvas, endW, GameView.getSpriteHeight(44), 44, true);
    }

    /** Draw the status line, the panel borders and the scroll area. */
    public static final void drawPanel(Graphics g) {
        drawStatusLine(g, panelX, BoardPainter.offsetY);
        drawTrack(g, panelX, BoardPainter.offsetY, 232);
        drawScrollArea(g, panelX, BoardPainter.offsetY + 232);
    }

    /** Draw the two vertical side borders of the panel: caps at top and bottom, tiled middle. */
    public static final void drawTrack(Graphics g, int x, int y, int h) {
        if (h <= 0) return;
        int boxX = x;
        int boxY = y;
        int capH = GameView.getSpriteHeight(164);
        int sliceH = GameView.getSpriteHeight(247);
        int sliceW = GameView.getSpriteWidth(247);
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        GameView.drawSprite(g, 164, x, y, 20);
        int fillH = h - (capH << 1);
        int sliceCount = fillH / sliceH;
        if ((fillH % sliceH) > 0) sliceCount++;
        if (h > (capH << 1)) {
            y += capH;
            g.setClip(x, y, sliceW, fillH);
            int i = 0;
            while (i < sliceCount) {
                GameView.drawSprite(g, 247, x, y, 20);
                y += sliceH;
                i++;
            }
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        y = boxY;
        x += (GameView.getSpriteWidth(356) + GameView.getSpriteWidth(357));
        GameView.drawSprite(g, 165, x, y, 24);
        if (h > (capH << 1)) {
            y += capH;
            g.setClip(x - sliceW, y, sliceW, fillH);
            int i = 0;
            while (i < sliceCount) {
                GameView.drawSprite(g, 248, x, y, 24);
                y += sliceH;
                i++;
            }
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        y = boxY + fillH + capH;
        x = boxX;
        GameView.drawSprite(g, 163, x, y, 20);
        GameView.drawSprite(g, 162, x + (GameView.getSpriteWidth(356) + GameView.getSpriteWidth(357)), y, 24);
    }

    /** Draw the top status line: decorations, bounce arrows, and the mode-specific text. */
    public static final void drawStatusLine(Graphics g, int boxX, int boxY) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        int x = boxX;
        int y = boxY;
        int bounceOfs = StateMachine.arrowFrame;
        int textY = boxY - GameView.getSpriteHeight(49);
        GameView.drawSprite(g, 49, boxX, textY, 20);
        GameView.drawSprite(g, 50, boxX + GameView.getSpriteWidth(49), textY, 20);
        if (bounceOfs >= 0) {
            textY--;
            int arrowWidth = GameView.getSpriteWidth(83);
            int px = boxX + 8;
            if (bounceOfs >= 3) bounceOfs = 6 - bounceOfs;
            int segH = GameView.getSpriteHeight(83) / 4;
            int ofs = segH * bounceOfs;
            g.setClip(px, textY, arrowWidth, segH);
            GameView.drawSprite(g, 83, px, textY - ofs, 20);
            px += (GameView.getSpriteWidth(49) + (GameView.getSpriteWidth(50) - (arrowWidth + 16)));
            g.setClip(px, textY, arrowWidth, segH);
            GameView.drawSprite(g, 84, px, textY - ofs, 20);
            textY++;
            g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        }
        if (GameController.mode == 2) {
            if (GameController.state != 2) {
                if (AppState.current != 21 && AppState.current != 17) {
                    if (TextLayout.marqueeText.length() > 0) drawTicker(g);
                    else if (Interpreter.outputBuffer.length() > 0 && GameController.state != 12)
                        drawOutputText(g, x + GameView.getSpriteWidth(49), getLabelY());
                }
                if (BoardEngine.hudCountdown != -1) {
                    boolean countDown = Interpreter.timer > 0;
                    drawValueText(g, x + 21, textY + 22, 1, Math.max(BoardEngine.hudCountdown, 0), countDown);
                }
            }
        } else if (GameController.suspended && StateMachine.statusPhase == 10) {
            StateMachine.pauseBlink += 1;
            if ((StateMachine.pauseBlink % 8) >= 4) drawLabel(g, null, 14, x, y);
        } else if (StateMachine.messageTime != -1 && StateMachine.messageText.length() > 0 && StateMachine.statusPhase == 10) {
            drawLabel(g, StateMachine.messageText, -1, x, y);
        } else {
            if (TextLayout.marqueeText.length() > 0 && StateMachine.statusPhase == 10) {
                drawTicker(g);
            } else if (GameController.state != 2 || (0x80L & 1L << GameController.nextState) != 0L) {
                drawCounter(g, x + GameView.getSpriteWidth(49), textY + 15);
                if (GameController.state != 2) {
                    int value = 1 + GameController.progress;
                    boolean countDown = false;
                    if (BoardEngine.hudCountdown != -1 && !GameController.suspended) {
                        value = BoardEngine.hudCountdown;
                        countDown = true;
                    }
                    if (BoardEngine.hudCountdown != -1 && GameController.suspended) {
                    } else {
                        drawValueText(g, x + 21, textY + 22, 1, value, countDown);
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draw a numeric value, or an "m,ss" time when countDown, at (x, y). */
    public static final void drawValueText(Graphics g, int x, int y, int alignment, int value, boolean countDown) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int segH = GameView.getSpriteHeight(210);
        BoardPainter.numberBuffer.setLength(0);
        if (countDown) {
            BoardPainter.numberBuffer.append(value / 60);
            BoardPainter.numberBuffer.append(',');
            int sec = value % 60;
            if (sec < 10) BoardPainter.numberBuffer.append(0);
            BoardPainter.numberBuffer.append(sec);
        } else {
            BoardPainter.numberBuffer.append(value);
        }
        if (!countDown && GameController.mode != 2) {
            for (int i = 0; i < TextLayout.strings[149].length(); i++) {
                for (int j = 0; j < "LVNI".length(); j++) {
                    if ("LVNI".charAt(j) != TextLayout.strings[149].charAt(i)) continue;
                    int glyphX = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0004\u001c\u0018\u0034\u0003".charAt(j * 2);
                    int glyphWidth = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0004\u001c\u0018\u0034\u0003".charAt(j * 2 + 1);
                    g.setClip(x, y, glyphWidth, segH);
                    GameView.drawSprite(g, 210, x - glyphX, y, 20);
                    x += glyphWidth;
                    break;
                }
            }
            x += 2;
        }
        if (value > 99 && (GameController.mode == 0 || GameController.mode == 1)) {
            int glyphX = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0004\u001c\u0018\u0034\u0003".charAt("\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0004\u001c\u0018\u0034\u0003".length() - 4);
            int glyphWidth = "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0004\u001c\u0018\u0034\u0003".charAt("\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0004\u001c\u0018\u0034\u0003".length() - 3);
            g.setClip(x, y, glyphWidth, segH);
            GameView.drawSprite(g, 210, x - glyphX, y, 20);
            x += glyphWidth;
        } else {
            g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            TextLayout.drawDigits(g, BoardPainter.numberBuffer, "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0004", 365, false, x, y, 1, 0, alignment);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draw the marquee text and the sprite 82 markers where the text crosses the left or right edge. */
    public static final void drawTicker(Graphics g) {
        g.setClip(TextLayout.marqueeLeft, TextLayout.marqueeY, TextLayout.marqueeRight - TextLayout.marqueeLeft, FontMetrics.fontHeight(2));

        if (AppState.current != 19) {
            TextLayout.paintMarquee(g, -1);
        }

        // Draw sprite 82 decorations at left/right edges.
        int spriteFrameW = GameView.getSpriteWidth(82) / 4;
        int spriteH = GameView.getSpriteHeight(82);
        int spriteY = TextLayout.marqueeY + (FontMetrics.fontHeight(2) - spriteH);

        // Right edge — shown while the text crosses the right boundary
        if (TextLayout.marqueeOffset <= TextLayout.marqueeRight && TextLayout.marqueeOffset + TextLayout.marqueeWidth >= TextLayout.marqueeRight) {
            int frameIdx = ByteUtils.randomBelowDefault(4);
            int frameOfs = frameIdx * spriteFrameW;
            g.setClip(TextLayout.marqueeRight, spriteY, spriteFrameW, spriteH);
            GameView.drawSprite(g, 82, TextLayout.marqueeRight - frameOfs, spriteY, 20);
        }
        // Left edge — shown while the text crosses the left boundary
        if (TextLayout.marqueeOffset <= TextLayout.marqueeLeft && TextLayout.marqueeOffset + TextLayout.marqueeWidth >= TextLayout.marqueeLeft) {
            int frameIdx = ByteUtils.randomBelowDefault(4);
            int frameOfs = frameIdx * spriteFrameW;
            g.setClip(TextLayout.marqueeLeft - spriteFrameW, spriteY, spriteFrameW, spriteH);
            GameView.drawSprite(g, 82, TextLayout.marqueeLeft - spriteFrameW - frameOfs, spriteY, 20);
        }
    }

    /** Draw the sprite picked by index from a lookup table (counted from the end if reversed), centered on screen. */
    public static final void drawTransitionFrame(Graphics g, int idx, boolean reversed) {
        if (idx < 0) idx = 0;
        if (reversed) {
            idx = "\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b".length() - idx - 1;
        }
        char ch = "\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b\u006b".charAt(idx);
        int cellW = GameView.getSpriteWidth(ch);
        int cellH = GameView.getSpriteHeight(ch);
        int cellX = GameView.halfWidth - cellW / 2;
        int cellY = GameView.halfHeight - cellH / 2;
        g.clipRect(cellX, cellY, cellW, cellH);
        GameView.drawSprite(g, ch, cellX, cellY, 20);
    }

    /** Draw the score with sprite digits while it is below 9999999, otherwise string 150. */
    public static final void drawCounter(Graphics g, int x, int y) {
        int frameIdx = GraphicsUtil.wrapPingPong(5, StateMachine.scoreFrame);
        BoardPainter.numberBuffer.setLength(0);
        if (Animation.score < 9999999) {
            g.setClip(0, y, GameView.screenWidth, GameView.getSpriteHeight(363) / 5);
            BoardPainter.numberBuffer.append((Object) TextLayout.formatNumber(Animation.score));
            TextLayout.drawDigits(g, BoardPainter.numberBuffer, "\u0000\u0009\u0009\u0009\u0012\u0009\u001b\u0009\u0024\u0009\u002d\u0009\u0036\u0009\u003f\u0009\u0048\u0009\u0051\u0009\u005a\u0005", 363, true, x, y, 5, frameIdx, 2);
        } else {
            y = getLabelY();
            g.setClip(0, y, GameView.screenWidth, FontMetrics.fontHeight(2));
            BoardPainter.numberBuffer.append(TextLayout.strings[150]);
            TextLayout.drawBufferAligned(g, BoardPainter.numberBuffer, 0, BoardPainter.numberBuffer.length(), x, y, 2, 2, false);
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
    }

    /** Draw the progress gauge: frame with the tiled end image, then the fill and its animated head. */
    public static final void drawGauge(Graphics g, int x, int y) {
        int boxX = x;
        int boxY = y;
        GameView.drawSprite(g, 394, x, y + 1, 20);
        x += GameView.getSpriteWidth(394);
        GameView.drawSprite(g, gaugeEndImage, x, y, 20);
        x += gaugeEndImage.getWidth();
        GameView.drawSprite(g, 395, x, y + 1, 20);
        x += GameView.getSpriteWidth(395);
        int fillWidth = 0;
        if (BoardEngine.shownTime > 0 && BoardEngine.maxTime > 0) {
            int percent = (BoardEngine.shownTime * 100) / BoardEngine.maxTime;
            fillWidth = (barWidth * percent) / 100;
        }
        if (BoardEngine.maxTime > 0) {
            fillWidth += 5;
        }
        if (fillWidth > 0) {
            boolean warning = (GameController.mode == 3 || (GameController.mode == 2 && Interpreter.timer > 0));
            int barH = gaugeEmptyImage.getHeight();
            int endW = GameView.getSpriteWidth(243);
            int spriteH = GameView.getSpriteHeight(243);
            int animH = spriteH / 11;
            if (fillWidth > endW) {
                x = boxX;
                y = boxY;
                g.setClip(x, y, fillWidth - endW, barH);
                if (warning) {
                    GameView.drawSprite(g, gaugeFillImage, x, y, 20);
                } else {
                    GameView.drawSprite(g, gaugeEmptyImage, x, y, 20);
                }
            }
            x = boxX + (fillWidth - endW);
            y = boxY;
            g.setClip(boxX, y, fillWidth, barH);
            if (warning) {
                GameView.drawSprite(g, 86, x, y - animH * Game.cycleCounter, 20);
            } else {
                GameView.drawSprite(g, 243, x, y - animH * Game.cycleCounter, 20);
            }
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
    }

    /** Draw a centered label, either from a string constant ({@code strIndex != -1}) or
     * from a StringBuffer. */
    public static final void drawLabel(Graphics g, StringBuffer sb, int strIndex, int x, int y) {
        int strWidth = strIndex != -1 ? FontMetrics.textWidth(TextLayout.strings[strIndex], 2) : FontMetrics.textWidth(sb, 2);
        x += GameView.getSpriteWidth(49) - (strWidth / 2);
        y += -21;
        g.setClip(x, y, strWidth, FontMetrics.fontHeight(2));
        if (strIndex != -1) {
            TextLayout.drawString(g, strIndex, x, y, 2, 1);
        } else {
            TextLayout.drawBuffer(g, sb, 0, sb.length(), x, y, 2, 1);
        }
    }

    /** Draw the output text buffer at (x, y). */
    public static final void drawOutputText(Graphics g, int x, int y) {
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        TextLayout.drawBuffer(g, Interpreter.outputBuffer, 0, Interpreter.outputBuffer.length(), x, y, 2, 2);
    }

    /** Draw the badge sprites 287/288 at the current frame, unless badgeState is 11. */
    public static final void drawBadges(Graphics g, int x, int y) {
        int frame = StateMachine.badgeFrame;
        if (StateMachine.badgeState == 11) {
            return;
        }
        if (StateMachine.badgeState == 12) frame = 0;
        int segH = GameView.getSpriteHeight(287) / 5;
        int ofs = frame * segH;
        int w = GameView.getSpriteWidth(287);
        g.setClip(x - w, y, (w << 1), segH);
        GameView.drawSprite(g, 287, x, y - ofs, 24);
        GameView.drawSprite(g, 288, x, y - ofs, 20);
    }

    /** Draw the row of icons under the panel, with an extra gap after every {@code groupSize} icons. */
    public static final void drawIconRow(Graphics g, int x, int y) {
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        StateMachine.layoutLevelIcon(0);
        StateMachine.iconX += x - panelX;
        StateMachine.iconY += y - (BoardPainter.offsetY + 232);
        char groupSize, iconGap, groupGap, iconSprite;
        groupSize = "\u0005".charAt(Math.min("\u0005".length() - 1, StateMachine.currentLevel));
        iconGap = "\u0001".charAt(Math.min("\u0001".length() - 1, StateMachine.currentLevel));
        groupGap = "\u0004".charAt(Math.min("\u0004".length() - 1, StateMachine.currentLevel));
        if (StateMachine.shownLevel < GameController.maxMultiplier) {
            iconSprite = "\u0065".charAt(Math.min("\u0065".length() - 1, StateMachine.currentLevel));
        } else {
            iconSprite = "\u0065\u0065\u0065\u0065\u0065\u0065".charAt(GraphicsUtil.wrapPingPong("\u0065\u0065\u0065\u0065\u0065\u0065".length(), StateMachine.levelTimer));
        }
        int offsetX = 0;
        int iconWidth = GameView.getSpriteWidth(iconSprite);

        for (int i = 0; i < StateMachine.charIndex; i++) {
            if (i != 0 && (i % groupSize) == 0) offsetX += groupGap;
            GameView.drawSprite(g, iconSprite, StateMachine.iconX + offsetX, StateMachine.iconY, 20);

            offsetX += iconWidth + iconGap;
        }
    }

    /** Y of the text line 21 pixels above the panel top. */
    public static final int getLabelY() {
        return BoardPainter.offsetY - 21;
    }

    /** Draw the bottom part of the panel: gauge, frame, arrows, level number, badge and icon row. */
    public static final void drawScrollArea(Graphics g, int boxX, int boxY) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int x = boxX;
        int y = boxY;
        int bounceOfs = StateMachine.arrowFrame;
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        drawGauge(g, boxX + 22, boxY + 2);
        GameView.drawSprite(g, 356, boxX, boxY, 20);
        GameView.drawSprite(g, 357, boxX + GameView.getSpriteWidth(356), boxY, 20);
        if (bounceOfs >= 0) {
            y += 22;
            int arrowWidth = GameView.getSpriteWidth(397);
            int px = boxX + 10;
            if (bounceOfs >= 3) bounceOfs = 6 - bounceOfs;
            int segH = GameView.getSpriteHeight(397) / 4;
            int ofs = segH * bounceOfs;
            g.setClip(px, y, arrowWidth, segH);
            GameView.drawSprite(g, 397, px, y - ofs, 20);
            px += (GameView.getSpriteWidth(356) + GameView.getSpriteWidth(357) - (arrowWidth + 20));
            g.setClip(px, y, arrowWidth, segH);
            GameView.drawSprite(g, 398, px, y - ofs, 20);
            y -= 22;
            g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        }
        drawLevelNumber(g, boxX + GameView.getSpriteWidth(356), y + 29);
        drawBadges(g, boxX + GameView.getSpriteWidth(356), y + 29);
        drawIconRow(g, x, y);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draw the level number with animated sprite digits. */
    public static final void drawLevelNumber(Graphics g, int x, int y) {
        BoardPainter.numberBuffer.setLength(0);
        BoardPainter.numberBuffer.append(',').append(Math.min(StateMachine.shownLevel + 1, GameController.maxMultiplier));
        int segH = GameView.getSpriteHeight(449) / 6;
        int totalW = TextLayout.measureDigits(BoardPainter.numberBuffer, "\u0000\u0009\u0009\u0009\u0012\u0009\u001b\u0009\u0024\u0009\u002d\u0009\u0036\u0009\u003f\u0009\u0048\u0009\u0051\u0009\u005a\u0008", true);
        int frameIdx = StateMachine.levelTimer;
        if (StateMachine.levelState == 3 || StateMachine.levelState == 9 || StateMachine.levelState == 15) {
            if (frameIdx >= 5) frameIdx = 10 - frameIdx;
        } else if (StateMachine.levelState == 2 && frameIdx <= -2) frameIdx = 4 - Math.abs(frameIdx);
        if (frameIdx >= 0) {
            g.setClip(x - totalW / 2, y, totalW, segH);
            TextLayout.drawDigits(g, BoardPainter.numberBuffer, "\u0000\u0009\u0009\u0009\u0012\u0009\u001b\u0009\u0024\u0009\u002d\u0009\u0036\u0009\u003f\u0009\u0048\u0009\u0051\u0009\u005a\u0008", 449, true, x, y, 6, frameIdx, 2);
        }
    }
}

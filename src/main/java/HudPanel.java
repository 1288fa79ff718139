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
        panelWidth = Sprites.spriteWidth(356) * 2;
        panelX = (Game.screenWidth - panelWidth) / 2;
        barWidth = panelWidth - 44;
        knobX = panelX + Sprites.spriteWidth(356) - Sprites.spriteWidth(287) / 2;
        int segH = Sprites.spriteHeight(449) / 12;
        bottomY = Game.offsetY + 232 + 29 - segH;
    }

    /** Build the tiled gauge images for the current bar width. */
    public static final void loadImages() {
        int bw = barWidth;
        gaugeEmptyImage = Util.createTiledImage(Game.canvas, bw, Sprites.spriteHeight(304), 304, true);
        gaugeFillImage = Util.createTiledImage(Game.canvas, bw, Sprites.spriteHeight(45), 45, true);
        int endW = bw - Sprites.spriteWidth(394) * 2;
        gaugeEndImage = Util.createTiledImage(Game.canvas, endW, Sprites.spriteHeight(44), 44, true);
    }

    /** Draw the status line, the panel borders and the scroll area. */
    public static final void drawPanel(Graphics g) {
        drawStatusLine(g, panelX, Game.offsetY);
        drawTrack(g, panelX, Game.offsetY, 232);
        drawScrollArea(g, panelX, Game.offsetY + 232);
    }

    /** Draw the two vertical side borders of the panel: caps at top and bottom, tiled middle. */
    public static final void drawTrack(Graphics g, int x, int y, int h) {
        if (h <= 0) return;
        int boxX = x;
        int boxY = y;
        int capH = Sprites.spriteHeight(164);
        int sliceH = Sprites.spriteHeight(247);
        int sliceW = Sprites.spriteWidth(247);
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        Sprites.drawSprite(g, 164, x, y, 20);
        int fillH = h - (capH << 1);
        int sliceCount = fillH / sliceH;
        if ((fillH % sliceH) > 0) sliceCount++;
        if (h > (capH << 1)) {
            y += capH;
            g.setClip(x, y, sliceW, fillH);
            int i = 0;
            while (i < sliceCount) {
                Sprites.drawSprite(g, 247, x, y, 20);
                y += sliceH;
                i++;
            }
        }
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        y = boxY;
        x += (Sprites.spriteWidth(356) + Sprites.spriteWidth(357));
        Sprites.drawSprite(g, 165, x, y, 24);
        if (h > (capH << 1)) {
            y += capH;
            g.setClip(x - sliceW, y, sliceW, fillH);
            int i = 0;
            while (i < sliceCount) {
                Sprites.drawSprite(g, 248, x, y, 24);
                y += sliceH;
                i++;
            }
        }
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        y = boxY + fillH + capH;
        x = boxX;
        Sprites.drawSprite(g, 163, x, y, 20);
        Sprites.drawSprite(g, 162, x + (Sprites.spriteWidth(356) + Sprites.spriteWidth(357)), y, 24);
    }

    /** Draw the top status line: decorations, bounce arrows, and the mode-specific text. */
    public static final void drawStatusLine(Graphics g, int boxX, int boxY) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        int x = boxX;
        int y = boxY;
        int bounceOfs = HudState.blinkTimer;
        int textY = boxY - Sprites.spriteHeight(49);
        Sprites.drawSprite(g, 49, boxX, textY, 20);
        Sprites.drawSprite(g, 50, boxX + Sprites.spriteWidth(49), textY, 20);
        if (bounceOfs >= 0) {
            textY--;
            int arrowWidth = Sprites.spriteWidth(83);
            int px = boxX + 8;
            if (bounceOfs >= 3) bounceOfs = 6 - bounceOfs;
            int segH = Sprites.spriteHeight(83) / 4;
            int ofs = segH * bounceOfs;
            g.setClip(px, textY, arrowWidth, segH);
            Sprites.drawSprite(g, 83, px, textY - ofs, 20);
            px += (Sprites.spriteWidth(49) + (Sprites.spriteWidth(50) - (arrowWidth + 16)));
            g.setClip(px, textY, arrowWidth, segH);
            Sprites.drawSprite(g, 84, px, textY - ofs, 20);
            textY++;
            g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        }
        if (GameState.mode == 2) {
            if (GameState.state != 2) {
                if (ScreenState.current != 21 && ScreenState.current != 17) {
                    if (Text.marqueeText.length() > 0) drawNameTicker(g);
                    else if (Messages.outputBuffer.length() > 0 && GameState.state != 12)
                        drawBottomText(g, x + Sprites.spriteWidth(49), getLabelY());
                }
                if (MatchClock.timePerMove != -1) {
                    boolean countDown = Messages.timer > 0;
                    drawValueText(g, x + 21, textY + 22, 1, Math.max(MatchClock.timePerMove, 0), countDown);
                }
            }
        } else if (GameState.suspended && HudState.phase == 10) {
            HudState.hintIndex += 1;
            if ((HudState.hintIndex % 8) >= 4) drawLabel(g, null, 14, x, y);
        } else if (HudState.messageTimer != -1 && HudState.messageBuffer.length() > 0 && HudState.phase == 10) {
            drawLabel(g, HudState.messageBuffer, -1, x, y);
        } else {
            if (Text.marqueeText.length() > 0 && HudState.phase == 10) {
                drawNameTicker(g);
            } else if (GameState.state != 2 || (0x80L & 1L << GameState.nextState) != 0L) {
                drawCounter(g, x + Sprites.spriteWidth(49), textY + 15);
                if (GameState.state != 2) {
                    int val = 1 + GameState.progress;
                    boolean rev = false;
                    if (MatchClock.timePerMove != -1 && !GameState.suspended) {
                        val = MatchClock.timePerMove;
                        rev = true;
                    }
                    if (MatchClock.timePerMove != -1 && GameState.suspended) {
                    } else {
                        drawValueText(g, x + 21, textY + 22, 1, val, rev);
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draw a numeric value, or an "m,ss" time when countDown, at (x, y). */
    public static final void drawValueText(Graphics g, int x, int y, int colorIdx, int value, boolean countDown) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int totalW = 0;
        int segH = Sprites.spriteHeight(210);
        Game.numberBuffer.setLength(0);
        if (countDown) {
            Game.numberBuffer.append(value / 60);
            Game.numberBuffer.append(',');
            int sec = value % 60;
            if (sec < 10) Game.numberBuffer.append(0);
            Game.numberBuffer.append(sec);
        } else {
            Game.numberBuffer.append(value);
        }
        if (!countDown && GameState.mode != 2) {
            for (int i = 0; i < Text.strings[149].length(); i++) {
                for (int j = 0; j < "".length(); j++) {
                    if ("".charAt(j) != Text.strings[149].charAt(i)) continue;
                    int valX = "".charAt(j * 2);
                    int symWidth = "".charAt(j * 2 + 1);
                    g.setClip(x, y, symWidth, segH);
                    Sprites.drawSprite(g, 210, x - valX, y, 20);
                    x += symWidth;
                    break;
                }
            }
            x += 2;
        }
        if (value > 99 && (GameState.mode == 0 || GameState.mode == 1)) {
            int valX = "".charAt("".length() - 4);
            int atX = "".charAt("".length() - 3);
            g.setClip(x, y, atX, segH);
            Sprites.drawSprite(g, 210, x - valX, y, 20);
            x += atX;
        } else {
            g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
            Text.drawDigits(g, Game.numberBuffer, "", 365, false, x, y, 1, 0, colorIdx);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draw the marquee text and the sprite 82 markers where the text crosses the left or right edge. */
    public static final void drawNameTicker(Graphics g) {
        g.setClip(Text.marqueeLeft, Text.marqueeY, Text.marqueeRight - Text.marqueeLeft, Fonts.fontHeight(2));

        if (ScreenState.current != 19) {
            Text.paintMarquee(g, -1);
        }

        // Draw sprite 82 decorations at left/right edges.
        int spriteFrameW = Sprites.spriteWidth(82) / 4;
        int spriteH = Sprites.spriteHeight(82);
        int spriteY = Text.marqueeY + (Fonts.fontHeight(2) - spriteH) + 0;

        // Right edge — shown while the text crosses the right boundary
        if (Text.marqueeOffset <= Text.marqueeRight && Text.marqueeOffset + Text.marqueeWidth >= Text.marqueeRight) {
            int frameIdx = Rng.randomBelowDefault(4);
            int frameOfs = frameIdx * spriteFrameW;
            g.setClip(Text.marqueeRight, spriteY, spriteFrameW, spriteH);
            Sprites.drawSprite(g, 82, Text.marqueeRight - frameOfs, spriteY, 20);
        }
        // Left edge — shown while the text crosses the left boundary
        if (Text.marqueeOffset <= Text.marqueeLeft && Text.marqueeOffset + Text.marqueeWidth >= Text.marqueeLeft) {
            int frameIdx = Rng.randomBelowDefault(4);
            int frameOfs = frameIdx * spriteFrameW;
            g.setClip(Text.marqueeLeft - spriteFrameW, spriteY, spriteFrameW, spriteH);
            Sprites.drawSprite(g, 82, Text.marqueeLeft - spriteFrameW - frameOfs, spriteY, 20);
        }
    }

    /** Draw the sprite picked by index from a lookup table (counted from the end if reversed), centered on screen. */
    public static final void drawCenteredChar(Graphics g, int idx, boolean reversed) {
        if (idx < 0) idx = 0;
        if (reversed) {
            idx = "".length() - idx - 1;
        }
        char ch = "".charAt(idx);
        int cellW = Sprites.spriteWidth(ch);
        int cellH = Sprites.spriteHeight(ch);
        int cellX = Sprites.centerX - cellW / 2;
        int cellY = Sprites.centerY - cellH / 2;
        g.clipRect(cellX, cellY, cellW, cellH);
        Sprites.drawSprite(g, ch, cellX, cellY, 20);
    }

    /** Draw the score with sprite digits while it is below 9999999, otherwise string 150. */
    public static final void drawCounter(Graphics g, int x, int y) {
        int frameIdx = Util.wrapPingPong(5, HudState.animFrame);
        Game.numberBuffer.setLength(0);
        if (Stats.score < 9999999) {
            g.setClip(0, y, Sprites.viewWidth, Sprites.spriteHeight(363) / 5);
            Game.numberBuffer.append((Object) Text.formatNumber(Stats.score));
            Text.drawDigits(g, Game.numberBuffer, "", 363, true, x, y, 5, frameIdx, 2);
        } else {
            y = getLabelY();
            g.setClip(0, y, Sprites.viewWidth, Fonts.fontHeight(2));
            Game.numberBuffer.append(Text.strings[150]);
            Text.drawBufferAligned(g, Game.numberBuffer, 0, Game.numberBuffer.length(), x, y, 2, 2, false);
        }
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
    }

    /** Draw the progress gauge: frame with the tiled end image, then the fill and its animated head. */
    public static final void drawGauge(Graphics g, int x, int y) {
        int boxX = x;
        int boxY = y;
        Sprites.drawSprite(g, 394, x, y + 1, 20);
        x += Sprites.spriteWidth(394);
        Sprites.drawImage(g, gaugeEndImage, x, y, 20);
        x += gaugeEndImage.getWidth();
        Sprites.drawSprite(g, 395, x, y + 1, 20);
        x += Sprites.spriteWidth(395);
        int fillRatio = 0;
        if (MatchClock.timeLimit > 0 && MatchClock.maxTime > 0) {
            int pct = (MatchClock.timeLimit * 100) / MatchClock.maxTime;
            fillRatio = (barWidth * pct) / 100;
        }
        if (MatchClock.maxTime > 0) {
            fillRatio += 5;
        }
        if (fillRatio > 0) {
            boolean warning = (GameState.mode == 3 || (GameState.mode == 2 && Messages.timer > 0));
            int barH = gaugeEmptyImage.getHeight();
            int endW = Sprites.spriteWidth(243);
            int spriteH = Sprites.spriteHeight(243);
            int animH = spriteH / 11;
            if (fillRatio > endW) {
                x = boxX;
                y = boxY;
                g.setClip(x, y, fillRatio - endW, barH);
                if (warning) {
                    Sprites.drawImage(g, gaugeFillImage, x, y, 20);
                } else {
                    Sprites.drawImage(g, gaugeEmptyImage, x, y, 20);
                }
            }
            x = boxX + (fillRatio - endW);
            y = boxY;
            g.setClip(boxX, y, fillRatio, barH);
            if (warning) {
                Sprites.drawSprite(g, 86, x, y - animH * Animator.cycleCounter, 20);
            } else {
                Sprites.drawSprite(g, 243, x, y - animH * Animator.cycleCounter, 20);
            }
        }
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
    }

    /** Draw a centered label, either from a string constant ({@code strIndex != -1}) or
     * from a StringBuffer. */
    public static final void drawLabel(Graphics g, StringBuffer sb, int strIndex, int x, int y) {
        int strWidth = strIndex != -1 ? Fonts.textWidth(Text.strings[strIndex], 2) : Fonts.textWidth(sb, 2);
        x += Sprites.spriteWidth(49) - (strWidth / 2);
        y += -21;
        g.setClip(x, y, strWidth, Fonts.fontHeight(2));
        if (strIndex != -1) {
            Text.drawString(g, strIndex, x, y, 2, 1);
        } else {
            Text.drawBuffer(g, sb, 0, sb.length(), x, y, 2, 1);
        }
    }

    /** Draw the output text buffer at (x, y). */
    public static final void drawBottomText(Graphics g, int x, int y) {
        g.setClip(0, 0, Sprites.screenWidth, Sprites.screenHeight);
        Text.drawBuffer(g, Messages.outputBuffer, 0, Messages.outputBuffer.length(), x, y, 2, 2);
    }

    /** Draw the badge sprites 287/288 at the current frame, unless screenId is 11. */
    public static final void drawBadges(Graphics g, int x, int y) {
        int state = HudState.fadeTimer;
        if (HudState.screenId == 11) {
            return;
        }
        if (HudState.screenId == 12) state = 0;
        int segH = Sprites.spriteHeight(287) / 5;
        int ofs = state * segH;
        int w = Sprites.spriteWidth(287);
        g.setClip(x - w, y, (w << 1), segH);
        Sprites.drawSprite(g, 287, x, y - ofs, 24);
        Sprites.drawSprite(g, 288, x, y - ofs, 20);
    }

    /** Draw the row of icons under the panel, with an extra gap after every {@code cols} icons. */
    public static final void drawCharRow(Graphics g, int x, int y) {
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        HudState.showLevelText(0);
        HudState.textX += x - panelX;
        HudState.textY += y - (Game.offsetY + 232);
        char cols, charGap, groupGap, charCode;
        cols = "".charAt(Math.min("".length() - 1, HudState.selectedLevel));
        charGap = "".charAt(Math.min("".length() - 1, HudState.selectedLevel));
        groupGap = "".charAt(Math.min("".length() - 1, HudState.selectedLevel));
        if (HudState.unlockedLevels < GameState.lastIndex) {
            charCode = "".charAt(Math.min("".length() - 1, HudState.selectedLevel));
        } else {
            charCode = "".charAt(Util.wrapPingPong("".length(), HudState.transitionTimer));
        }
        int xOfs = 0;
        int charW = Sprites.spriteWidth(charCode);

        for (int i = 0; i < HudState.charIndex; i++) {
            if (i != 0 && (i % cols) == 0) xOfs += groupGap;
            Sprites.drawSprite(g, charCode, HudState.textX + xOfs, HudState.textY, 20);

            xOfs += charW + charGap;
        }
    }

    /** Y of the text line 21 pixels above the panel top. */
    public static final int getLabelY() {
        int gaugeY = Game.offsetY - 21;
        return gaugeY;
    }

    /** Draw the bottom part of the panel: gauge, frame, arrows, level number, badge and icon row. */
    public static final void drawScrollArea(Graphics g, int boxX, int boxY) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int x = boxX;
        int y = boxY;
        int bounceOfs = HudState.blinkTimer;
        g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        drawGauge(g, boxX + 22, boxY + 2);
        Sprites.drawSprite(g, 356, boxX, boxY, 20);
        Sprites.drawSprite(g, 357, boxX + Sprites.spriteWidth(356), boxY, 20);
        if (bounceOfs >= 0) {
            y += 22;
            int arrowWidth = Sprites.spriteWidth(397);
            int px = boxX + 10;
            if (bounceOfs >= 3) bounceOfs = 6 - bounceOfs;
            int segH = Sprites.spriteHeight(397) / 4;
            int ofs = segH * bounceOfs;
            g.setClip(px, y, arrowWidth, segH);
            Sprites.drawSprite(g, 397, px, y - ofs, 20);
            px += (Sprites.spriteWidth(356) + Sprites.spriteWidth(357) - (arrowWidth + 20));
            g.setClip(px, y, arrowWidth, segH);
            Sprites.drawSprite(g, 398, px, y - ofs, 20);
            y -= 22;
            g.setClip(0, 0, Sprites.viewWidth, Sprites.viewHeight);
        }
        drawPointsText(g, boxX + Sprites.spriteWidth(356), y + 29);
        drawBadges(g, boxX + Sprites.spriteWidth(356), y + 29);
        drawCharRow(g, x, y);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draw the level number with animated sprite digits. */
    public static final void drawPointsText(Graphics g, int x, int y) {
        Game.numberBuffer.setLength(0);
        Game.numberBuffer.append(',').append(Math.min(HudState.unlockedLevels + 1, GameState.lastIndex));
        int segH = Sprites.spriteHeight(449) / 6;
        int totalW = Text.measureDigits(Game.numberBuffer, "", true);
        int frameIdx = HudState.transitionTimer;
        if (HudState.transitionState == 3 || HudState.transitionState == 9 || HudState.transitionState == 15) {
            if (frameIdx >= 5) frameIdx = 10 - frameIdx;
        } else if (HudState.transitionState == 2 && frameIdx <= -2) frameIdx = Math.abs(-4) - Math.abs(frameIdx);
        if (frameIdx >= 0) {
            g.setClip(x - totalW / 2, y, totalW, segH);
            Text.drawDigits(g, Game.numberBuffer, "", 449, true, x, y, 6, frameIdx, 2);
        }
    }
}

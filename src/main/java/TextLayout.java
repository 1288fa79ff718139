import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class TextLayout {
    public static String[] strings = new String[362];
    public static int scrollbarColor = 16777215;
    public static StringBuffer textBuffer = new StringBuffer(2800);
    public static StringBuffer wrapBuffer = new StringBuffer(2800);
    public static StringBuffer numberBuffer = new StringBuffer(64);
    public static int[] formatArgs = new int[10];
    public static int lineCount;
    public static int totalLines;
    public static int scrollLine;
    public static int visibleLines;
    public static int viewWidth;
    public static int maxLineWidth;
    public static int viewHeight;
    private static int fontIndex;
    private static int startIndex;
    private static int textLength;
    private static int lineHeight;
    // Each entry packs a line's start index in the high 16 bits and its length in the low 16 bits
    private static int[] lineRanges = new int[256];
    private static int[] lineBreaks = new int[256];
    private static boolean hasScrollbar;
    public static int wrapWidth;
    public static int lineSpacing;
    public static int tabIndex = 0;
    public static int marqueeOffset = 0;
    public static int marqueeY = 0;
    public static int marqueeLeft = 0;
    public static int marqueeRight = 0;
    public static int marqueeSpeed = 0;
    public static int marqueeFont = 0;
    public static int marqueePadding = 0;
    public static int marqueeMode = 0;
    public static int marqueeRepeats = 0;
    public static int marqueeWidth = 0;
    public static StringBuffer marqueeText = new StringBuffer(500);
    public static int markerCount;
    public static int[] markerX = new int[5];
    public static int[] markerY = new int[5];
    public static int[] markerIndices = new int[5];

    public static void release() {
        FontMetrics.release();
    }

    public static void loadTab(int index) {
        tabIndex = index;
        if (index == -1) {
            index = 0;
        }
        if (strings[0] == null) {
            loadStrings("/t", 0, 11);
        }
        loadStrings("/t-" + strings["\u0006\u0007\b\t\n".charAt(index)], 11, 351);
    }

    public static void loadStrings(String path, int start, int count) {
        try {
            InputStream is = path.getClass().getResourceAsStream(path);
            DataInputStream dis = new DataInputStream(is);

            int i = 0;
            for (; i < count; i++) {
                strings[start + i] = dis.readUTF();
            }
            dis.close();
        } catch (Exception e) {
        }
    }

    public static int wrapText(StringBuffer buffer, int start, int length, int width, int height, int font, boolean scrollbar, int spacing, boolean fitWidth, int argCount, int markerMode) {
        wrapBuffer.setLength(0);
        wrapBuffer.append(buffer);
        int formatCount = 0;

        int i;
        if (argCount > 0) {
            for (i = 0; i < wrapBuffer.length() && formatCount != argCount; i++) {
                if ((wrapBuffer.charAt(i) == '%') && (wrapBuffer.charAt(i + 1) == 'd')) {
                    wrapBuffer.delete(i, i + 2);
                    wrapBuffer.insert(i, formatArgs[formatCount++]);
                }
            }
            length = wrapBuffer.length() - formatCount;

        }

        findMarkers(markerMode);
        wrapBuffer.ensureCapacity(2800);

        char specialChar = 0;
        if (wrapBuffer.charAt(0) == '@') {
            specialChar = wrapBuffer.charAt(1);
            start += 2;
            length -= 2;
        }
        startIndex = start;
        textLength = length;
        viewWidth = width;
        viewHeight = height;
        fontIndex = font;
        lineHeight = FontMetrics.getHeight(font);
        lineSpacing = spacing;
        lineCount = 0;
        scrollLine = 0;
        visibleLines = (viewHeight + lineSpacing) / (lineHeight + lineSpacing);
        viewHeight = visibleLines * (lineHeight + lineSpacing) - lineSpacing;
        wrapWidth = viewWidth;
        maxLineWidth = 0;
        hasScrollbar = scrollbar;
        int scrollbarWidth = 12;
        if (hasScrollbar) {
            wrapWidth -= scrollbarWidth;
        }
        int lineWidth = 0;
        int lineStartIdx = start;
        int lastBreakEnd = start;
        int widthSinceBreak = 0;
        int end = start + length + formatCount;
        int lastSpaceIdx = start;
        int prevSpaceIdx = start;
        for (i = start; i < end; i++) {
            char ch = wrapBuffer.charAt(i);
            int charWidth;
            if (!isNewline(ch) && (ch != specialChar) && (!isCaret(ch))) {
                charWidth = FontMetrics.charWidth(ch, font, false);
                int newWidth = lineWidth + charWidth;
                if (isSpace(ch)) {
                    if (prevSpaceIdx < i - 1) {
                        lastSpaceIdx = i;
                    }
                    lastBreakEnd = i + 1;
                    widthSinceBreak = 0;
                    lineWidth = newWidth;
                    prevSpaceIdx = i;

                } else if (newWidth > wrapWidth) {
                    if (lastBreakEnd > lineStartIdx) {
                        markBreak(ch, lineCount);
                        lineRanges[lineCount++] = (lineStartIdx << 16) | (lastSpaceIdx - lineStartIdx);
                        lineStartIdx = lastBreakEnd;
                        lineWidth = widthSinceBreak + charWidth;
                        if (newWidth - widthSinceBreak - charWidth > maxLineWidth) {
                            maxLineWidth = newWidth - widthSinceBreak - charWidth;
                        }
                    } else {
                        markBreak(ch, lineCount);
                        lineRanges[lineCount++] = (lineStartIdx << 16) | (i - lineStartIdx);
                        lineStartIdx = i;
                        lineWidth = charWidth;
                        lastBreakEnd = i;
                        widthSinceBreak = charWidth;
                        if (newWidth - charWidth > maxLineWidth) {
                            maxLineWidth = newWidth - charWidth;
                        }
                    }
                } else {
                    lineWidth = newWidth;
                    widthSinceBreak += charWidth;
                }
            } else {
                markBreak(ch, lineCount);
                lineRanges[lineCount++] = (lineStartIdx << 16) | (i - lineStartIdx);
                lineStartIdx = i + 1;
                if (lineWidth > maxLineWidth) {
                    maxLineWidth = lineWidth;
                }
                lineWidth = 0;
                lastBreakEnd = i + 1;
                widthSinceBreak = 0;
            }
        }
        if (lineWidth > 0) {
            lineBreaks[lineCount] = -1;
            lineRanges[lineCount++] = (lineStartIdx << 16) | (end - lineStartIdx);
            if ((maxLineWidth == 0) || (lineWidth > maxLineWidth)) {
                maxLineWidth = lineWidth;
            }

        }
        if (fitWidth) {
            if (hasScrollbar) {
                wrapWidth = (viewWidth = maxLineWidth + scrollbarWidth);
                wrapWidth = maxLineWidth;
            } else {
                wrapWidth = (viewWidth = maxLineWidth);
            }

        }
        totalLines = 0;
        for (i = 0; i < lineCount; i++) {
            if (lineBreaks[i] == -1) {
                totalLines++;
            }
        }
        if (totalLines < visibleLines) {
            visibleLines = totalLines;
            if (fitWidth) {
                viewHeight = visibleLines * (lineHeight + lineSpacing) - lineSpacing;
            }
        }
        return visibleLines;
    }

    public static final boolean isSpace(char ch) {
        return (ch == ' ') || (ch == '\t');
    }

    private static boolean isNewline(char ch) {
        return ch == '\n';
    }

    private static boolean isCaret(char ch) {
        return ch == '^';
    }

    private static void markBreak(char ch, int index) {
        lineBreaks[index] = -1;
        if (isCaret(ch) && (ch == '^')) {
            lineBreaks[index] = 3;
        }
    }

    public static void paintLines(Graphics graphics, int x, int y, int alignment, boolean wordBreak) {
        if (lineCount > 0) {
            int cy = y;
            int lineAlign = alignment;
            int idx = 0;
            int lineIdx = 0;
            while (lineIdx < scrollLine) {
                if (lineBreaks[idx] == -1) {
                    lineIdx++;
                }
                idx++;
            }
            int i = 0;
            for (; i < visibleLines; idx++) {
                int cx = x;
                if (lineAlign == 2) {
                    cx += wrapWidth / 2;
                } else if (lineAlign == 3) {
                    cx += wrapWidth;
                }
                if ((hasScrollbar) && (totalLines <= visibleLines)) {
                    cx += 6;
                }
                int start = (lineRanges[idx] >> 16) & 0xFFFF;
                int length = lineRanges[idx] & 0xFFFF;

                if (markerCount > 0) {
                    for (int j = 0; j < markerCount; j++) {
                        if ((markerIndices[j] >= start) && (markerIndices[j] <= start + length)) {
                            int totalWidth = FontMetrics.substringWidth(wrapBuffer, start, length, fontIndex);
                            int beforeWidth = FontMetrics.substringWidth(wrapBuffer, start, markerIndices[j] - start, fontIndex);
                            markerX[j] = cx - totalWidth / 2 + beforeWidth;
                            markerY[j] = cy;
                        }
                    }

                }
                if (length > 0) {
                    drawBufferAligned(graphics, wrapBuffer, start, length, cx, cy, fontIndex, lineAlign, wordBreak);
                }
                if (lineBreaks[idx] == -1) {
                    cy += lineHeight + lineSpacing;
                    i++;
                    lineAlign = alignment;
                } else if (lineBreaks[idx] == 3) {
                    lineAlign = 3;
                }
            }
            if ((hasScrollbar) && (totalLines > visibleLines)) {
                graphics.setColor(scrollbarColor);

                int barX = x + wrapWidth + 1;
                int barY = y + 1;
                int arrowSize = 5;

                int barColor = 16762391;
                int steps = 3;
                int stepPercent = 20;
                int fadeColor = 1253152;
                GraphicsUtil.drawFadedVertical(graphics, barX, barY, arrowSize, barColor, steps, stepPercent, fadeColor);
                barY = y + viewHeight - 1 - arrowSize;
                GraphicsUtil.drawFadedDiagonal(graphics, barX, barY, arrowSize, barColor, steps, stepPercent, fadeColor);
                int sliderSpace = viewHeight - 2 * arrowSize - 4;
                int sliderHeight = Math.min(visibleLines * sliderSpace / totalLines, viewHeight);
                int sliderY = y + arrowSize + 2;
                sliderY += scrollLine * (sliderSpace - sliderHeight) / (totalLines - visibleLines);
                GraphicsUtil.fillGradientRect(graphics, barX, sliderY, 10, sliderHeight, barColor, 4, stepPercent, fadeColor);
            }
        }
    }

    public static void scrollLines(int amount) {
        if (amount < 0) {
            scrollLine = Math.max(0, scrollLine + amount);
        } else {
            scrollLine = Math.min(totalLines - visibleLines, scrollLine + amount);
        }
    }

    public static StringBuffer formatNumber(int number) {
        numberBuffer.setLength(0);
        numberBuffer.append(number);
        int length = numberBuffer.length();
        if (length >= 4) {
            for (int i = length - 3; i >= (number < 0 ? 2 : 1); i -= 3) {
                numberBuffer.insert(i, ',');
            }

        }
        numberBuffer.ensureCapacity(64);
        return numberBuffer;
    }

    public static void drawString(Graphics graphics, int textIndex, int x, int y, int font, int alignment) {
        drawStringAligned(graphics, textIndex, x, y, font, alignment, false);
    }

    public static void drawStringAligned(Graphics graphics, int textIndex, int x, int y, int font, int alignment, boolean wordBreak) {
        String str = strings[textIndex];

        drawStringRange(graphics, str, 0, str.length(), x, y, font, alignment, wordBreak);
    }

    public static void drawBuffer(Graphics graphics, StringBuffer buffer, int start, int length, int x, int y, int font, int alignment) {
        drawBufferAligned(graphics, buffer, start, length, x, y, font, alignment, false);
    }

    public static void drawBufferAligned(Graphics graphics, StringBuffer buffer, int start, int length, int x, int y, int font, int alignment, boolean wordBreak) {
        if (alignment == 2) {
            x -= FontMetrics.bufferWidth(buffer, start, length, font, wordBreak) / 2;
        } else if (alignment == 3) {
            x -= FontMetrics.bufferWidth(buffer, start, length, font, wordBreak);
        }

        FontMetrics.drawBuffer(graphics, buffer, start, length, x, y, font, wordBreak);
    }

    public static void drawStringRange(Graphics graphics, String str, int start, int length, int x, int y, int font, int alignment, boolean wordBreak) {
        if (alignment == 2) {
            x -= FontMetrics.stringWidth(str, start, length, font, wordBreak) / 2;
        } else if (alignment == 3) {
            x -= FontMetrics.stringWidth(str, start, length, font, wordBreak);
        }

        FontMetrics.drawString(graphics, str, start, length, x, y, font, wordBreak);
    }

    public static void clearMarquee() {
        marqueeOffset = 0;
        marqueeY = 0;
        marqueeLeft = 0;
        marqueeRight = 0;
        marqueeSpeed = 0;
        marqueeFont = 0;
        marqueePadding = 0;
        marqueeMode = 0;
        marqueeRepeats = 0;
        marqueeWidth = 0;
        marqueeText.setLength(0);
    }

    public static void startMarquee(int textIndex, int startOffset, int y, int left, int right, int speed, int font, int padding, int mode, int repeats, int argCount) {
        setupMarquee(null, null, textIndex, startOffset, y, left, right, speed, font, padding, mode, repeats, argCount);
    }

    public static void startBufferMarquee(StringBuffer text, int startOffset, int y, int left, int right, int speed, int font, int padding, int mode, int repeats, int argCount) {
        setupMarquee(null, text, -1, startOffset, y, left, right, speed, font, padding, mode, repeats, argCount);
    }

    private static void setupMarquee(String plainText, StringBuffer bufText, int textIndex, int startOffset, int y, int left, int right, int speed, int font, int padding, int mode, int repeats, int argCount) {
        marqueeOffset = startOffset;
        marqueeY = y;
        marqueeLeft = left;
        marqueeRight = right;
        marqueeSpeed = Math.abs(speed);
        marqueeFont = font;
        marqueePadding = padding;
        marqueeMode = mode;
        marqueeRepeats = repeats;
        marqueeText.setLength(0);
        if (textIndex != -1) {
            marqueeText.append(strings[textIndex]);
        } else if (plainText != null) {
            marqueeText.append(plainText);
        } else if (bufText != null) {
            marqueeText.append(bufText);
        }

        if (argCount > 0) {
            expandArgs(marqueeText, argCount, true);
        }

        marqueeWidth = FontMetrics.textWidth(marqueeText, marqueeFont);
        // Mode 0 scrolls to the left
        if (marqueeMode == 0) {
            marqueeSpeed = -marqueeSpeed;
        }
    }

    public static void stepMarquee() {
        if (marqueeText.length() > 0) {
            marqueeOffset += marqueeSpeed;
            if (marqueeMode == 0) {
                if (marqueeOffset + marqueeWidth + marqueePadding < marqueeLeft) {
                    if (--marqueeRepeats == 0) {
                        clearMarquee();
                    } else {
                        marqueeOffset = marqueeRight;
                    }
                }
            } else if (marqueeMode == 1) {
                if (marqueeOffset - marqueePadding > marqueeRight) {
                    if (--marqueeRepeats == 0) {
                        clearMarquee();
                    } else {
                        marqueeOffset = marqueeLeft - marqueeWidth;
                    }
                }
            }

        }
    }

    public static void paintMarquee(Graphics graphics, int y) {
        if (marqueeText.length() > 0) {
            boolean offLeft = (marqueeMode == 0) && (marqueeOffset + marqueeWidth < marqueeLeft);
            boolean offRight = (marqueeMode == 1) && (marqueeOffset > marqueeRight);
            if ((!offLeft) || (!offRight)) {
                int drawY = marqueeY;
                if (y != -1) {
                    drawY = y;
                }
                drawBuffer(graphics, marqueeText, 0, marqueeText.length(), marqueeOffset, drawY, marqueeFont, 1);
            }

        }
    }

    public static StringBuffer expandArgs(StringBuffer buffer, int argCount, boolean isNumber) {
        if (argCount > 0) {
            int spliceCount = 0;
            int index = 0;
            while ((index < buffer.length()) && (spliceCount != argCount)) {
                if ((buffer.charAt(index) == '%') && (buffer.charAt(index + 1) == 'd')) {
                    buffer.delete(index, index + 2);
                    if (isNumber) {
                        buffer.insert(index, formatNumber(formatArgs[spliceCount++]));
                    } else {
                        buffer.insert(index, formatArgs[spliceCount++]);
                    }

                }
                index++;
            }

        }
        return buffer;
    }

    public static final int indexOfChar(StringBuffer sb, char ch, int start) {
        int bufLen = sb.length();
        if (start >= bufLen) {
            return -1;
        }
        int i = start;
        for (; i < bufLen; i++) {
            if (sb.charAt(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    public static final boolean replaceRange(StringBuffer sb, int rangeStart, int rangeEnd, int replacement) {
        int bufLen = sb.length();
        if ((rangeStart < 0) || (rangeEnd < 0) || (rangeStart >= bufLen) || (rangeEnd >= bufLen) || (rangeStart > rangeEnd)) {
            return false;
        }
        sb.delete(rangeStart, rangeEnd);
        sb.insert(rangeStart, replacement);
        return true;
    }

    // The widths string holds an (offset, width) char pair per digit, with ',' at index 10
    public static final int measureDigits(StringBuffer sb, String widths, boolean byInfo) {
        int total = 0;
        int i = 0;
        for (; i < sb.length(); i++) {
            int index;
            index = sb.charAt(i) == ',' ? 10 : sb.charAt(i) - '0';
            total += widths.charAt(index * 2 + 1);
        }
        return total;
    }

    public static final void drawDigits(Graphics graphics, StringBuffer digits, String widths, int spriteResource, boolean byInfo, int x, int y, int frameCount, int frameIndex, int alignment) {
        int savedClipX = graphics.getClipX();
        int savedClipY = graphics.getClipY();
        int savedClipW = graphics.getClipWidth();
        int savedClipH = graphics.getClipHeight();

        int spriteH = GameView.getSpriteHeight(spriteResource) / frameCount;

        int totalW = measureDigits(digits, widths, byInfo);
        if (alignment == 2) {
            x -= totalW / 2;
        } else if (alignment == 3) {
            x -= totalW;
        }
        int i = 0;
        for (; i < digits.length(); i++) {
            int index;
            index = digits.charAt(i) == ',' ? 10 : digits.charAt(i) - '0';

            int digitWidth = widths.charAt(index * 2 + 1);
            int digitOffset = widths.charAt(index * 2);
            graphics.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            graphics.clipRect(x, y, digitWidth, spriteH);
            GameView.drawSprite(graphics, spriteResource, x - digitOffset, y - spriteH * frameIndex, 20);
            x += digitWidth;
        }
        graphics.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    public static void findMarkers(int markerCode) {
        markerCount = 0;
        if (markerCode > 0) {
            for (int i = 0; i < wrapBuffer.length(); i++) {
                if (wrapBuffer.charAt(i) == '?') {
                    markerIndices[markerCount] = i;
                    markerCount++;
                    wrapBuffer.setCharAt(i, ' ');
                }
            }
        }
    }
}

import javax.microedition.lcdui.Graphics;

public class Equalizer {
    public static int backgroundType;
    public static int sequenceIndex;
    public static int textIndex = 0;

    public static int decayStep = 2;
    public static int riseStep = 8;
    public static int fallStep = 2;
    public static int peakOdds = 800;
    public static int dipOdds = 800;
    public static int maxDipCount = 2;
    public static int maxPeakCount = 4;
    public static int smoothLimit = 3;
    public static int changeOdds = 1;
    public static int spacing = 4;

    public static int barCount;
    public static int[] barHeights;
    public static int[] barFlags;
    public static int[] flagCounts;

    // each bar keeps its level in the 8-bit colour channel selected by this shift
    public static int bitShift = 0;

    public static int restLevel = 125;
    public static int maxLevel = 255;
    public static int minLevel = 64;
    public static int peakThreshold = restLevel + 1;

    public static int fillColor = 333855;
    public static int glowColor = 933454;

    public static int tickCounter = 0;
    public static int phase = 1;

    public static int flagMode = 2;

    public static int flagPeak = 0;
    public static int flagDip = 1;
    public static int flagSettle = 2;
    public static int flagHold = 3;

    public static void initialize() {
        barCount = GameView.screenHeight;
        barHeights = new int[barCount];
        barFlags = new int[barCount];
        flagCounts = new int[barCount];
        resetBars();
    }

    public static void resetBars() {
        ByteUtils.fillInts(barHeights, 0);
        ByteUtils.fillInts(barFlags, 0);
        ByteUtils.fillInts(flagCounts, 0);
        backgroundType = -1;
        sequenceIndex = -1;
    }

    public static void selectBackground(int index) {
        backgroundType = "\u0000\u0003\u0006\u0009\u0001\u0004\u0007\u0009\u0002\u0005\u0008\u0009\u0000\u0003\u0006\u0009\u0001\u0004".charAt(index);

        if (((1 << backgroundType) & 0x07) != 0) {
            setBarShift(backgroundType % 3);
        } else if (((1 << backgroundType) & 0x38) != 0) {
            setBarShift(backgroundType % 3);
        } else if (((1 << backgroundType) & 0x01C0) != 0) {
            setBarShift(backgroundType % 3);
        } else {
            for (int i = 0; i < "".length() && backgroundType != 9; ++i) {
                if (backgroundType == (short) "".charAt(i)) {
                    textIndex = i;
                    break;
                }
            }
        }
    }

    public static void setBarShift(int channel) {
        bitShift = 8 * channel % 24;

        for (int i = 0; i < barHeights.length; ++i) {
            barHeights[i] = restLevel << bitShift;
            barFlags[i] = 0;
            flagCounts[i] = 0;
        }
    }

    private static void updateRandom() {
        // bars covered by the board are never started
        int boardTop = BoardPainter.offsetY;
        int boardBottom = BoardPainter.offsetY + 232;

        for (int bar = 0; bar < barHeights.length; ++bar) {
            int level = (barHeights[bar] & 0xFF << bitShift) >> bitShift;
            if (isFlagSet(flagSettle, bar)) {
                if (level > restLevel) {
                    level = Math.max(level - decayStep, restLevel);
                } else if (level < restLevel) {
                    level = Math.min(level + decayStep, restLevel);
                } else {
                    clearFlag(flagSettle, bar);
                }
            } else if (isFlagSet(flagPeak, bar)) {
                ++level;
                if (level >= maxLevel) {
                    level = maxLevel;
                    clearFlag(flagPeak, bar);
                    setFlag(flagSettle, bar);
                }
            } else if (isFlagSet(flagDip, bar)) {
                level -= decayStep;
                if (level <= minLevel) {
                    level = minLevel;
                    clearFlag(flagDip, bar);
                    setFlag(flagSettle, bar);
                }
            } else if (barFlags[bar] == 0 && ByteUtils.randomBelowDefault(changeOdds) == 0) {
                if (flagCounts[flagDip] < maxDipCount && (bar < boardTop || bar > boardBottom) && ByteUtils.randomBelowDefault(Math.max(dipOdds + GameView.halfHeight + bar * 2, 1)) == 0) {
                    setFlag(flagDip, bar);
                } else if (flagCounts[flagPeak] < maxPeakCount && (bar < boardTop || bar > boardBottom) && ByteUtils.randomBelowDefault(Math.max(peakOdds + GameView.halfHeight - bar * 2, 1)) == 0) {
                    setFlag(flagPeak, bar);
                } else if (bar != 0 && bar != barCount - 1) {
                    // drift toward the neighbour that differs most
                    int prevDiff = ((barHeights[bar - 1] & 0xFF << bitShift) >> bitShift) - level;
                    int nextDiff = ((barHeights[bar + 1] & 0xFF << bitShift) >> bitShift) - level;
                    int prevDist = Math.abs(prevDiff);
                    int nextDist = Math.abs(nextDiff);
                    if (prevDist > nextDist && prevDist > smoothLimit) {
                        if (prevDiff > 0) {
                            level += ByteUtils.randomBelowDefault(prevDist / smoothLimit) + 1;
                        } else {
                            level -= ByteUtils.randomBelowDefault(prevDist / smoothLimit) + 1;
                        }
                    } else if (prevDist < nextDist && nextDist > smoothLimit) {
                        if (nextDiff > 0) {
                            level += ByteUtils.randomBelowDefault(nextDist / smoothLimit) + 1;
                        } else {
                            level -= ByteUtils.randomBelowDefault(nextDist / smoothLimit) + 1;
                        }
                    }
                }
            }

            int clamped = Math.max(minLevel, Math.min(level, maxLevel));
            barHeights[bar] = barHeights[bar] & ~(0xFF << bitShift) | clamped << bitShift;
        }

    }

    private static void updateMiddle() {
        for (int bar = 0; bar < barCount; ++bar) {
            int level = (barHeights[bar] & 0xFF << bitShift) >> bitShift;
            if (isFlagSet(flagSettle, bar)) {
                if (level > restLevel) {
                    level = Math.max(level - fallStep, restLevel);
                } else if (level < restLevel) {
                    level = Math.min(level + riseStep, restLevel);
                } else {
                    clearFlag(flagSettle, bar);
                }
            } else if (isFlagSet(flagPeak, bar)) {
                if (!isFlagSet(flagHold, bar)) {
                    level += riseStep;
                }

                if (level >= maxLevel) {
                    level = maxLevel;
                    clearFlag(flagPeak, bar);
                    setFlag(flagSettle, bar);
                } else if (level >= peakThreshold) {
                    if (bar != barCount - 1 && bar != 0) {
                        if (bar > barCount / 2 && barFlags[bar + 1] == 0) {
                            setFlag(flagPeak, bar + 1);
                            setFlag(flagHold, bar + 1);
                        } else if (bar < barCount / 2 && barFlags[bar - 1] == 0) {
                            setFlag(flagPeak, bar - 1);
                            setFlag(flagHold, bar - 1);
                        } else if (bar == barCount / 2) {
                            if (barFlags[bar + 1] == 0) {
                                setFlag(flagPeak, bar + 1);
                                setFlag(flagHold, bar + 1);
                            }

                            if (barFlags[bar - 1] == 0) {
                                setFlag(flagPeak, bar - 1);
                                setFlag(flagHold, bar - 1);
                            }
                        }
                    }
                }
            } else if (bar == (barCount - 4) / 2 && flagCounts[flagPeak] <= 0) {
                for (int start = bar; start < bar + 4; ++start) {
                    setFlag(flagPeak, start);
                }
            }

            level = Math.max(minLevel, Math.min(level, maxLevel));
            barHeights[bar] = barHeights[bar] & ~(0xFF << bitShift) | level << bitShift;
        }

        for (int bar = 0; bar < barCount; ++bar) {
            clearFlag(flagHold, bar);
        }
    }

    private static void updateEdges() {
        for (int bar = 0; bar < barCount; bar++) {
            int level = (barHeights[bar] & 255 << bitShift) >> bitShift;
            if (isFlagSet(flagSettle, bar)) {
                if (level > restLevel) {
                    level = Math.max(level - fallStep, restLevel);
                } else if (level < restLevel) {
                    level = Math.min(level + riseStep, restLevel);
                } else {
                    clearFlag(flagSettle, bar);
                }
            } else if (isFlagSet(flagPeak, bar)) {
                if (!isFlagSet(flagHold, bar)) {
                    level += riseStep;
                }

                if (level >= maxLevel) {
                    level = maxLevel;
                    clearFlag(flagPeak, bar);
                    setFlag(flagSettle, bar);
                } else if (level >= peakThreshold) {
                    if (bar != barCount / 2) {
                        if (bar > barCount / 2 && barFlags[bar - 1] == 0) {
                            setFlag(flagPeak, bar - 1);
                            setFlag(flagHold, bar - 1);
                        } else if (bar < barCount / 2 && barFlags[bar + 1] == 0) {
                            setFlag(flagPeak, bar + 1);
                            setFlag(flagHold, bar + 1);
                        }
                    }
                }
            } else if ((bar == 2 || bar == barCount - 1 - 2) && flagCounts[flagPeak] <= 0) {
                for (int edge = 0; edge <= 2; ++edge) {
                    setFlag(flagPeak, edge);
                }

                for (int edge = barCount - 1 - 2; edge < barCount; ++edge) {
                    setFlag(flagPeak, edge);
                }
            }

            level = Math.max(minLevel, Math.min(level, maxLevel));
            barHeights[bar] = barHeights[bar] & ~(255 << bitShift) | level << bitShift;
        }

        for (int bar = 0; bar < barCount; ++bar) {
            clearFlag(flagHold, bar);
        }
    }

    public static final boolean isFlagSet(int flag, int idx) {
        return (barFlags[idx] & 1 << flag) != 0;
    }

    public static final void setFlag(int flag, int idx) {
        barFlags[idx] |= 1 << flag;
        flagCounts[flag]++;
    }

    public static final void clearFlag(int flag, int idx) {
        barFlags[idx] &= ~(1 << flag);
        flagCounts[flag]--;
    }

    public static final void update() {
        if (backgroundType != -1) {
            if (StateMachine.flashState == 2) {
                return;
            }

            if (backgroundType == 9) {
                SpriteEngine.spawnRandomGroup();
            } else if (((1 << backgroundType) & 0x07) != 0) {
                updateRandom();
            } else if (((1 << backgroundType) & 0x38) != 0) {
                updateMiddle();
            } else if (((1 << backgroundType) & 0x01C0) != 0) {
                updateEdges();
            }
        }
    }

    public static void drawBars(Graphics g, int alpha) {
        int x = 0;
        int y = 0;
        int width = BoardPainter.screenWidth;
        int height = BoardPainter.offsetY;
        g.setClip(x, y, width, height);

        for (int row = y; row < y + height; ++row) {
            g.setColor(barHeights[row]);
            g.fillRect(x, row, width, 1);
        }

        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, x, y, width, height);
        }

        int bottomY = BoardPainter.offsetY + 232;
        int bottomHeight = BoardPainter.screenHeight - bottomY;
        g.setClip(x, bottomY, width, bottomHeight);

        for (int row = bottomY; row < bottomY + bottomHeight; ++row) {
            g.setColor(barHeights[row]);
            g.fillRect(x, row, width, 1);
        }

        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, x, bottomY, width, bottomHeight);
        }

        int leftX = 0;
        int boardY = BoardPainter.offsetY;
        int leftWidth = BoardPainter.offsetX;
        int boardSize = 232;
        g.setClip(leftX, boardY, leftWidth, boardSize);

        for (int row = boardY; row < boardY + boardSize; ++row) {
            g.setColor(barHeights[row]);
            g.fillRect(leftX, row, leftWidth, 1);
        }

        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, leftX, boardY, leftWidth, boardSize);
        }

        int rightX = BoardPainter.offsetX + 232;
        int rightY = BoardPainter.offsetY;
        int rightWidth = BoardPainter.screenWidth - rightX;
        g.setClip(rightX, rightY, rightWidth, boardSize);

        for (int row = rightY; row < rightY + boardSize; ++row) {
            g.setColor(barHeights[row]);
            g.fillRect(rightX, row, rightWidth, 1);
        }

        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, rightX, rightY, rightWidth, boardSize);
        }

    }

    public static void drawBarsGrid(Graphics g, int alpha, int color1, int color2) {
        int halfScreen = BoardPainter.screenHeight / 2;
        int x = 0;
        int y = 0;
        int width = BoardPainter.screenWidth;
        int height = BoardPainter.offsetY;
        int midColor = GraphicsUtil.blendColor(color1, color2, height * 100 / halfScreen);
        g.setClip(x, y, width, height);
        GraphicsUtil.drawGradientLine(g, x, y, width, height, color1, midColor, true);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, x, y, width, height);
        }

        int leftX = 0;
        int upperY = BoardPainter.offsetY;
        int leftWidth = BoardPainter.offsetX;
        int halfBoard = 116;
        g.setClip(leftX, upperY, leftWidth, halfBoard);
        GraphicsUtil.drawGradientLine(g, leftX, upperY, leftWidth, halfBoard, midColor, color2, true);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, leftX, upperY, leftWidth, halfBoard);
        }

        int lowerY = BoardPainter.offsetY + halfBoard;
        g.setClip(leftX, lowerY, leftWidth, halfBoard);
        GraphicsUtil.drawGradientLine(g, leftX, lowerY, leftWidth, halfBoard, color2, color1, true);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, leftX, lowerY, leftWidth, halfBoard);
        }

        int rightX = BoardPainter.offsetX + 232;
        int rightUpperY = BoardPainter.offsetY;
        int rightWidth = BoardPainter.screenWidth - rightX;
        g.setClip(rightX, rightUpperY, rightWidth, halfBoard);
        GraphicsUtil.drawGradientLine(g, rightX, rightUpperY, rightWidth, halfBoard, midColor, color2, true);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, rightX, rightUpperY, rightWidth, halfBoard);
        }

        int rightLowerY = BoardPainter.offsetY + halfBoard;
        g.setClip(rightX, rightLowerY, rightWidth, halfBoard);
        GraphicsUtil.drawGradientLine(g, rightX, rightLowerY, rightWidth, halfBoard, color2, color1, true);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, rightX, rightLowerY, rightWidth, halfBoard);
        }

        int bottomX = 0;
        int bottomY = BoardPainter.offsetY + 232;
        int bottomWidth = BoardPainter.screenWidth;
        int bottomHeight = BoardPainter.screenHeight - bottomY;
        g.setClip(bottomX, bottomY, bottomWidth, bottomHeight);
        GraphicsUtil.drawGradientLine(g, bottomX, bottomY, bottomWidth, bottomHeight, color1, color1, true);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, bottomX, bottomY, bottomWidth, bottomHeight);
        }

    }

    public static void drawOverlay(Graphics g, int alpha) {
        g.setClip(0, 0, BoardPainter.screenWidth, BoardPainter.screenHeight);
        int x = 0;
        int y = 0;
        GameView.drawSprite(g, "".charAt(textIndex), x, y, 20);
        x += GameView.getSpriteWidth("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), x, y, 20);
        x += GameView.getSpriteWidth("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), x, y, 20);
        x += GameView.getSpriteWidth("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), x, y, 20);
        int sideY = GameView.getSpriteHeight("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), 0, sideY, 20);
        GameView.drawSprite(g, "".charAt(textIndex), BoardPainter.screenWidth, sideY, 24);
        sideY += GameView.getSpriteHeight("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), 0, sideY, 20);
        GameView.drawSprite(g, "".charAt(textIndex), BoardPainter.screenWidth, sideY, 24);
        x = 0;
        int bottomY = BoardPainter.screenHeight;
        GameView.drawSprite(g, "".charAt(textIndex), x, bottomY, 36);
        x += GameView.getSpriteWidth("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), x, bottomY, 36);
        x += GameView.getSpriteWidth("".charAt(textIndex));
        GameView.drawSprite(g, "".charAt(textIndex), x, bottomY, 36);
        GameView.drawSprite(g, "".charAt(textIndex), BoardPainter.screenWidth, bottomY, 40);
        if (alpha >= 0) {
            GraphicsUtil.drawAlphaFade(g, alpha, 0, 0, GameView.screenWidth, BoardPainter.offsetY);
            GraphicsUtil.drawAlphaFade(g, alpha, 0, BoardPainter.offsetY + 232, GameView.screenWidth, GameView.screenHeight);
            GraphicsUtil.drawAlphaFade(g, alpha, 0, BoardPainter.offsetY, BoardPainter.offsetX, 232);
            GraphicsUtil.drawAlphaFade(g, alpha, BoardPainter.offsetX + 232, BoardPainter.offsetY, GameView.screenWidth - BoardPainter.offsetX + 232, 232);
        }

    }

    public static void draw(Graphics g) {
        if (backgroundType != -1) {
            if (StateMachine.flashState == 2) {
                if (GameController.suspended) {
                    drawBackground(g);
                }

                return;
            }

            int alpha = 5 * StateMachine.flashTimer;
            if (backgroundType == 9) {
                drawBarsGrid(g, alpha, glowColor, fillColor);
            } else if (((1 << backgroundType) & 0x07) != 0) {
                drawBars(g, alpha);
            } else if (((1 << backgroundType) & 0x38) != 0) {
                drawBars(g, alpha);
            } else if (((1 << backgroundType) & 0x01C0) != 0) {
                drawBars(g, alpha);
            } else {
                drawOverlay(g, alpha);
            }

            g.setClip(0, 0, BoardPainter.screenWidth, BoardPainter.screenHeight);
        } else {
            drawBackground(g);
        }

    }

    public static final void drawBackground(Graphics g) {
        g.setColor(0);
        g.setClip(0, 0, GameView.screenWidth, BoardPainter.offsetY);
        g.fillRect(0, 0, GameView.screenWidth, BoardPainter.offsetY);
        g.setClip(0, 0, BoardPainter.offsetX, GameView.screenHeight);
        g.fillRect(0, 0, BoardPainter.offsetX, GameView.screenHeight);
        g.setClip(BoardPainter.offsetX + 232, 0, GameView.screenWidth - BoardPainter.offsetX + 232, GameView.screenHeight);
        g.fillRect(BoardPainter.offsetX + 232, 0, GameView.screenWidth - BoardPainter.offsetX + 232, GameView.screenHeight);
        g.setClip(0, BoardPainter.offsetY + 232, GameView.screenWidth, GameView.screenHeight);
        g.fillRect(0, BoardPainter.offsetY + 232, GameView.screenWidth, GameView.screenHeight);
    }

    public static final void nextBackground(int mode) {
        if (mode != 2 && mode != 3) {
            sequenceIndex = ++sequenceIndex % 18;
        } else {
            sequenceIndex = ByteUtils.randomBelowDefault(18);
        }

        backgroundType = "\u0000\u0003\u0006\u0009\u0001\u0004\u0007\u0009\u0002\u0005\u0008\u0009\u0000\u0003\u0006\u0009\u0001\u0004".charAt(sequenceIndex);
    }

    public static final void onKeyReleased() {
        if (((1 << backgroundType) & 0x07) != 0) {
            setBarShift(backgroundType % 3);
        } else if (((1 << backgroundType) & 0x38) != 0) {
            setBarShift(backgroundType % 3);
        } else {
            if (((1 << backgroundType) & 0x01C0) != 0) {
                setBarShift(backgroundType % 3);
            } else {
                for (int i = 0; i < "".length() && backgroundType != 9; ++i) {
                    if (backgroundType == (short) "".charAt(i)) {
                        textIndex = i;
                        break;
                    }
                }

            }
        }

        StateMachine.flashTimer = 20;
        StateMachine.flashState = 0;
    }

    public static void onKeyRepeat() {
        if ((0x1FFL & 1 << backgroundType) == 0L) {
            if (backgroundType != 9) {
                for (int i = 0; i < "".length(); ++i) {
                    if (backgroundType == (short) "".charAt(i)) {
                        FrameLimiter.onTimer(0x35L | (long) "".charAt(i) << 16);
                        break;
                    }
                }

            } else {
                FrameLimiter.onTimer(65589L);
            }
        }
    }
}

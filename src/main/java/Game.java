public class Game {
    public static final int[] fallSpeeds = new int[64];
    public static final int[] fallOffsets = new int[64];
    public static int[] xShifts = new int[64];
    public static int[] yShifts = new int[64];
    public static int[] shiftTargets = new int[64];

    public static int[] shiftSpeeds = new int[64];
    public static int[] holdTimer = new int[64];
    public static long[] shiftFlags = new long[64];
    public static final int[] glowColors = {0xff3030, 0x30c830, 0x3070ff, 0xffe030, 0xb040e0, 0xff8a00, 0xf0f0f0, 0x707070};

    public static boolean resetFlag;

    public static int cycleCounter;

    public static int reloadCounter;
    public static long pendingMask;

    public static int upgradeCounter;

    public static final int[] symbolFrames = new int[64];


    public static final int[] altFrames = new int[64];


    public static final int[] gridFrames = new int[64];


    public static int paused;


    public static int phaseCounter;


    public static int boardTimer;

    public static int[] xOffsets = new int[250];
    public static int[] yOffsets = new int[250];
    public static int[] radii = new int[250];

    public static boolean blockedFlag;

    public static int modePhase;
    public static int phaseTick;
    public static int phaseLimit;

    public static int blinkCounter;

    public static int modeKind;
    public static int modeRepeats;


    public static final int[] glowTable = new int[128];

    public static int spawnCounter;

    public static final int[] pulseSteps = new int[64];
    public static final int[] pulseColors = new int[64];
    public static final int[] pulseTimers = new int[64];

    public static int squareX;
    public static int squareY;

    public static final int[] pendingKinds = new int[64];
    public static final int[] pendingDelays = new int[64];
    public static long activeMask;


    public static long bonusMask;

    public static int bonusCounter;

    public static long bonusUp;
    public static long bonusDown;
    public static long bonusLeft;
    public static long bonusRight;

    public static int shiftScale;
    public static int shiftOutSpeed;
    public static int shiftBackSpeed;

    public static final int[] cooldowns = new int[64];

    public static long shuffleMask;
    public static int shuffleCounter;

    public static int extraTurns;
    public static int extraPiece;
    public static int extraTick;

    public static final int[] counterTimers = new int[64];

    public static final void initConfig() {
        StarField.depthScale = FixedMath.ONE;
        StarField.depthOffset = FixedMath.divFixed(1, 2);
        StarField.visibleStars = FixedMath.toFixed(20);
        StarField.depthSpeed = FixedMath.ONE;
        StarField.initStars();
        shiftScale = FixedMath.divFixed(65536, 65536);
        shiftOutSpeed = FixedMath.divFixed(98304, 65536);
        shiftBackSpeed = FixedMath.divFixed(65536, 65536);
    }

    public static final void loadImages() {
        HudPanel.loadImages();
    }

    public static final void resetAll() {
        ByteUtils.fillInts(fallSpeeds, 0);
        ByteUtils.fillInts(fallOffsets, 0);
        ByteUtils.fillInts(xShifts, 0);
        ByteUtils.fillInts(yShifts, 0);
        ByteUtils.fillInts(shiftTargets, 0);

        ByteUtils.fillInts(shiftSpeeds, 0);
        ByteUtils.fillLongs(shiftFlags, 0L);
        resetFlag = false;
        cycleCounter = 0;

        ByteUtils.fillInts(symbolFrames, 0);
        ByteUtils.fillInts(altFrames, 0);
        ByteUtils.fillInts(gridFrames, 0);
        paused = -1;
        phaseCounter = 0;
        boardTimer = 0;

        blockedFlag = false;
        modePhase = 0;
        phaseLimit = 0;
        phaseTick = 0;
        blinkCounter = 0;
        modeKind = 0;
        modeRepeats = 0;

        StateMachine.charIndex = 0;
        StateMachine.currentLevel = 0;
        ByteUtils.fillInts(glowTable, -1000);
        spawnCounter = 0;
        squareX = -1;
        squareY = -1;
        ByteUtils.fillInts(pendingKinds, -1);
        ByteUtils.fillInts(pendingDelays, -1);
        activeMask = 0L;
        ByteUtils.fillInts(PaletteConfig.pieceAges, -1);

        bonusMask = -1L;
        bonusCounter = 0;
        bonusUp = 0L;
        bonusDown = 0L;
        bonusLeft = 0L;
        bonusRight = 0L;
        reloadCounter = 0;
        pendingMask = 0L;
        upgradeCounter = 0;
        ByteUtils.fillInts(cooldowns, 0);
        shuffleMask = 0L;
        shuffleCounter = -1;
        SpriteEngine.pathSparkleSquares = 0L;
        SpriteEngine.clearEntities(true);
        ByteUtils.fillInts(pulseSteps, -1);
        ByteUtils.fillInts(pulseColors, -1);
        ByteUtils.fillInts(pulseTimers, -1);

        ByteUtils.fillInts(counterTimers, 0);

        extraTurns = 0;
        extraPiece = -1;
        extraTick = 0;
    }

    public static final void updateFrame() {
        if (!GameController.suspended) {
            Equalizer.update();
        }
        resetBonus();
        tickPieceTimers();
        SpriteEngine.updateAll();
        SpriteEngine.clearEntities(false);
        GameController.checkTimeout();
        PopupManager.cullExpired();
        PopupManager.tick();
        advanceCycle();
        tickMode();
        tickUpgrade();
        StateMachine.updateFrame();

        tickBonus();
        blinkCounters();
        tickPieces();

        if (extraTurns > 0 && ++extraTick % 2 == 0) {
            extraTurns--;
            SpriteEngine.spawnEntity(1, 17, extraPiece, -1, -1, 2);
            BoardEngine.advanceMultiplier(true, false);
        }
    }

    public static final void markSquares(int kind, boolean reverse) {
        boardTimer = 0;

        if (reverse) {
            for (int square = 63; square >= 0; square--) {
                if (BoardEngine.findBlock(1L << square, true, true, true) == -1 && squareSide(square) + 23 != 51) {
                    int delay = Math.abs(square / 8) + Math.abs(square % 8) - 13 + 1;
                    placePiece(square, kind, delay);

                    if (kind == 30) {
                        glowTable[square] = delay;
                        glowTable[square + 64] = glowColors[0];
                    }
                }
            }
        } else {
            for (int square = 0; square < 64; square++) {
                if (BoardEngine.findBlock(1L << square, true, true, true) == -1 && squareSide(square) + 23 != 51) {
                    int delay = Math.abs(square / 8) + Math.abs(square % 8) + 1;
                    placePiece(square, kind, -delay);

                    if (kind == 30) {
                        glowTable[square] = -delay;
                        glowTable[square + 64] = glowColors[0];
                    }
                }
            }
        }
    }

    public static final void spreadRows(int kind, boolean reverse, int step, int offset) {
        for (int row = 0; row < 8; row++) {
            int rowIndex = reverse ? 7 - row : row;
            long rowMask = 255L << (rowIndex * 8);
            int rowDelay = row * step + 1 + offset;

            int idx = ByteUtils.nextSetBit(rowMask, 0);
            while (idx != -1) {
                long squareBit = 1L << idx;
                if (BoardEngine.findBlock(squareBit, true, true, true) == -1) {
                    placePiece(idx, kind, -rowDelay);
                }
                idx = ByteUtils.nextSetBit(rowMask, idx + 1);
            }
        }
    }

    public static final void spreadColumns(int kind, boolean reverse, int step, int offset) {
        for (int col = 0; col < 8; col++) {
            int colIndex = reverse ? 7 - col : col;
            long colMask = 72340172838076673L << colIndex;
            int colDelay = col * step + 1 + offset;

            int idx = ByteUtils.nextSetBit(colMask, 0);
            while (idx != -1) {
                long squareBit = 1L << idx;
                if (BoardEngine.findBlock(squareBit, true, true, true) == -1) {
                    placePiece(idx, kind, -colDelay);
                }
                idx = ByteUtils.nextSetBit(colMask, idx + 1);
            }
        }
    }

    public static final void advanceCycle() {
        if (++cycleCounter >= 11) {
            cycleCounter = 0;
        }
        tickGlows();
    }

    public static final void tickGlows() {
        for (int square = 0; square < 64; square++) {
            if (glowTable[square] == -1000) continue;
            glowTable[square]++;
            drawPieceBox(square);
            if (glowTable[square] == 25) {
                glowTable[square] = -1000;
            }
        }
    }

    public static final void setMode(int kind, int phase, int repeats) {
        modeKind = kind;
        modePhase = phase;
        modeRepeats = repeats;
        phaseTick = 0;
    }

    public static final void tickMode() {
        if (GameController.frameCount % 2 == 0 && ++blinkCounter >= 9) {
            blinkCounter = 0;
        }

        if (modeKind == 0) {
            if (modePhase >= 0) {
                if (++phaseTick % 2 == 0) {
                    modePhase++;
                    if (modePhase > BoardPainter.glyphRowsA.length - 1 + BoardPainter.glyphRowsC[0].length() - 1) {
                        modePhase = -1;
                        phaseLimit = 10;
                    }
                }
            } else if (phaseLimit >= 0) {
                phaseLimit--;
                if (phaseLimit < 0) {
                    phaseTick = 0;
                    modePhase = 0;
                }
            }
        } else if (modeKind == 1) {
            if (++phaseTick % 2 == 0) {
                modePhase++;
                if (modePhase > GraphicsUtil.period(BoardPainter.glyphRowsA[0].length())) {
                    modePhase = 0;
                    if (--modeRepeats <= 0) {
                        setMode(0, 0, -1);
                    }
                }
            }
        } else if (modeKind == 2) {
            modePhase++;
            if (modePhase > GraphicsUtil.period(BoardPainter.glyphRowsB[0].length())) {
                modePhase = 0;
                if (--modeRepeats <= 0) {
                    setMode(0, 0, -1);
                }
            }
        }
    }


    public static final void drawMarker(int column, int row) {
        int rowSpan = Math.abs(row - GameController.cursorY);
        int columnSpan = Math.abs(column - GameController.cursorX);
        int left = BoardPainter.offsetX + Math.min(GameController.cursorX, column) * 29;
        int top = BoardPainter.offsetY + Math.min(GameController.cursorY, row) * 29;
        ClipStack.pushClip(left + (short) "\ufffd\ufffd\u0018\ufffd\ufffd\u0018\u0033\ufffd\u0033\u0018\ufffd\u0033\u0018\u0033\u0033\u0033".charAt(0),
                top
                + ((short) "\ufffd\ufffd\u0018\ufffd\ufffd\u0018\u0033\ufffd\u0033\u0018\ufffd\u0033\u0018\u0033\u0033\u0033".charAt(1) - GameView.getSpriteHeight(379)),
                BoardPainter.halfCharWidth * (2 + columnSpan), BoardPainter.halfCharWidth * (2 + rowSpan) + GameView.getSpriteHeight(379));
    }


    public static final void startGlow(long mask, int glow) {
        for (int square = ByteUtils.nextSetBit(mask, 0); square != -1; square =
                ByteUtils.nextSetBit(mask, square + 1)) {
            int side = BoardEngine.findStateIndex(1L << square);
            glowTable[square] = glow;
            glowTable[square + 64] = glowColors[side];
        }
    }


    public static final void placePiece(int square, int kind, int delay) {
        long squareBit = 1L << square;
        if (kind == 29 && BoardEngine.findBlock(squareBit, true, true, true) != -1) {
            pendingKinds[square] = -1;
            pendingDelays[square] = -1;
            activeMask &= ~squareBit;
            PaletteConfig.pieceAges[square] = -1;
            return;
        }

        int newSide = kind - 23;
        int oldKind = kindOf(square);
        if (oldKind == 32 || (BoardEngine.stateMasks[16] & squareBit) != 0L) {
            SpriteEngine.removeLinked(square);
        }

        int oldSide = oldKind - 23;
        if (delay < 0) {
            setPieceTimer(square, kind, Math.abs(delay));
            return;
        }

        if (GameController.state != 2) {
            if (kind == 24 || kind == 31 || kind == 32) {
                MenuKeys.playEvent(32);
            } else if (kind == 26) {
                MenuKeys.playEvent(50);
            }
        }

        pendingKinds[square] = -1;
        pendingDelays[square] = -1;
        activeMask &= ~squareBit;
        PaletteConfig.pieceAges[square] = -1;

        // leaving events only fire when the old kind's set starts at event 1
        int first = ByteUtils.nextSetBit(PaletteConfig.kindEvents[oldSide], 0);
        if (first == 1) {
            for (int event = ByteUtils.nextSetBit(PaletteConfig.kindEvents[oldSide], first + 1);
                 event != -1 && event != 0; event = ByteUtils.nextSetBit(PaletteConfig.kindEvents[oldSide], event + 1)) {
                triggerEvent(square, event);
            }
        }

        for (int event = ByteUtils.nextSetBit(PaletteConfig.kindEvents[newSide], 0);
             event != -1 && event != 0 && event != 1; event = ByteUtils.nextSetBit(PaletteConfig.kindEvents[newSide], event + 1)) {
            triggerEvent(square, event);
        }

        for (int state = 23; state < 61; state++) {
            BoardEngine.stateMasks[state] &= ~squareBit;
        }

        BoardEngine.stateMasks[kind] |= squareBit;
        symbolFrames[square] = delay;
        altFrames[square] = 0;
        gridFrames[square] = 0;
        drawPieceBox(square);
    }


    public static final void triggerEvent(int square, int event) {
        if (event == 9) {
            startGlow(1L << square, 0);
        } else if (event == 2 && GameController.state != 2) {
            SpriteEngine.spawnEntity(15, event, square, -1, -1, -1);
        } else if (event == 5 && GameController.state != 2 && GameController.state != 8 && GameController.mode != 2) {
            SpriteEngine.spawnEntity(ByteUtils.randomBelow(3, BoardEngine.rng) + 1, event, square, -1, -1, -1);
        } else if (event == 7) {
            SpriteEngine.spawnEntity(5, event, square, -1, -1, -1);
        } else if (event == 8 && GameController.state != 2) {
            SpriteEngine.spawnEntity(40, event, square, -1, -1, -1);
        } else if (event == 3) {
            SpriteEngine.spawnEntity(15, event, square, -1, -1, -1);
        } else if (event == 10) {
            SpriteEngine.spawnEntity(15, event, square, -1, -1, -1);
        } else if (event == 11) {
            SpriteEngine.spawnEntity(3, 10, square, -1, -1, -1);
        } else if (event == 4 && GameController.state != 2) {
            SpriteEngine.spawnEntity(16, event, square, -1, -1, -1);
        } else if (event == 13) {
            SpriteEngine.spawnEntity(2, event, square, -1, -1, -1);
        } else if (event == 22) {
            SpriteEngine.spawnEntity(7, event, square, -1, -1, -1);
        } else if (event == 24) {
            SpriteEngine.spawnEntity(8, 24, square, -1, -1, 5);
        }
    }

    public static final void applyToSquares(long mask, int kind, int delay) {
        for (int idx = ByteUtils.nextSetBit(mask, 0); idx != -1 && idx < 64;
             idx = ByteUtils.nextSetBit(mask, idx + 1)) {
            placePiece(idx, kind, delay);
        }
    }

    public static final int kindOf(int square) {
        for (int state = 23; state < 61; state++) {
            if ((1L << square & BoardEngine.stateMasks[state]) != 0L) {
                return state;
            }
        }
        return 23;
    }

    public static final boolean updatePiece(int square) {
        long squareBit = 1L << square;
        int side = squareSide(square);
        int stateIndex = BoardEngine.findStateIndex(squareBit);
        if (side == -1 || stateIndex < 0 || stateIndex >= PaletteConfig.symbolKeys[side].length()) {
            return false;
        }

        boolean changed = false;
        int nextKind = PaletteConfig.nextKinds[side];
        int endLayer = PaletteConfig.endLayers[side];
        changed |= advanceFrame(square, nextKind, side, PaletteConfig.altFlags[side],
                PaletteConfig.altFrameCounts[side], altFrames, endLayer == 1);
        changed |= advanceFrame(square, nextKind, side, PaletteConfig.symbolFlags[side],
                PaletteConfig.symbolFrameCounts[side], symbolFrames, endLayer == 0);
        changed |= advanceFrame(square, nextKind, side, PaletteConfig.gridFlags[side],
                PaletteConfig.gridFrameCounts[side], gridFrames, endLayer == 2);

        if (changed) {
            drawPieceBox(square);
        }

        return true;
    }

    public static final boolean advanceFrame(int square, int nextKind, int side, long flags, int frameCount, int[] frames, boolean endsKind) {
        int oldFrame = frames[square];
        boolean expired = false;
        boolean endsOnLastFrame = true;
        if (endsKind && PaletteConfig.kindLifetimes[side] != -1) {
            endsOnLastFrame = false;
            expired = ++PaletteConfig.pieceAges[square] >= PaletteConfig.kindLifetimes[side];
        }

        boolean update = true;
        if ((flags & 16L) != 0L) {
            update = GameController.frameCount % 2 == 0;
        } else if ((flags & 32L) != 0L) {
            update = GameController.frameCount % 3 == 0;
        } else if ((flags & 64L) != 0L) {
            update = GameController.frameCount % 4 == 0;
        } else if ((flags & 8192L) != 0L) {
            update = GameController.frameCount % 10 == 0;
        }

        if (update) {
            if ((flags & 256L) != 0L || (flags & 512L) != 0L || (flags & 1024L) != 0L || (flags & 2048L) != 0L) {
                frames[square]++;
                frameCount = "\u0000\u0001\u0002\u0003\u0004\u0005".length();
            } else if ((flags & 1L) != 0L) {
                frames[square]++;
            } else if ((flags & 2L) != 0L) {
                frames[square]++;
                frameCount = frameCount * 2 - 2;
            } else if ((flags & 8L) != 0L) {
                frames[square] = 0;
            } else if ((flags & 4L) != 0L) {
                frames[square] = ByteUtils.randomBelowDefault(frameCount);
            } else if ((flags & 4096L) != 0L) {
                frames[square]++;
                if (ByteUtils.randomBelowDefault(10) == 0) {
                    frames[square]++;
                }
            } else {
                frames[square]++;
            }
        }

        if (frames[square] >= frameCount || expired) {
            if (endsKind && nextKind != -1 && endsOnLastFrame && pendingKinds[square] == -1 || expired) {
                if (nextKind < 0) {
                    if (nextKind == -2) {
                        placePiece(square, 28, 0);
                        startGlow(1L << square, 0);
                    }
                } else {
                    placePiece(square, nextKind, 0);
                }
            } else {
                frames[square] = 0;
            }
        }

        return frames[square] != oldFrame;
    }

    public static final void updateAll() {
        boardTimer = Math.min(boardTimer + 1, 499);
        if (boardTimer > 250 &&
                ByteUtils.randomBelowDefault(500 - boardTimer) == 0 && GameController.state == 3) {
            markSquares(29, false);
        }

        if (GameController.state == 6) {
            blockedFlag = true;
            markSquares(true);
            tickShuffleDone();
        }

        for (int square = 0; square < 64; square++) {
            long squareBit = 1L << square;
            if (GameController.state == 6 && blockedFlag && squarePosition(square, false, true)) {
                blockedFlag = false;
            }
            if (shiftTargets[square] != 0) {
                updateShift(square);
            }
            if (!updatePiece(square)) {
            }

            if (GameController.state == 7 || GameController.state == 14) {
                continue;
            }

            if (fallSpeeds[square] == 0 && fallOffsets[square] == 0) {
                if (BoardEngine.hasState(squareBit, 17)) {
                    drawPieceBox(square);
                } else if (BoardEngine.hasState(squareBit, 18)) {
                    drawPieceBox(square);
                } else if (BoardEngine.hasState(squareBit, 19)) {
                    drawPieceBox(square);
                } else if (BoardEngine.hasState(squareBit, 20)) {
                    drawPieceBox(square);
                }
                continue;
            }

            squarePosition(square, false, true);
            int savedX = squareX;
            int savedY = squareY;
            fallSpeeds[square] += BoardEngine.fallAcceleration;
            if (fallSpeeds[square] > BoardPainter.scaledUnit) {
                fallSpeeds[square] = BoardPainter.scaledUnit;
            }
            fallOffsets[square] += fallSpeeds[square];
            drawBox(square, savedX, savedY);
        }

        markSquares(false);
        tickCategory(13);
        tickCategory(14);
    }

    public static final void updateShift(int square) {
        squarePosition(square, false, true);
        int savedX = squareX;
        int savedY = squareY;
        int speed = shiftSpeeds[square];
        boolean returning = false;
        boolean done = false;
        if ((shiftFlags[square] & 16L) != 0L) {
            if (--holdTimer[square] == 0) {
                clearShift(square);
            } else {
                int half = FixedMath.divFixed(shiftTargets[square], 32768);
                yShifts[square] = SpriteEngine.randomRange(0, shiftTargets[square]) - half;
                xShifts[square] = SpriteEngine.randomRange(0, shiftTargets[square]) - half;
            }
            drawBox(square, savedX, savedY);
            return;
        }

        if (holdTimer[square] > 0) {
            holdTimer[square] = Math.max(holdTimer[square] - 1, 0);
            if (holdTimer[square] > 0) {
                return;
            }
        }

        if ((shiftFlags[square] & 8L) == 0L) {
            if ((shiftFlags[square] & 1L) != 0L) {
                returning = true;
                speed = shiftBackSpeed;
            } else {
                speed = shiftOutSpeed;
            }
        }

        if ((shiftFlags[square] & 2L) != 0L) {
            if (returning) {
                if (shiftTargets[square] > 0) {
                    xShifts[square] = Math.max(0, xShifts[square] - speed);
                } else {
                    xShifts[square] = Math.min(0, xShifts[square] + speed);
                }
                if (xShifts[square] == 0) {
                    shiftFlags[square] &= -3L;
                }
            } else {
                if (shiftTargets[square] > 0) {
                    xShifts[square] = Math.min(shiftTargets[square], xShifts[square] + speed);
                } else {
                    xShifts[square] = Math.max(shiftTargets[square], xShifts[square] - speed);
                }
                if (xShifts[square] == shiftTargets[square]) {
                    if ((shiftFlags[square] & 8L) != 0L) {
                        done = true;
                    } else {
                        shiftFlags[square] |= 1L;
                    }
                }
            }
        }

        if ((shiftFlags[square] & 4L) != 0L) {
            if (returning) {
                if (shiftTargets[square] > 0) {
                    yShifts[square] = Math.max(0, yShifts[square] - speed);
                } else {
                    yShifts[square] = Math.min(0, yShifts[square] + speed);
                }
                if (yShifts[square] == 0) {
                    shiftFlags[square] &= -5L;
                }
            } else {
                if (shiftTargets[square] > 0) {
                    yShifts[square] = Math.min(shiftTargets[square], yShifts[square] + speed);
                } else {
                    yShifts[square] = Math.max(shiftTargets[square], yShifts[square] - speed);
                }
                if (yShifts[square] == shiftTargets[square]) {
                    if ((shiftFlags[square] & 8L) != 0L) {
                        done = true;
                    } else {
                        shiftFlags[square] |= 1L;
                    }
                }
            }
        }

        if (done || (shiftFlags[square] & 2L) == 0L && (shiftFlags[square] & 4L) == 0L) {
            clearShift(square);
        }

        drawBox(square, savedX, savedY);
    }

    public static final void clearShift(int square) {
        shiftTargets[square] = 0;
        xShifts[square] = 0;
        yShifts[square] = 0;
    }

    public static final void drawSides(long mask) {
    }

    public static final void spreadFrom(int level) {
        int speed = FixedMath.mulFixed(shiftScale, FixedMath.ONE * level);
        for (int move = 0; move < BoardEngine.matchCount; move++) {
            long moveMask = BoardEngine.matchMasks[move];

            for (int idx = ByteUtils.nextSetBit(moveMask, 0); idx != -1; idx = ByteUtils.nextSetBit(moveMask, idx + 1)) {
                int row = idx / 8;
                int col = idx % 8;
                if (col > 0) {
                    setMovement(idx - 1, -speed, 0, -speed, 0, 0L, false, 0);
                }
                if (col < 7 && idx + 1 < 64) {
                    setMovement(idx + 1, speed, 0, speed, 0, 0L, false, 0);
                }
                if (row > 0) {
                    setMovement(idx - 8, 0, -speed, -speed, 0, 0L, false, 0);
                }
                if (row < 7 && idx + 8 < 64) {
                    setMovement(idx + 8, 0, speed, speed, 0, 0L, false, 0);
                }
            }
        }
    }


    public static final void setMovement(int square, int moveX, int moveY, int distance, int hold, long flags, boolean force, int speed) {
        if (square < 0) return;

        if (!force) {
            long squareBit = 1L << square;
            if ((BoardEngine.stateMasks[21] & squareBit) != 0L ||
                    (BoardEngine.newSpecialCells & squareBit) != 0L || xShifts[square] != 0 || yShifts[square] != 0) {
                return;
            }
        }

        xShifts[square] = 0;
        yShifts[square] = 0;
        shiftTargets[square] = distance;
        shiftFlags[square] = flags;
        holdTimer[square] = Math.abs(hold);
        shiftSpeeds[square] = speed;
        if (moveX != 0) {
            shiftFlags[square] |= 2L;
        }
        if (moveY != 0) {
            shiftFlags[square] |= 4L;
        }
    }


    public static final boolean squarePosition(int square, boolean raw, boolean withOffset) {
        int col = square % 8;
        int row = square / 8;
        boolean shifted = false;
        if (raw) {
            squareX = BoardPainter.offsetX + col * 29;
            squareY = BoardPainter.offsetY + row * 29;
            return shifted;
        }

        int offsetY = 0;
        int offsetX = 0;
        if (withOffset) {
            long squareBit = 1L << square;
            if (GameController.state != 4 && GameController.state != 11) {
                if (fallSpeeds[square] != 0 || fallOffsets[square] != 0) {
                    offsetY = FixedMath.truncFixed(fallOffsets[square]);
                }

                if (BoardEngine.fallDistance[square] >= 0) {
                    if (BoardEngine.fallDistance[square] == 0) {
                        offsetY = 0;
                    } else if (offsetY >= BoardEngine.fallDistance[square] * 29) {
                        offsetY = 0;
                    } else {
                        offsetY = -(BoardEngine.fallDistance[square] * 29) + offsetY;
                        shifted = true;
                    }
                } else {
                    // negative group size packs a step count (high bits) and a cell count (low 16 bits)
                    int steps = -BoardEngine.fallDistance[square] >> 16;
                    int cells = -BoardEngine.fallDistance[square] & 0xffff;
                    int remaining = offsetY - steps * BoardPainter.halfThirdUnit;
                    if (remaining > cells * 29) {
                        offsetY = 0;
                    } else {
                        offsetY = -(29 * cells) + remaining;
                        shifted = true;
                    }
                }

                if (shiftTargets[square] != 0 &&
                        (holdTimer[square] == 0 || (shiftFlags[square] & 16L) != 0L)) {
                    offsetX += FixedMath.truncFixed(xShifts[square]);
                    offsetY += FixedMath.truncFixed(yShifts[square]);
                    shifted = true;
                }
            } else if ((BoardEngine.stateMasks[17] & squareBit) != 0L) {
                offsetX = Math.abs(BoardEngine.slideOffset) - 29;
            } else if ((BoardEngine.stateMasks[18] & squareBit) != 0L) {
                offsetX = -Math.abs(BoardEngine.slideOffset) + 29;
            } else if ((BoardEngine.stateMasks[19] & squareBit) != 0L) {
                offsetY = -Math.abs(BoardEngine.slideOffset) + 29;
            } else if ((BoardEngine.stateMasks[20] & squareBit) != 0L) {
                offsetY = Math.abs(BoardEngine.slideOffset) - 29;
            }
        }

        squareX = BoardPainter.offsetX + offsetX + col * 29 + BoardPainter.margin;
        squareY = BoardPainter.offsetY + offsetY + row * 29 + BoardPainter.margin;
        return shifted;
    }

    public static final void drawBox(int square, int oldX, int oldY) {
        squarePosition(square, false, true);
        int left = Math.min(squareX, oldX);
        int top = Math.min(squareY, oldY);

        int right = Math.max(squareX, oldX);
        int bottom = Math.max(squareY, oldY);

        int width = Math.abs(right - left) + BoardPainter.unit;
        int height = Math.abs(bottom - top) + BoardPainter.unit;

        int minX = BoardPainter.offsetX;
        int maxX = minX + 232;
        int minY = BoardPainter.offsetY;
        int maxY = minY + 232;
        if (left + width >= minX && left <= maxX && top + height >= minY && top <= maxY) {
            if (left < minX) {
                width -= Math.abs(minX - left);
                left = minX;
            } else if (left + width > maxX) {
                width = Math.abs(maxX - left);
            }

            if (top < minY) {
                height -= Math.abs(minY - top);
                top = minY;
            } else if (top + height > maxY) {
                height = Math.abs(maxY - top);
            }

            ClipStack.pushClip(left, top, width, height);
        }
    }

    public static final void drawPieceBox(int square) {
        squarePosition(square, false, true);
        int side = squareSide(square);
        int savedX = squareX;
        int savedY = squareY;
        int width = 0;
        int height = 0;
        if (BoardEngine.findStateIndex(1L << square) >= 0) {
            if (GameController.state == 2 && (0x47fL & 1L << GameController.nextState) != 0L) {
                return;
            }
            int maxWidth = side == -1 ? -1 : Math.max(PaletteConfig.altWidths[side], Math.max(PaletteConfig.symbolWidths[side], PaletteConfig.gridWidths[side]));
            if (side != -1 && maxWidth != -1) {
                int maxHeight = Math.max(PaletteConfig.altHeights[side], Math.max(PaletteConfig.symbolHeights[side], PaletteConfig.gridHeights[side]));
                width = maxWidth;
                height = maxHeight;
            } else {
                if (glowTable[square] == -1000 && side + 23 != 49 && side + 23 != 60) {
                    return;
                }
                width = 29;
                height = 29;
            }
        }

        int left = savedX - (width - 29) / 2;
        int top = savedY - (height - 29) / 2;

        int minX = BoardPainter.offsetX;
        int maxX = minX + 232;
        int minY = BoardPainter.offsetY;
        int maxY = minY + 232;

        if (left + width < minX || left > maxX || top + height < minY || top > maxY) {
            return;
        }

        if (left < minX) {
            width -= Math.abs(minX - left);
            left = minX;
        } else if (left + width > maxX) {
            width = Math.abs(maxX - left);
        }

        if (top < minY) {
            height -= Math.abs(minY - top);
            top = minY;
        } else if (top + height > maxY) {
            height = Math.abs(maxY - top);
        }

        ClipStack.pushClip(left, top, width, height);
    }

    public static final void maskClippedSquares() {
        if (ClipStack.stackTop > -1) {
            copyClipRects();
            int index = ClipStack.pendingTop;
            int clip = 0;
            int reach = BoardPainter.unit - 1;

            while (index >= 0) {
                int clipX = ClipStack.pendingRects[index + 0];
                int clipY = ClipStack.pendingRects[index + 1];
                int clipWidth = ClipStack.pendingRects[index + 2] - 1;
                int clipHeight = ClipStack.pendingRects[index + 3] - 1;
                for (int square = 0; square < 64; square++) {
                    squarePosition(square, false, true);
                    int x = squareX;
                    int y = squareY;
                    if ((x >= clipX && x <= clipX + clipWidth || clipX >= x && clipX <= x + reach) &&
                            (y >= clipY && y <= clipY + clipHeight || clipY >= y && clipY <= y + reach)) {
                        ClipStack.clipMaskLow[clip] |= 1L << square;
                    }

                    if (glowTable[square] != -1000) {
                        continue;
                    }

                    squarePosition(square, true, false);
                    int rawX = squareX;
                    int rawY = squareY;
                    if ((rawX >= clipX && rawX <= clipX + clipWidth || clipX >= rawX && clipX <= rawX + reach) &&
                            (rawY >= clipY && rawY <= clipY + clipHeight || clipY >= rawY && clipY <= rawY + reach)) {
                        ClipStack.clipMaskHigh[clip] |= 1L << square;
                    }
                }

                index -= 4;
                clip++;
            }
        }
    }

    public static final void copyClipRects() {
        ByteUtils.fillInts(ClipStack.pendingRects, 0);
        System.arraycopy(ClipStack.clipRects, 0, ClipStack.pendingRects, 0,
                ClipStack.stackTop + 4);
        ClipStack.pendingTop = ClipStack.stackTop;
    }

    public static final void drawBoard() {
        ClipStack.pushClip(0, 0, BoardPainter.screenWidth,
                BoardPainter.screenHeight);
        maskClippedSquares();
    }


    public static final void setPieceTimer(int square, int kind, int delay) {
        pendingKinds[square] = kind;
        pendingDelays[square] = Math.abs(delay);
        activeMask |= 1L << square;
    }

    public static final void tickPieceTimers() {
        if (activeMask != 0L) {
            for (int square = 0; square < pendingKinds.length; square++) {
                if (pendingDelays[square] <= 0) continue;
                if (--pendingDelays[square] == 0 && pendingKinds[square] != -1) {
                    placePiece(square, pendingKinds[square], 0);
                    pendingKinds[square] = -1;
                    pendingDelays[square] = -1;
                    activeMask &= ~(1L << square);
                }
            }
        }
    }

    public static final boolean isBoardEmpty() {
        for (int state = ByteUtils.nextSetBit(2035063394423275520L, 0); state != -1;
             state = ByteUtils.nextSetBit(2035063394423275520L, state + 1)) {
            if (BoardEngine.stateMasks[state] != 0L) {
                return false;
            }
        }

        if (activeMask != 0L) {
            for (int square = 0; square < pendingKinds.length; square++) {
                if (pendingDelays[square] > 0 && pendingKinds[square] != -1) {
                    for (int state = ByteUtils.nextSetBit(2035063394423275520L, 0); state != -1;
                         state = ByteUtils.nextSetBit(2035063394423275520L, state + 1)) {
                        if (pendingKinds[square] == state) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public static final boolean canRunLevel() {
        if (BoardEngine.blastingGem != -1L) {
            if (BoardEngine.stateMasks[59] != 0L || BoardEngine.stateMasks[47] != 0L
                    || BoardEngine.stateMasks[46] != 0L || BoardEngine.stateMasks[44] != 0L || BoardEngine.stateMasks[45] != 0L) {
                return false;
            }
            if (activeMask == 0L) {
                return true;
            }
            for (int square = 0; square < pendingKinds.length; square++) {
                if (pendingKinds[square] == 59 || pendingKinds[square] == 47 || pendingKinds[square] == 46 ||
                        pendingKinds[square] == 44 || pendingKinds[square] == 45) {
                    return false;
                }
            }
        }
        return true;
    }

    public static final boolean noShifts() {
        for (int square = 0; square < 64; square++) {
            if (shiftTargets[square] != 0) {
                return false;
            }
        }
        return true;
    }


    public static int squareSide(int square) {
        if (symbolFrames[square] < 0) {
            return 0;
        }

        for (int state = 23; state < 61; state++) {
            if ((BoardEngine.stateMasks[state] & 1L << square) != 0L) {
                return state - 23;
            }
        }
        return -1;
    }


    public static final void placeWithKind(int square, int delay, int kind) {
        int slotKind = -1;
        long squareBit = 1L << square;
        int target;
        if (kind != -1) {
            target = kind;
        } else if ((BoardEngine.stateMasks[7] & squareBit) != 0L) {
            target = 41;
        } else if ((BoardEngine.stateMasks[13] & squareBit) != 0L) {
            target = 36;
            drawSides(BoardEngine.cellsAbove(square));
        } else if ((BoardEngine.stateMasks[12] & squareBit) != 0L && GameController.state != 2) {
            target = 43;
        } else if ((BoardEngine.stateMasks[8] & squareBit) != 0L && GameController.state != 2) {
            target = 50;
        } else if ((BoardEngine.stateMasks[14] & squareBit) != 0L) {
            target = 58;
        } else if (GameController.state == 8) {
            target = 53;
        } else {
            target = 40;
        }

        if (delay < 0) {
            setPieceTimer(square, target, Math.abs(delay));
        } else {
            placePiece(square, target, 0);
        }

    }

    public static final void placeOnMask(long mask, int delay) {
        for (int idx = ByteUtils.nextSetBit(mask, 0); idx != -1 && idx < 64;
             idx = ByteUtils.nextSetBit(mask, idx + 1)) {
            placeWithKind(idx, delay, -1);
        }
    }

    public static final int pickColumn(int value, long flags) {
        if ((flags & 256L) != 0L) {
            value = "\u0000\u0001\u0002\u0003\u0004\u0005".charAt(value);
        } else if ((flags & 512L) != 0L) {
            value = "\u0005\u0004\u0003\u0002\u0001\u0000".charAt(value);
        } else if ((flags & 1024L) != 0L) {
            value = "\u0000\u0002\u0004\u0001\u0003\u0005".charAt(value);
        } else if ((flags & 2048L) != 0L) {
            value = "\u0000\u0000\u0001\u0001\u0002\u0002".charAt(value);
        }
        return value;
    }


    public static final void resetBonus() {
        if (bonusMask != -1L && BoardEngine.stateMasks[37] == 0L
                && BoardEngine.stateMasks[38] == 0L && BoardEngine.stateMasks[42] == 0L) {
            if (activeMask != 0L) {
                for (int square = 0; square < pendingKinds.length; square++) {
                    if (pendingKinds[square] == 42 || pendingKinds[square] == 37) {
                        return;
                    }
                }
            }

            bonusMask = -1L;
            bonusRight = 0L;
            bonusLeft = 0L;
            bonusDown = 0L;
            bonusUp = 0L;
            bonusCounter = 0;
        }
    }

    public static final void tickBonus() {
        if (BoardEngine.stateMasks[12] != 0L) {
            if (GameController.state == 2) {
                return;
            }

            int limit = Math.max(100 - ByteUtils.countBits(BoardEngine.stateMasks[12]) * 10, 15);
            reloadCounter = Math.min(reloadCounter + 1, limit - 1);
            if (reloadCounter > limit / 2 && ByteUtils.randomBelowDefault(limit - reloadCounter) == 0) {
                reloadCounter = 0;
                if (pendingMask == 0L) {
                    pendingMask = BoardEngine.stateMasks[12];
                }

                int square = ByteUtils.randomSetBit(pendingMask);
                if (square != -1) {
                    pendingMask &= ~(1L << square);
                    if ((BoardEngine.stateMasks[12] & 1L << square) != 0L) {
                        SpriteEngine.spawnEntity(10, 12, square, -1, -1, -1);
                    }
                }

            }
        }
    }

    public static final void tickUpgrade() {
        int count = ByteUtils.countBits(BoardEngine.stateMasks[7]);
        if (count <= 0 || GameController.state == 8) {
            return;
        }

        int limit = Math.max(100 - count * 5, 15);
        upgradeCounter = Math.min(upgradeCounter + 1, limit - 1);
        if (upgradeCounter > limit / 2 && ByteUtils.randomBelowDefault(limit - upgradeCounter) == 0 && GameController.state == 3) {
            upgradeCounter = 0;
            int square = ByteUtils.randomSetBit(BoardEngine.stateMasks[7]);
            if (square != -1 && kindOf(square) == 23 && (BoardEngine.stateMasks[21] & 1L << square) == 0L) {
                placePiece(square, 39, 0);
            }

        }
    }

    public static void pulseCells() {
        for (int square = 0; square < 64; square++) {
            long squareBit = 1L << square;
            if (((BoardEngine.stateMasks[27] & squareBit) != 0L || (BoardEngine.stateMasks[34] & squareBit) != 0L)
                    && (BoardEngine.stateMasks[21] & squareBit) == 0L && BoardEngine.turnsLeft[square] > 0
                    && pendingKinds[square] == -1) {
                setPulse(square, Math.min(Math.max((BoardEngine.computeTurns(13) - (BoardEngine.turnsLeft[square] + 3))
                        / 2, 1), 5), false, -1);
            }
        }

    }

    public static void blinkCounters() {
        if (GameController.state == 3) {
            boolean forced = false;

            for (int square = ByteUtils.nextSetBit(BoardEngine.stateMasks[13], 0); square != -1;
                 square = ByteUtils.nextSetBit(BoardEngine.stateMasks[13], square + 1)) {
                if (BoardEngine.turnsLeft[square] <= 3 && ByteUtils.randomBelowDefault(2) == 0) {
                    SpriteEngine.spawnEntity(4, 14, square, -1, -1, -1);
                }

                if (pendingKinds[square] == -1) {
                    if ((counterTimers[square] >= 0 || --cooldowns[square] > 0) && !forced) {
                        continue;
                    }
                    placePiece(square, 34, 0);
                    if (BoardEngine.turnsLeft[square] <= 5 && pulseSteps[square] == -1) {
                        setPulse(square, 1, true, -1);
                    } else {
                        setPulse(square, 0, true, -1);
                    }
                    cooldowns[square] = 5;
                    if (!forced) {
                        forced = true;
                        // restart the scan so every square is triggered
                        square = -1;
                    }
                }
            }

            if (forced || ByteUtils.countBits(BoardEngine.stateMasks[13]) == 0 &&
                    ByteUtils.countBits(BoardEngine.stateMasks[14]) > 0) {
                blinkCountersTail(forced);
            }
        }
    }

    public static void blinkCountersTail(boolean forced) {
        if (GameController.state == 3) {
            for (int square = ByteUtils.nextSetBit(BoardEngine.stateMasks[14], 0); square != -1;
                 square = ByteUtils.nextSetBit(BoardEngine.stateMasks[14], square + 1)) {
                if (!forced) {
                    if (pendingKinds[square] != -1 || counterTimers[square] >= 0) {
                        continue;
                    }
                    if (--cooldowns[square] > 0) {
                        continue;
                    }
                }

                placePiece(square, 57, 0);
                setPulse(square, 0, true, -1);
                cooldowns[square] = 5;
            }

        }
    }

    public static final void tickShuffle() {
        shuffleCounter++;
        int period = 4;
        int position = shuffleCounter + (period - 1);
        if (shuffleCounter == 0) {
            position = 0;
        }

        if (position % period == 0) {
            int row = 0;
            if (position > 0) {
                row = position / period;
            }
            long rowMask = 255L << row * 8;
            if ((shuffleMask & 1L << row) == 0L) {
                long targets = rowMask & (BoardEngine.stateMasks[8] | BoardEngine.stateMasks[9] | BoardEngine.stateMasks[12]
                        | BoardEngine.stateMasks[16]);
                if (!BoardEngine.resumed) {
                    placeOnMask(targets, 0);
                }

                shuffleMask |= 1L << row;
            }

            int mirrorRow = 7 - row;
            if ((shuffleMask & 1L << mirrorRow) == 0L) {
                long targets = 255L << mirrorRow * 8 & (BoardEngine.stateMasks[8]
                        | BoardEngine.stateMasks[9] | BoardEngine.stateMasks[12] |
                        BoardEngine.stateMasks[16]);
                if (!BoardEngine.resumed) {
                    placeOnMask(targets, 0);
                }

                shuffleMask |= 1L << mirrorRow;
            }

        }
    }

    public static final void tickShuffleSecond() {
        if (ByteUtils.countBits(shuffleMask) == 8) {
            shuffleCounter = Math.max(shuffleCounter - 1, 0);
            return;
        }

        shuffleCounter++;
        int period = 2;
        int position = shuffleCounter + (period - 1);
        if (shuffleCounter == 0) {
            position = 0;
        }

        if (position % period == 0) {
            int row = 0;
            if (position > 0) {
                row = position / period;
            }
            long rowMask = 255L << row * 8;
            if ((shuffleMask & 1L << row) == 0L) {
                placeOnMask(rowMask & ~(BoardEngine.stateMasks[8] | BoardEngine.stateMasks[9] | BoardEngine.stateMasks[12]
                        | BoardEngine.stateMasks[16]), 0);
                shuffleMask |= 1L << row;
            }

            if (ByteUtils.countBits(shuffleMask) == 8) {
                shuffleCounter = 15;
            }

        }
    }

    public static final void placeRandomRows(long mask, int kind, int origin, int delay) {
        int originRow = origin / 8;
        int originCol = origin % 8;
        squarePosition(origin, false, true);
        int originX = squareX;
        int originY = squareY;

        for (int square = ByteUtils.nextSetBit(mask, 0); square != -1; square =
                ByteUtils.nextSetBit(mask, square + 1)) {
            if (pendingKinds[square] == -1 && (BoardEngine.newSpecialCells & 1L << square) == 0L) {
                int row = square / 8;
                int col = square % 8;
                squarePosition(square, false, true);
                int dx = FixedMath.ONE * (Math.abs(originX - squareX) - 14);
                int dy = FixedMath.ONE * (Math.abs(originY - squareY) - 14);
                if (originRow != row) {
                    if (row < originRow) {
                        setMovement(square, 0, dy, dy, delay, 8L, true,
                                FixedMath.divFixed(dy, 65536));
                    } else {
                        setMovement(square, 0, -dy, -dy, delay, 8L, true,
                                FixedMath.divFixed(dy, 65536));
                    }
                } else if (col < originCol) {
                    setMovement(square, dx, 0, dx, delay, 8L, true,
                            FixedMath.divFixed(dx, 65536));
                } else {
                    setMovement(square, -dx, 0, -dx, delay, 8L, true,
                            FixedMath.divFixed(dx, 65536));
                }

                placePiece(square, kind, delay);
            }

        }

    }

    public static final void markSquares(boolean hold) {
        for (int square = 0; square < pulseSteps.length; square++) {
            if (pulseSteps[square] >= 0) {
                pulseSteps[square]++;
                squarePosition(square, false, true);
                int size = 29 + 5 * pulseSteps[square];
                int left = squareX + BoardPainter.unit / 2 - size / 2;
                int side = BoardEngine.findStateIndex(1L << square);
                int top;
                if (side == 5) {
                    top = squareY + BoardPainter.unit / 2 - size / 8 - size / 2;
                    left -= 3;
                    top -= 3;
                    size += 7;
                } else if (side == 3) {
                    top = squareY + BoardPainter.unit / 2 + size / 8 - size / 2;
                    left -= 3;
                    top -= 3;
                    size += 7;
                } else if (side == 4) {
                    top = squareY + BoardPainter.unit / 2 - size / 2;
                    left -= 3;
                    top -= 3;
                    size += 6;
                } else {
                    top = squareY + BoardPainter.unit / 2 - size / 2;
                }

                ClipStack.pushClip(left, top, size, size);

                if ((BoardEngine.stateMasks[21] & 1L << square) != 0L) {
                    pulseSteps[square] = -1;
                } else if (!hold && pulseSteps[square] >= 6) {
                    if (--pulseTimers[square] > 0 && GameController.state != 2) {
                        pulseSteps[square] = 0;
                    } else {
                        pulseSteps[square] = -1;
                    }
                }
            }
        }
    }

    public static final void setPulse(int square, int count, boolean setCounter, int counterTimer) {
        if (GameController.state == 2) {
            return;
        }

        if (count > 0) {
            pulseSteps[square] = 0;
            pulseColors[square] = BoardEngine.findStateIndex(1L << square);
            pulseTimers[square] = count;
        }

        if (setCounter) {
            if (counterTimer != -1) {
                counterTimers[square] = counterTimer;
            } else {
                counterTimers[square] = 0;
            }
        }
    }

    public static void tickPieces() {
        for (int slot = 0; slot < 2; slot++) {
            if (Keys.softKeys[slot] == 3) {
                drawSides(true, false);
            }
        }
    }

    public static void drawSides(boolean left, boolean right) {
        boolean rightActive = false;
        boolean leftActive = false;
        for (int slot = 0; slot < 2; slot++) {
            int key = Keys.softKeys[slot];
            if (key != -1) {
                if (Keys.softKeySides[key] == 1) {
                    rightActive = true;
                } else {
                    leftActive = true;
                }
            }
        }

        boolean drawRight = rightActive & right;
        if (leftActive & left) {
            char glyph = "\u0082\u0083\u0084\u0085".charAt(0);
            int width = GameView.getSpriteWidth(glyph);
            int height = GameView.getSpriteHeight(glyph);
            ClipStack.pushClip(4, GameView.logicalHeight - 4 - height, width, height);
        }

        if (drawRight) {
            char glyph = "\u0082\u0083\u0084\u0085".charAt(0);
            int width = GameView.getSpriteWidth(glyph);
            int height = GameView.getSpriteHeight(glyph);
            ClipStack.pushClip(GameView.logicalWidth - 4 - width, GameView.logicalHeight - 4 - height,
                    width, height);
        }

    }

    public static final void tickCategory(int category) {
        if (BoardEngine.stateMasks[category] != 0L) {
            for (int square = ByteUtils.nextSetBit(BoardEngine.stateMasks[category], 0); square != -1;
                 square = ByteUtils.nextSetBit(BoardEngine.stateMasks[category], square + 1)) {
                if (GameController.state != 8 && GameController.state != 2) {
                    if (BoardEngine.turnsLeft[square] > 0) {
                        if (counterTimers[square] >= 0) {
                            drawPieceBox(square);
                        }

                        if (category == 13) {
                            if (counterTimers[square] > -1
                                    && (counterTimers[square] < "\u01c3\u01c4\u01c6\u01c7\u01c8".length() || GameController.frameCount % 2 == 0)
                                    && ++counterTimers[square] > GraphicsUtil.period("\u01c3\u01c4\u01c6\u01c7\u01c8".length())) {
                                counterTimers[square] = -1;
                            }
                        } else if (category == 14) {
                            if ((BoardEngine.stateMasks[21] & 1L << square) != 0L) {
                                counterTimers[square] = -1;
                            } else if (counterTimers[square] > -1
                                    && (counterTimers[square] < "\u01c3\u01c4\u01c6\u01c7\u01c8".length() || GameController.frameCount % 2 == 0)
                                    && ++counterTimers[square] > GraphicsUtil.period("\u01c3\u01c4\u01c6\u01c7\u01c8".length())) {
                                counterTimers[square] = -1;
                            }
                        }
                    }
                } else {
                    counterTimers[square] = -1;
                }
            }

        }
    }


    public static final void startRandomWave() {
        int choice = ByteUtils.randomBelowDefault(6);
        if (choice == 0) {
            spreadColumns(44, false, 1, 7);
        } else if (choice == 1) {
            spreadColumns(45, true, 1, 7);
        } else if (choice == 2) {
            spreadRows(46, false, 1, 7);
        } else if (choice == 3) {
            spreadRows(47, true, 1, 7);
        } else if (choice == 4) {
            markSquares(29, false);
        } else if (choice == 5) {
            markSquares(29, true);
        }

    }

    public static final void tickShuffleDone() {
        long drawnColumns = 0L;

        for (int square = 63; square >= 0; square--) {
            if ((drawnColumns & 1L << square) == 0L && squarePosition(square, false, true)
                    && glowTable[square] == -1000) {
                int col = square % 8;
                drawnColumns |= 72340172838076673L << col;

                squarePosition(col, true, false);
                int topX = squareX;
                int topY = squareY;
                squarePosition(square, true, false);
                ClipStack.pushClip(topX, topY, 29, squareY + 29 - topY);
            }
        }
    }


    public static final boolean canContinue() {
        return !GameController.suspended && GameController.state != 8 && GameController.state != 9 &&
                GameController.state != 2 && (AppState.current == -1 || AppState.typeOf(AppState.current) != 7) &&
                GameController.state != 12;
    }
}

import javax.microedition.lcdui.Graphics;

public class StageScreen {

    // Scene states
    public static int STATE_IDLE = 0;
    public static int STATE_SPIN = 1;
    public static int STATE_BRAKE = 2;
    public static int STATE_RESULT = 3;
    public static int STATE_WAIT = 4;
    public static int STATE_HOLD = 5;
    public static int STATE_OPEN = 6;
    public static int STATE_INTRO = 7;

    public static boolean bonusSoundPlayed;
    public static boolean clearSoundPlayed;
    public static boolean alertSoundPlayed;

    public static int stateTimer; // ticks within the current state
    public static int state;
    public static int roundCount;
    public static int baseStep;
    public static int bombCell;
    public static boolean stopRequested;

    public static final int[] reelSymbols = new int[4]; // symbol per reel slot, -1 = blank
    public static int spinSpeed;  // per-tick step of the reel stripe
    public static int slideOffset; // horizontal slide of the side decorations
    public static int scrollOffset; // vertical offset of the whole panel
    public static int reelScroll;  // vertical position of the reel stripe
    public static int pieceX;      // current piece position
    public static int pieceY;
    public static int startX;      // piece position on the board
    public static int startY;
    public static int resultSymbol;
    public static int targetX;     // end point of the current piece motion
    public static int targetY;
    public static int moveDistance; // remaining motion distance (fixed point)
    public static int moveAngle;    // motion angle (fixed point)
    public static int reelCenterX;
    public static int displayValue;
    public static int roundValue;
    public static int distanceStep; // per-tick decrement of the distance
    public static int angleStep;    // per-tick increment of the angle

    /**
     * Paints the reels, the panel and the moving piece.
     */
    public static void paintScene(Graphics g, int screen) {
        int cx = reelCenterX;
        int cy = computeCenterY();

        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);

        paintReels(g, cx, cy + 78);

        paintPanel(g, screen, cx, cy);

        paintPiece(g, pieceX, pieceY, bombCell);
    }

    private static final String REEL_CHARS = "\u0161b\u01c2\u00b0\u0157\u0012\u0122\u00ee";

    /**
     * Top of the panel, vertically centered and shifted by the scroll offset.
     */
    public static int computeCenterY() {
        // Height of the panel, the lower panel and the label cap, stacked as paintPanel and
        // paintLabel draw them. Example: a total of 200 with halfHeight 160 gives 60 plus
        // scrollOffset.
        int totalHeight = GameView.getSpriteHeight(464)
                + GameView.getSpriteHeight(96)
                + GameView.getSpriteHeight(311);
        return GameView.halfHeight - (totalHeight / 2) + scrollOffset;
    }

    /**
     * Paints the two reel columns, clipped inside the reel window.
     * @param cx reel center X
     * @param cy reel center Y
     */
    public static void paintReels(Graphics g, int cx, int cy) {
        int frameW = GameView.getSpriteWidth(85) / 3;
        int frameH = GameView.getSpriteHeight(85);
        int frameShift = 0;
        int slotHeight = 29;
        int winW = GameView.getSpriteWidth(180) * 2;
        int winH = 58;

        int winX = cx - winW / 2;
        int winY = cy - 29;
        g.setColor(15);
        g.fillRect(winX, winY, winW, winH);

        int slotCount = reelSymbols.length;
        // The stripe period is 29 px per slot times 4 slots = 116. The offset below is reelScroll
        // % 116 - 58, so the starting reelScroll of 58 gives 0, and the offset stays within
        // -58..57.
        int period = slotHeight * reelSymbols.length;
        // The whole stripe moves, not the symbols individually.
        int stripeOffset = reelScroll % period - period / 2;

        // Blank slots animate horizontally while the result is shown.
        if (state == STATE_RESULT && BoardEngine.reelRounds == 0) {
            frameShift = AppState.animFrame(3) * frameW;
        }

        int totalPieces = slotCount * 3;

        for (int i = 0; i < totalPieces; i++) {
            int y = cy + i * slotHeight + stripeOffset - period - 14;
            if (y > cy - 58 && y < cy + 29) {
                int slot = i % slotCount;
                int sym = reelSymbols[slot];
                int yPiece = y + 14 - frameH / 2;
                int lX = cx - 29;
                // The clip is reset before each reel because the blank branch narrows it with
                // clipRect.
                g.setClip(winX, winY, winW, winH);
                if (sym >= 0) {
                    // The char at index sym is used as the sprite index, so sym must be below the
                    // string length of 8.
                    GameView.drawSprite(g, REEL_CHARS.charAt(sym), lX, y, 17);
                } else {
                    int fX = lX - frameW / 2;
                    // Sprite 85 holds three frames side by side. The clip shows one frame width,
                    // and frameShift moves the sheet to pick the frame.
                    g.clipRect(fX, y, frameW, frameH);
                    GameView.drawSprite(g, 85, fX - frameShift, yPiece, 20);
                }

                int rX = cx + 29;
                g.setClip(winX, winY, winW, winH);
                if (sym >= 0) {
                    GameView.drawSprite(g, REEL_CHARS.charAt(sym), rX, y, 17);
                } else {
                    int fX = rX - frameW / 2;
                    g.clipRect(fX, y, frameW, frameH);
                    GameView.drawSprite(g, 85, fX - frameShift, yPiece, 20);
                }
            }
        }
    }

	public static void paintPiece(Graphics g, int centerX, int centerY, int cell) {
		Game.tickCategory(13);

		if (GameController.stateTimer % 2 == 0) {
			if(++Game.counterTimers[bombCell]>GraphicsUtil.period("\u01c3\u01c4\u01c6\u01c7\u01c8".length())) {
				Game.counterTimers[bombCell] = -1;
			}
		}

		// Top-left corner of the 29x29 cell around the piece center.
		int rx = centerX - 14;
		int ry = centerY - 14;

		g.setClip(rx, ry, 29, 29);
		BoardPainter.paintCell(g, bombCell, rx, ry, rx, ry, 29, 29,
				PaletteConfig.altKeys, PaletteConfig.altWidths, PaletteConfig.altHeights, PaletteConfig.altFrameCounts, Game.altFrames, PaletteConfig.altFlags, 1);

		g.setClip(rx, ry, 29, 29); // reset clip after paintCell
		BoardPainter.paintCell(g, bombCell, rx, ry, rx, ry, 29, 29,
				PaletteConfig.symbolKeys, PaletteConfig.symbolWidths, PaletteConfig.symbolHeights, PaletteConfig.symbolFrameCounts, Game.symbolFrames, PaletteConfig.symbolFlags, 0);

		g.setClip(rx, ry, 29, 29); // reset clip after paintCell
		BoardPainter.paintCell(g, bombCell, rx, ry, rx, ry, 29, 29,
				PaletteConfig.gridKeys, PaletteConfig.gridWidths, PaletteConfig.gridHeights, PaletteConfig.gridFrameCounts, Game.gridFrames, PaletteConfig.gridFlags, 2);


		ObjectRenderer.paintObjects(g, false, true);
	}

    /**
     * Paints the panel, the side decorations, the arrows, the small panel
     * and the label.
     */
    public static void paintPanel(Graphics g, int screen, int cx, int cy) {
        // A full clip is needed because paintReels leaves it at the reel window or narrower.
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        // Each sprite pair is drawn right-anchored and left-anchored at the same x, so the two
        // halves meet at cx.
        GameView.drawSprite(g, 464, cx, cy, 24);
        GameView.drawSprite(g, 465, cx, cy, 20);

        // Side decorations, sliding horizontally during the intro.
        GameView.drawSprite(g, 383, cx - 51 - slideOffset, cy + 48, 24);
        GameView.drawSprite(g, 384, cx + 51 + slideOffset, cy + 48, 20);

        paintArrows(g, cx, cy);

        int panelY = cy + GameView.getSpriteHeight(464);
        GameView.drawSprite(g, 311, cx, panelY, 24);
        GameView.drawSprite(g, 312, cx, panelY, 20);

        paintLabel(g, screen, cx, panelY);

    }

    /**
     * Paints the label box, sized to the current text, and its text.
     */
    public static void paintLabel(Graphics g, int screen, int cx, int panelY) {
        int font = AppState.fontFor(screen);
        BoardPainter.numberBuffer.setLength(0);
        if (state == STATE_RESULT && BoardEngine.reelRounds <= 0) {
            BoardPainter.numberBuffer.append(TextLayout.strings[141]);
        } else if (state == STATE_RESULT) {
            BoardPainter.numberBuffer.append(TextLayout.strings[140]);
        } else if (state == STATE_SPIN) {
            BoardPainter.numberBuffer.append(TextLayout.strings[139]);
        } else {
            BoardPainter.numberBuffer.append(TextLayout.strings[142]);
            TextLayout.formatArgs[0] = displayValue;
            TextLayout.expandArgs(BoardPainter.numberBuffer, 1, false);
        }

        // Fill width follows the text width.
        int textWidth = FontMetrics.stringWidth(BoardPainter.numberBuffer, font);

        int rightX = cx + (textWidth / 2);
        int leftX  = cx - (textWidth / 2);

        int pillY  = panelY + GameView.getSpriteHeight(311);
        GameView.drawSprite(g, 96,  leftX, pillY, 24);
        GameView.drawSprite(g, 97, rightX, pillY, 20);

        for (int i = 0; i < textWidth; i++) {
            GameView.drawSprite(g, 249, leftX + i, pillY, 20);
        }

        int textOff = (GameView.getSpriteHeight(97) / 2) - FontMetrics.lineHeight(font)/2;
        DrawForwarder.drawString(g, BoardPainter.numberBuffer, 0, BoardPainter.numberBuffer.length(), cx, pillY + textOff, font, 2, false, 103);
    }

    /**
     * Paints the two animated arrows, one on each side of cx.
     */
    public static void paintArrows(Graphics g, int cx, int cy) {
        int frameHeight = GameView.getSpriteHeight(180) / 5;
        int arrowWidth = GameView.getSpriteWidth(180);

        int frame = AppState.animFrame(5);
        int y = cy + 8;

        int leftX = cx - arrowWidth;
        g.setClip(leftX, y, arrowWidth, frameHeight);
        GameView.drawSprite(g, 180, leftX, y - frame * frameHeight, 20);
        int rightX = cx;
        g.setClip(rightX, y, arrowWidth, frameHeight);
        GameView.drawSprite(g, 181, rightX, y - frame * frameHeight, 20);

        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
    }

    /**
     * Start of a round for the bomb at the given cell.
     */
    public static void startRound(int cell) {
        bombCell = cell;
        MenuKeys.playEvent(45);

        reelCenterX = BoardPainter.offsetX + 116;
        BoardEngine.reelRounds = Math.max(BoardEngine.reelRounds - 1, 0);
        roundCount++;
        // Round 1 blanks slot 1, round 2 blanks slots 1–2, and round 3 onward blanks slots 1–3.
        // Slot 0 keeps the cell's symbol. The cap of 3 keeps i + 1 inside the 4-slot array.
        int blankCount = Math.min(roundCount, reelSymbols.length - 1);

        // The value drops by 25 each round, down to 25.
        int valueStep = 25;
        // roundCount is already incremented, so the first round gives 75, then 50, then 25 from
        // the third round on.
        roundValue = Math.max(100 - valueStep * roundCount, valueStep);
        displayValue = roundValue;

		reelScroll = 58;

        for (int i = 0; i < reelSymbols.length; i++) {
            reelSymbols[i] = BoardEngine.findStateIndex(1L << bombCell);
        }
        // This must be zero before aimAt, so that the piece aims at the panel's resting position
        // rather than the off-screen start set below.
        scrollOffset = 0;

        Game.squarePosition(bombCell, true, false);
        // Piece coordinates mark the center of the 29 px cell, hence +14 here.
        startX = pieceX = Game.squareX + 14;
        startY = pieceY = Game.squareY + 14;
        resultSymbol = BoardEngine.findStateIndex(1L << bombCell);
        aimAt(startX, startY, reelCenterX, computeCenterY() + 78);

        // All slots after the first few are blank.
        for (int i = 0; i < blankCount; i++)
            reelSymbols[i + 1] = -1;

        stateTimer = 0;
        state = STATE_INTRO;

        slideOffset = GameView.logicalWidth / 3;
        // After this, computeCenterY() returns logicalHeight, so the panel starts just below the
        // screen.
        scrollOffset = GameView.logicalHeight - computeCenterY();
        stopRequested = false;
        baseStep = 1;
        spinSpeed = 3;

        bonusSoundPlayed = false;
        clearSoundPlayed = false;
        alertSoundPlayed = false;
        InputState.tryClaimBit(6);

		AppState.schedule(56);
    }

	/** Logic frame. */
	public static void updateFrame() {
        stateTimer++;

        SpriteEngine.updateAll();
        SpriteEngine.clearEntities(false);

        if (state == STATE_INTRO) {
            // Panel scrolls up while the piece flies to the reels.
            if (scrollOffset > 0) {
                if (scrollOffset >= 20)
                    scrollOffset = scrollOffset - 20;
                else
                    scrollOffset = 0;
            }
            else scrollOffset = 0;

            // Called on every INTRO tick. Once arrived it keeps returning true with the piece
            // pinned, so the state also waits for the scroll.
            boolean done = moveTowardTarget();
            if (done && scrollOffset <= 0) {
                scrollOffset = 0;
                stateTimer = 0;
                state = STATE_OPEN;
            }
        }
        else if (state == STATE_OPEN) {
            slideOffset -= 10;
            if (slideOffset <= 0) {
                slideOffset = 0;
                stateTimer = 0;
                state = STATE_SPIN;
            }
        }
        else if (state == STATE_SPIN) {
            // Accelerate up to 9 per tick.
            spinSpeed = spinSpeed + 1;
            spinSpeed = Math.min(9, spinSpeed);
            reelScroll += spinSpeed;
            // The stop key (SceneFlow.updateStage) starts the braking.
            if (stopRequested) {
                stateTimer = 0;
                state = STATE_BRAKE;
            }
        }
        else if (state == STATE_BRAKE) {
            reelScroll += spinSpeed;
            if (stateTimer > 15) {
                // Slot about to enter the window, counted backwards because the stripe moves down
                // as reelScroll grows. Example: reelScroll 58 gives (58 / 29 + 2) % 4 = 0, so slot
                // 3.
                int slot = reelSymbols.length - 1 - ((reelScroll / 29 + 2) % reelSymbols.length);
                // A wanted slot is blank when no bonus turns remain and holds a symbol otherwise.
                // Braking is harder on the way to one.
                boolean wanted = (BoardEngine.reelRounds <= 0 && reelSymbols[slot] == -1) || (BoardEngine.reelRounds > 0 && reelSymbols[slot] != -1);
                if (wanted) {
                    spinSpeed = spinSpeed - 2;
                } else {
                    spinSpeed--;
                    spinSpeed = Math.max(spinSpeed, 4);
                }
                // Speed never drops below 3, and stays below 4 only while braking toward a wanted
                // slot. At a step of 4 or less the 0–3 range of reelScroll % 29 cannot be stepped
                // over.
                spinSpeed = Math.max(3, spinSpeed);
                // Stop once the wanted symbol is aligned in the window.
                if (reelScroll % 29 <= 3) {
                    // One slot on from the look-ahead above (+1 instead of +2); only a wanted slot
                    // here ends the spin.
                    slot = reelSymbols.length - 1 - ((reelScroll / 29 + 1) % reelSymbols.length);
                    wanted = (BoardEngine.reelRounds <= 0 && reelSymbols[slot] == -1) || (BoardEngine.reelRounds > 0 && reelSymbols[slot] != -1);
                    if (wanted) {
                        // Snap down to a slot boundary, e.g. 119 becomes 116.
                        reelScroll -= reelScroll % 29;
                        stateTimer = 0;
                        state = STATE_RESULT;
                    }
                }
            }
        }
        else if (state == STATE_RESULT) {
            // Without bonus turns the piece flies back to the board.
            if (stateTimer == 1 && BoardEngine.reelRounds == 0) {
                // First RESULT tick, since the timer was reset to 0 and then incremented once. The
                // reel position becomes the origin of the flight back.
                aimAt(targetX, targetY, startX, startY);
            }
            if (BoardEngine.reelRounds <= 0) {
                if (!clearSoundPlayed) {
                    MenuKeys.playEvent(34);
                    clearSoundPlayed = true;
                }
            } else if (!alertSoundPlayed) {
                MenuKeys.playEvent(54);
                alertSoundPlayed = true;
            }
            if (stateTimer > 30) {
                if (!bonusSoundPlayed) {
                    MenuKeys.playEvent(44);
                    bonusSoundPlayed = true;
                }
                scrollOffset += 20;
                if (BoardEngine.reelRounds > 0) {
                    pieceX = reelCenterX;
                    pieceY = computeCenterY() + 78;
                }
            }
            if (stateTimer > 45) {
                boolean arrived;
                if (BoardEngine.reelRounds == 0) {
                    arrived = moveTowardTarget();
                } else {
                    arrived = true;
                }
                // The stage ends only once the piece is back and the panel top has passed below
                // the screen.
                if (arrived && computeCenterY() > GameView.logicalHeight) {
                    SceneFlow.finishStage();
                }
            }
        }

        if (moveDistance <= 0 && ByteUtils.randomBelowDefault(2) == 0)
            SpriteEngine.spawnEntity(4, 14, bombCell, pieceX - 14, pieceY - 14, -1);
		Game.updatePiece(bombCell);
    }

        /** Advances the piece along its curve; true once it has arrived. */
        public static boolean moveTowardTarget() {
            pieceX = targetX - FixedMath.truncFixed(FixedMath.mulFixed(moveDistance, FixedMath.cosFixed(moveAngle)));
            pieceY = targetY - FixedMath.truncFixed(FixedMath.mulFixed(moveDistance, FixedMath.sinFixed(moveAngle)));
            // distanceStep is the start distance divided by 15 and truncated, so arrival takes 15
            // calls, or 16 when the distance is not a multiple of 15. A zero distance arrives on
            // the first call.
            moveDistance -= distanceStep;
            moveAngle += angleStep;
            if (moveDistance <= 0) {
                pieceX = targetX;
                pieceY = targetY;
                return true;
            }
            return false;
        }

        /** Sets up a curved motion from (ox, oy) to (dx, dy) over 15 ticks. */
        public static void aimAt(int ox, int oy, int dx, int dy) {

            int fx = FixedMath.toFixed(dx - ox);
            int fy = FixedMath.toFixed(dy - oy);
            moveDistance = FixedMath.sqrtFixed(FixedMath.mulFixed(fx, fx) + FixedMath.mulFixed(fy, fy));
            moveAngle = fx == 0 ? FixedMath.HALF_PI : FixedMath.atanFixed(FixedMath.divFixed(fy, fx));
            distanceStep = moveDistance / 15;
            angleStep = 3431;

            if (dx < ox || (dx == ox && dy < oy))
                moveAngle = moveAngle + FixedMath.PI;

            targetX = dx;
            targetY = dy;
        }
}

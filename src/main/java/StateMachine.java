public class StateMachine
{
    public static int badgeState;
    public static int badgeFrame;
    public static int pauseBlink;
    public static int currentLevel;
    public static int arrowCycles;

    public static int arrowFrame;
    public static int levelState;
    public static int shownLevel;
    public static int scorePhase;
    public static int scoreFrame;
    public static int statusPhase;
    public static int levelTimer;
    public static int flashState;
    public static int flashTimer;
    public static int rowProgress;
    public static int charIndex;
    public static int iconX;
    public static int rowIndex;
    public static int iconY;
    public static StringBuffer messageText;
    public static int messageTick;
    public static int messageTime;

    public static void initMessageBuffer() {
        StateMachine.messageText = new StringBuffer(128);
    }
    
    public static void resetState() {
        StateMachine.arrowFrame = -2;
        StateMachine.arrowCycles = 0;
        StateMachine.levelState = 0;
        StateMachine.levelTimer = 3;
        StateMachine.shownLevel = 0;
        StateMachine.scorePhase = 7;
        StateMachine.scoreFrame = 2;
        StateMachine.statusPhase = 7;
        StateMachine.badgeFrame = 0;
        StateMachine.badgeState = 12;
        StateMachine.iconX = 0;
        StateMachine.iconY = 0;
        StateMachine.flashTimer = -1;
        StateMachine.flashState = -1;
        StateMachine.pauseBlink = -1;
        StateMachine.charIndex = 0;
        StateMachine.rowIndex = 0;
        StateMachine.messageTick = -1;
        StateMachine.messageTime = -1;
    }

    public static void startLevel() {
        StateMachine.currentLevel = StateMachine.shownLevel = Math.min(BoardEngine.multiplierStep, GameController.maxMultiplier);
        StateMachine.rowProgress = BoardEngine.multiplierMeter;
        if (StateMachine.shownLevel >= GameController.maxMultiplier) {
            StateMachine.levelState = 15;
        }
        else {
            StateMachine.levelState = 0;
            StateMachine.levelTimer = 3;
        }
        Game.setMode(0, 0, -1);
    }
    
    public static final void updateFrame() {
        if (StateMachine.statusPhase == 10 || (GameController.mode == 2 && GameController.state != 2)) {
            TextLayout.stepMarquee();
            if (StateMachine.messageTick >= 0) {
                ++StateMachine.messageTick;
                --StateMachine.messageTime;
                if (StateMachine.messageTime < 0) {
                    StateMachine.messageText.setLength(0);
                    StateMachine.messageTime = -1;
                    StateMachine.messageTick = -1;
                }
            }
            else if (GameController.mode != 2 && TextLayout.marqueeText.length() == 0 && !GameController.suspended && GameController.state != 2) {
                setPhaseIn(false);
            }
        }
        updateArrows();
        updateTransition();
        updateScorePhase();
        updateStatusPhase();
        updateBadge();
        updateFlash();
    }
    
    public static final void updateStatusPhase() {
        if (StateMachine.statusPhase == 8) {
            if (StateMachine.scorePhase == 7) {
                StateMachine.statusPhase = 10;
            }
        }
        else if (StateMachine.statusPhase == 9 && StateMachine.scorePhase == 7) {
            StateMachine.statusPhase = 7;
        }
    }
    
    public static final void updateArrows() {
        if (StateMachine.arrowFrame >= -1) {
            if (++StateMachine.arrowFrame >= 6) {
                --StateMachine.arrowCycles;
                StateMachine.arrowFrame = 0;
                if (Game.modeKind != 16 && StateMachine.arrowCycles <= 0) {
                    StateMachine.arrowFrame = -2;
                }
            }
        }
        else if (GameController.mode == 3 && BoardEngine.hudCountdown / 60 == 0 && GameController.state != 2 && StateMachine.arrowFrame == -2) {
            StateMachine.arrowFrame = -1;
        }
    }
    
    public static final void updateScorePhase() {
        if (StateMachine.scorePhase == 8) {
            if (++StateMachine.scoreFrame == 5) {
                StateMachine.scoreFrame = -1;
                StateMachine.scorePhase = 7;
            }
        }
        else if (StateMachine.scorePhase == 9) {
            if (--StateMachine.scoreFrame <= 2) {
                StateMachine.scoreFrame = 2;
                StateMachine.scorePhase = 7;
            }
        }
        else if (StateMachine.scorePhase == 7 && StateMachine.statusPhase != 10) {
            if (AnimationFrame.rollingScore < AnimationFrame.targetScore) {
                StateMachine.scoreFrame = Math.max(StateMachine.scoreFrame - 1, 0);
            }
            else if (StateMachine.scoreFrame < 2) {
                StateMachine.scoreFrame = Math.min(StateMachine.scoreFrame + 1, 2);
            }
        }
    }
    
    public static final void updateTransition() {
        if (StateMachine.levelState == 4) {
            --StateMachine.levelTimer;
            if (StateMachine.levelTimer <= 0) {
                StateMachine.levelTimer = 0;
                StateMachine.shownLevel = Math.min(StateMachine.shownLevel + 1, GameController.maxMultiplier);
                StateMachine.levelState = 3;
                SpriteEngine.spawnKnobSparkles();
            }
        }
        else if (StateMachine.levelState == 3) {
            StateMachine.levelTimer = Math.min(StateMachine.levelTimer + 1, 10);
            if (StateMachine.shownLevel >= GameController.maxMultiplier) {
                StateMachine.levelState = 15;
                StateMachine.levelTimer = 0;
            }
            else if (StateMachine.levelTimer >= 5 && 10 - StateMachine.levelTimer == 3) {
                StateMachine.levelTimer = 3;
                StateMachine.levelState = 0;
            }
        }
        else if (StateMachine.levelState == 2) {
            StateMachine.levelTimer = Math.max(StateMachine.levelTimer - 1, -4);
            if (StateMachine.levelTimer == 0) {
                StateMachine.shownLevel = BoardEngine.multiplierStep;
            }
            else if (StateMachine.levelTimer <= -4) {
                StateMachine.levelTimer = 3;
                StateMachine.levelState = 0;
            }
        }
        else if (StateMachine.levelState == 15) {
            if (StateMachine.shownLevel >= GameController.maxMultiplier) {
                if (GameController.stateTimer % 2 == 0) {
                    ++StateMachine.levelTimer;
                }
            }
            else {
                ++StateMachine.levelTimer;
            }
            if (StateMachine.shownLevel >= GameController.maxMultiplier) {
                if (StateMachine.levelTimer >= GraphicsUtil.period(6)) {
                    StateMachine.levelTimer = 0;
                }
            }
            else if (StateMachine.levelTimer >= 10) {
                StateMachine.levelTimer = 0;
            }
        }
        if (StateMachine.levelState == 8) {
            StateMachine.levelTimer = Math.max(StateMachine.levelTimer - 1, 0);
            if (StateMachine.levelTimer <= 0) {
                StateMachine.levelState = 0;
                StateMachine.levelTimer = 0;
                setBadgeState(14);
            }
        }
        if (StateMachine.levelState == 9) {
            StateMachine.levelTimer = Math.min(StateMachine.levelTimer + 1, 10);
            if (StateMachine.levelTimer >= 5 && 10 - StateMachine.levelTimer == 3) {
                StateMachine.levelTimer = 3;
                if (StateMachine.shownLevel == GameController.maxMultiplier) {
                    StateMachine.levelState = 15;
                }
                else {
                    StateMachine.levelState = 0;
                }
            }
        }
    }

    public static final void handleLevelEnd(final boolean spawnEntity, final boolean reset) {
        if (spawnEntity) {
            if (reset && BoardEngine.matchCount > 0) {
                SpriteEngine.spawnEntity(1, 17, ByteUtils.nextSetBit(BoardEngine.matchMasks[0], 0), -1, -1, 0);
            }
            if (Game.modeKind == 0) {
                Game.setMode(1, 0, -1);
            }
        }
        else {
            StateMachine.rowProgress = 0;
            if ((BoardEngine.multiplierMeter == 0 || StateMachine.shownLevel >= GameController.maxMultiplier) && StateMachine.shownLevel > 0) {
                if (StateMachine.levelState == 2) {
                    StateMachine.shownLevel = Math.max(StateMachine.shownLevel - 1, 0);
                }
                if (StateMachine.shownLevel >= GameController.maxMultiplier) {
                    StateMachine.shownLevel = BoardEngine.multiplierStep;
                }
                StateMachine.levelState = 2;
                StateMachine.currentLevel = Math.max(0, BoardEngine.multiplierStep);
            }
            Game.modeKind = 1;
        }
    }
    
    public static final void setPhaseIn(final boolean phaseIn) {
        if (phaseIn) {
            if (StateMachine.statusPhase != 10) {
                StateMachine.statusPhase = 8;
                StateMachine.scorePhase = 8;
                StateMachine.scoreFrame = 2;
            }
        }
        else {
            StateMachine.statusPhase = 9;
            StateMachine.scorePhase = 9;
            StateMachine.scoreFrame = 5;
        }
    }
    
    public static final void showMessage(final int stringId, final int value, final boolean bufferReset, final boolean useBuffer) {
        showMessageAt(stringId, value, -1, bufferReset, useBuffer);
    }
    
    public static final void showMessageAt(final int stringId, final int value1, final int value2, final boolean bufferReset, final boolean useBuffer) {
        if (GameController.mode != 2 && (TextLayout.marqueeText.length() == 0 || bufferReset)) {
            StateMachine.messageTick = -1;
            StateMachine.messageTime = -1;
            if (useBuffer) {
                StateMachine.messageTick = 0;
                StateMachine.messageTime = 30;
                StateMachine.messageText.setLength(0);
                StateMachine.messageText.append(TextLayout.strings[stringId]);
                if (value1 != -1) {
                    TextLayout.formatArgs[0] = value1;
                    if (value2 != -1) {
                        TextLayout.formatArgs[1] = value2;
                    }
                    TextLayout.expandArgs(StateMachine.messageText, 2, true);
                }
            }
            else {
                final int rightX = HudPanel.panelX + GameView.getSpriteWidth(49) * 2 - 56;
                final int labelY = HudPanel.getLabelY();
                final int leftX = HudPanel.panelX + 56;
                StateMachine.messageText.setLength(0);
                if (value1 != -1) {
                    StateMachine.messageText.append(TextLayout.strings[stringId]);
                    TextLayout.formatArgs[0] = value1;
                    if (value2 != -1) {
                        TextLayout.formatArgs[1] = value2;
                    }
                    TextLayout.expandArgs(StateMachine.messageText, 2, true);
                    TextLayout.startBufferMarquee(StateMachine.messageText, rightX, labelY, leftX, rightX, 5, 2, 0, 0, 1, 0);
                }
                else {
                    TextLayout.startMarquee(stringId, rightX, labelY, leftX, rightX, 5, 2, 0, 0, 1, 0);
                }
            }
            setPhaseIn(true);
        }
    }
    
    public static final void showPrompt(boolean reset) {
        final int defaultPadding = 150;
        if (!reset) {
            TextLayout.clearMarquee();
        }
        if (reset && TextLayout.marqueeText.length() > 0) {
            TextLayout.marqueeText.setLength(0);
            TextLayout.marqueeText.append(Interpreter.outputBuffer);
            TextLayout.marqueePadding = defaultPadding;
        }
        else {
            final int rightX = HudPanel.panelX + GameView.getSpriteWidth(49) * 2 - 56;
            final int labelY = HudPanel.getLabelY();
            final int leftX = HudPanel.panelX + 56;
            final int width = rightX - leftX;
            // scroll the prompt only when it is wider than the panel
            if (FontMetrics.bufferWidth(Interpreter.outputBuffer, 2, false) > width) {
                int repeats = -1;
                int padding = defaultPadding;
                if (GameController.state == 12) {
                    repeats = 1;
                    padding = 0;
                }
                TextLayout.startBufferMarquee(Interpreter.outputBuffer, rightX, labelY, HudPanel.panelX + 56, rightX, 5, 2, padding, 0, repeats, 0);
            }
        }
    }
    
    public static final void setBadgeState(final int screen) {
        if (screen == 14 && (StateMachine.badgeState == 14 || StateMachine.badgeState == 12)) {
            return;
        }
        StateMachine.badgeState = screen;
        if (screen == 14) {
            StateMachine.badgeFrame = 4;
        }
        else {
            StateMachine.badgeFrame = 0;
        }
    }
    
    public static final void updateBadge() {
        if (StateMachine.badgeState == 11) {
            return;
        }
        if (StateMachine.badgeState == 12) {
            return;
        }
        if (StateMachine.badgeState == 14) {
            --StateMachine.badgeFrame;
            if (StateMachine.badgeFrame <= 0) {
                StateMachine.badgeState = 12;
            }
        }
        else if (StateMachine.badgeState == 13) {
            ++StateMachine.badgeFrame;
            if (StateMachine.badgeFrame >= 5) {
                StateMachine.badgeState = 11;
                StateMachine.levelState = 9;
                StateMachine.levelTimer = 0;
            }
        }
    }
    
    public static final void layoutLevelIcon(final int iconCount) {
        layoutIcon(iconCount, StateMachine.currentLevel);
    }
    
    public static final void layoutIcon(final int iconCount, final int level) {
        final int groupSize = "\u0005".charAt(Math.min("\u0005".length() - 1, level));
        final int iconGap = "\u0001".charAt(Math.min("\u0001".length() - 1, level));
        final int groupGap = "\u0004".charAt(Math.min("\u0004".length() - 1, level));
        final int iconSprite = "\u0065".charAt(Math.min("\u0065".length() - 1, level));
        int offsetX = 0;
        for (int spriteWidth = GameView.getSpriteWidth(iconSprite), i = 0; i < iconCount; ++i) {
            if (i != 0 && i % groupSize == 0) {
                offsetX += groupGap;
            }
            offsetX += spriteWidth + iconGap;
        }
        StateMachine.iconX = HudPanel.panelX + 38 + offsetX;
        StateMachine.iconY = BoardPainter.offsetY + 232 + 19;
    }
    
    public static final int advanceCharIndex(boolean dirtyFlag) {
        StateMachine.rowIndex = Math.min(StateMachine.currentLevel, "\u0003\u0004\u0005\u0006\u0007\u0008".length() - 1);
        final int rowLimitIndex = Math.min(StateMachine.rowIndex, "\u0003\u0004\u0005\u0006\u0007\u0008".length() - 1);
        int rowLimit = "\u0003\u0004\u0005\u0006\u0007\u0008".charAt(rowLimitIndex);
        if (dirtyFlag) {
            if (StateMachine.rowProgress == 0) {
                return 0;
            }
            StateMachine.charIndex = Math.max(StateMachine.rowProgress - 1, 0);
        }
        else {
            StateMachine.charIndex = StateMachine.rowProgress;
            if (StateMachine.charIndex + SpriteEngine.pendingCount >= "\u0003\u0004\u0005\u0006\u0007\u0008".charAt(StateMachine.rowIndex) && StateMachine.rowIndex == GameController.multiplierSteps - 1) {
                return StateMachine.charIndex;
            }
        }
        for (int i = 0; i < SpriteEngine.pendingCount; ++i) {
            ++StateMachine.charIndex;
            // a full row moves on to the next row's limit
            if (StateMachine.charIndex != 0 && rowLimit / StateMachine.charIndex == 1 && rowLimit % StateMachine.charIndex == 0) {
                StateMachine.rowIndex = Math.min(StateMachine.rowIndex + 1, "\u0003\u0004\u0005\u0006\u0007\u0008".length() - 1);
                rowLimit = "\u0003\u0004\u0005\u0006\u0007\u0008".charAt(StateMachine.rowIndex);
                StateMachine.charIndex = 1;
            }
        }
        return StateMachine.charIndex;
    }
    
    public static final void advanceIconRow() {
        if (BoardEngine.multiplierMaxed) {
            StateMachine.rowProgress = Math.min(StateMachine.rowProgress + 1, "\u0003\u0004\u0005\u0006\u0007\u0008".charAt("\u0003\u0004\u0005\u0006\u0007\u0008".length() - 1));
            StateMachine.currentLevel = GameController.multiplierSteps - 1;
        }
        else if (++StateMachine.rowProgress >= "\u0003\u0004\u0005\u0006\u0007\u0008".charAt(StateMachine.currentLevel)) {
            StateMachine.rowProgress = 1;
            StateMachine.currentLevel = Math.min(StateMachine.currentLevel + 1, BoardEngine.multiplierStep);
            if (StateMachine.currentLevel < GameController.maxMultiplier && GameController.mode != 2) {
                showMessageAt(144, StateMachine.currentLevel + 1, GameController.maxMultiplier, false, true);
            }
            StateMachine.levelState = 4;
            StateMachine.arrowCycles = 3;
            StateMachine.arrowFrame = -1;
            MenuKeys.playEvent(48);
        }
    }
    
    public static final void updateFlash() {
        if (StateMachine.flashState == 0) {
            if (StateMachine.flashTimer > -1) {
                --StateMachine.flashTimer;
                if (StateMachine.flashTimer == -1) {
                    StateMachine.flashTimer = -1;
                    StateMachine.flashState = -1;
                }
            }
        }
        else if (StateMachine.flashState == 1) {
            ++StateMachine.flashTimer;
            if (StateMachine.flashTimer == 20) {
                StateMachine.flashTimer = -1;
                StateMachine.flashState = 2;
            }
        }
        else if (StateMachine.flashState == -1) {
            StateMachine.flashTimer = -1;
        }
        else if (StateMachine.flashState == 2) {
            StateMachine.flashTimer = -1;
        }
    }
}

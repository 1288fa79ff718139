/**
 * The game being played: its mode (also its save slot), state, transition phase, level and the
 * 2x2 twist cursor. state -1 means no game runs. While state is 2, nextState is the transition
 * BoardPainter paints.
 *
 * States: 2 transition (nextState: 10 stars and bubbles, 5 centre frames, 3 board opening,
 * 4 board closing (opening while the frames count down), 2 centre frames backwards, 9 board
 * blow-up, 6 board closed), 3 waiting for a twist, 4 the twist's slide, 5 a new deal when no move
 * is left, 6 gems falling, 7 gems clearing and special gems going off, 8 level complete,
 * 11 a continued game waiting for a key, 13 the game's own gem dropping in, 14 a colour blast.
 */
public class GameController {
    /** Steps of the score multiplier; as long as the multiplier table. */
    public static final int maxMultiplier = 6;
    public static final int multiplierSteps = 6;

    public static int state = -1;
    public static int nextState;
    public static int stateTimer = -1;
    public static int mode;
    public static int progress;
    public static int cursorX = 3;
    public static int cursorY = 3;
    public static int frameCount;
    public static boolean suspended;
    public static boolean levelComplete;
    public static boolean gameOverFlag;
    public static boolean resetPending;
    public static int multiplierRises;

    /** Per mode: the mode is open (a new profile opens modes 0 and 1, as Display2.resetState). */
    public static final boolean[] modeOpen = {true, true, false, false};
    /** Per mode: a game is saved in the mode's slot. */
    public static final boolean[] gameSaved = new boolean[4];
    public static boolean confirmPending;
    public static boolean dirty;
    public static boolean twistPending;
    public static long randomSeed;

    /** Frames of a transition phase: BoardPainter draws its frames 0..15. */
    private static final int PHASE = 16;
    /** Pixels a gem slides per frame of the twist (29 to a cell). */
    private static final int SLIDE = 6;
    /** Frames without a key in state 3 before the first idle hint. */
    private static final int IDLE_HINT = 40;

    private static boolean prepared;
    /** The running phase of state 2 counts its frames down (a board opening with nextState 4). */
    private static boolean opening;
    private static int idleFrames;
    /** The multiplier reached its top during the move: the game drops its own gem after it. */
    private static boolean rewardPending;
    /** Cells of the running clear that the controller still has to take off the board. */
    private static long doomed;

    /** The set-up the game's classes need once, after the sprites are loaded. */
    private static void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        BoardEngine.init();
        SpriteEngine.initThresholds();
        Equalizer.initialize();
        PaletteConfig.initTables();
        Game.initConfig();
        Game.loadImages();
        PopupManager.reset();
    }

    /** Starts a game in a mode, or continues the one saved in the mode's slot. */
    public static void begin(int mode, boolean resume) {
        prepare();
        AppState.inGame = true;
        AppState.setState(-1);
        opening = false;
        if (resume && gameSaved[mode]) {
            Display2.readState(mode, false);
            BoardEngine.beginLevel(mode, Interpreter.counterIndex, true);
            // beginLevel keeps the board only; the slot's level, score and clock show while it opens
            Display2.readState(mode, false);
            Animation.score = Animation.savedScore;
            Game.resetAll();
            opening = true;
            stateTimer = PHASE;
        } else {
            BoardEngine.rng.setSeed(randomSeed != 0 ? randomSeed : System.currentTimeMillis());
            // Mode 2 plays a challenge of the set the menus chose; its slot keeps the set as the level.
            int set = mode == 2 ? Interpreter.counterIndex : 0;
            BoardEngine.beginLevel(mode, set, false);
            progress = set;
            Game.resetAll();
            deal();
        }
        AnimationFrame.rollingScore = AnimationFrame.targetScore = Animation.score;
        idleFrames = 0;
        Game.drawBoard();
    }

    /** One frame of the game; tapped holds the key bits tapped since the last frame (Keys). */
    public static void update(int tapped) {
        if (state == -1 || suspended) {
            return;
        }
        frameCount++;
        stateTimer += state == 2 && opening ? -1 : 1;
        Game.updateFrame();
        Game.updateAll();
        InputState.tickTimer();
        AnimationFrame.targetScore = Animation.score;
        if (AnimationFrame.rollingScore > AnimationFrame.targetScore) {
            AnimationFrame.rollingScore = AnimationFrame.targetScore;
        } else if (AnimationFrame.rollingScore < AnimationFrame.targetScore) {
            AnimationFrame.rollingScore += Math.max(1, (AnimationFrame.targetScore - AnimationFrame.rollingScore) / 4);
        }
        if (Game.canContinue()) {
            Game.drawMarker(cursorX, cursorY);
        }
        if (mode == 2 && challengeFrame()) {
            return;
        }
        switch (state) {
            case 2:
                transition();
                break;
            case 3:
                play(tapped);
                break;
            case 4:
                slide();
                break;
            case 5:
                dealAgain();
                break;
            case 6:
                fall();
                break;
            case 7:
                clear();
                break;
            case 8:
                levelEnd();
                break;
            case 11:
                if (tapped != 0) {
                    wake();
                }
                break;
            case 13:
                drop();
                break;
            case 14:
                blast();
                break;
        }
        Game.maskClippedSquares();
    }

    /** State 2: one frame of the transition, and the phase that follows when it is over. */
    private static void transition() {
        Game.drawBoard();
        if (nextState == 9 && stateTimer % 2 == 0) {
            SpriteEngine.spawnEntity(8, 8, ByteUtils.randomBelowDefault(64), -1, -1, -1);
        }
        if (opening ? stateTimer > 0 : stateTimer < PHASE - 1) {
            return;
        }
        boolean wasOpening = opening;
        opening = false;
        switch (nextState) {
            case 10:
                switchNextState(5);
                break;
            case 5:
                switchNextState(3);
                break;
            case 3:
                BoardEngine.startLevel(mode);
                loaded();
                break;
            case 4:
                if (wasOpening) {
                    BoardEngine.loadLevel(mode, true);
                    loaded();
                } else if (gameOverFlag) {
                    switchNextState(6);
                } else {
                    switchNextState(2);
                }
                break;
            case 2:
                nextLevel();
                switchNextState(3);
                break;
            case 9:
                switchNextState(4);
                break;
            case 6:
                state = -1;
                AppState.inGame = false;
                AppState.gameOver();
                break;
        }
    }

    /** After BoardEngine.loadLevel: the slot's score and random sequence, the whole screen. */
    private static void loaded() {
        Animation.score = Animation.savedScore;
        AnimationFrame.rollingScore = AnimationFrame.targetScore = Animation.score;
        BoardEngine.rng.setSeed(randomSeed);
        StateMachine.setBadgeState(14);
        idleFrames = 0;
        Game.drawBoard();
    }

    /** The level's board is dealt: its background program is picked and the slot holds it. */
    private static void deal() {
        Equalizer.nextBackground(mode);
        twistPending = false;
        save(false);
    }

    /** Keeps the game in its mode's slot: board, score, level, cursor, clock, random sequence. */
    private static void save(boolean flush) {
        Animation.savedScore = Animation.score;
        randomSeed = BoardEngine.rng.nextLong();
        BoardEngine.rng.setSeed(randomSeed);
        Display2.writeState(mode, false, false, flush);
    }

    /** State 3: hints, the cursor, and a twist on FIRE. */
    private static void play(int tapped) {
        if (gameOverFlag) {
            endGame();
            return;
        }
        if (InputState.dispatchPending(false, false)) {
            return;
        }
        idleFrames = tapped != 0 ? 0 : idleFrames + 1;
        if (idleFrames == IDLE_HINT && InputState.timerFrames < 0) {
            InputState.startTimer(true, true);
        }
        int x = cursorX;
        int y = cursorY;
        if ((tapped & AppState.LEFT) != 0) {
            x--;
        }
        if ((tapped & AppState.RIGHT) != 0) {
            x++;
        }
        if ((tapped & AppState.UP) != 0) {
            y--;
        }
        if ((tapped & AppState.DOWN) != 0) {
            y++;
        }
        x = Math.max(0, Math.min(6, x));
        y = Math.max(0, Math.min(6, y));
        if (x != cursorX || y != cursorY) {
            Game.drawMarker(cursorX, cursorY);
            cursorX = x;
            cursorY = y;
        }
        if ((tapped & AppState.FIRE) != 0) {
            twist(cursorY * 8 + cursorX);
        }
    }

    /**
     * Twists the block whose top-left cell is given clockwise, or shakes it when a gem in it is
     * blocked. The board as it was before is kept in the slot with twistPending set, so that a
     * game left during the move plays the twist again when it is continued.
     */
    private static boolean twist(int cell) {
        twistPending = true;
        save(false);
        if (!BoardEngine.tryTwist(cell, true, BoardEngine.stateMasks, true)) {
            twistPending = false;
            return false;
        }
        BoardEngine.movesPlayed++;
        BoardEngine.slideOffset = 0;
        setState(4);
        return true;
    }

    /** State 4: the four gems slide into their new cells; then the twist's matches count. */
    private static void slide() {
        BoardEngine.slideOffset = Math.min(29, BoardEngine.slideOffset + SLIDE);
        if (BoardEngine.slideOffset < 29) {
            return;
        }
        int cell = cursorY * 8 + cursorX;
        BoardEngine.clearCellAll(cell, 0, false);
        BoardEngine.clearCellAll(cell + 1, 0, false);
        BoardEngine.clearCellAll(cell + 8, 0, false);
        BoardEngine.clearCellAll(cell + 9, 0, false);
        BoardEngine.slideOffset = 0;
        BoardEngine.moveStep = 1;
        resolve();
    }

    /**
     * One step of the move: the board's matches clear (state 7), or the move ends. Each step with
     * matches moves the multiplier meter on; a twist without a match (the first step) drops it.
     */
    private static void resolve() {
        BoardEngine.newSpecialCells = 0;
        BoardEngine.pendingMask = 0;
        BoardEngine.computeChains(BoardEngine.stateMasks, true);
        if (BoardEngine.matchCount > 0 || BoardEngine.moveStep == 1) {
            boolean maxed = BoardEngine.multiplierMaxed;
            BoardEngine.advanceTurn(true);
            if (BoardEngine.multiplierMaxed && !maxed) {
                rewardPending = true;
            }
        }
        if (mode == 2 && challengeStep()) {
            return;
        }
        if (BoardEngine.matchCount == 0) {
            endMove();
            return;
        }
        setState(7);
        clearMatches();
    }

    /**
     * The matches of this step: each cell is owned by its match (FrameTable), an L, T or + shape
     * makes a special gem 8, a line of 4 a gem 9 and a longer line a gem 16 where it lay, and the
     * other gems start to clear. Special gems among them go off next (pendingMask, or state 14).
     */
    private static void clearMatches() {
        PopupManager.clearOwners();
        for (int k = 0; k < BoardEngine.matchCount; k++) {
            FrameTable.amounts[k] = 0;
            for (int c = ByteUtils.nextSetBit(BoardEngine.matchMasks[k], 0); c != -1;
                    c = ByteUtils.nextSetBit(BoardEngine.matchMasks[k], c + 1)) {
                FrameTable.setOwner(c, k);
            }
        }
        doomed = 0;
        for (int k = 0; k < BoardEngine.matchCount; k++) {
            if (!BoardEngine.matchPattern(k, true)) {
                int n = ByteUtils.countBits(BoardEngine.matchMasks[k]);
                if (n == 4) {
                    BoardEngine.makeSpecialGem(k, -1, 9, 24);
                } else if (n > 4) {
                    BoardEngine.makeSpecialGem(k, -1, 16, 32);
                }
            }
            doomed |= BoardEngine.matchMasks[k];
        }
        doomed &= ~BoardEngine.newSpecialCells;
        for (int c = ByteUtils.nextSetBit(doomed, 0); c != -1; c = ByteUtils.nextSetBit(doomed, c + 1)) {
            long p = 1L << c;
            if (BoardEngine.hasState(p, 13)) {
                BoardEngine.placeAndNotify(13, c);
            }
            BoardEngine.addState(p, 21);
            if (Game.kindOf(c) != 51) {
                Game.placeWithKind(c, 0, -1);
            }
            BoardEngine.turnsLeft[c] = -1;
            FrameTable.creditGem(c);
        }
        doomed = 0;
        Game.spreadFrom(1);
        BoardEngine.collectTriggeredGems(true);
    }

    /** State 7: delayed clears and special gems go off; when all is still, the gems fall. */
    private static void clear() {
        BoardEngine.tickCountdown();
        long pending = BoardEngine.pendingMask & ~BoardEngine.newSpecialCells;
        if (pending != 0) {
            detonate(pending);
            return;
        }
        if (BoardEngine.countdownCells == 0 && Game.bonusMask == -1 && Game.isBoardEmpty() && Game.noShifts()) {
            startFall();
        }
    }

    /** Special gems go off: 8 blasts its 3x3 block, 9 its row and column, 16 pushes its 3x3 block, 12 a colour. */
    private static void detonate(long pending) {
        if (mode == 2) {
            challengeUsed(pending);
        }
        BoardEngine.pendingMask &= ~pending;
        long colour = pending & BoardEngine.stateMasks[12];
        if (colour != 0) {
            long first = 1L << ByteUtils.nextSetBit(colour, 0);
            BoardEngine.pendingMask |= colour & ~first;
            pending &= ~colour;
            if (BoardEngine.blastingGem == -1) {
                BoardEngine.blastingGem = first;
                startBlast();
            } else {
                BoardEngine.pendingMask |= first;
            }
        }
        if ((pending & BoardEngine.stateMasks[8]) != 0) {
            BoardEngine.blastBlocks(pending & BoardEngine.stateMasks[8], true);
        }
        if ((pending & BoardEngine.stateMasks[9]) != 0) {
            BoardEngine.blastLines(pending & BoardEngine.stateMasks[9], true);
        }
        if ((pending & BoardEngine.stateMasks[16]) != 0) {
            BoardEngine.expandGroup(pending & BoardEngine.stateMasks[16]);
        }
    }

    /** State 14: all gems of the blasting gem's colour clear; then back to state 7. */
    private static void blast() {
        if (stateTimer == 0) {
            BoardEngine.blastColor(BoardEngine.blastingGem, true);
        }
        BoardEngine.tickCountdown();
        if (BoardEngine.countdownCells == 0 && Game.canRunLevel() && Game.isBoardEmpty()) {
            BoardEngine.blastingGem = -1;
            setState(7);
        }
    }

    /** The cleared cells go to the top of their columns, the gems above them fall and new ones are dealt there. */
    private static void startFall() {
        BoardEngine.markGroups(BoardEngine.stateMasks[21]);
        BoardEngine.shiftGroups();
        long range = BoardEngine.stateMasks[21];
        for (int c = ByteUtils.nextSetBit(range, 0); c != -1; c = ByteUtils.nextSetBit(range, c + 1)) {
            BoardEngine.turnsLeft[c] = -1;
        }
        BoardEngine.clearCell(range);
        BoardEngine.stateMasks[21] = 0;
        BoardEngine.stateMasks[22] |= range;
        BoardEngine.dealGems(BoardEngine.stateMasks, range, false);
        setState(6);
    }

    /** State 6: when every gem has landed (Game.updateAll), the next step of the move. */
    private static void fall() {
        if (!Game.blockedFlag) {
            return;
        }
        ByteUtils.fillInts(Game.fallSpeeds, 0);
        ByteUtils.fillInts(Game.fallOffsets, 0);
        ByteUtils.fillInts(BoardEngine.fallDistance, 0);
        BoardEngine.moveStep++;
        resolve();
    }

    /**
     * The move is over: counters tick, a bomb at 0 runs the last-chance reel, new hazards come in, the level
     * may be complete, and a board with no move left is dealt again.
     */
    private static void endMove() {
        BoardEngine.tickCounters(true);
        BoardEngine.lockMarkedGem();
        BoardEngine.makeCounterGems();
        int bomb = BoardEngine.findExpiredCell(13);
        if (bomb != -1) {
            bombExploded(bomb);
            return;
        }
        hazards();
        BoardEngine.stateMasks[22] = 0;
        twistPending = false;
        if (rewardPending) {
            rewardPending = false;
            BoardEngine.chooseDropCell();
            if (BoardEngine.dropCell != -1) {
                BoardEngine.flightLanded = false;
                SpriteEngine.spawnEntity(1, 19, BoardEngine.dropCell, -1, -1, -1);
                setState(13);
                return;
            }
        }
        if (mode < 2 && BoardEngine.maxTime > 0 && BoardEngine.timeLeft >= BoardEngine.maxTime) {
            levelComplete = true;
            // The unlock rule: finishing a level of mode 0 or 1 opens modes 2 and 3.
            modeOpen[2] = modeOpen[3] = true;
            setState(8);
            return;
        }
        if (gameOverFlag) {
            endGame();
            return;
        }
        if (!BoardEngine.searchMove(false)) {
            setState(5);
            return;
        }
        setState(3);
    }

    /**
     * New hazards after a move, by plain rules (mode 2's come from its scripts): modes 0 and 3 get a
     * bomb every 6th move, modes 0 and 1 a coal gem every 9th move from level 2 on, mode 0 marks a
     * gem to lock every 12th move from level 3 on and, from level 13, a counter gem when
     * BoardEngine.counterGemDue says so. New bombs and coal come among the gems just dealt.
     */
    private static void hazards() {
        if (mode == 2) {
            return;
        }
        int n = BoardEngine.movesPlayed;
        if (mode != 1 && n % 6 == 0) {
            BoardEngine.bombPending = true;
        }
        if (mode != 3 && progress > 0 && n % 9 == 0) {
            BoardEngine.coalPending = true;
        }
        long dealt = BoardEngine.stateMasks[22];
        if (dealt != 0) {
            if (BoardEngine.bombPending) {
                BoardEngine.placeHazard(13);
            }
            if (BoardEngine.coalPending) {
                BoardEngine.placeHazard(7);
            }
        }
        if (mode == 0 && progress > 1 && n % 12 == 0) {
            BoardEngine.markGemToLock(BoardEngine.fullBoard);
        }
        if (mode == 0 && --BoardEngine.counterGemCooldown <= 0 && BoardEngine.counterGemDue()) {
            BoardEngine.pickCell(BoardEngine.fullBoard, 15, -1, false, true);
            BoardEngine.counterGemCooldown = 10;
        }
    }

    /** State 13: the game's own colour gem flies to the cell BoardEngine.chooseDropCell chose and lands there. */
    private static void drop() {
        if (!BoardEngine.flightLanded) {
            return;
        }
        BoardEngine.pickCell(1L << BoardEngine.dropCell, 12, 54, true, true);
        BoardEngine.dropCell = -1;
        BoardEngine.searchMove(false);
        setState(3);
    }

    /** State 5: the gems leave row by row, then a new board is dealt. */
    private static void dealAgain() {
        if (stateTimer == 0) {
            Game.shuffleMask = 0;
            Game.shuffleCounter = -1;
        }
        Game.tickShuffleSecond();
        if (ByteUtils.countBits(Game.shuffleMask) < 8 || Game.shuffleCounter > 0 || !Game.isBoardEmpty()) {
            return;
        }
        ByteUtils.fillInts(BoardEngine.turnsLeft, -1);
        BoardEngine.clearCell(BoardEngine.fullBoard);
        BoardEngine.dealGems(BoardEngine.stateMasks, -1, false);
        Game.startRandomWave();
        Game.drawBoard();
        setState(3);
    }

    /** State 8: the level's gems go in a wave; then the board closes for the next level. */
    private static void levelEnd() {
        if (stateTimer == 0) {
            Game.markSquares(53, false);
        }
        if (stateTimer >= PHASE && Game.isBoardEmpty()) {
            setState(2);
            switchNextState(4);
        }
    }

    /** The next level of modes 0 and 1: a new board, a new gauge, and the slot holds it. */
    private static void nextLevel() {
        progress++;
        levelComplete = false;
        Game.resetAll();
        ByteUtils.fillInts(BoardEngine.turnsLeft, -1);
        BoardEngine.clearCell(BoardEngine.fullBoard);
        BoardEngine.stateMasks[21] = BoardEngine.stateMasks[22] = 0;
        BoardEngine.dealGems(BoardEngine.stateMasks, -1, false);
        BoardEngine.setTimeLimits(mode, progress, true);
        if (mode == 0 && progress > 1) {
            BoardEngine.placeAndNotifyAll(13, Math.min(progress / 2, 3), 27);
        }
        deal();
    }

    /** State 11: a continued game waits for a key, then plays the saved twist again or waits for one. */
    private static void wake() {
        if (twistPending) {
            replayTwist(cursorY * 8 + cursorX, true);
        } else {
            BoardEngine.searchMove(false);
            setState(3);
        }
    }

    /** A bomb's count reached 0 at a cell: the last-chance reel runs (state 9, AppState screen 56). */
    private static void bombExploded(int cell) {
        setState(9);
        StageScreen.startRound(cell);
    }

    /**
     * The reel is over (SceneFlow.finishStage). While rounds were left (BoardEngine.reelRounds) the bomb
     * left the board with the reel: the gems above fall into its place and the move ends without a
     * second tick of the counters. Otherwise the game is lost.
     */
    public static void reelOver() {
        if (BoardEngine.reelRounds <= 0) {
            endGame();
            return;
        }
        BoardEngine.addState(1L << StageScreen.bombCell, 21);
        BoardEngine.skipTick = true;
        startFall();
    }

    /** The game is lost: the slot no longer holds it, and the board blows up (nextState 9). */
    private static void endGame() {
        if (mode == 2) {
            challengeLost();
            return;
        }
        gameOverFlag = true;
        gameSaved[mode] = false;
        Display2.writeState(mode, true, false, true);
        setState(2);
        switchNextState(9);
    }

    /*
     * Mode 2, the challenges of Interpreter: the goals count the moves' matches and special gems, a
     * move that meets them solves the challenge (state 12: the challenge solved), the move limit,
     * the timer or a bomb fails it (message 54).
     */

    /** Bombs and coal on the board at the last step of the move. */
    private static int bombs, coal;

    /**
     * A frame of a challenge: its timer runs (running out in state 3 ends it), and a solved one
     * keeps the progress, shows its goal line leave, then message 52 or 53. True when the frame's
     * play is over.
     */
    private static boolean challengeFrame() {
        Interpreter.tick();
        if (AppState.current != -1) {
            return true;
        }
        if (state != 12) {
            return false;
        }
        if (stateTimer == 0) {
            Interpreter.advanceCounter();
            StateMachine.showPrompt(false);
        } else if (stateTimer == 2 * PHASE) {
            Interpreter.checkCompletion();
        }
        return true;
    }

    /**
     * A step of a challenge's move, after its matches are found: a twist starts the goals of one
     * move again; the step's matches, longest match, combos (two matches or more at once), gems
     * made special (a match of 4 or more makes one), matches of 4, and the bombs and coal the last
     * step cleared count; the goal line shows them. The move's last step (no match) checks the
     * goals: true when the challenge ended there, solved or failed.
     */
    private static boolean challengeStep() {
        int nowBombs = ByteUtils.countBits(BoardEngine.stateMasks[13]);
        int nowCoal = ByteUtils.countBits(BoardEngine.stateMasks[7]);
        if (BoardEngine.moveStep == 1) {
            Interpreter.resetState();
            bombs = nowBombs;
            coal = nowCoal;
        }
        Interpreter.moveBombsDefused += bombs - nowBombs;
        Interpreter.bombsDefused += bombs - nowBombs;
        Interpreter.coalCleared += coal - nowCoal;
        bombs = nowBombs;
        coal = nowCoal;
        int n = BoardEngine.matchCount;
        if (n == 0) {
            // Interpreter's cascade is moveStep - 1, and 1 more while lastMatchCount holds this step's matches
            BoardEngine.lastMatchCount = 0;
        }
        Interpreter.scanEntries();
        if (n > 1) {
            Interpreter.combos++;
            Interpreter.moveCombos++;
        }
        for (int k = 0; k < n; k++) {
            int size = ByteUtils.countBits(BoardEngine.matchMasks[k]);
            if (size >= 4) {
                Interpreter.specialGemsMade++;
                Interpreter.moveSpecialGemsMade++;
            }
            if (size == 4) {
                Interpreter.matchesOfFour++;
            }
        }
        Interpreter.render(Interpreter.currentKey(), true);
        if (n > 0) {
            return false;
        }
        return Interpreter.tryAdvance() || gameOverFlag;
    }

    /** Special gems go off in a challenge. */
    private static void challengeUsed(long pending) {
        int n = ByteUtils.countBits(pending);
        Interpreter.specialGemsUsed += n;
        Interpreter.moveSpecialGemsUsed += n;
    }

    /** A bomb went off in a challenge: it is failed. */
    private static void challengeLost() {
        gameOverFlag = true;
        Interpreter.showRetry();
    }

    public static void setState(int s) {
        state = s;
        stateTimer = -1;
    }

    public static void switchNextState(int s) {
        nextState = s;
        stateTimer = -1;
    }

    public static void resetSession() {
        BoardEngine.reset();
        state = -1;
        nextState = 0;
        stateTimer = -1;
        suspended = levelComplete = gameOverFlag = resetPending = twistPending = false;
        rewardPending = false;
        multiplierRises = 0;
        Animation.score = 0;
        SpriteEngine.clearEntities(true);
        PopupManager.reset();
        Interpreter.reset();
        StateMachine.resetState();
    }

    /** Plays the twist at a block again (a continued game that was left during a move). */
    public static void replayTwist(int cell, boolean force) {
        cursorX = cell % 8;
        cursorY = cell / 8;
        if (!twist(cell)) {
            BoardEngine.searchMove(false);
            setState(3);
        }
    }

    public static void startBlast() {
        setState(14);
    }

    /** The cell just became a special gem: it stays on the board. */
    public static void spareCells(long mask) {
        doomed &= ~mask;
    }

    public static void addTurnStats(long mask) {
    }

    public static void addHitStats(long mask) {
    }

    /**
     * Every frame (Game.updateFrame): the gauge shown eases to its value; in mode 3 the clock runs
     * while a move can be played or is being played, and the game ends when it runs out.
     */
    public static void checkTimeout() {
        if (suspended || state == -1 || mode == 2) {
            return;
        }
        if (mode == 3 && state != 2 && state != 8 && state != 9 && state != 11 && state != 12
                && BoardEngine.timeLeft > 0) {
            BoardEngine.timeLeft--;
            BoardEngine.hudCountdown = BoardEngine.timeLeft / 15;
            if (BoardEngine.timeLeft == 0) {
                gameOverFlag = true;
            }
        }
        if (BoardEngine.shownTime < BoardEngine.timeLeft) {
            BoardEngine.shownTime++;
        } else if (BoardEngine.shownTime > BoardEngine.timeLeft) {
            BoardEngine.shownTime = mode == 3 ? BoardEngine.timeLeft : BoardEngine.shownTime - 1;
        }
    }

    /**
     * Leaving the game (pause menu, or the program's end): the game stays in its mode's slot and
     * the save is written; the session ends. A game left during a move keeps the board from
     * before the move (twistPending). Nothing happens when no game runs.
     */
    public static void leaveGame() {
        if (state == -1) {
            return;
        }
        if (!gameOverFlag) {
            if (state == 3) {
                twistPending = false;
                save(true);
            } else {
                Display2.writeToFile();
            }
        }
        state = -1;
        suspended = false;
        AppState.inGame = false;
    }
}

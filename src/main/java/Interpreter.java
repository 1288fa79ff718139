public class Interpreter {
    public static int[] counters = new int[13];
    public static int counterIndex = 0;
    public static StringBuffer outputBuffer = new StringBuffer(128);
    public static int pendingValue = 0;
    public static int matchCount = 0;
    public static boolean matched = false;
    public static int goalColor = 0;
    public static int longestMatch = 0;
    public static int timer = 0;
    public static int remaining;
    public static int bonusCount;
    public static boolean timerActive = false;
    public static int moveSpecialGemsUsed = 0;
    public static int specialGemsUsed = 0;
    public static int moveBombsDefused = 0;
    public static int bombsDefused = 0;
    public static int moveCombos = 0;
    public static int combos = 0;
    public static int moveSpecialGemsMade = 0;
    public static int specialGemsMade = 0;
    public static int coalCleared = 0;
    public static int matchesOfFour = 0;
    public static int speed = 0;
    public static int pauseValue = 0;
    public static int movesGoal = 0;

    static {
        // A new profile: the first set open, the others locked (as a reset of the progress).
        resetCounters();
    }

    /**
     * The challenges, 13 sets of 7 from easy to hard, entry set * 7 + challenge: the entry's
     * length n, then its n codes (GOALS) or the codes' values (GOAL_VALUES, the same layout). Code
     * 0 (a move limit; 1: goals of one move) comes first, the codes without a goal line (13 the
     * timer, 11 coal) last, and 17, 18 and 28 end the goals. The goals of each set:
     * 1: 1 red match in 10 moves; a cascade of 2; 3 in a row in 15 moves; 1 special gem; 2 green
     *    in 15 moves; 5 gems at once; 12 red on the board in 20 moves.
     * 2: 2 blue in 10 moves; 1 combo; 1 special gem used; 4 in a row in 15 moves; a cascade of 2
     *    in 10 moves; 12 yellow on the board; 2 special gems in 20 moves.
     * 3: 2 purple in 2 minutes; 12 moves with a bomb; a match of 4 in one move; 12 green on the
     *    board in 2 minutes; 2 special gems used in 25 moves; 2 combos in 3 minutes; 3 orange.
     * 4: 3 white in 20 moves; 1 coal in one move; 6 in a row; defuse the bomb and play 15 moves;
     *    13 blue on the board; a cascade of 3; 3 special gems in 25 moves.
     * 5: 3 red in 20 moves; 5 gems at once in 15 moves; 3 special gems used in 3 minutes; 13
     *    purple on the board in 3 minutes; 2 combos in 20 moves; 20 moves with a bomb; 2 special
     *    gems in one move.
     * 6: 3 blue in 15 moves; 8 in a row in 20 moves; a cascade of 3 in 3 minutes; 4 special gems
     *    in 30 moves; 14 red on the board; 2 coal in one move; defuse the bomb and play 20 moves.
     * 7: 4 yellow in 20 moves; 5 gems at once in 12 moves; 4 special gems used in 25 moves; 14
     *    green on the board in 3 minutes; 3 combos in 15 moves; 2 special gems used in one move in
     *    3 minutes; 25 moves with a bomb.
     * 8: 3 purple in 15 moves; 10 in a row in 25 moves; a cascade of 3 in 20 moves; 5 special gems
     *    in 3 minutes; 14 yellow on the board in 2 minutes; 2 matches of 4 in one move in 3
     *    minutes; defuse the bomb and play 25 moves.
     * 9: 4 orange in 20 moves; 5 gems at once in 10 moves; 5 special gems used in 30 moves; 14
     *    blue on the board in 2 minutes; 4 combos in 20 moves; 2 combos in one move in 3 minutes;
     *    30 moves with a bomb.
     * 10: 4 white in 15 moves; 5 special gems in 25 moves; a cascade of 4; 15 purple on the board
     *    in 3 minutes; 10 in a row in 20 moves; 3 coal in one move in 3 minutes; defuse the bomb
     *    and play 30 moves.
     * 11: 4 red in 15 moves; 6 gems at once in 15 moves; 6 special gems used in 25 moves; 15 red
     *    on the board in 2 minutes; 5 combos in 25 moves; 3 special gems in one move in 3 minutes;
     *    35 moves with a bomb.
     * 12: 4 green in 12 moves; 12 in a row in 30 moves; a cascade of 4 in 20 moves; 6 special gems
     *    in 25 moves; 16 green on the board in 3 minutes; 3 special gems used in one move in 2
     *    minutes; defuse the bomb and play 35 moves.
     * 13: 5 blue in 12 moves; 6 gems at once in 10 moves; 6 special gems used in 20 moves; 16
     *    yellow on the board in 2 minutes; 5 combos in 20 moves; 3 combos in one move in 2
     *    minutes; defuse the bomb and play 40 moves.
     */
    private static final String GOALS = ""
            + "\u0002\u0000\u0008\u0001\u000e\u0002\u0000\u000c\u0001\u0001\u0002\u0000\u0006\u0001\u001c\u0002\u0000\u0013"
            + "\u0002\u0000\u0003\u0001\u0016\u0001\n\u0002\u0000\u000c\u0002\u0000\u000e\u0001\u0012\u0002\u0000\u0001"
            + "\u0002\u0005\r\u0001\u0017\u0002\u0000\u001a\u0002\u0010\r\u0002\u0000\n\u0002\u0016\r\u0001\u0009"
            + "\u0002\u0000\u0004\u0003\u0000\u001b\u000b\u0001\u000c\u0002\u0015\u0017\u0001\u0011\u0001\u000e\u0002\u0000\u0001"
            + "\u0002\u0000\u0008\u0002\u0000\u001c\u0002\n\r\u0002\u0014\r\u0002\u0000\u0016\u0001\u0017\u0002\u0000\u0001"
            + "\u0002\u0000\u0003\u0002\u0000\u000c\u0002\u000e\r\u0002\u0000\u0001\u0001\u0013\u0003\u0000\u001b\u000b\u0002\u0015\u0017"
            + "\u0002\u0000\u0007\u0002\u0000\u001c\u0002\u0000\n\u0002\u0010\r\u0002\u0000\u0016\u0003\u0000\n\r\u0001\u0017"
            + "\u0002\u0000\u0005\u0002\u0000\u000c\u0002\u0000\u000e\u0002\u0001\r\u0002\u0012\r\u0003\u0000\u001a\r\u0002\u0015\u0017"
            + "\u0002\u0000\u0009\u0002\u0000\u001c\u0002\u0000\n\u0002\u0011\r\u0002\u0000\u0016\u0003\u0000\u0016\r\u0001\u0017"
            + "\u0002\u0000\u0004\u0002\u0000\u0001\u0001\u000e\u0002\u0014\r\u0002\u0000\u000c\u0004\u0000\u001b\u000b\r\u0002\u0015\u0017"
            + "\u0002\u0000\u0008\u0002\u0000\u001c\u0002\u0000\n\u0002\u0013\r\u0002\u0000\u0016\u0003\u0000\u0001\r\u0001\u0017"
            + "\u0002\u0000\u0006\u0002\u0000\u000c\u0002\u0000\u000e\u0002\u0000\u0001\u0002\u0010\r\u0003\u0000\n\r\u0002\u0015\u0017"
            + "\u0002\u0000\u0003\u0002\u0000\u001c\u0002\u0000\n\u0002\u0012\r\u0002\u0000\u0016\u0003\u0000\u0016\r\u0002\u0015\u0017";
    private static final String GOAL_VALUES = ""
            + "\u0002\n\u0001\u0001\u0002\u0002\u000f\u0003\u0001\u0001\u0002\u000f\u0002\u0001\u0005\u0002\u0014\u000c"
            + "\u0002\n\u0002\u0001\u0001\u0001\u0001\u0002\u000f\u0004\u0002\n\u0002\u0001\u000c\u0002\u0014\u0002"
            + "\u0002\u0002\u0002\u0001\u000c\u0002\u0001\u0001\u0002\u000c\u0002\u0002\u0019\u0002\u0002\u0002\u0003\u0001\u0003"
            + "\u0002\u0014\u0003\u0003\u0001\u0001\u0001\u0001\u0006\u0002\u0001\u000f\u0001\r\u0001\u0003\u0002\u0019\u0003"
            + "\u0002\u0014\u0003\u0002\u000f\u0005\u0002\u0003\u0003\u0002\r\u0003\u0002\u0014\u0002\u0001\u0014\u0002\u0001\u0002"
            + "\u0002\u000f\u0003\u0002\u0014\u0008\u0002\u0003\u0003\u0002\u001e\u0004\u0001\u000e\u0003\u0001\u0002\u0001\u0002\u0001\u0014"
            + "\u0002\u0014\u0004\u0002\u000c\u0005\u0002\u0019\u0004\u0002\u000e\u0003\u0002\u000f\u0003\u0003\u0001\u0002\u0003\u0001\u0019"
            + "\u0002\u000f\u0003\u0002\u0019\n\u0002\u0014\u0003\u0002\u0005\u0003\u0002\u000e\u0002\u0003\u0001\u0002\u0003\u0002\u0001\u0019"
            + "\u0002\u0014\u0004\u0002\n\u0005\u0002\u001e\u0005\u0002\u000e\u0002\u0002\u0014\u0004\u0003\u0001\u0002\u0003\u0001\u001e"
            + "\u0002\u000f\u0004\u0002\u0019\u0005\u0001\u0004\u0002\u000f\u0003\u0002\u0014\n\u0004\u0001\u0003\u0001\u0003\u0002\u0001\u001e"
            + "\u0002\u000f\u0004\u0002\u000f\u0006\u0002\u0019\u0006\u0002\u000f\u0002\u0002\u0019\u0005\u0003\u0001\u0003\u0003\u0001\u0023"
            + "\u0002\u000c\u0004\u0002\u001e\u000c\u0002\u0014\u0004\u0002\u0019\u0006\u0002\u0010\u0003\u0003\u0001\u0003\u0002\u0002\u0001\u0023"
            + "\u0002\u000c\u0005\u0002\n\u0006\u0002\u0014\u0006\u0002\u0010\u0002\u0002\u0014\u0005\u0003\u0001\u0003\u0002\u0002\u0001\u0028";

    public static final void resetCounters() {
        ByteUtils.fillInts(counters, -1);
        counters[0] = 0;
    }


    public static void reset() {
        matchCount = 0;
        goalColor = -1;
        timer = 0;
        timerActive = false;
        specialGemsUsed = 0;
        bombsDefused = 0;
        combos = 0;
        specialGemsMade = 0;
        matchesOfFour = 0;
        pauseValue = 0;
        speed = 0;
        pendingValue = 0;
        movesGoal = 0;
        resetState();
    }


    public static void resetState() {
        moveSpecialGemsUsed = 0;
        moveBombsDefused = 0;
        moveCombos = 0;
        moveSpecialGemsMade = 0;
        coalCleared = 0;
        matchesOfFour = 0;
        longestMatch = 0;
        matched = false;
    }


    public static final int entryStart(int index) {
        int pos = 0;
        for (int n = 0; n < index; n++) {
            pos += GOALS.charAt(pos) + 1;
        }
        return pos + 1;
    }


    public static final int entryLength(int index) {
        int pos = 0;
        for (int n = 0; n < index; n++) {
            pos += GOALS.charAt(pos) + 1;
        }
        return GOALS.charAt(pos);
    }


    public static final int codeAt(int start, int offset) {
        return GOALS.charAt(start + offset);
    }


    public static final int valueAt(int start, int offset) {
        return GOAL_VALUES.charAt(start + offset);
    }


    public static final boolean checkCondition(int index) {
        // Interpret the condition opcodes for one entry. Each case reads a
        // counter or state value and compares it to the parsed argument.
        int start = entryStart(index);
        int length = entryLength(index);
        boolean ok = false;
        boolean oneMove = false;
        boolean atMoveLimit = false;
        for (int j = 0; j < length; j++) {
            int code = codeAt(start, j);
            int value = valueAt(start, j);

            if (code == 0) {
                if (value == 1) {
                    oneMove = true;
                    ok = true;
                } else if (BoardEngine.movesPlayed <= value) {
                    ok = true;
                    if (BoardEngine.movesPlayed == value) {
                        atMoveLimit = true;
                    }
                } else {
                    GameController.gameOverFlag = true;
                    ok = false;
                }

            } else if (code == 8 || code == 6 || code == 3 || code == 7 || code == 5 || code == 9 || code == 4) {
                if (matchCount >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 1) {
                if (oneMove) {
                    if (moveSpecialGemsMade >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                } else {
                    if (specialGemsMade >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }

            } else if (code == 10) {
                if (oneMove) {
                    if (moveSpecialGemsUsed >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                } else {
                    if (specialGemsUsed >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }

            } else if (code == 16) {
                if (ByteUtils.countBits(BoardEngine.stateMasks[1]) >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 17) {
                // Codes 17 and 18 end the evaluation whatever the outcome.
                if (ByteUtils.countBits(BoardEngine.stateMasks[2]) >= value) {
                    ok = true;
                    break;
                } else {
                    ok = false;
                    break;
                }
            } else if (code == 18) {
                if (ByteUtils.countBits(BoardEngine.stateMasks[3]) >= value) {
                    ok = true;
                    break;
                } else {
                    ok = false;
                    break;
                }
            } else if (code == 20) {
                if (ByteUtils.countBits(BoardEngine.stateMasks[4]) >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 19) {
                if (ByteUtils.countBits(BoardEngine.stateMasks[0]) >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 21) {
                if (oneMove) {
                    if (moveBombsDefused >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                } else {
                    if (bombsDefused >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }

            } else if (code == 22) {
                if (oneMove) {
                    if (moveCombos >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                } else {
                    if (combos >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }

            } else if (code == 13) {
                ok = true;
            } else if (code == 12) {
                if (BoardEngine.matchStreak >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 14) {
                int turnIndex = BoardEngine.moveStep - 1;
                if (BoardEngine.lastMatchCount > 0) {
                    turnIndex++;
                }
                if (turnIndex >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 23) {
                if (BoardEngine.movesPlayed >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 28) {
                if (longestMatch >= value) {
                    ok = true;
                } else {
                    ok = false;
                }
            } else if (code == 26) {
                if (oneMove) {
                    if (matchesOfFour >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }

            } else if (code == 27) {
                if (oneMove) {
                    if (coalCleared >= value) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }

            } else if (code == 2) {
                if (moveCombos > 0) {
                    ok = false;
                } else {
                    ok = true;
                }
            } else if (code == 15) {
                if (moveBombsDefused > 0) {
                    ok = false;
                } else {
                    ok = true;
                }
            }

            if (!ok) {
                break;
            }
        }
        if (atMoveLimit && !ok) {
            GameController.gameOverFlag = true;
        }
        return ok;
    }


    public static final void tick() {
        if (GameController.state != 2) {
            if (timer > 0) {
                timer = Math.max(timer - 1, 0);
                BoardEngine.timeLeft = BoardEngine.shownTime = timer;
                if (timer % 15 == 0) {
                    BoardEngine.hudCountdown = Math.max(timer / 15, 0);
                }
                if (timer == 0) {
                    GameController.gameOverFlag = true;
                }
            }
            if (BoardEngine.shownTime < BoardEngine.timeLeft) {
                BoardEngine.shownTime++;
            } else if (BoardEngine.shownTime > BoardEngine.timeLeft) {
                BoardEngine.shownTime--;
            }
            if (timerActive && timer == 0 && GameController.state == 3) {
                if (checkCondition(currentKey())) {
                    GameController.setState(12);
                } else if (GameController.gameOverFlag) {
                    showRetry();
                }
            }
        }
    }

    public static final int currentKey() {
        return counterIndex * 7 + counters[counterIndex];
    }

    public static final int render(int index, boolean apply) {
        // When apply is false, rebuild the prompt text and set up the entry's
        // state; when true, fill the current values into the existing prompt.
        if (!apply) {
            outputBuffer.setLength(0);
            timer = 0;
            timerActive = false;
        }
        int start = entryStart(index);
        int length = entryLength(index);
        boolean oneMove = false;
        boolean seenZero = false;
        int moveLimit = 0;
        boolean needFillA = false, needFillB = false;
        for (int j = 0; j < length; j++) {
            if (j >= 1 && !apply) {
                outputBuffer.append(' ');
            }
            int code = codeAt(start, j);
            int value = valueAt(start, j);
            int item = seenZero ? j : j + 1;

            if (code == 0) {
                if (value == 1) {
                    oneMove = true;
                }
                moveLimit = value;
                if (apply && value > 1) {
                    BoardEngine.hudCountdown = value - BoardEngine.movesPlayed;
                }
                seenZero = true;
            } else if (code == 13) {
                if (!apply) {
                    timer = 900 * value;
                    timerActive = true;
                }
            } else if (code == 8) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 0;
                    emit(302, 2, 0, value);
                }
            } else if (code == 6) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 1;
                    emit(303, 2, 0, value);
                }
            } else if (code == 3) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 2;
                    emit(304, 2, 0, value);
                }
            } else if (code == 7) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 3;
                    emit(305, 2, 0, value);
                }
            } else if (code == 5) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 4;
                    emit(306, 2, 0, value);
                }
            } else if (code == 9) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 5;
                    emit(307, 2, 0, value);
                }
            } else if (code == 4) {
                if (apply) {
                    fillItem(matchCount, item);
                } else {
                    goalColor = 6;
                    emit(308, 2, 0, value);
                }
            } else if (code == 1) {
                if (apply) {
                    if (oneMove) {
                        fillItem(moveSpecialGemsMade, item);
                    } else {
                        fillItem(specialGemsMade, item);
                    }
                } else {
                    emit(309, 2, 0, value);
                }
            } else if (code == 10) {
                if (apply) {
                    if (oneMove) {
                        fillItem(moveSpecialGemsUsed, item);
                    } else {
                        fillItem(specialGemsUsed, item);
                    }
                } else {
                    emit(310, 2, 0, value);
                }
            } else if (code == 16) {
                if (apply) {
                    fillItem(ByteUtils.countBits(BoardEngine.stateMasks[1]), item);
                } else {
                    consumeUntil(1, value);
                    emit(312, 2, 0, value);
                }
            } else if (code == 17) {
                if (apply) {
                    fillItem(ByteUtils.countBits(BoardEngine.stateMasks[2]), item);
                } else {
                    consumeUntil(2, value);
                    emit(313, 2, 0, value);
                }
            } else if (code == 18) {
                if (apply) {
                    fillItem(ByteUtils.countBits(BoardEngine.stateMasks[3]), item);
                } else {
                    consumeUntil(3, value);
                    emit(314, 2, 0, value);
                }
            } else if (code == 20) {
                if (apply) {
                    fillItem(ByteUtils.countBits(BoardEngine.stateMasks[4]), item);
                } else {
                    consumeUntil(4, value);
                    emit(315, 2, 0, value);
                }
            } else if (code == 19) {
                if (apply) {
                    fillItem(ByteUtils.countBits(BoardEngine.stateMasks[0]), item);
                } else {
                    consumeUntil(0, value);
                    emit(311, 2, 0, value);
                }
            } else if (code == 21) {
                if (apply) {
                    if (oneMove) {
                        fillItem(moveBombsDefused, item);
                    } else {
                        fillItem(bombsDefused, item);
                    }
                } else {
                    emit(316, 2, 0, value);
                }
            } else if (code == 22) {
                if (apply) {
                    if (oneMove) {
                        fillItem(moveCombos, item);
                    } else {
                        fillItem(combos, item);
                    }
                } else {
                    emit(319, 2, 0, value);
                }
            } else if (code == 13) {
                // already handled by the earlier branch
            } else if (code == 12) {
                if (apply) {
                    fillItem(BoardEngine.matchStreak, item);
                } else {
                    emit(320, 2, 0, value);
                }
            } else if (code == 14) {
                if (apply) {
                    int turnIndex = BoardEngine.moveStep - 1;
                    if (BoardEngine.lastMatchCount > 0) {
                        turnIndex++;
                    }
                    fillItem(turnIndex, item);
                } else {
                    emit(321, 2, 0, value);
                }
            } else if (code == 23) {
                if (apply) {
                    fillItem(BoardEngine.movesPlayed, item);
                } else {
                    emit(322, 2, 0, value);
                    movesGoal = value;
                    needFillA = true;
                    needFillB = true;
                }
            } else if (code == 28) {
                if (!apply) {
                    int slot = 356;
                    if (value == 8) {
                        slot = 357;
                    }
                    emit(slot, 1, value, -1);
                }
            } else if (code == 26) {
                if (apply) {
                    fillItem(matchesOfFour, item);
                } else {
                    emit(317, 2, 0, value);
                }
            } else if (code == 27) {
                if (apply) {
                    fillItem(coalCleared, item);
                } else {
                    emit(318, 2, 0, value);
                }
            } else if (code == 11) {
                speed = value;
                if (!apply) {
                    for (int slot = 0; slot < 10; slot++) {
                        BoardEngine.pickCell(BoardEngine.fullBoard, 7, -1, false, true);
                    }
                }
            } else if (code == 24) {
                pauseValue = value;
            } else if (code == 2) {
                if (moveCombos > 0) {
                    moveSpecialGemsMade = 0;
                    fillItem(moveSpecialGemsMade, 1);
                }
            } else if (code == 15) {
                if (moveBombsDefused > 0) {
                    moveSpecialGemsMade = 0;
                    fillItem(moveSpecialGemsMade, 1);
                }
            } else if (code == 25) {
                if (!apply) {
                    pendingValue = value;
                }
            }
        }
        if (!apply) {
            if (needFillA) {
                BoardEngine.pickCell(BoardEngine.fullBoard, 13, 0x22, false, true);
            }
            if (needFillB) {
                BoardEngine.pickCell(BoardEngine.halfBoard, 15, 0x38, false, true);
            }
        }
        StateMachine.showPrompt(apply);
        if (!apply) {
            if (moveLimit > 1) {
                BoardEngine.hudCountdown = moveLimit;
            } else if (timer > 0) {
                int timerValue = timer;
                BoardEngine.maxTime = timerValue;
                BoardEngine.shownTime = timerValue;
                BoardEngine.timeLeft = timerValue;
                BoardEngine.hudCountdown = BoardEngine.maxTime / 15;
            }
        }
        return -1;
    }


    public static final void advanceCounter() {
        int previous = counters[counterIndex];
        counters[counterIndex]++;
        counters[counterIndex] = Math.min(counters[counterIndex], 7);
        if (counters[counterIndex] == 1 && counterIndex < 12) {
            counters[counterIndex + 1] = Math.max(0, counters[counterIndex + 1]);
        }
        ProgressTracker.record(previous);
        Display2.writeState(GameController.mode, true, false, true);
    }


    public static final void showRetry() {
        Display2.writeState(GameController.mode, true, false, true);
        AppState.show(54);
    }


    public static final boolean containsCode(int index, int code) {
        int start = entryStart(index);
        int length = entryLength(index);
        for (int j = 0; j < length; j++) {
            if (codeAt(start, j) == code) {
                return true;
            }
        }
        return false;
    }

    public static final int valueOf(int index, int code) {
        int start = entryStart(index);
        int length = entryLength(index);
        for (int j = 0; j < length; j++) {
            if (codeAt(start, j) == code) {
                return valueAt(start, j);
            }
        }
        return -1;
    }

    public static final boolean tryAdvance() {
        // Refresh the current entry's values and advance when its
        // conditions are met.
        if (GameController.mode == 2) {
            int key = currentKey();
            if (!matched) {
                matchCount = 0;
                render(key, true);
            }
            if (checkCondition(key)) {
                GameController.setState(12);
                return true;
            } else if (GameController.gameOverFlag) {
                showRetry();
            }
        }
        return false;
    }


    public static final void checkCompletion() {
        InputState.tryClaimBit(17);
        int total = 0;
        for (int k = 0; k < counters.length; k++) {
            total += counters[k];
        }
        if (total == counters.length * 7) {
            AppState.show(53);
        } else {
            AppState.show(52);
        }
        MenuKeys.playEvent(41);
    }


    public static final void scanEntries() {
        int key = currentKey();
        boolean oneMove = containsCode(key, 0) && valueOf(key, 0) == 1;
        for (int index = 0; index < BoardEngine.matchCount; index++) {
            if (containsCode(key, "\u0008\u0006\u0003\u0007\u0005\u0009\u0004".charAt(BoardEngine.matchColors[index]))) {
                matchCount++;
                matched = true;
            } else if (containsCode(key, 28)) {
                if (ByteUtils.countBits(BoardEngine.matchMasks[index]) >= longestMatch) {
                    longestMatch = ByteUtils.countBits(BoardEngine.matchMasks[index]);
                }
            } else if (containsCode(key, 10) && oneMove) {
            }
        }
    }

    public static final void emit(int textId, int count, int arg0, int arg1) {
        if (count >= 1) {
            TextLayout.formatArgs[0] = arg0;
        }
        if (count >= 2) {
            TextLayout.formatArgs[1] = arg1;
        }
        outputBuffer.append(TextLayout.strings[textId]);
        outputBuffer = TextLayout.expandArgs(outputBuffer, count, false);
    }


    public static final void fillItem(int value, int count) {
        int colon = -1, slash = -1;
        for (int item = 0; item < count; item++) {
            colon = TextLayout.indexOfChar(outputBuffer, ':', colon + 1);
            int pos = colon;
            while (pos < outputBuffer.length() && outputBuffer.charAt(colon + 1) == ' ') {
                colon++;
                pos++;
            }
            slash = TextLayout.indexOfChar(outputBuffer, '/', slash + 1);
        }
        TextLayout.replaceRange(outputBuffer, colon + 1, slash, value);
    }

    public static final void consumeUntil(int index, int goal) {
        while (ByteUtils.countBits(BoardEngine.stateMasks[index]) >= goal) {
            BoardEngine.dealGems(BoardEngine.stateMasks, -1L, false);
        }
    }
}

/**
 * Keeps the game's persistent state in one 4096-byte buffer, which is stored as a single record.
 * The buffer holds a shared header of settings and progress, followed by fixed-size records, one
 * per slot, for an in-progress board. writeState and readState walk the same field sequence with a
 * running offset, so the two must always change together. recordSize comes from a measuring pass
 * (writeState with measureOnly), which loadGame performs first; until it runs, recordSize is 0 and
 * every slot maps to the same bytes. resetState rebuilds a fresh header, zeroes everything after
 * it and saves.
 */
public class Display2 {
    public static String saveFileName = "BejeweledTwist";
    /**
     * Whole save image; its full length goes to storage no matter how many bytes the header and
     * records use.
     */
    public static byte[] saveBuffer = new byte[4096];
    /**
     * Byte length of the header, set by each non-measuring writeState: 48 plus modeOpen.length and
     * gameSaved.length, plus four bytes per element of frameDelays, frameCounts, frameOffsets,
     * Interpreter.counters and frameTimers.
     */
    public static int saveLength;
    /**
     * Bytes per slot record, which each measuring writeState adds to rather than sets: 57 plus 8
     * per stateMasks entry plus 4 per frameLoops and turnsLeft entry, so a second measuring call
     * would double it.
     */
    public static int recordSize = 0;

    public static boolean loadGame() {
        // Measuring pass: the header is skipped and the record is written at offset 0, so offset
        // ends at one record's length and is added to recordSize; slot -1 leaves gameSaved
        // untouched.
        writeState(-1, false, true, false);
        // The live header is then written over those scratch bytes, so if no stored record exists
        // the buffer holds the current header.
        writeState(-1, true, false, false);
        boolean loaded = readFromFile();
        // Only the header is restored here; slot records stay in the buffer until readState is
        // called with headerOnly false.
        if (loaded) {
            readState(-1, true);
        }
        return loaded;
    }

    /**
     * Same as writeState without flushing; callers that want the data stored call writeToFile
     * afterwards, as resetState does.
     */
    public static void saveState(int slot, boolean headerOnly, boolean measureOnly) {
        writeState(slot, headerOnly, measureOnly, false);
    }

    public static void writeState(int slot, boolean headerOnly, boolean measureOnly, boolean flush) {
        // The slot is marked before the header is built, so the gameSaved bytes written below
        // already include it; header-only saves and slot -1 leave the flags alone.
        if (!headerOnly && slot != -1) {
            GameController.gameSaved[slot] = true;
        }
        int offset = 0;
        // The header always starts at offset 0; measure mode skips it so that offset counts only
        // record bytes.
        if (!measureOnly) {
            ByteUtils.writeIntBE(saveBuffer, AppState.appValue, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, TextLayout.tabIndex, offset, 4);
            offset += 4;
            // Booleans take one byte, 1 or 0, and readState treats any nonzero byte as true.
            ByteUtils.writeIntBE(saveBuffer, GameController.confirmPending ? 1 : 0, offset, 1);
            ++offset;

            for (int i = 0; i < GameController.modeOpen.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, GameController.modeOpen[i] ? 1 : 0, offset, 1);
                ++offset;
            }
            
            for (int i = 0; i < Animation.frameDelays.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, Animation.frameDelays[i], offset, 4);
                offset += 4;
            }

            for (int i = 0; i < Animation.frameCounts.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, Animation.frameCounts[i], offset, 4);
                offset += 4;
            }

            for (int i = 0; i < Animation.frameOffsets.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, Animation.frameOffsets[i], offset, 4);
                offset += 4;
            }
            
            ByteUtils.writeIntBE(saveBuffer, GameController.dirty ? 1 : 0, offset, 1);
            ++offset;

            ByteUtils.writeIntBE(saveBuffer, MenuKeys.musicMode, offset, 4);
            offset += 4;

            ByteUtils.writeIntBE(saveBuffer, ExitHelper.enabled ? 1 : 0, offset, 1);
            ++offset;
            for (int i = 0; i < GameController.gameSaved.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, GameController.gameSaved[i] ? 1 : 0, offset, 1);
                ++offset;
            }

            ByteUtils.writeLongBE(saveBuffer, InputState.doneMask, offset, 8);
            offset += 8;

            for (int i = 0; i < Interpreter.counters.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, Interpreter.counters[i], offset, 4);
                offset += 4;
            }
            for (int i = 0; i < Animation.frameTimers.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, Animation.frameTimers[i], offset, 4);
                offset += 4;
            }

            ByteUtils.writeIntBE(saveBuffer, Animation.frameStep, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.baseTime, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, InputState.missCount, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, InputState.hintShown ? 1 : 0, offset, 1);
            ++offset;

            ByteUtils.writeIntBE(saveBuffer, BoardEngine.level, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.bombsDefused, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.koMove, offset, 4);
            offset += 4;
            // The header end is where slot 0's record starts.
            saveLength = offset;
        }
        // Per-slot record follows the header; in measure mode only its size is accumulated
        if (!headerOnly || measureOnly) {
            // When writing, offset is now saveLength, so slot n lands at saveLength + n *
            // recordSize; for example, with a 60-byte header and 100-byte records, slot 2 starts
            // at byte 260.
            if (!measureOnly) {
                offset += slot * recordSize;
            }
            for (int i = 0; i < BoardEngine.stateMasks.length; ++i) {
                ByteUtils.writeLongBE(saveBuffer, BoardEngine.stateMasks[i], offset, 8);
                offset += 8;
            }
            ByteUtils.writeIntBE(saveBuffer, Animation.savedScore, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, GameController.progress, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.multiplierMeter, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.multiplierStep, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.matchStreak, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, GameController.twistPending ? 1 : 0, offset, 1);
            ++offset;

            ByteUtils.writeLongBE(saveBuffer, GameController.randomSeed, offset, 8);
            offset += 8;

            ByteUtils.writeIntBE(saveBuffer, GameController.cursorX, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, GameController.cursorY, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, StageScreen.roundCount, offset, 4);
            offset += 4;
            
            for (int i = 0; i < Animation.frameLoops.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, Animation.frameLoops[i], offset, 4);
                offset += 4;
            }
            
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.timeLeft, offset, 4);
            offset += 4;
            for (int i = 0; i < BoardEngine.turnsLeft.length; ++i) {
                ByteUtils.writeIntBE(saveBuffer, BoardEngine.turnsLeft[i], offset, 4);
                offset += 4;
            }
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.reelRounds, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, BoardEngine.tempoCounter, offset, 4);
            offset += 4;
            ByteUtils.writeIntBE(saveBuffer, Equalizer.sequenceIndex, offset, 4);
            offset += 4;
            // Offset began at 0 in measure mode, so here it equals exactly one record's length.
            if (measureOnly) {
                recordSize += offset;
            }
        }
        // Flushing stores the whole buffer, header and every slot, not only what this call wrote.
        if (flush) {
            writeToFile();
        }
    }

    public static void writeToFile() {
        // Writes all saveBuffer.length bytes under saveFileName, including slots not touched in
        // this session.
        RecordStorage.saveRecord(saveFileName, saveBuffer, 0, saveBuffer.length);
    }

    public static boolean readFromFile() {
        boolean result;
        // A null result means no stored record; the buffer is left as it was and false is
        // returned.
        byte[] data = RecordStorage.loadRecord(saveFileName);
        if (data != null) {
            // Only the stored length is copied, so bytes past it keep their previous contents; a
            // stored record longer than saveBuffer makes this loop throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < data.length; ++i) {
                saveBuffer[i] = data[i];
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reads fields in exactly the order and widths writeState uses; adding, removing or resizing a
     * field on one side shifts every later field on the other. The header always goes into the
     * live globals, and the slot record is read only when headerOnly is false.
     */
    public static void readState(int slot, boolean headerOnly) {
        int offset = 0;
        if (saveBuffer != null) {
            AppState.appValue = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            TextLayout.tabIndex = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            GameController.confirmPending = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
            ++offset;
            for (int i = 0; i < GameController.modeOpen.length; ++i) {
                GameController.modeOpen[i] = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
                ++offset;
            }
            for (int i = 0; i < Animation.frameDelays.length; ++i) {
                Animation.frameDelays[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < Animation.frameCounts.length; ++i) {
                Animation.frameCounts[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
            }
            for (int i = 0; i < Animation.frameOffsets.length; ++i) {
                Animation.frameOffsets[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
            }
            GameController.dirty = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
            ++offset;
            
            MenuKeys.musicMode = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            ExitHelper.enabled = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
            ++offset;
            for (int i = 0; i < GameController.gameSaved.length; ++i) {
                GameController.gameSaved[i] = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
                ++offset;
            }
            InputState.doneMask = ByteUtils.readLongBE(saveBuffer, offset, 8);
            offset += 8;
            for (int i = 0; i < Interpreter.counters.length; ++i) {
                Interpreter.counters[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
            }

            for (int i = 0; i < Animation.frameTimers.length; ++i) {
                Animation.frameTimers[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
            }
            Animation.frameStep = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            BoardEngine.baseTime = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            InputState.missCount = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            InputState.hintShown = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
            ++offset;

            BoardEngine.level = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            BoardEngine.bombsDefused = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;
            BoardEngine.koMove = ByteUtils.readIntBE(saveBuffer, offset, 4);
            offset += 4;

            if (!headerOnly) {
                // With slot -1 the record is read straight after the header, which is the same
                // bytes as slot 0.
                if (slot != -1) {
                    offset += slot * recordSize;
                }

                for (int i = 0; i < BoardEngine.stateMasks.length; ++i) {
                    BoardEngine.stateMasks[i] = ByteUtils.readLongBE(saveBuffer, offset, 8);
                    offset += 8;
                }
                // The stored score seeds both savedScore and loadedScore, so the two start equal
                // after a load.
                Animation.loadedScore = Animation.savedScore = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                GameController.progress = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                BoardEngine.multiplierMeter = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                BoardEngine.multiplierStep = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                BoardEngine.matchStreak = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                GameController.twistPending = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
                ++offset;

                GameController.randomSeed = ByteUtils.readLongBE(saveBuffer, offset, 8);
                offset += 8;

                GameController.cursorX = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                GameController.cursorY = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                StageScreen.roundCount = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                for (int i = 0; i < Animation.frameLoops.length; ++i) {
                    Animation.frameLoops[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                    offset += 4;
                }
                // shownTime and timeLeft both start from the stored value.
                BoardEngine.shownTime = BoardEngine.timeLeft = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                for (int i = 0; i < BoardEngine.turnsLeft.length; ++i) {
                    BoardEngine.turnsLeft[i] = ByteUtils.readIntBE(saveBuffer, offset, 4);
                    offset += 4;
                }
                BoardEngine.reelRounds = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                BoardEngine.tempoCounter = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
                Equalizer.sequenceIndex = ByteUtils.readIntBE(saveBuffer, offset, 4);
                offset += 4;
            }
        }
    }

    /**
     * Builds a fresh header from reset animation data and the kept settings, zeroes all bytes
     * after it, loads that header back into the globals, then sets the starting level and stores
     * the result.
     */
    public static void resetState() {
        int offset = 0;
        // Animation is reset first so that the frame tables written below are its reset values.
        Animation.reset();
        // appValue and tabIndex are kept: their current values are written back.
        ByteUtils.writeIntBE(saveBuffer, AppState.appValue, offset, 4);
        offset += 4;
        ByteUtils.writeIntBE(saveBuffer, TextLayout.tabIndex, offset, 4);
        offset += 4;
        // confirmPending is read from the byte already in the buffer instead of being written, so
        // its stored value carries over.
        GameController.confirmPending = ByteUtils.readIntBE(saveBuffer, offset, 1) != 0;
        ++offset;
        // Only the first two modes are left open; indices 0 to 3 are written directly, so modeOpen
        // needs at least four entries.
        GameController.modeOpen[0] = true;
        GameController.modeOpen[1] = true;
        GameController.modeOpen[2] = false;
        GameController.modeOpen[3] = false;
        for (int i = 0; i < GameController.modeOpen.length; ++i) {
            ByteUtils.writeIntBE(saveBuffer, GameController.modeOpen[i] ? 1 : 0, offset, 1);
            ++offset;
        }
        
        for (int i = 0; i < Animation.frameDelays.length; ++i) {
            ByteUtils.writeIntBE(saveBuffer, Animation.frameDelays[i], offset, 4);
            offset += 4;
        }

        for (int i = 0; i < Animation.frameCounts.length; ++i) {
            ByteUtils.writeIntBE(saveBuffer, Animation.frameCounts[i], offset, 4);
            offset += 4;
        }

        for (int i = 0; i < Animation.frameOffsets.length; ++i) {
            ByteUtils.writeIntBE(saveBuffer, Animation.frameOffsets[i], offset, 4);
            offset += 4;
        }

        GameController.dirty = false;
        ByteUtils.writeIntBE(saveBuffer, 0, offset, 1);
        ++offset;

        // musicMode and the exit flag keep their current values.
        ByteUtils.writeIntBE(saveBuffer, MenuKeys.musicMode, offset, 4);
        offset += 4;
        ByteUtils.writeIntBE(saveBuffer, ExitHelper.enabled ? 1 : 0, offset, 1);
        ++offset;

        // Every slot flag is cleared.
        for (int i = 0; i < GameController.gameSaved.length; ++i) {
            ByteUtils.writeIntBE(saveBuffer, 0, offset, 1);
            ++offset;
        }
        // Zeroing to the end of the buffer clears the rest of the header (doneMask, counters,
        // timers, level and the others) and every slot record.
        for (; offset < saveBuffer.length; ++offset) {
            ByteUtils.writeIntBE(saveBuffer, 0, offset, 1);
        }

        // Reading the rebuilt header pushes those zeros and kept values into the globals before
        // the counters are reset.
        readState(-1, true);
        Interpreter.resetCounters();

        // Set after the header read, which would otherwise leave level at 0 from the zeroed bytes.
        BoardEngine.level = 3;
        // A header-only write puts level 3 and the reset counters into the buffer; the zeroed slot
        // records are stored as they are.
        saveState(-1, true, false);
        writeToFile();
    }


}

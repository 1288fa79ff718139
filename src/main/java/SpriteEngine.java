public class SpriteEngine {

    public static int fixedScale = 16384;                   // 1 << 14
    public static int twiceScale = fixedScale * 2;          // 2 << 14
    public static int degreesPerRadian;

    public static int activeCount = 0;
    public static int pendingCount = 0;
    public static final int entityWidth = 9;
    public static final int slotCount = 250;
    public static final int[] entities = new int[entityWidth * slotCount + 1];

    public static int entityCount = 0;

    // Velocity factors and drops per frame (fixed point)
    private static int fastSpeed;
    private static int slowSpeed;
    private static int mediumSpeed;
    private static int lowSpeed;
    private static int minSpeed;

    private static int riseStep;

    private static int smallDrop;
    private static int largeDrop;
    private static int gravity;

    private static int rangeSquared;

    // Bounds of the entities, the area to repaint
    public static int minX = 0;
    public static int minY = 0;
    public static int maxX = 0;
    public static int maxY = 0;

    // One bit per square that has path sparkles
    public static long pathSparkleSquares;
    // Aim direction, a unit vector (fixed point)
    public static int targetDx;
    public static int targetDy;

    public static void initThresholds() {
        fastSpeed = FixedMath.divFixed(120 * fixedScale, 100 * fixedScale);
        slowSpeed = FixedMath.divFixed(110 * fixedScale, 100 * fixedScale);
        mediumSpeed = FixedMath.divFixed(19 * fixedScale, 20 * fixedScale);
        lowSpeed = FixedMath.divFixed(18 * fixedScale, 20 * fixedScale);
        minSpeed = FixedMath.divFixed(16 * fixedScale, 20 * fixedScale);

        degreesPerRadian = FixedMath.divFixed(5729 * fixedScale, 1600 * 1024);

        smallDrop = FixedMath.divFixed(5 * fixedScale, 5 * fixedScale);
        largeDrop = FixedMath.mulFixed(smallDrop, twiceScale);
        gravity = FixedMath.mulFixed(smallDrop, 3 * fixedScale);

        riseStep = FixedMath.divFixed(smallDrop, 4 * fixedScale);

        // squared distance threshold (fixed point)
        rangeSquared = (BoardPainter.unit * BoardPainter.unit + BoardPainter.unit * BoardPainter.unit) * fixedScale;
    }

    public static void spawnEntity(int amount, int entityType, int square, int fixedX, int fixedY, int paramGroup) {
        int startIndex = entityCount * entityWidth;
        int availableSlots = (entities.length - startIndex) / entityWidth;
        if (availableSlots < 1) return;

        if (entityType == 17 && amount > availableSlots) {
            // icon flights that find no slot advance the row at once
            for (int i = 0; i < amount - availableSlots; i++) {
                StateMachine.advanceIconRow();
            }
        }

        int actualAmount = Math.min(amount, availableSlots);

        entityCount += actualAmount;
        spawnBatch(startIndex, actualAmount, entityType, square, fixedX, fixedY, paramGroup);
    }

    public static void spawnBatch(int startIndex, int amount, int entityType, int square,
                                  int fixedX, int fixedY, int paramGroup) {

        int index = startIndex;
        int coordX = 0;
        int coordY = 0;

        char sparkSprite = "\u0064\u0064\u0064".charAt(0);

        int sparkType = 0;
        int runLength = 1;
        int lastSparkType = "\u0064\u0064\u0064".length() - 1;

        if (fixedX != -1 && fixedY != -1 || square == -1) {
            // given coordinates
            coordX = fixedX * fixedScale;
            coordY = fixedY * fixedScale;
        } else if (square != -1) {
            // the square's position
            if (paramGroup == 2 || entityType == 23) {
                Game.squarePosition(square, true, false);
            } else {
                Game.squarePosition(square, false, true);
            }

            coordX = Game.squareX * fixedScale;
            coordY = Game.squareY * fixedScale;

            if (entityType == 23 || entityType == 24) {
                coordX += 14 * fixedScale;
                coordY += 14 * fixedScale;
            }
        }

        if (entityType == 5) {
            coordY += (BoardPainter.unit / 2) * fixedScale;
        }

        for (int entityIndex = 0; entityIndex < amount; entityIndex++) {
            if (entityType == 2) {
                spawnBurst(index, coordX, coordY, entityType);
            } else if (entityType == 12 || entityType == 6 ||
                    entityType == 7 || entityType == 8 || entityType == 15) {
                spawnSparkle(index, coordX, coordY, entityType, square, -1, paramGroup);
            } else if (entityType == 23) {
                spawnSparkle(index, coordX, coordY, entityType, square, entityIndex, paramGroup);
            } else if (entityType == 5) {
                spawnBonus(index, coordX, coordY, entityType, entityIndex, amount);
            } else if (entityType == 16) {
                spawnHomingSparkle(index, coordX, coordY, entityType, square);
            } else if (entityType == 17) {
                spawnIconFlight(index, coordX, coordY, entityType, square, paramGroup);
            } else if (entityType == 3) {
                spawnShower(index, coordX, coordY, entityType);
            } else if (entityType == 10 || entityType == 22) {
                spawnGemPiece(index, coordX, coordY, entityType, square, paramGroup);
            } else if (entityType == 13) {
                spawnPathSparkle(index, coordX, coordY, entityType, 16 + entityIndex % 2, square);
                pathSparkleSquares = pathSparkleSquares | (1L << square);
            } else if (entityType == 4) {
                spawnSpark(index, coordX, coordY, entityType, sparkType, sparkSprite);

                // the spark type changes after each run
                int remaining = amount - (entityIndex + 1);
                if (--runLength <= 0 && entityIndex < amount - 1) {
                    if (++sparkType == lastSparkType) {
                        runLength = remaining;
                    } else {
                        runLength = Math.min(Math.max(remaining / 3, ByteUtils.randomBelowDefault(remaining)), remaining / 2);
                    }

                    sparkSprite = "\u0064\u0064\u0064".charAt(sparkType);
                }
            } else if (entityType == 14) {
                spawnBombSpark(index, coordX, coordY, entityType, BoardEngine.turnsLeft[square], entityIndex * 2 + 9);
            } else if (entityType == 18) {
                spawnTrail(index, entityType, coordX, coordY, paramGroup);
            } else if (entityType == 19) {
                spawnConvergingSparkle(index, coordX, coordY, entityType, square);
            } else if (entityType == 20 || entityType == 24) {
                spawnFade(index, coordX, coordY, entityType, paramGroup);
            } else if (entityType == 21) {
                spawnStar(index, coordX, coordY, entityType);
            }

            index += entityWidth;
        }
    }

    public static void updateAll() {
        // no entity: reset the bounds
        if (entityCount <= 0) {
            maxY = -1;
            minY = -1;
            minX = -1;
            maxX = -1;
            return;
        }

        int entitiesSeen = 0;

        for (int slotIndex = 0; slotIndex < entityCount; slotIndex++) {
            int startIdx = entitiesSeen * entityWidth;
            if (entitiesSeen >= entityCount) {
                break;
            }

            // skip empty slots (marked -1)
            if (entities[startIdx] == -1) {
                entitiesSeen++;
                continue;
            }

            int entityType = entities[startIdx + 6 - 1];

            if (entityType == 0) {
                removeByType(0, -1, false);
            }

            updateBounds(startIdx, entityType);

            switch (entityType) {
                case 2:
                    updateBurst(startIdx);
                    break;
                case 5:
                    updateBonus(startIdx);
                    break;
                case 12: case 6: case 7: case 8: case 15: case 23:
                    updateSparkle(startIdx);
                    break;
                case 3:
                    updateShower(startIdx);
                    break;
                case 10: case 22:
                    updateGemPiece(startIdx);
                    break;
                case 4:
                    updateSpark(startIdx);
                    break;
                case 13:
                    updatePathSparkle(startIdx);
                    break;
                case 14:
                    updateBombSpark(startIdx);
                    break;
                case 16:
                    updateHomingSparkle(startIdx);
                    break;
                case 17:
                    updateIconFlight(startIdx);
                    break;
                case 18:
                    updateTrail(startIdx);
                    break;
                case 19:
                    updateConvergingSparkle(startIdx);
                    break;
                case 20: case 24:
                    updateFade(startIdx);
                    break;
                case 21:
                    updateStar(startIdx);
                    break;
                default:
                    break;
            }

            updateBounds(startIdx, entityType);
            entitiesSeen++;
        }

        if (minX != -1) {
            ClipStack.pushClip(minX, minY, maxX - minX, maxY - minY);

            maxY = -1;
            minY = -1;
            minX = -1;
            maxX = -1;
        }
    }

    // Widens the bounds to take in the entity's frame
    public static final void updateBounds(int idx, int type) {
        int left = FixedMath.roundFixed(entities[idx + 2 - 1]);
        int top = FixedMath.roundFixed(entities[idx + 3 - 1]);

        int right = left;
        int bottom = top;
        int flags = entities[idx + 7 - 1];
        int sprite = -1;

        if (hasFlag(3, idx)) {
            return;
        }

        int pad;
        if (type == 2) {
            if ((flags & 2) != 0) {
                if ((flags & 4) != 0) {
                    sprite = 309;
                    pad = 10;
                } else {
                    sprite = 327;
                    pad = 1;
                }
            } else if ((flags & 4) != 0) {
                sprite = 385;
                pad = 9;
            } else {
                sprite = 385;
                pad = 9;
            }

            pad = GameView.getSpriteWidth(sprite) / pad;
            right += pad;
            bottom += pad;
        } else if (type == 10 || type == 22) {
            char gemSprite;
            if ((flags & 16) != 0) {
                gemSprite = "\u0112\u0113\u0114\u0115\u0116\u0117\u0118".charAt(0);
                pad = 1;
            } else {
                gemSprite = "\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df".charAt(0);
                pad = 9;
            }

            pad = GameView.getSpriteWidth(gemSprite) / pad;
            right += pad;
            bottom += pad;
        } else if (type == 3) {
            pad = GameView.getSpriteWidth(93) / 9;
            right += pad;
            bottom += pad;
        } else if (type == 5) {
            pad = GameView.getSpriteWidth(95) / 5;
            right += pad;
            bottom += pad;
        } else if (type == 4) {
            pad = GameView.getSpriteWidth(entities[idx + 9 - 1]) / 6;
            right += pad;
            bottom += pad;
        } else if (type != 12 && type != 15 && type != 6 && type != 7 && type != 8 && type != 16 && type != 19 && type != 23) {
            if (type == 13) {
                left += FixedMath.roundFixed(entities[idx + 4 - 1]);
                top += FixedMath.roundFixed(entities[idx + 5 - 1]);
                int size = GameView.getSpriteWidth(419);
                right = left + size;
                bottom = top + size;
            } else if (type == 14) {
                left += FixedMath.roundFixed(entities[idx + 4 - 1]);
                top += FixedMath.roundFixed(entities[idx + 5 - 1]);
                pad = GameView.getSpriteWidth(36) / 4;
                right = left + pad;
                bottom = top + pad;
            } else if (type != 17 && type != 18) {
                if (type == 20 || type == 24) {
                    pad = GameView.getSpriteWidth(0) / 6;
                    right = left + pad;
                    bottom = top + pad;
                } else if (type == 21) {
                    sprite = 41;
                    pad = 7;
                    if ((flags & 1) != 0) {
                        sprite = 213;
                        pad = 7;
                    }

                    pad = GameView.getSpriteWidth(sprite) / pad;
                    right = left + pad;
                    bottom = top + pad;
                }
            } else {
                pad = GameView.getSpriteWidth("\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd".charAt(0)) / 6;
                right += pad;
                bottom += pad;
            }
        } else {
            pad = GameView.getSpriteWidth(245) / 6;
            right += pad;
            bottom += pad;
        }

        if (left < minX || minX == -1) {
            minX = Math.max(left, 0);
        }

        if (top < minY || minY == -1) {
            minY = Math.max(top, 0);
        }

        if (right > maxX || maxX == -1) {
            maxX = Math.min(right, BoardPainter.screenWidth);
        }

        if (bottom > maxY || maxY == -1) {
            maxY = Math.min(bottom, BoardPainter.screenHeight);
        }
    }

    // Removes the entities whose life is -1, or all of them
    public static void clearEntities(boolean all) {
        int start = 0;
        int index = 0;

        if (entityCount > 0) {
            for (int pass = 0; pass < entityCount; pass++) {
                start = index * entityWidth;
                ++index;
                if (index > entityCount) {
                    return;
                }

                if ((all || entities[start + 1 - 1] == -1) && (all || entities[start] == -1)) {
                    if (entityCount == 1 || all) {
                        entities[0] = -1;
                        entityCount = 0;
                        activeCount = 0;
                        pendingCount = 0;
                        return;
                    }

                    // move the later entities down one place
                    for (int i = start + entityWidth; i < entities.length && i < entityCount * entityWidth; ++i) {
                        entities[i - entityWidth] = entities[i];
                        entities[i] = -1;
                    }

                    --entityCount;
                }
            }
        }
    }

    public static boolean hasFlag(int bit, int index) {
        return (entities[index + 7 - 1] & (1 << bit)) != 0;
    }

    public static void setFlag(int bit, int index) {
        entities[index + 7 - 1] |= (1 << bit);
    }

    public static void clearFlag(int bit, int index) {
        entities[index + 7 - 1] &= ~(1 << bit);
    }

    private static final void spawnBurst(int index, int coordX, int coordY, int entityType) {
        int block = 0;
        int randomAngle = 0;

        int fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
        randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);

        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);

        int offset = fixedScale * ((BoardPainter.unit / 2) - (GameView.getSpriteWidth(385) / 18));
        boolean slowFall = false;

        int speed;
        if (ByteUtils.randomBelowDefault(2) == 0) {
            slowFall = true;
            speed = randomSpeed(6, 9);
        } else {
            speed = randomSpeed(6, 8);
        }

        int startFrame = ByteUtils.randomBelowDefault(9);

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                int life = ByteUtils.randomBelowDefault(3);
                life += 1;
                if (slowFall) {
                    life = Math.max(1, life - 1);
                }

                entities[i] = life * 8 - startFrame;
            } else if (block == 1) {
                int coordXSetting = FixedMath.mulFixed(cosAngle, fixedScale * (BoardPainter.unit / 2));

                coordXSetting += (coordX + offset);

                entities[i] = coordXSetting;
            } else if (block == 2) {
                int coordYSetting = FixedMath.mulFixed(sinAngle, fixedScale * (BoardPainter.unit / 2));

                coordYSetting += (coordY + offset);

                entities[i] = coordYSetting;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(sinAngle, speed);
            } else {
                if (block == 8) {
                    continue;
                }

                if (block == 6) {
                    entities[i] = 0;
                    if (slowFall) {
                        entities[i] |= (1 << 1);
                    }
                } else if (block == 7) {
                    entities[i] = startFrame;
                } else if (block == 5) {
                    entities[i] = entityType;
                }
            }
        }
    }

    private static final void spawnShower(int index, int coordX, int coordY, int entityType) {
        int block = 0;
        int randomAngle = 0;
        int fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
        randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = randomSpeed(4, 6);
        int radius = (GameView.getSpriteWidth(93) / 9);
        int offset = fixedScale * (BoardPainter.unit / 2);
        int startFrame = ByteUtils.randomBelowDefault(9);

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                int life = ByteUtils.randomBelowDefault(1);
                life += 1;
                entities[i] = life * 8 - startFrame;
            } else if (block == 1) {
                int coordXSetting = FixedMath.mulFixed(cosAngle, fixedScale * radius);
                coordXSetting += (coordX + offset);
                entities[i] = coordXSetting;
            } else if (block == 2) {
                int coordYSetting = FixedMath.mulFixed(sinAngle, fixedScale * radius);
                coordYSetting += (coordY + offset);
                entities[i] = coordYSetting;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(sinAngle, speed);
            } else {
                if (block == 8) {
                    continue;
                }

                if (block == 6) {
                    entities[i] = 0;
                } else if (block == 7) {
                    entities[i] = startFrame;
                } else if (block == 5) {
                    entities[i] = entityType;
                }
            }
        }
    }

    private static final void spawnBonus(int index, int coordX, int coordY, int entityType, int piece, int pieceCount) {
        int block = 0;
        int randomAngle = 0;
        int angleStep = piece;
        if (pieceCount == 1) {
            angleStep = 1;
        } else if (pieceCount == 2) {
            if (angleStep == 0) {
                angleStep = 0;
            } else if (angleStep == 1) {
                angleStep = 2;
            }
        }

        int fixedAngle = 250;
        fixedAngle = fixedAngle + angleStep * 20;
        randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);

        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = fixedScale * 9;
        int offset = fixedScale * ((BoardPainter.unit / 2) - (GameView.getSpriteWidth(95) / 10));
        int delay = piece * 5;

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                int life = 30;
                life += delay;
                entities[i] = life;
            } else if (block == 1) {
                int coordXSetting = FixedMath.mulFixed(cosAngle, fixedScale * (BoardPainter.unit / 2));
                coordXSetting += (coordX + offset);
                entities[i] = coordXSetting;
            } else if (block == 2) {
                int coordYSetting = FixedMath.mulFixed(sinAngle, fixedScale * (BoardPainter.unit / 2));
                coordYSetting += (coordY + offset);
                entities[i] = coordYSetting;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(sinAngle, speed);
            } else if (block == 8) {
                int points = 200 + 100 * piece;
                points *= Math.max(BoardEngine.multiplierStep, 1);
                entities[i] = points;
            } else if (block == 6) {
                entities[i] = 0;
                if (piece > 0) {
                    entities[i] |= (1 << 3);
                }
            } else if (block == 7) {
                entities[i] = 0;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnSparkle(int index, int coordX, int coordY, int entityType, int square,
                                              int piece, int startAngle) {
        int block = 0;
        int randomAngle = 0;
        if (entityType == 23) {
            int angleStep = 13 * piece;
            int fixedAngle = angleStep % 360;
            fixedAngle += startAngle;
            randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        } else {
            int fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
            randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        }

        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = 0;
        if (entityType == 8) {
            if (GameController.state == 2 && GameController.nextState == 9) {
                speed = randomSpeed(4, 6);
            } else {
                speed = randomSpeed(8, 12);
            }
        } else if (entityType == 12) {
            speed = randomSpeed(2, 4);
        } else if (entityType == 23) {
            speed = fixedScale * 30;
        } else {
            speed = randomSpeed(3, 5);
        }

        int size = GameView.getSpriteWidth(245) / 12;
        int offset = 0;
        if (entityType != 12) {
            offset = fixedScale * ((BoardPainter.unit / 2) - size);
        }

        int delay = 0;
        if (entityType == 6) {
            delay = ByteUtils.randomBelowDefault(6);
        } else if (entityType == 12) {
            delay = ByteUtils.randomBelowDefault(18);
        } else if (entityType == 23) {
            delay = piece + ByteUtils.randomBelowDefault(3);
        }

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                int life = 10;
                life += delay;
                entities[i] = life;
            } else if (block == 1) {
                int shift = 0;
                if (entityType == 12) {
                    shift = fixedScale * ByteUtils.randomBelowDefault(BoardPainter.unit / 2);
                } else if (entityType == 15) {
                    shift = 0;
                } else if (entityType == 23) {
                    shift = FixedMath.mulFixed(cosAngle, speed);
                } else {
                    shift = FixedMath.mulFixed(cosAngle, fixedScale * size);
                }

                shift += (coordX + offset);
                entities[i] = shift;
            } else if (block == 2) {
                int shift = 0;
                if (entityType == 12) {
                    shift = fixedScale * ByteUtils.randomBelowDefault(BoardPainter.unit / 2);
                } else if (entityType == 15) {
                    shift = 0;
                } else if (entityType == 23) {
                    shift = FixedMath.mulFixed(sinAngle, speed);
                } else {
                    shift = FixedMath.mulFixed(sinAngle, fixedScale * size);
                }

                shift += (coordY + offset);
                entities[i] = shift;
            } else if (block == 3) {
                if (entityType == 12 || entityType == 23) {
                    entities[i] = 0;
                } else {
                    entities[i] = FixedMath.mulFixed(cosAngle, speed);
                }
            } else if (block == 4) {
                if (entityType == 12) {
                    entities[i] = FixedMath.mulFixed(-fixedScale, speed);
                } else if (entityType == 23) {
                    entities[i] = 0;
                } else {
                    entities[i] = FixedMath.mulFixed(sinAngle, speed);
                }
            } else if (block == 8) {
                if (entityType == 12 && square != -1) {
                    entities[i] = square;
                }
            } else if (block == 6) {
                entities[i] = 0;
                if (delay > 0) {
                    entities[i] |= (1 << 3);
                }
            } else if (block == 7) {
                entities[i] = delay;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnHomingSparkle(int index, int coordX, int coordY, int entityType, int target) {
        activeCount = Math.max(1, activeCount + 1);
        int block = 0;
        int randomAngle = 0;
        int fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
        randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = randomSpeed(3, 5);
        int size = GameView.getSpriteWidth(245) / 12;
        int offset = fixedScale * ((BoardPainter.unit / 2) - size);
        int delay = 0;

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                int life = 10;
                life += delay;
                entities[i] = life;
            } else if (block == 1) {
                entities[i] = coordX + offset;
            } else if (block == 2) {
                entities[i] = coordY + offset;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(sinAngle, speed);
            } else if (block == 8) {
                entities[i] = target;
            } else if (block == 6) {
                entities[i] = 0;
                if (delay > 0) {
                    entities[i] |= (1 << 3);
                }
            } else if (block == 7) {
                entities[i] = delay;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnIconFlight(int index, int coordX, int coordY, int entityType, int square, int mode) {
        int mirrored = 0;
        int colour = -1;
        if (mode == 0) {
            colour = BoardEngine.findStateIndex(1L << square);
        } else if (mode == 1) {
            mirrored = 1;
            colour = BoardEngine.findStateIndex(1L << square);
        } else if (mode == 2) {
            mirrored = ByteUtils.randomBelowDefault(2) == 1 ? 1 : 0;
            colour = 5;
            coordX += fixedScale * (ByteUtils.randomBelowDefault(BoardPainter.unit) - BoardPainter.unit / 2);
            coordY += fixedScale * (ByteUtils.randomBelowDefault(BoardPainter.unit) - BoardPainter.unit / 2);
        }

        int size = GameView.getSpriteWidth("\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd".charAt(colour)) / 12;
        int offset = fixedScale * ((BoardPainter.unit / 2) - size);

        int startX = coordX + offset;
        int startY = coordY + offset;

        StateMachine.advanceCharIndex(false);
        int iconIndex = StateMachine.charIndex;
        int iconRow = StateMachine.rowIndex;
        StateMachine.layoutIcon(iconIndex, iconRow);

        ++pendingCount;
        // aim at the icon's place in the row
        setAim((StateMachine.iconX + GameView.getSpriteWidth("\u0065".charAt(Math.min("\u0065".length() - 1, iconRow))) / 2) * fixedScale - startX,
                StateMachine.iconY * fixedScale - startY);

        int speed = 16 * fixedScale;

        for (int i = index; i < index + entityWidth; ++i) {
            int block = i - index;
            if (block == 0) {
                entities[i] = 2;
            } else if (block == 1) {
                entities[i] = startX;
            } else if (block == 2) {
                entities[i] = startY;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(targetDx, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(targetDy, speed);
            } else if (block == 8) {
                entities[i] = colour;
            } else if (block == 6) {
                if (mirrored != 0) {
                    entities[i] = 1048576;
                } else {
                    entities[i] = 524288;
                }
            } else if (block == 7) {
                entities[i] = (iconIndex << 16) | iconRow;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnGemPiece(int index, int coordX, int coordY, int entityType, int square, int direction) {
        int block = 0;

        int randomAngle = 0;
        int fixedAngle = 0;

        if (direction == -1) {
            fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
            randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        } else {
            fixedAngle = randomAngle(direction, -1);
            randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        }

        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = 0;
        int size = GameView.getSpriteWidth(217);
        int offset = fixedScale * ((BoardPainter.unit / 2) - (size / 18));
        int slowFall = 0;
        if (entityType == 22) {
            speed = randomSpeed(3, 4);
            if (ByteUtils.randomBelowDefault(2) == 0) {
                slowFall = 1;
            }
        } else if (ByteUtils.randomBelowDefault(2) == 0) {
            slowFall = 1;
            speed = randomSpeed(8, 9);
        } else {
            speed = randomSpeed(7, 8);
        }

        int startFrame = ByteUtils.randomBelowDefault(9);

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                int life = ByteUtils.randomBelowDefault(1);
                life += 1;
                if (slowFall != 0) {
                    life = Math.max(1, life - 1);
                }

                entities[i] = life * 8 - startFrame;
            } else if (block == 1) {
                int coordXSettings = 0;
                if (direction != -1) {
                    coordXSettings = FixedMath.mulFixed(-cosAngle, fixedScale * (BoardPainter.unit / 3));
                }

                coordXSettings += (coordX + offset);
                entities[i] = coordXSettings;
            } else if (block == 2) {
                int coordYSettings = 0;
                if (direction != -1) {
                    coordYSettings = FixedMath.mulFixed(-sinAngle, fixedScale * (BoardPainter.unit / 3));
                }

                coordYSettings += (coordY + offset);
                entities[i] = coordYSettings;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(sinAngle, speed);
            } else if (block == 8) {
                if ((BoardEngine.stateMasks[14] & (1L << square)) != 0L) {
                    entities[i] = 5;
                } else {
                    entities[i] = BoardEngine.findStateIndex(1L << square);
                }
            } else if (block == 6) {
                entities[i] = 0;
                if (slowFall != 0) {
                    entities[i] |= (1 << 4);
                }
            } else if (block == 7) {
                entities[i] = startFrame;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnSpark(int index, int coordX, int coordY, int entityType, int sparkType, int sprite) {
        int fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
        fixedAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        int randomAngle = fixedAngle;
        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        char baseDistance = "\u0008\u0008\u000c\u0008\u0010\u0008".charAt(sparkType * 2);
        int size = GameView.getSpriteWidth(sprite) / 12;
        int offset = fixedScale * ((BoardPainter.unit / 2) - size);
        int delay = 0;
        if (sparkType > 0) {
            delay = sparkType + 1;
            if (sparkType == 2) {
                delay += ByteUtils.randomBelowDefault(3);
            }
        }

        int sparkX = 0;
        int sparkY = 0;

        for (int i = index; i < index + entityWidth; ++i) {
            int block = i - index;
            if (block == 0) {
                int life = 5;
                life += delay;
                entities[i] = life;
            } else if (block == 1) {
                int offsetX = "\u0008\u0008\u000c\u0008\u0010\u0008".charAt(sparkType * 2 + 1);
                if (offsetX > 0) {
                    offsetX = ByteUtils.randomBelowDefault(offsetX);
                }
                int x = FixedMath.mulFixed(cosAngle, fixedScale * (baseDistance + offsetX));

                x += (coordX + offset);
                entities[i] = x;

                sparkX = FixedMath.truncFixed(entities[i]);
                sparkX += size;
            } else if (block == 2) {
                int offsetY = "\u0008\u0008\u000c\u0008\u0010\u0008".charAt(sparkType * 2 + 1);
                if (offsetY > 0) {
                    offsetY = ByteUtils.randomBelowDefault(offsetY);
                }
                int y = FixedMath.mulFixed(sinAngle, fixedScale * (baseDistance + offsetY));

                y += (coordY + offset);
                entities[i] = y;

                sparkY = FixedMath.truncFixed(entities[i]);
                sparkY += size;
            } else if (block == 7) {
                entities[i] = 0;
            } else if (block == 8) {
                entities[i] = sprite;
            } else if (block == 6) {
                entities[i] = 0;
                if (delay > 0) {
                    entities[i] |= (1 << 3);
                }

                if (sparkType >= 0) {
                    entities[i] |= (1 << 5 + sparkType);
                }
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }

        if (sparkType == 0) {
            for (int i = 0; i < 4; ++i) {
                int jitterX = ByteUtils.randomBelowDefault(25) - 12;
                int jitterY = ByteUtils.randomBelowDefault(25) - 12;
                int fadeX = sparkX + jitterX;
                int fadeY = sparkY + jitterY;
                spawnEntity(1, 20, -1, fadeX, fadeY, 6 + sparkType);
            }
        }

        if (sparkType < "\u0064\u0064\u0064".length() - 1) {
            spawnEntity(1, 20, -1, sparkX, sparkY, 6 + sparkType);
        }
    }

    private static final void spawnPathSparkle(int index, int coordX, int coordY, int entityType, int variant,
                                          int square) {
        int block = 0;

        int shift = -fixedScale * GameView.getSpriteWidth(419);
        int frame = ByteUtils.randomBelowDefault("\u0004\u0004\u0013\u0000\u0023\u0004\u0026\u0013\u0023\u0023\u0013\u0026\u0004\u0023\u0000\u0013".length() / 2);
        boolean hidden = false;
        short stepX = 0;
        short stepY = 0;
        if (variant == 16) {
            stepX = (short) "\u0004\u0004\u0013\u0000\u0023\u0004\u0026\u0013\u0023\u0023\u0013\u0026\u0004\u0023\u0000\u0013".charAt(frame * 2);
            stepY = (short) "\u0004\u0004\u0013\u0000\u0023\u0004\u0026\u0013\u0023\u0023\u0013\u0026\u0004\u0023\u0000\u0013".charAt(frame * 2 + 1);
            if (stepX == -1) {
                hidden = true;
            }
        } else if (variant == 17) {
            stepX = (short) "\u0000\u0013\u0004\u0023\u0013\u0026\u0023\u0023\u0026\u0013\u0023\u0004\u0013\u0000\u0004\u0004".charAt(frame * 2);
            stepY = (short) "\u0000\u0013\u0004\u0023\u0013\u0026\u0023\u0023\u0026\u0013\u0023\u0004\u0013\u0000\u0004\u0004".charAt(frame * 2 + 1);
            if (stepX == -1) {
                hidden = true;
            }
        }

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                entities[i] = 0;
            } else if (block == 3) {
                if (!hidden) {
                    entities[i] = fixedScale * stepX;
                }
            } else if (block == 4) {
                if (!hidden) {
                    entities[i] = fixedScale * stepY;
                }
            } else if (block == 1) {
                entities[i] = coordX + shift;
            } else if (block == 2) {
                entities[i] = coordY + shift;
            } else if (block == 8) {
                entities[i] = square;
            } else if (block == 6) {
                entities[i] = 0;
                if (hidden) {
                    entities[i] |= (1 << 3);
                }

                entities[i] |= (1 << variant);
            } else if (block == 7) {
                entities[i] = frame;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnBombSpark(int index, int coordX, int coordY, int entityType, int turnsLeft, int direction) {
        int block = 0;
        int randomAngle = 0;
        int fixedAngle = randomAngle(direction, 10);
        randomAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = 0;
        int size = GameView.getSpriteWidth(36) / 8;
        int offset = fixedScale * ((BoardPainter.unit / 2) - size);
        if (turnsLeft <= 1) {
            speed = 4 * fixedScale;
        } else {
            speed = FixedMath.divFixed(4 * fixedScale, fixedScale * (turnsLeft / 2));
        }

        speed = randomRange(speed, speed + 1 * fixedScale);

        for (int i = index; i < index + entityWidth; ++i) {
            block = i - index;
            if (block == 0) {
                entities[i] = 3;
            } else if (block == 1) {
                int xSetting = 0;
                if (direction != -1) {
                    xSetting = FixedMath.mulFixed(cosAngle, fixedScale * (BoardPainter.unit / 2 + 3));
                }

                xSetting += (coordX + offset);
                entities[i] = xSetting;
            } else if (block == 2) {
                int ySetting = 0;
                if (direction != -1) {
                    ySetting = FixedMath.mulFixed(sinAngle, fixedScale * (BoardPainter.unit / 2 + 3));
                }

                ySetting += (coordY + offset);
                entities[i] = ySetting;
            } else if (block == 3) {
                entities[i] = FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = FixedMath.mulFixed(sinAngle, speed);
            } else if (block != 8) {
                if (block == 6) {
                    entities[i] = 0;
                } else if (block == 7) {
                    entities[i] = 0;
                } else if (block == 5) {
                    entities[i] = entityType;
                }
            }
        }
    }

    private static final void spawnTrail(int index, int entityType, int coordX, int coordY, int flight) {
        for (int i = index; i < index + entityWidth; ++i) {
            int block = i - index;
            if (block == 0) {
                entities[i] = 6;
            } else if (block == 1) {
                entities[i] = coordX;
            } else if (block == 2) {
                entities[i] = coordY;
            } else if (block == 8) {
                entities[i] = entities[flight + 9 - 1];
            } else if (block == 6) {
                entities[i] = 0;
            } else if (block == 7) {
                entities[i] = 1;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnConvergingSparkle(int index, int coordX, int coordY, int entityType, int target) {
        int fixedAngle = Math.max(ByteUtils.randomBelowDefault(360), 1);
        fixedAngle = FixedMath.mulFixed(fixedAngle * fixedScale, 285);
        int randomAngle = fixedAngle;

        activeCount = Math.max(1, activeCount + 1);
        int cosAngle = FixedMath.cosFixed(randomAngle);
        int sinAngle = FixedMath.sinFixed(randomAngle);
        int speed = 1 * fixedScale;
        int size = GameView.getSpriteWidth(245) / 12;
        int offset = fixedScale * ((BoardPainter.unit / 2) - size);
        int delay = 0;

        for (int i = index; i < index + entityWidth; ++i) {
            int block = i - index;
            if (block == 0) {
                int life = 10;
                life += delay;
                entities[i] = life;
            } else if (block == 1) {
                int radiusX = FixedMath.mulFixed(cosAngle, randomRange(fixedScale * 60, fixedScale * 75));
                entities[i] = coordX + offset + radiusX;
            } else if (block == 2) {
                int radiusY = FixedMath.mulFixed(sinAngle, randomRange(fixedScale * 60, fixedScale * 75));
                entities[i] = coordY + offset + radiusY;
            } else if (block == 3) {
                entities[i] = -FixedMath.mulFixed(cosAngle, speed);
            } else if (block == 4) {
                entities[i] = -FixedMath.mulFixed(sinAngle, speed);
            } else if (block == 8) {
                if (target != -1) {
                    entities[i] = target;
                }
            } else if (block == 6) {
                entities[i] = 0;
            } else if (block == 7) {
                entities[i] = 0;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnFade(int index, int coordX, int coordY, int entityType, int level) {
        int size = GameView.getSpriteWidth(0) / 12;
        int offset = -(fixedScale * size);
        if (entityType == 24) {
            coordX += fixedScale * (ByteUtils.randomBelowDefault(25) - 12);
            coordY += fixedScale * (ByteUtils.randomBelowDefault(25) - 12);
            level = ByteUtils.randomBelowDefault(level) + 1;
        }

        for (int i = index; i < index + entityWidth; ++i) {
            int block = i - index;
            if (block == 0) {
                entities[i] = 12 + level;
            } else if (block == 1) {
                entities[i] = coordX + offset;
            } else if (block == 2) {
                entities[i] = coordY + offset;
            } else if (block == 6) {
                entities[i] = 0;
                if (level > 0) {
                    entities[i] |= (1 << 3);
                }
            } else if (block == 7) {
                entities[i] = 0;
            } else if (block == 5) {
                entities[i] = entityType;
            }
        }
    }

    private static final void spawnStar(int index, int coordX, int coordY, int entityType) {
        int angle = FixedMath.atan2Fixed(fixedScale * GameView.halfHeight - coordY, fixedScale * GameView.halfWidth - coordX);
        int speed = FixedMath.divFixed(fixedScale * 10, fixedScale * 21);
        int speedX = FixedMath.mulFixed(FixedMath.cosFixed(angle), speed);
        int speedY = FixedMath.mulFixed(FixedMath.sinFixed(angle), speed);
        if (coordX >= fixedScale * (GameView.halfWidth / 2)) {
            speedX = -Math.abs(speedX);
            if (coordY <= fixedScale * (GameView.halfHeight / 2)) {
                speedY = Math.abs(speedY);
            } else {
                speedY = -Math.abs(speedY);
            }
        }

        for (int i = index; i < index + entityWidth; ++i) {
            int block = i - index;
            if (block == 0) {
                entities[i] = 21;
            } else if (block == 1) {
                entities[i] = coordX;
            } else if (block == 2) {
                entities[i] = coordY;
            } else if (block == 3) {
                entities[i] = speedX;
            } else if (block == 4) {
                entities[i] = speedY;
            } else if (block != 8) {
                if (block == 6) {
                    entities[i] = (1 << 22);
                } else if (block == 7) {
                    entities[i] = 0;
                } else if (block == 5) {
                    entities[i] = entityType;
                }
            }
        }
    }

    private static final void updateBurst(int index) {
        boolean slowFall = false;
        if (hasFlag(1, index)) {
            slowFall = true;
        }

        int life = entities[index + 1 - 1]--;
        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        entities[index + 2 - 1] += vx;
        int damping;
        if (slowFall) {
            entities[index + 3 - 1] += vy + smallDrop;
            if (hasFlag(2, index)) {
                damping = minSpeed;
            } else {
                damping = lowSpeed;
            }
        } else {
            entities[index + 3 - 1] += vy + gravity;
            if (hasFlag(2, index)) {
                damping = minSpeed;
            } else {
                damping = mediumSpeed;
            }
        }

        entities[index + 4 - 1] = FixedMath.mulFixed(vx, damping);
        entities[index + 5 - 1] = FixedMath.mulFixed(vy, damping);

        int frameCount;
        if (slowFall) {
            if (hasFlag(2, index)) {
                frameCount = 10;
            } else {
                frameCount = 1;
            }
        } else if (hasFlag(2, index)) {
            frameCount = 9;
        } else {
            frameCount = 9;
        }

        if (++entities[index + 8 - 1] >= frameCount) {
            entities[index + 8 - 1] = 0;
        }

        if (life <= 0 && !hasFlag(2, index)) {
            setFlag(2, index);
            entities[index + 8 - 1] = 0;
            life = entities[index + 1 - 1] = 8;
        }

        int x = FixedMath.roundFixed(entities[index + 2 - 1]);
        int y = FixedMath.roundFixed(entities[index + 3 - 1]);
        if (life <= 0 || x < 0 || x > BoardPainter.screenWidth || y > BoardPainter.screenHeight || y < 0) {
            entities[index + 1 - 1] = -1;
        }
    }

    private static final void updateGemPiece(int index) {
        boolean slowFall = false;
        if (hasFlag(4, index)) {
            slowFall = true;
        }

        int life = entities[index + 1 - 1]--;
        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        entities[index + 2 - 1] += vx;
        int damping;
        if (slowFall) {
            entities[index + 3 - 1] += vy + smallDrop;
            if (hasFlag(2, index)) {
                damping = minSpeed;
            } else {
                damping = lowSpeed;
            }
        } else {
            if (entities[index + 6 - 1] == 22) {
                entities[index + 3 - 1] += vy + smallDrop;
            } else {
                entities[index + 3 - 1] += vy + gravity;
            }

            if (hasFlag(2, index)) {
                damping = minSpeed;
            } else {
                damping = mediumSpeed;
            }
        }

        entities[index + 4 - 1] = FixedMath.mulFixed(vx, damping);
        entities[index + 5 - 1] = FixedMath.mulFixed(vy, damping);

        int frameCount;
        if (slowFall) {
            frameCount = 1;
        } else {
            frameCount = 9;
        }

        if (++entities[index + 8 - 1] >= frameCount) {
            entities[index + 8 - 1] = 0;
        }

        if (life <= 0 && !hasFlag(2, index)) {
            setFlag(2, index);
            entities[index + 8 - 1] = 0;
            life = entities[index + 1 - 1] = 8;
        }

        int x = FixedMath.roundFixed(entities[index + 2 - 1]);
        int y = FixedMath.roundFixed(entities[index + 3 - 1]);
        if (life <= 0 || x < 0 || x > BoardPainter.screenWidth || y > BoardPainter.screenHeight || y < 0) {
            entities[index + 1 - 1] = -1;
        }
    }

    private static final void updateShower(int index) {
        int life = entities[index + 1 - 1]--;
        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        entities[index + 2 - 1] += vx;
        entities[index + 3 - 1] += vy + largeDrop;

        entities[index + 4 - 1] = FixedMath.mulFixed(vx, mediumSpeed);
        entities[index + 5 - 1] = FixedMath.mulFixed(vy, lowSpeed);

        int frameCount = 9;
        if (hasFlag(2, index)) {
            frameCount = 9;
        }

        if (++entities[index + 8 - 1] >= frameCount) {
            entities[index + 8 - 1] = 0;
        }

        if (life <= 0 && !hasFlag(2, index)) {
            setFlag(2, index);
            entities[index + 8 - 1] = 0;
            life = entities[index + 1 - 1] = 8;
        }

        int x = FixedMath.roundFixed(entities[index + 2 - 1]);
        int y = FixedMath.roundFixed(entities[index + 3 - 1]);
        if (life <= 0 || x < 0 || x > BoardPainter.screenWidth || y > BoardPainter.screenHeight || y < 0) {
            entities[index + 1 - 1] = -1;
        }
    }

    private static final void updateBonus(int index) {
        int life = entities[index + 1 - 1]--;
        if (life <= 30 && hasFlag(3, index)) {
            clearFlag(3, index);
        } else if (!hasFlag(3, index)) {
            int vx = entities[index + 4 - 1];
            int vy = entities[index + 5 - 1];
            entities[index + 2 - 1] += vx;
            entities[index + 3 - 1] += vy + smallDrop;

            entities[index + 4 - 1] = FixedMath.mulFixed(vx, mediumSpeed);
            entities[index + 5 - 1] = FixedMath.mulFixed(vy, lowSpeed);

            if (++entities[index + 8 - 1] >= 8) {
                entities[index + 8 - 1] = 0;
            }

            int x = FixedMath.roundFixed(entities[index + 2 - 1]);
            int y = FixedMath.roundFixed(entities[index + 3 - 1]);
            int size = GameView.getSpriteWidth(245) / 12;
            if (life <= 0 || x < 0 || x + size > BoardPainter.screenWidth || y + size > BoardPainter.screenHeight || y < 0) {
                spawnEntity(20, 6, -1, x, y, -1);
                int points = entities[index + 9 - 1];
                Animation.score = Math.min(Animation.score + points, 9999999);
                Animation.creditPoints(points, -1, -1, -1);
                PopupManager.spawn(x + size * 2, y + size * 2, -1, -1, points);
                entities[index + 1 - 1] = -1;
            }
        }
    }

    private static final void updateSparkle(int index) {
        int life = entities[index + 1 - 1]--;
        int frameCount = 10;
        if (life <= frameCount && hasFlag(3, index)) {
            clearFlag(3, index);
        } else if (!hasFlag(3, index)) {
            int vx = entities[index + 4 - 1];
            int vy = entities[index + 5 - 1];
            entities[index + 2 - 1] += vx;
            entities[index + 3 - 1] += vy;

            entities[index + 4 - 1] = FixedMath.mulFixed(vx, mediumSpeed);
            entities[index + 5 - 1] = FixedMath.mulFixed(vy, mediumSpeed);

            if (++entities[index + 8 - 1] >= frameCount) {
                entities[index + 8 - 1] = 0;
            }

            int x = FixedMath.roundFixed(entities[index + 2 - 1]);
            int y = FixedMath.roundFixed(entities[index + 3 - 1]);
            if (life <= 0 || x < 0 || x > BoardPainter.screenWidth || y > BoardPainter.screenHeight || y < 0) {
                entities[index + 1 - 1] = -1;
            }
        }
    }

    private static final void updateConvergingSparkle(int index) {
        int frameCount = 10;
        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        int x = entities[index + 2 - 1] += vx;
        int y = entities[index + 3 - 1] += vy;

        entities[index + 4 - 1] = FixedMath.mulFixed(vx, fastSpeed);
        entities[index + 5 - 1] = FixedMath.mulFixed(vy, fastSpeed);

        if (++entities[index + 8 - 1] >= frameCount) {
            entities[index + 8 - 1] = 0;
        }

        int half = BoardPainter.unit / 2;
        Game.squarePosition(entities[index + 9 - 1], true, false);
        int spriteHalf = GameView.getSpriteHeight(245) / 2;
        int targetX = (Game.squareX + half - spriteHalf) * fixedScale;
        int targetY = (Game.squareY + half - spriteHalf) * fixedScale;

        int pixelX = FixedMath.truncFixed(x);
        int pixelY = FixedMath.truncFixed(y);
        // keep flying while the target is neither hit nor passed
        if (!rectContains(FixedMath.truncFixed(targetX) - half / 2, FixedMath.truncFixed(targetY) - half / 2, half, half, pixelX, pixelY)
                && (FixedMath.truncFixed(vx) <= 0 || pixelX <= FixedMath.truncFixed(targetX))
                && (FixedMath.truncFixed(vx) >= 0 || pixelX >= FixedMath.truncFixed(targetX))
                && (FixedMath.truncFixed(vy) <= 0 || pixelY <= FixedMath.truncFixed(targetY))
                && (FixedMath.truncFixed(vy) >= 0 || pixelY >= FixedMath.truncFixed(targetY))) {
            return;
        }

        entities[index + 1 - 1] = -1;
        activeCount = Math.max(0, activeCount - 1);
        BoardEngine.flightLanded = true;
    }

    private static final void updateSpark(int index) {
        int life = entities[index + 1 - 1]--;
        int frameCount = 6;
        if (life <= frameCount && hasFlag(3, index)) {
            clearFlag(3, index);
        } else if (!hasFlag(3, index)) {
            if (++entities[index + 8 - 1] >= frameCount) {
                entities[index + 8 - 1] = 0;
            }

            if (life <= 0) {
                entities[index + 1 - 1] = -1;
            }
        }
    }

    private static final void updatePathSparkle(int index) {
        int frameTotal = "\u0004\u0004\u0013\u0000\u0023\u0004\u0026\u0013\u0023\u0023\u0013\u0026\u0004\u0023\u0000\u0013".length() / 2;
        int frame = ++entities[index + 8 - 1] % frameTotal;
        short stepX;
        short stepY;
        if (hasFlag(16, index)) {
            stepX = (short) "\u0004\u0004\u0013\u0000\u0023\u0004\u0026\u0013\u0023\u0023\u0013\u0026\u0004\u0023\u0000\u0013".charAt(frame * 2);
            stepY = (short) "\u0004\u0004\u0013\u0000\u0023\u0004\u0026\u0013\u0023\u0023\u0013\u0026\u0004\u0023\u0000\u0013".charAt(frame * 2 + 1);
        } else {
            stepX = (short) "\u0000\u0013\u0004\u0023\u0013\u0026\u0023\u0023\u0026\u0013\u0023\u0004\u0013\u0000\u0004\u0004".charAt(frame * 2);
            stepY = (short) "\u0000\u0013\u0004\u0023\u0013\u0026\u0023\u0023\u0026\u0013\u0023\u0004\u0013\u0000\u0004\u0004".charAt(frame * 2 + 1);
        }

        entities[index + 4 - 1] = fixedScale * stepX;
        entities[index + 5 - 1] = fixedScale * stepY;
        int square = entities[index + 9 - 1];
        if (square >= 0) {
            int shift = -fixedScale * GameView.getSpriteWidth(419);
            Game.squarePosition(square, false, true);
            entities[index + 2 - 1] = fixedScale * Game.squareX + shift;
            entities[index + 3 - 1] = fixedScale * Game.squareY + shift;
        }

        if (stepX != -1 && GameController.state != 2) {
            clearFlag(3, index);
        } else {
            setFlag(3, index);
        }

        if (entities[index + 1 - 1] < 0) {
            entities[index + 1 - 1] = -1;
        }
    }

    private static final void updateBombSpark(int index) {
        int life = entities[index + 1 - 1]--;
        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        entities[index + 2 - 1] += vx;
        entities[index + 3 - 1] += vy;
        entities[index + 4 - 1] = FixedMath.mulFixed(vx, minSpeed);
        entities[index + 5 - 1] = FixedMath.mulFixed(vy, minSpeed);

        if (++entities[index + 8 - 1] >= 4) {
            entities[index + 8 - 1] = 0;
        }

        int x = FixedMath.roundFixed(entities[index + 2 - 1]);
        int y = FixedMath.roundFixed(entities[index + 3 - 1]);
        if (life <= 0 || x < 0 || x > BoardPainter.screenWidth || y > BoardPainter.screenHeight || y < 0) {
            entities[index + 1 - 1] = -1;
        }
    }

    private static void updateHomingSparkle(int index) {
        int life = entities[index + 1 - 1]--;
        if (++entities[index + 8 - 1] >= 10) {
            entities[index + 8 - 1] = 0;
        }

        if (hasFlag(18, index)) {
            int vx = entities[index + 4 - 1];
            int vy = entities[index + 5 - 1];
            int x = entities[index + 2 - 1];
            int y = entities[index + 3 - 1];
            if (entities[index + 9 - 1] == -1) {
                return;
            }

            int half = BoardPainter.unit / 2;
            Game.squarePosition(entities[index + 9 - 1], true, false);
            int spriteHalf = GameView.getSpriteHeight(245) / 2;
            int targetX = (Game.squareX + half - spriteHalf) * fixedScale;
            int targetY = (Game.squareY + half - spriteHalf) * fixedScale;

            // turn 15 degrees either way and keep the turn that ends nearer the target
            int turn = FixedMath.mulFixed(285, fixedScale * 15);
            int leftVx = FixedMath.mulFixed(vx, FixedMath.cosFixed(turn)) - FixedMath.mulFixed(vy, FixedMath.sinFixed(turn));
            int leftVy = FixedMath.mulFixed(vx, FixedMath.sinFixed(turn)) + FixedMath.mulFixed(vy, FixedMath.cosFixed(turn));
            int rightVx = FixedMath.mulFixed(vx, FixedMath.cosFixed(-turn)) - FixedMath.mulFixed(vy, FixedMath.sinFixed(-turn));
            int rightVy = FixedMath.mulFixed(vx, FixedMath.sinFixed(-turn)) + FixedMath.mulFixed(vy, FixedMath.cosFixed(-turn));

            int leftX = x + leftVx;
            int leftY = y + leftVy;
            int rightX = x + rightVx;
            int rightY = y + rightVy;

            int leftDist = distanceSquared(Math.abs(leftX - targetX), Math.abs(leftY - targetY));
            int rightDist = distanceSquared(Math.abs(rightX - targetX), Math.abs(rightY - targetY));

            int newVx;
            int newVy;
            int newX;
            int newY;
            int dist;
            if (rightDist <= leftDist) {
                entities[index + 4 - 1] = rightVx;
                newVx = rightVx;
                entities[index + 5 - 1] = rightVy;
                newVy = rightVy;
                entities[index + 2 - 1] = rightX;
                newX = rightX;
                entities[index + 3 - 1] = rightY;
                newY = rightY;
                dist = rightDist;
            } else {
                entities[index + 4 - 1] = leftVx;
                newVx = leftVx;
                entities[index + 5 - 1] = leftVy;
                newVy = leftVy;
                entities[index + 2 - 1] = leftX;
                newX = leftX;
                entities[index + 3 - 1] = leftY;
                newY = leftY;
                dist = leftDist;
            }

            int speedSum = Math.abs(newVx) + Math.abs(newVy);
            if (rectContains(FixedMath.truncFixed(targetX) - 12, FixedMath.truncFixed(targetY) - 12, 25, 25,
                    FixedMath.truncFixed(newX), FixedMath.truncFixed(newY)) || life == 0) {
                entities[index + 1 - 1] = -1;
                activeCount = Math.max(0, activeCount - 1);
                BoardEngine.flightLanded = true;
                return;
            }

            if (dist > rangeSquared && speedSum < fixedScale * 10) {
                entities[index + 4 - 1] = FixedMath.mulFixed(newVx, fastSpeed);
                entities[index + 5 - 1] = FixedMath.mulFixed(newVy, fastSpeed);
            } else if (speedSum > fixedScale * 3) {
                entities[index + 4 - 1] = FixedMath.mulFixed(newVx, mediumSpeed);
                entities[index + 5 - 1] = FixedMath.mulFixed(newVy, mediumSpeed);
            }
        } else if (life <= 0 && hasFlag(3, index)) {
            clearFlag(3, index);
        } else if (!hasFlag(3, index)) {
            int vx = entities[index + 4 - 1];
            int vy = entities[index + 5 - 1];
            entities[index + 2 - 1] += vx;
            entities[index + 3 - 1] += vy;

            if (life <= 0) {
                setFlag(18, index);
                entities[index + 1 - 1] = 45;
            }
        }
    }

    private static void updateIconFlight(int index) {
        int margin = GameView.getSpriteWidth("\u00b1\u00d3\u00c3\u00d6\u00af\u00ca\u00cd".charAt(0)) / 12;

        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        int x = entities[index + 2 - 1];
        int y = entities[index + 3 - 1];
        int startX = x;
        int startY = y;
        int iconIndex = entities[index + 8 - 1] >> 16;
        int iconRow = entities[index + 8 - 1] & 65535;

        StateMachine.layoutIcon(iconIndex, iconRow);

        int goalX = (StateMachine.iconX + GameView.getSpriteWidth("\u0065".charAt(Math.min("\u0065".length() - 1, iconRow))) / 2) *
                fixedScale;
        int goalY = StateMachine.iconY * fixedScale;

        int goalDistance = 0;
        int newX;
        int newY;
        if (!hasFlag(21, index)) {
            // swing left and right
            if (++entities[index + 1 - 1] >= 5) {
                entities[index + 1 - 1] = 0;
                if (hasFlag(19, index)) {
                    clearFlag(19, index);
                    setFlag(20, index);
                } else {
                    clearFlag(20, index);
                    setFlag(19, index);
                }
            }

            int turn = FixedMath.mulFixed(285, fixedScale * 12);
            if (hasFlag(20, index)) {
                turn = -turn;
            }

            int turnedVx = FixedMath.mulFixed(vx, FixedMath.cosFixed(turn)) - FixedMath.mulFixed(vy, FixedMath.sinFixed(turn));
            int turnedVy = FixedMath.mulFixed(vx, FixedMath.sinFixed(turn)) + FixedMath.mulFixed(vy, FixedMath.cosFixed(turn));

            int movedX = x + turnedVx;
            int movedY = y + turnedVy;

            goalDistance = distance(Math.abs(movedX - goalX), Math.abs(movedY - goalY));

            entities[index + 4 - 1] = turnedVx;
            vx = turnedVx;
            entities[index + 5 - 1] = turnedVy;
            vy = turnedVy;
            entities[index + 2 - 1] = movedX;
            newX = movedX;
            entities[index + 3 - 1] = movedY;
            newY = movedY;
        } else {
            newX = entities[index + 2 - 1] += vx;
            newY = entities[index + 3 - 1] += vy;
        }

        if (goalDistance < fixedScale * 35 || hasFlag(21, index)) {
            if (!hasFlag(21, index)) {
                // head straight for the goal from now on
                setFlag(21, index);
                int len = distance(goalX - newX, goalY - newY);
                int inverse = FixedMath.divFixed(fixedScale, len);
                targetDx = FixedMath.mulFixed(goalX - newX, inverse);
                targetDy = FixedMath.mulFixed(goalY - newY, inverse);
                int speedSum = Math.abs(vx) + Math.abs(vy);
                entities[index + 4 - 1] = FixedMath.mulFixed(targetDx, speedSum);
                entities[index + 5 - 1] = FixedMath.mulFixed(targetDy, speedSum);
            } else {
                entities[index + 4 - 1] = FixedMath.mulFixed(vx, minSpeed);
                entities[index + 5 - 1] = FixedMath.mulFixed(vy, minSpeed);
            }
        }

        if (newY <= goalY &&
                !rectContains(FixedMath.truncFixed(goalX) - margin, FixedMath.truncFixed(goalY) - margin, 35, 35, FixedMath.truncFixed(newX),
                        FixedMath.truncFixed(newY))) {
            // leave a trail along the way
            int stepX = FixedMath.roundFixed(FixedMath.divFixed(newX - startX, fixedScale * 3));
            int stepY = FixedMath.roundFixed(FixedMath.divFixed(newY - startY, fixedScale * 3));

            int trailX = FixedMath.roundFixed(newX) - stepX;
            int trailY = FixedMath.roundFixed(newY) - stepY;
            for (int i = 0; i < 3; ++i) {
                spawnEntity(1, 18, -1, trailX, trailY, index);
                trailX -= stepX;
                trailY -= stepY;
            }

            return;
        }

        entities[index + 1 - 1] = -1;
        pendingCount = Math.max(pendingCount - 1, 0);

        // the icon has arrived: the row moves on
        StateMachine.advanceIconRow();

        spawnEntity(7, 15, -1, FixedMath.truncFixed(goalX) - 14, FixedMath.truncFixed(goalY) - 10, -1);
    }

    private static final void updateTrail(int index) {
        int life = entities[index + 1 - 1]--;
        if (++entities[index + 8 - 1] >= 10) {
            life = 0;
            entities[index + 8 - 1] = 0;
        }

        int vx = entities[index + 4 - 1];
        int vy = entities[index + 5 - 1];
        entities[index + 2 - 1] += vx;
        entities[index + 3 - 1] += vy;

        int x = FixedMath.roundFixed(entities[index + 2 - 1]);
        int y = FixedMath.roundFixed(entities[index + 3 - 1]);
        if (life <= 0 || x < 0 || x > BoardPainter.screenWidth || y > BoardPainter.screenHeight || y < 0) {
            entities[index + 1 - 1] = -1;
        }
    }

    private static final void updateFade(int index) {
        int holdFrames = 12;
        int frameCount = 6;
        if (hasFlag(3, index)) {
            if (--entities[index + 1 - 1] <= holdFrames) {
                clearFlag(3, index);
            }
        } else if (!hasFlag(3, index)) {
            int life = entities[index + 1 - 1];
            entities[index + 3 - 1] -= riseStep;
            if (GameController.frameCount % 2 == 0) {
                life = --entities[index + 1 - 1];
                if (++entities[index + 8 - 1] >= frameCount) {
                    life = -1;
                }
            }

            if (life <= 0) {
                entities[index + 1 - 1] = -1;
            }
        }
    }

    private static final void updateStar(int index) {
        int frameStep = 3;
        int burstFrames = 7;
        int life = --entities[index + 1 - 1];
        if (!hasFlag(0, index)) {
            if (life % frameStep == 0) {
                ++entities[index + 8 - 1];
            }

            int vx = entities[index + 4 - 1];
            int vy = entities[index + 5 - 1];
            if (life > 1) {
                entities[index + 2 - 1] += vx;
                entities[index + 3 - 1] += vy;
            }

            if (life <= 0) {
                setFlag(0, index);
                int shift = GameView.getSpriteHeight(41) - GameView.getSpriteHeight(213);
                shift /= 2;
                shift *= fixedScale;
                entities[index + 2 - 1] = entities[index + 2 - 1] + shift;
                entities[index + 3 - 1] = entities[index + 3 - 1] + shift;
                entities[index + 8 - 1] = 0;
                entities[index + 1 - 1] = burstFrames;
            }
        } else {
            ++entities[index + 8 - 1];
            if (life <= 0) {
                entities[index + 1 - 1] = -1;
            }
        }
    }

    public static final void pointToward(int fromIndex, int toIndex) {
        int fromR = fromIndex / 8;
        int fromC = fromIndex % 8;
        int toR = toIndex / 8;
        int toC = toIndex % 8;
        int arrow = -1;

        if (toC < fromC) {
            if (toR == fromR) {
                arrow = 12;
            } else if (toR < fromR) {
                arrow = 13;
            } else {
                arrow = 11;
            }
        } else if (toC > fromC) {
            if (toR == fromR) {
                arrow = 8;
            } else if (toR < fromR) {
                arrow = 15;
            } else {
                arrow = 9;
            }
        } else {
            if (toR == fromR) {
                arrow = -1;
            } else if (toR < fromR) {
                arrow = 14;
            } else {
                arrow = 10;
            }
        }

        spawnEntity(4, 10, toIndex, -1, -1, arrow);
    }

    private static final int randomAngle(int direction, int spread) {
        direction -= 8;
        int angle = 0;
        if (spread == -1) {
            angle = ByteUtils.randomBelowDefault(45);
        } else {
            angle = ByteUtils.randomBelowDefault(spread);
        }

        if (direction == 8) {
            angle -= 22;
        } else {
            angle += direction * 45;
        }

        return angle;
    }

    public static final void removeLinked(int square) {
        if (entityCount > 0) {
            long mask = 1L << square;
            if ((pathSparkleSquares & mask) != 0L) {
                int slot = 0;

                for (int i = 0; i < entityCount; ++i) {
                    int realIndex = slot * entityWidth;
                    if (slot >= entityCount) {
                        break;
                    }

                    if (entities[realIndex] != -1) {
                        if (entities[realIndex + 6 - 1] == 13) {
                            if (entities[realIndex + 9 - 1] == square) {
                                entities[realIndex + 1 - 1] = -1;
                                mask = 1L << square;

                                pathSparkleSquares &= ~mask;
                                setFlag(3, realIndex);
                            }
                        }
                    }

                    ++slot;
                }
            }
        }
    }

    public static final void removeByType(int entityType, int id, boolean hiddenOnly) {
        int slot = 0;

        if (entityCount > 0) {
            for (int pass = 0; pass < entityCount; ) {
                int realIndex = slot * entityWidth;
                ++slot;
                if (slot > entityCount) {
                    break;
                }

                if (entities[realIndex] != -1) {
                    if (entities[realIndex + 6 - 1] == entityType) {
                        if (hiddenOnly && hasFlag(3, realIndex) || !hiddenOnly) {
                            if (id != -1 && entities[realIndex + 9 - 1] == id || id == -1) {
                                entities[realIndex + 1 - 1] = -1;
                            }
                        }
                    }
                }

                ++pass;
            }
        }

        if (entityType == 12) {
            Game.reloadCounter = 0;
        }
    }

    public static final void retargetLinked(int from, int to) {
        if (entityCount > 0 && (pathSparkleSquares & (1L << from)) != 0L) {
            int moved = 0;
            int slot = 0;

            for (int i = 0; i < entityCount; ++i) {
                int realIndex = slot * entityWidth;
                if (slot >= entityCount) {
                    return;
                }

                if (entities[realIndex] != -1) {
                    if (entities[realIndex + 6 - 1] == 13) {
                        if (entities[realIndex + 9 - 1] == from) {
                            pathSparkleSquares &= ~(1L << from);
                            pathSparkleSquares |= 1L << to;

                            entities[realIndex + 9 - 1] = to;
                            if (++moved == 2) {
                                return;
                            }
                        }
                    }
                }

                ++slot;
            }
        }
    }

    public static final void spawnFromMask(long mask) {
        int square = ByteUtils.nextSetBit(mask, 0);

        while (square != -1) {
            spawnEntity(2, 13, square, -1, -1, -1);

            square = ByteUtils.nextSetBit(mask, square + 1);
        }
    }

    public static final void spawnKnobSparkles() {
        spawnEntity(15, 15, -1, HudPanel.knobX, HudPanel.bottomY, -1);
    }

    public static final void spawnRandomGroup() {
        for (int i = 0; i < ByteUtils.randomBelowDefault(3); ++i) {
            int jitter = ByteUtils.randomBelowDefault(8);
            jitter -= 4;
            int offsetY = 0;
            int offsetX = 0;
            int ySetting;
            if (ByteUtils.randomBelowDefault(2) == 0) {
                offsetX = ByteUtils.randomBelowDefault(GameView.screenWidth);
                if (ByteUtils.randomBelowDefault(2) == 0) {
                    ySetting = GameView.screenHeight + jitter;
                } else {
                    ySetting = offsetY + jitter;
                }
            } else {
                ySetting = ByteUtils.randomBelowDefault(BoardPainter.offsetY);
                if (ByteUtils.randomBelowDefault(2) == 0) {
                    ySetting = GameView.screenHeight - ySetting;
                }

                if (ByteUtils.randomBelowDefault(2) == 0) {
                    offsetX = GameView.screenWidth + jitter;
                } else {
                    ySetting += jitter;
                }
            }

            spawnEntity(1, 21, -1, offsetX, ySetting, -1);
        }
    }

    public static final int distanceSquared(int dx, int dy) {
        int sumOfSquares = FixedMath.mulFixed(dx, dx) + FixedMath.mulFixed(dy, dy);
        if (sumOfSquares < 0) {
            return -1;
        }
        return sumOfSquares;
    }

    public static final int distance(int dx, int dy) {
        int sumOfSquares = FixedMath.mulFixed(dx, dx) + FixedMath.mulFixed(dy, dy);
        if (sumOfSquares < 0) {
            return -1;
        }
        return FixedMath.sqrtFixed(sumOfSquares);
    }

    public static final void setAim(int dx, int dy) {
        int len = distance(dx, dy);
        if (len == 0) {
            return;
        }

        int inverse = FixedMath.divFixed(fixedScale, len);
        targetDx = FixedMath.mulFixed(dx, inverse);
        targetDy = FixedMath.mulFixed(dy, inverse);
    }

    public static boolean rectContains(int rx, int ry, int rw, int rh, int sx, int sy) {
        return sx >= rx && sx < rx + rw && sy >= ry && sy < ry + rh;
    }

    public static int randomSpeed(int min, int max) {
        // random factor from 1 to 99
        int factor = Math.max(ByteUtils.randomBelowDefault(100), 1);
        factor = factor * fixedScale;

        int maxFixed = max * fixedScale;

        int result = FixedMath.mulFixed(maxFixed, factor);
        result = FixedMath.divFixed(result, 100 * 1024 * 16);

        int minFixed = min * fixedScale;
        if (result < minFixed) {
            result = minFixed;
        }

        return result;
    }

    public static int randomRange(int min, int max) {
        int factor = Math.max(ByteUtils.randomBelowDefault(100), 1);
        factor = factor * fixedScale;

        int result = FixedMath.mulFixed(max, factor);
        result = FixedMath.divFixed(result, 100 * 1024 * 16);

        if (result < min) {
            result = min;
        }

        return result;
    }

}

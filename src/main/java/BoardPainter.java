import javax.microedition.lcdui.Graphics;

public class BoardPainter {

  public static boolean isActive = true;
  public static Graphics canvas;
  public static int offsetX = 0;
  public static int offsetY = 0;
  public static int panelSize = 0;
  public static int cellLimit = 0;
  public static int margin;
  public static int unit;
  public static int thirdUnit;
  public static int scaledUnit;
  public static int halfThirdUnit;
  public static int panelTop;
  public static int areaY;
  public static int screenWidth;
  public static int screenHeight;
  public static int highlightColor;
  public static int counter = 0;

  public static final String[] glyphRowsA = {"\u0078", "\u0079", "\u007a", "\u007b", "\u007c", "\u007d", "\u007e", "\u007f"};
  public static final String[] glyphRowsB = {"\u0078", "\u0079", "\u007a", "\u007b", "\u007c", "\u007d", "\u007e", "\u007f"};
  public static final String[] glyphRowsC = {"\u0078", "\u0079", "\u007a", "\u007b", "\u007c", "\u007d", "\u007e", "\u007f"};
  public static int[] tileColors = {0xff3030, 0x30c830, 0x3070ff, 0xffe030, 0xb040e0, 0xff8a00, 0xf0f0f0, 0x707070};
  public static final String[] labelRows = {"\u0000\u0006\u0006\u0006\u000c\u0006\u0012\u0006\u0018\u0006\u001e\u0006\u0024\u0006\u002a\u0006\u0030\u0006\u0036\u0006\u003c\u0006", "\u0000\u0007\u0007\u0007\u000e\u0007\u0015\u0007\u001c\u0007\u0023\u0007\u002a\u0007\u0031\u0007\u0038\u0007\u003f\u0007\u0046\u0007", "\u0000\u0008\u0008\u0008\u0010\u0008\u0018\u0008\u0020\u0008\u0028\u0008\u0030\u0008\u0038\u0008\u0040\u0008\u0048\u0008\u0050\u0008", "\u0000\u0009\u0009\u0009\u0012\u0009\u001b\u0009\u0024\u0009\u002d\u0009\u0036\u0009\u003f\u0009\u0048\u0009\u0051\u0009\u005a\u0009", "\u0000\u000b\u000b\u000b\u0016\u000b\u0021\u000b\u002c\u000b\u0037\u000b\u0042\u000b\u004d\u000b\u0058\u000b\u0063\u000b\u006e\u000b"};
  public static final String[] sideRowsA = {"\u0098", "\u0098", "\u0098", "\u0098", "\u0098", "\u0098"};
  public static final String[] sideRowsB = {"\u0098", "\u0098", "\u0098", "\u0098", "\u0098", "\u0098"};
  public static StringBuffer numberBuffer;
  public static int charWidthSum;
  public static int halfCharWidth;
  public static int pendingCount = 0;

  public static void initLayout() {
    highlightColor = 1644800;
    screenHeight = GameView.screenHeight;
    screenWidth = GameView.screenWidth;
    panelTop = screenHeight;
    areaY = screenWidth;
    numberBuffer = new StringBuffer(128);
  }

  public static void computeLayout() {
    unit = GameView.getSpriteWidth(353);
    thirdUnit = unit / 3;
    scaledUnit = unit * 2 << FixedMath.PRECISION;
    halfThirdUnit = unit / 3;
    HudPanel.computeLayout();
    panelSize = screenWidth;
    cellLimit = 10;
    offsetX = GameView.halfWidth - 116;
    offsetY = GameView.halfHeight - 116 - 5;
    margin = Math.abs(29 - unit);
    if (margin != 0)
      margin /= 2;

    int row = 3;
    charWidthSum = Math.abs((short) "\ufffd\ufffd\u0018\ufffd\ufffd\u0018\u0033\ufffd\u0033\u0018\ufffd\u0033\u0018\u0033\u0033\u0033".charAt(0)) + (short) "\ufffd\ufffd\u0018\ufffd\ufffd\u0018\u0033\ufffd\u0033\u0018\ufffd\u0033\u0018\u0033\u0033\u0033".charAt(row * 2) + GameView.getSpriteWidth(glyphRowsA[row].charAt(0));
    halfCharWidth = charWidthSum / 2;
  }

  public static void paintScreen(Graphics graphics) {
    ClipStack.popClips(graphics);
    if (GameController.state == 2) {
      paintBoard(graphics);
    } else {
      Equalizer.draw(graphics);
      ObjectRenderer.paintObjects(graphics, true, false);
      paintLayers(graphics, offsetX, offsetY, 232, 232);
      paintConnectors(graphics);
      HudPanel.drawPanel(graphics);
      ObjectRenderer.paintObjects(graphics, false, false);
      PopupManager.render(graphics);
    }
  }

  public static void paintBoard(Graphics graphics) {
    int rows = Math.max(0, GameController.stateTimer);
    int colorMode = 100;
    if (!BoardEngine.newGame)
      colorMode = GameController.progress % 3;

    // states 0-6 and 10 draw the star background
    if ((1L << GameController.nextState & 0x47fL) != 0L) {
      if (GameController.nextState != 4 && GameController.nextState != 3) {
        StarField.drawStars(graphics, colorMode);
        if (GameController.nextState == 10)
          GameRenderer.drawBubbles(graphics);
      } else {
        int barW = 232;
        int boardSize = 232;
        int barH = boardSize / 16 * rows;
        int barY = offsetY + (boardSize - barH) / 2;
        if (GameController.nextState == 4) {
          if (GameController.nextState == 6)
            rows = 15;
          barH = 232 / 16 * (16 - rows - 1);
          barY = offsetY + (232 - barH) / 2;
        }
        StarField.renderStars(graphics, 0, 100, offsetX, barY, barW, barH, colorMode);
      }
    }

    if ((1L << GameController.nextState & (1L << 9 | 1L << 8 | 1L << 7)) != 0L) {
      if (GameController.nextState == 7 || GameController.nextState == 8)
        Equalizer.draw(graphics);
      paintLayers(graphics, offsetX, offsetY, 232, 232);
      HudPanel.drawPanel(graphics);
      ObjectRenderer.paintObjects(graphics, false, false);
      PopupManager.render(graphics);
    } else if (GameController.nextState == 5) {
      HudPanel.drawTransitionFrame(graphics, rows, false);
    } else if (GameController.nextState == 4 || GameController.nextState == 6) {
      if (GameController.nextState == 6)
        rows = 15;
      int barH = 232 / 16 * (16 - rows - 1);
      int barY = offsetY + (232 - barH) / 2;
      paintLayers(graphics, offsetX, barY, 232, barH);
      HudPanel.drawStatusLine(graphics, HudPanel.panelX, barY);
      HudPanel.drawTrack(graphics, HudPanel.panelX, barY, barH);
      HudPanel.drawScrollArea(graphics, HudPanel.panelX, barY + barH);
    } else {
      if (GameController.nextState == 2)
        HudPanel.drawTransitionFrame(graphics, rows, true);
      else if (GameController.nextState == 3) {
        int barW = 232;
        int barH = barW / 16 * rows;
        int barY = offsetY + (barW - barH) / 2;
        paintLayers(graphics, offsetX, barY, 232, barH);
        HudPanel.drawStatusLine(graphics, HudPanel.panelX, barY);
        HudPanel.drawTrack(graphics, HudPanel.panelX, barY, barH);
        HudPanel.drawScrollArea(graphics, HudPanel.panelX, barY + barH);
      }
    }
    ObjectRenderer.paintObjects(graphics, false, false);
  }

  public static void paintLayers(Graphics graphics, int x, int y, int w, int h) {
    graphics.setClip(x, y, w, h);
    paintOverlays(graphics, PaletteConfig.altKeys, PaletteConfig.altWidths, PaletteConfig.altHeights, PaletteConfig.altFrameCounts, Game.altFrames, PaletteConfig.altFlags, 3, ClipStack.clipMaskHigh);
    paintGrid(graphics, x, y, w, h);
    if (AppState.current != 56)
      paintPieces(graphics);
    graphics.setClip(x, y, w, h);
    paintOverlays(graphics, PaletteConfig.altKeys, PaletteConfig.altWidths, PaletteConfig.altHeights, PaletteConfig.altFrameCounts, Game.altFrames, PaletteConfig.altFlags, 1, ClipStack.clipMaskLow);
    if (Game.canContinue())
      paintCursor(graphics, GameController.cursorX, GameController.cursorY, true);
    graphics.setClip(x, y, w, h);
    paintOverlays(graphics, PaletteConfig.symbolKeys, PaletteConfig.symbolWidths, PaletteConfig.symbolHeights, PaletteConfig.symbolFrameCounts, Game.symbolFrames, PaletteConfig.symbolFlags, 0, ClipStack.clipMaskLow);
    graphics.setClip(x, y, w, h);
    paintOverlays(graphics, PaletteConfig.gridKeys, PaletteConfig.gridWidths, PaletteConfig.gridHeights, PaletteConfig.gridFrameCounts, Game.gridFrames, PaletteConfig.gridFlags, 2, ClipStack.clipMaskLow);
    ClipStack.clearMasks();
    graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
  }

  public static void paintCell(Graphics graphics, int cell, int x, int y, int clipX, int clipY, int clipW, int clipH, String[] sprites, int[] widths, int[] heights, int[] frameCounts, int[] cellFrames, long[] flags, int layer) {
    long bit = 1L << cell;
    int side = Game.squareSide(cell);
    long flagBits = side == -1 ? 0L : flags[side];
    int stateIndex = BoardEngine.findStateIndex(bit);
    int frameCount = side == -1 ? 0 : frameCounts[side];
    if (side == -1 || stateIndex < 0 || stateIndex >= sprites[side].length() || heights[side] == -1)
      ;
    else {
      int frame = Game.pickColumn(Math.max(0, cellFrames[cell]), flagBits);
      // bit 1: play the animation forth and back
      if ((flagBits & 1L << 1) != 0L) {
        int pingPongMax = frameCount * 2 - 2;
        if (frame >= pingPongMax / 2)
          frame = pingPongMax - frame;
      }
      int height = heights[side];
      int width = widths[side];
      int srcX = frame * width;
      short sprite = (short) sprites[side].charAt(stateIndex);
      // bit 7: center an oversized sprite on the cell
      if ((flagBits & 1L << 7) != 0L) {
        x -= (width - 29) / 2;
        y -= (height - 29) / 2;
      }
      if (sprite == -2) {
        graphics.clipRect(clipX, clipY, clipW, clipH);
        paintCellBackground(graphics, cell);
      } else if (frame < frameCounts[side] && sprite != -1) {
        graphics.clipRect(x, y, width, height);
        GameView.drawSprite(graphics, sprite, x - srcX, y, 20);
      }
    }
    if (layer == 2)
      if (cell == StageScreen.bombCell && GameController.state == 9 || (BoardEngine.hasState(bit, 13) || BoardEngine.hasState(bit, 14)) && Game.counterTimers[cell] >= 0 && BoardEngine.turnsLeft[cell] >= 0)
        paintNumber(graphics, cell, x + 14, y + 14, stateIndex);
  }

  public static void paintNumber(Graphics graphics, int cell, int x, int y, int stateIndex) {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    int timer = Game.counterTimers[cell];
    if (timer >= 0) {
      numberBuffer.setLength(0);
      numberBuffer.append(Math.max(BoardEngine.turnsLeft[cell], 0));
      graphics.setClip(offsetX, offsetY, 232, 232);
      int length = "\u01c3\u01c4\u01c6\u01c7\u01c8".length();
      int digitIndex = GraphicsUtil.wrapPingPong(length, timer);
      if (BoardEngine.turnsLeft[cell] > 5)
        digitIndex = Math.min(digitIndex, GraphicsUtil.halfPeriod(length) - 1);
      int digitY = y - GameView.getSpriteHeight("\u01c3\u01c4\u01c6\u01c7\u01c8".charAt(digitIndex)) / 2;
      TextLayout.drawDigits(graphics, numberBuffer, labelRows[digitIndex], "\u01c3\u01c4\u01c6\u01c7\u01c8".charAt(digitIndex), false, x, digitY, 1, 0, 2);
    }
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public static void paintCursor(Graphics graphics, int col, int row, boolean showMarker) {
    graphics.setClip(offsetX, offsetY, 232, 232);
    int phaseCount = Game.phaseCounter;
    int charIndex = 0;
    int modeOne = 0;
    int modeTwo = 0;
    int left = offsetX + col * 29;
    int top = offsetY + row * 29;
    int maxIndex = glyphRowsC[0].length() - 1;
    if (Game.modeKind == 1) {
      maxIndex = glyphRowsA[0].length();
      modeOne = 1;
    } else if (Game.modeKind == 2) {
      maxIndex = glyphRowsB[0].length();
      modeTwo = 1;
    }
    int extraX = 0;
    int extraY = 0;
    if (showMarker)
      paintMarker(graphics, left + 29, top + 29);
    for (int glyph = 0; glyph < glyphRowsA.length; glyph++) {
      if (Game.modeKind == 0) {
        if (phaseCount == -1)
          charIndex = maxIndex;
        else {
          if (phaseCount >= glyph && phaseCount <= glyph + maxIndex)
            charIndex = phaseCount - glyph;
          else
            charIndex = maxIndex;
        }
      } else if (Game.modeKind == 1) {
        charIndex = GraphicsUtil.wrapPingPong(maxIndex, phaseCount);
        modeOne = 1;
      } else if (Game.modeKind == 2) {
        charIndex = GraphicsUtil.wrapPingPong(maxIndex, phaseCount);
        modeTwo = 1;
      }
      short dx = (short) "\ufffd\ufffd\u0018\ufffd\ufffd\u0018\u0033\ufffd\u0033\u0018\ufffd\u0033\u0018\u0033\u0033\u0033".charAt(glyph * 2);
      short dy = (short) "\ufffd\ufffd\u0018\ufffd\ufffd\u0018\u0033\ufffd\u0033\u0018\ufffd\u0033\u0018\u0033\u0033\u0033".charAt(glyph * 2 + 1);
      if (modeOne != 0)
        GameView.drawSprite(graphics, glyphRowsA[glyph].charAt(charIndex), left + dx, top + dy, 20);
      else if (modeTwo != 0)
        GameView.drawSprite(graphics, glyphRowsB[glyph].charAt(charIndex), left + dx, top + dy, 20);
      else
        GameView.drawSprite(graphics, glyphRowsC[glyph].charAt(charIndex), left + dx, top + dy, 20);
    }
    graphics.setClip(0, areaY, screenWidth, screenHeight);
  }

  public static final void paintMarker(Graphics graphics, int x, int y) {
    GameView.drawSprite(graphics, 116, x, y, 3);
    graphics.setClip(offsetX, offsetY, 232, 232);
  }

  public static void paintGrid(Graphics graphics, int x, int y, int w, int h) {
    int px = 0;
    int py = 0;
    int blended = 0;
    int squareColor = 0;
    int growth = 0;
    graphics.setClip(x, y, w, h);
    for (int sq = 0; sq < 64; sq++) {
      int glow = Game.glowTable[sq];
      if (glow == -1000 || glow <= -1)
        continue;
      int squareRow = sq / 8;
      int squareCol = sq % 8;
      if (squareRow % 2 == 0 && squareCol % 2 == 1 || squareRow % 2 == 1 && squareCol % 2 == 0)
        squareColor = 1644830;
      else
        squareColor = 30;
      growth = glow * 4;
      if (GameController.state == 2)
        growth *= 2;
      blended = GraphicsUtil.blendColor(Game.glowTable[sq + 64], squareColor, growth);
      Game.squarePosition(sq, true, false);
      px = Game.squareX + 5;
      py = Game.squareY + 5;
      if (py + 29 < y || py > y + h)
        continue;
      graphics.setColor(blended);
      graphics.fillRect(px, py, 19, 19);
      int max = Math.max(growth, 10);
      // fading rings around the inner square
      for (int ring = 1; ring <= 5; ring++) {
        graphics.setColor(GraphicsUtil.blendColor(blended, squareColor, max * ring));
        int size = 19 + 2 * ring - 1;
        graphics.drawRect(px - ring, py - ring, size, size);
      }
    }
    graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
  }

  public static void paintOverlays(Graphics graphics, String[] sprites, int[] widths, int[] heights, int[] frameCounts, int[] cellFrames, long[] flags, int layer, long[] clipMasks) {
    int remaining = ClipStack.pendingTop;
    int maskIndex = 0;
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    graphics.setColor(30);
    while (remaining >= 0) {
      if (clipMasks[maskIndex] != 0L) {
        int rx = ClipStack.pendingRects[remaining + 0];
        int ry = ClipStack.pendingRects[remaining + 1];
        int rw = ClipStack.pendingRects[remaining + 2];
        int rh = ClipStack.pendingRects[remaining + 3];
        for (int cell = ByteUtils.nextSetBit(clipMasks[maskIndex], 0); cell != -1; cell = ByteUtils.nextSetBit(clipMasks[maskIndex], cell + 1)) {
          graphics.setClip(clipX, clipY, clipWidth, clipHeight);
          graphics.clipRect(rx, ry, rw, rh);
          if (layer == 3)
            paintCellBackground(graphics, cell);
          else if (cell != StageScreen.bombCell || AppState.current != 56) {
            Game.squarePosition(cell, false, true);
            paintCell(graphics, cell, Game.squareX, Game.squareY, rx, ry, rw, rh, sprites, widths, heights, frameCounts, cellFrames, flags, layer);
          }
        }
      }
      remaining -= 4;
      maskIndex++;
    }
  }

  public static final void paintConnectors(Graphics graphics) {
    if (Game.bonusMask != -1L) {
      int dotSize = GameView.getSpriteWidth(152) / 3;
      int step = Game.bonusCounter++;
      long mask = Game.bonusMask;
      for (int cell = ByteUtils.nextSetBit(Game.bonusMask, 0); cell != -1; cell = ByteUtils.nextSetBit(Game.bonusMask, cell + 1)) {
        int col = cell % 8;
        int row = cell / 8;
        Game.squarePosition(row * 8, true, false);
        ClipStack.pushClip(Game.squareX, Game.squareY, 232, dotSize);
        Game.squarePosition(cell, true, false);
        int rightX = Game.squareX + 29;
        int baseY = Game.squareY;
        paintArrows(graphics, Game.squareX, Game.squareY, col, row);
        if (col < 7 && (Game.bonusRight & 1L << cell) != 0L) {
          int glyph = "\u0098\u0098".charAt(ByteUtils.randomBelowDefault("\u0098\u0098".length() - 1));
          int min = Math.min(8, col + 1 + step);
          for (int k = col + 1; k < min; k++) {
            long bit = 1L << row * 8 + k;
            if ((mask & bit) == 0L) {
              int offset = ByteUtils.randomBelowDefault(3) * dotSize;
              graphics.setClip(rightX, baseY, dotSize, dotSize);
              GameView.drawSprite(graphics, glyph, rightX - offset, baseY, 20);
              mask |= bit;
            }
            rightX += 29;
            glyph = mapChar(glyph, sideRowsB, sideRowsA);
          }
        }
        int leftX = Game.squareX - 29;
        int baseY2 = Game.squareY;
        if (col > 0 && (Game.bonusLeft & 1L << cell) != 0L) {
          int glyph = "\u0098\u0098".charAt(ByteUtils.randomBelowDefault("\u0098\u0098".length() - 1));
          int max = Math.max(0, col - 1 - (step - 1));
          for (int k = col - 1; k >= max; k--) {
            long bit = 1L << row * 8 + k;
            if ((mask & bit) == 0L) {
              int offset = ByteUtils.randomBelowDefault(3) * dotSize;
              graphics.setClip(leftX, baseY2, dotSize, dotSize);
              GameView.drawSprite(graphics, glyph, leftX - offset, baseY2, 20);
              mask |= bit;
            }
            leftX -= 29;
            glyph = mapChar(glyph, sideRowsA, sideRowsB);
          }
        }
        Game.squarePosition(col, true, false);
        ClipStack.pushClip(Game.squareX, Game.squareY, dotSize, 232);
        Game.squarePosition(cell, true, false);
        int downX = Game.squareX;
        int downY = Game.squareY + 29;
        if (row < 7 && (Game.bonusDown & 1L << cell) != 0L) {
          int glyph = "\u0098\u0098".charAt(ByteUtils.randomBelowDefault("\u0098\u0098".length() - 1));
          int min = Math.min(8, row + 1 + step);
          for (int k = row + 1; k < min; k++) {
            long bit = 1L << k * 8 + col;
            if ((mask & bit) == 0L) {
              int offset = ByteUtils.randomBelowDefault(3) * dotSize;
              graphics.setClip(downX, downY, dotSize, dotSize);
              GameView.drawSprite(graphics, glyph, downX - offset, downY, 20);
              mask |= bit;
            }
            downY += 29;
            glyph = mapChar(glyph, sideRowsB, sideRowsA);
          }
        }
        int upX = Game.squareX;
        int upY = Game.squareY - 29;
        if (row > 0 && (Game.bonusUp & 1L << cell) != 0L) {
          int glyph = "\u0098\u0098".charAt(ByteUtils.randomBelowDefault("\u0098\u0098".length() - 1));
          int max = Math.max(0, row - 1 - (step - 1));
          for (int k = row - 1; k >= max; k--) {
            long bit = 1L << k * 8 + col;
            if ((mask & bit) == 0L) {
              int offset = ByteUtils.randomBelowDefault(3) * dotSize;
              graphics.setClip(upX, upY, dotSize, dotSize);
              GameView.drawSprite(graphics, glyph, upX - offset, upY, 20);
              mask |= bit;
            }
            upY -= 29;
            glyph = mapChar(glyph, sideRowsA, sideRowsB);
          }
        }
      }
    }
  }

  public static int mapChar(int ch, String[] from, String[] to) {
    for (int r = 0; r < to.length; r++) {
      for (int c = 0; c < to[r].length(); c++) {
        if (ch == to[r].charAt(c)) {
          int length = from[r].length();
          return from[r].charAt(ByteUtils.randomBelowDefault(length));
        }
      }
    }
    return -1;
  }

  public static void paintArrows(Graphics graphics, int x, int y, int col, int row) {
    graphics.setClip(x, y, 29, 29);
    int frameCount = GameView.getSpriteWidth(426) / GameView.getSpriteHeight(426);
    GameView.drawSprite(graphics, 426, x - Game.bonusCounter % frameCount * GameView.getSpriteHeight(426), y, 20);
    if (col > 0)
      GameView.drawSprite(graphics, 80, x, y, 20);
    if (col < 7)
      GameView.drawSprite(graphics, 81, x + 29, y, 24);
    if (row > 0)
      GameView.drawSprite(graphics, 71, x, y, 20);
    if (row < 7)
      GameView.drawSprite(graphics, 72, x, y + 29, 36);
  }

  public static final void paintPieces(Graphics graphics) {
    int blendStep = 11;
    graphics.setClip(offsetX, offsetY, 232, 232);
    for (int piece = 0; piece < Game.pulseSteps.length; piece++) {
      if (Game.pulseSteps[piece] >= 0) {
        int size = 29 + 5 * Game.pulseSteps[piece];
        Game.squarePosition(piece, false, true);
        int color = GraphicsUtil.blendColor(tileColors[Game.pulseColors[piece]], highlightColor, Game.pulseSteps[piece] * blendStep);
        int shape = BoardEngine.findStateIndex(1L << piece);
        int x = Game.squareX + unit / 2 - size / 2;
        int y = Game.squareY + unit / 2 - size / 2;
        if (shape == 5)
          paintTriangleUp(graphics, x, Game.squareY + unit / 2 - size / 8 - size / 2, size, color);
        else if (shape == 3)
          paintTriangleDown(graphics, x, Game.squareY + unit / 2 + size / 8 - size / 2, size, color);
        else if (shape == 4)
          paintDiamond(graphics, x, y, size, color);
        else
          paintSquare(graphics, x, y, size, color);
      }
    }
  }

  public static void paintSquare(Graphics graphics, int x, int y, int size, int color) {
    graphics.setColor(color);
    graphics.fillRect(x, y, size, size);
    graphics.setColor(highlightColor);
    graphics.fillRect(x + 5, y + 5, size - 10, size - 10);
  }

  public static void paintDiamond(Graphics graphics, int x, int y, int size, int color) {
    size += 6;
    x -= 3;
    y -= 3;
    int topX = x + 50 * size / 100;
    int topY = y + 0 * size / 100;
    int rightX = x + 100 * size / 100;
    int midY = y + 50 * size / 100;
    int bottomX = x + 50 * size / 100;
    int bottomY = y + 100 * size / 100;
    int leftX = x + 0 * size / 100;
    int leftY = y + 50 * size / 100;
    graphics.setColor(color);
    graphics.fillTriangle(topX, topY, rightX, midY, leftX, leftY);
    graphics.fillTriangle(rightX, midY, bottomX, bottomY, leftX, leftY);
    int inset = 7;
    int insetTopY = topY + inset;
    int insetRightX = rightX - inset;
    int insetBottomY = bottomY + -inset;
    int insetLeftX = leftX + inset;
    graphics.setColor(highlightColor);
    graphics.fillTriangle(topX, insetTopY, insetRightX, midY, insetLeftX, leftY);
    graphics.fillTriangle(insetRightX, midY, bottomX, insetBottomY, insetLeftX, leftY);
  }

  public static void paintTriangleUp(Graphics graphics, int x, int y, int size, int color) {
    size += 6;
    x -= 3;
    y -= 3;
    int topX = x + 50 * size / 100;
    int topY = y + 0 * size / 100;
    int rightX = x + 100 * size / 100;
    int rightY = y + 100 * size / 100;
    int leftX = x + 0 * size / 100;
    int leftY = y + 100 * size / 100;
    graphics.setColor(color);
    graphics.fillTriangle(topX, topY, rightX, rightY, leftX, leftY);
    int inset = 7;
    int insetTopY = topY + (inset + 2);
    int insetRightX = rightX - inset;
    int insetRightY = rightY + (-inset + 2);
    int insetLeftX = leftX + inset;
    int insetLeftY = leftY + (-inset + 2);
    graphics.setColor(highlightColor);
    graphics.fillTriangle(topX, insetTopY, insetRightX, insetRightY, insetLeftX, insetLeftY);
  }

  public static void paintTriangleDown(Graphics graphics, int x, int y, int size, int color) {
    size += 6;
    x -= 3;
    y -= 3;
    int leftX = x + 0 * size / 100;
    int leftY = y + 0 * size / 100;
    int rightX = x + 100 * size / 100;
    int rightY = y + 0 * size / 100;
    int bottomX = x + 50 * size / 100;
    int bottomY = y + 100 * size / 100;
    graphics.setColor(color);
    graphics.fillTriangle(leftX, leftY, rightX, rightY, bottomX, bottomY);
    int inset = 7;
    int insetLeftX = leftX + inset;
    int insetLeftY = leftY + (inset - 2);
    int insetRightX = rightX - inset;
    int insetRightY = rightY + (inset - 2);
    int insetBottomY = bottomY + (-inset - 2);
    graphics.setColor(highlightColor);
    graphics.fillTriangle(insetLeftX, insetLeftY, insetRightX, insetRightY, bottomX, insetBottomY);
  }

  public static final void paintCellBackground(Graphics graphics, int cell) {
    int row = cell / 8;
    int col = cell % 8;
    int color = graphics.getColor();
    if (row % 2 == 0 && col % 2 == 1 || row % 2 == 1 && col % 2 == 0)
      graphics.setColor(1644830);
    else
      graphics.setColor(30);
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    Game.squarePosition(cell, true, false);
    // fill only the part of the cell that overlaps the current clip
    if ((Game.squareX >= clipX && Game.squareX <= clipX + clipWidth || clipX >= Game.squareX && clipX <= Game.squareX + 29) && (Game.squareY >= clipY && Game.squareY <= clipY + clipHeight || clipY >= Game.squareY && clipY <= Game.squareY + 29)) {
      int left = Math.max(Game.squareX, clipX);
      int top = Math.max(Game.squareY, clipY);
      graphics.fillRect(left, top, Math.min(Game.squareX + 29, clipX + clipWidth) - left, Math.min(Game.squareY + 29, clipY + clipHeight) - top);
    }
    graphics.setColor(color);
  }

}

/*
 * Paints a menu screen: a frame made of corner sprites and tiled strips, a filled content area,
 * and either a scrolling list of entries or a block of text with an optional pair of choices under
 * it. AppState supplies the frame and area rectangles, per-screen margins, fonts, scroll position
 * and selection. The static tiles and size fields here must be set before drawing. Most steps
 * narrow the Graphics clip to their own part and then widen it again, so later parts are not cut
 * off. loadFillImage builds the bar tile on demand, and both list rows and tiled bars read it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuRenderer
{
    /**
     * Null until loadFillImage builds it. drawTiledBar and the bar branch of drawEntries read its
     * width and height.
     */
    public static Image barTile;
    /**
     * Drawn between the two header corner sprites, clipped so it does not cover the right corner.
     */
    public static Image headerTile;
    /**
     * The side tiles are clipped to the frame's side height, which grows when a title is taller
     * than headerHeight.
     */
    public static Image leftTile;
    public static Image footerTile;
    public static Image rightTile;
    // height of the title header
    public static int headerHeight;
    public static int computeGain;
    // width of the side borders
    public static int borderWidth;
    public static int leadStep;
    // widths of the header and footer corners, where the tiled strips start
    public static int topInset;
    public static int bottomInset;
    // height of the footer
    public static int footerHeight;
    // vertical inset of the footer image
    public static int footerInset;
    
    static {
		// Starting barTile at null is what lets loadFillImage build it only once.
		barTile = null;
		headerTile = null;
		leftTile = null;
		footerTile = null;
		rightTile = null;
    }
    
    /**
     * The frame is drawn first and the list area is filled after it, so entries painted later sit
     * on a plain background inside the frame.
     */
    public static void drawItem(final Graphics g, final int screen) {
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        drawItemText(g, screen, screen, AppState.titleString(screen), AppState.titleFont(screen));
        clearItemArea(g, screen);
    }
    
    /**
     * The frame drawn here belongs to AppState.framedScreen, not to screen. It is drawn only when
     * screen has a title string.
     */
    public static void drawObject(final Graphics g, final int screen, final boolean textRows) {
        if (AppState.titleString(screen) != -1) {  	
            drawItem(g, AppState.framedScreen);
        }
        if (AppState.needsScrolling(screen)) {
            drawScrollArrows(g, screen);
        }
        drawEntries(g, screen, textRows);
    }
    
    /**
     * arrowX is the area centre minus 3, which centres the 6-pixel-wide arrows. The up arrow shows
     * once the list is scrolled. The down arrow shows while items remain below: with 10 items and
     * visibleCount 4, it appears for scrollPos 0 to 5 and disappears at 6.
     */
    public static void drawScrollArrows(final Graphics g, final int screen) {
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        final int arrowX = AppState.areaX + AppState.areaWidth / 2 - 3;
        final int pulse = AppState.pulse(4) * 2;
        final int brightness = pulse + 10;
        if (AppState.scrollPos[screen] != 0) {
            GraphicsUtil.drawFadedVertical(g, arrowX, AppState.areaY + AppState.itemTop(screen), 6, 16762391, 3, brightness, 1253152);
        }
        if (AppState.scrollPos[screen] < AppState.itemCount(screen) - AppState.visibleCount) {
            GraphicsUtil.drawFadedDiagonal(g, arrowX, AppState.areaY + AppState.areaHeight - AppState.itemBottom(screen) - 6, 6, 16762391, 3, brightness, 1253152);
        }
    }
    
    /**
     * Returns the y just below the last row drawn. When the list scrolls, 9 pixels are reserved
     * above and below for the arrows, so the clip height shrinks by 18. Rows run from scrollPos
     * for at most visibleCount items, cut short by itemCount: scrollPos 2, visibleCount 4 and
     * itemCount 5 draw items 2, 3 and 4.
     */
    public static int drawEntries(final Graphics g, final int screen, final boolean textRows) {
        final int pad = AppState.itemPad(screen);
        final int topMargin = AppState.itemTop(screen);
        final int bottomMargin = AppState.itemBottom(screen);
        final int centerX = AppState.areaX + AppState.areaWidth / 2;
        int arrowSpace=0;
     	if(AppState.needsScrolling(screen)){
     		arrowSpace = 9;
     	}
        final int lineHeight = AppState.rowHeight(screen, textRows);
        final int scrollPos = AppState.scrollPos[screen];
        final int itemCount = AppState.itemCount(screen);
        final int x = AppState.areaX + pad;
        final int y = AppState.areaY + topMargin + arrowSpace;
        final int width = AppState.areaWidth - pad * 2;
        final int height = AppState.areaHeight - topMargin - bottomMargin - arrowSpace * 2;
        int startY = y;
        final int fontId = AppState.entryFont(screen);
        final int fontHeight = FontMetrics.fontHeight(fontId);
        g.setClip(x, y, width, height);
        for (int i = scrollPos; i < scrollPos + AppState.visibleCount && i < itemCount; ++i) {
            final boolean highlight = AppState.selectedItem[screen] == i;
            final int str = AppState.itemAt(screen, i);
            final int textWidth = FontMetrics.stringWidth(TextLayout.strings[str], fontId);
            if (textRows) {
                drawItemIcon(g, screen, i, centerX, startY);
            }
            else if (startY >= y && startY + MenuRenderer.barTile.getHeight() <= y + height + 1){
                    // only rows fully inside the list area get a bar
                    drawTextLine(g, screen, i, centerX, startY, AppState.widestItem(screen) + 12);
    		}
            // The clip is widened so arrows outside the list area stay visible, then restored for
            // the next row. The arrows sit halfway down the font height for text rows and halfway
            // down the row height for bar rows.
            if (highlight) {
                g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
                drawCellArrows(g, screen, centerX - textWidth / 2, centerX + textWidth / 2, startY + (textRows ? fontHeight : lineHeight) / 2, 3);
                g.setClip(x, y, width, height);
            }
            // drawSpecialItem receives the row's top plus the font height, not the row's top.
            GameRenderer.drawSpecialItem(g, screen, startY + fontHeight, i);
            startY += lineHeight;
        }
        return startY;
    }
    
    public static void drawItemIcon(final Graphics g, final int screen, final int i, final int centerX, final int startY) {
        final int fontId = AppState.entryFont(screen);
        DrawForwarder.drawText(g, AppState.itemAt(screen, i), centerX, startY, fontId, 2, AppState.colorAt(screen, i));
    }
    
    public static void drawTextLine(final Graphics g, final int screen, final int i, final int centerX, final int startY, final int barWidth) {
        final int fontId = AppState.entryFont(screen);
        final int str = AppState.itemAt(screen, i);
        drawTiledBar(g, centerX, startY, barWidth, AppState.colorAt(screen, i), str, fontId, 0, false);
    }
    
    /**
     * Returns the y where the header ends. When the screen's title is taller than headerHeight,
     * the sides grow by the difference and that strip is filled. For example, titleHeight 30 and
     * headerHeight 20 add 10 pixels to the side height and fill a 10-pixel band between the
     * borders. The title is placed using titleOffset(offsetIndex), which can differ from screen.
     */
    public static int drawItemText(final Graphics g, final int screen, final int offsetIndex, final int str, final int fontId) {
        final int frameX = AppState.frameX;
        final int frameY = AppState.frameY;
        final int frameWidth = AppState.frameWidth;
        final int frameHeight = AppState.frameHeight;
        final int centerX = frameX + frameWidth / 2;
        final int headerCorner = GameView.getSpriteWidth(60);
        final int footerCorner = GameView.getSpriteWidth(34);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 60, frameX, frameY, 20);
        g.setClip(frameX + headerCorner, 0, frameWidth - headerCorner * 2, GameView.logicalHeight);
        GameView.drawSprite(g, MenuRenderer.headerTile, frameX + headerCorner, frameY, 20);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 61, frameX + frameWidth - headerCorner, frameY, 20);
        int sideHeight = AppState.areaHeight;
        final int titleHeight = AppState.titleHeight(screen);
        if (titleHeight > MenuRenderer.headerHeight) {
            sideHeight += titleHeight - MenuRenderer.headerHeight;
            g.setColor(1253152);
            g.fillRect(frameX + MenuRenderer.borderWidth, frameY + MenuRenderer.headerHeight, frameWidth - MenuRenderer.borderWidth * 2, titleHeight - MenuRenderer.headerHeight);
        }
        if (str != -1) {
            g.setColor(15319043);
            TextLayout.drawString(g, str, centerX, frameY + AppState.titleOffset(offsetIndex), fontId, 2);
        }
        // The vertical clip keeps the side tiles to exactly the span between the header and the
        // extended side height.
        g.setClip(0, frameY + MenuRenderer.headerHeight, GameView.logicalWidth, sideHeight);
        GameView.drawSprite(g, MenuRenderer.leftTile, frameX, frameY + MenuRenderer.headerHeight, 20);
        GameView.drawSprite(g, MenuRenderer.rightTile, frameX + frameWidth - MenuRenderer.borderWidth, frameY + MenuRenderer.headerHeight, 20);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 34, frameX, frameY + frameHeight - MenuRenderer.footerHeight, 20);
        g.setClip(frameX + footerCorner, 0, frameWidth - footerCorner * 2, GameView.logicalHeight);
        g.setColor(1253152);
        // The footer's middle is filled down to footerInset above its bottom, and footerTile is
        // drawn from that point.
        g.fillRect(frameX + footerCorner, frameY + frameHeight - MenuRenderer.footerHeight, frameWidth - footerCorner * 2, MenuRenderer.footerHeight - MenuRenderer.footerInset);
        GameView.drawSprite(g, MenuRenderer.footerTile, frameX + footerCorner, frameY + frameHeight - MenuRenderer.footerInset, 20);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 35, frameX + frameWidth - footerCorner, frameY + frameHeight - MenuRenderer.footerHeight, 20);
        GameRenderer.drawSideIcons(g);
        return frameY + MenuRenderer.headerHeight;
    }
    
    /**
     * The arrows bracket the text with margin pixels of space on each side and sit halfway down
     * the font height.
     */
    public static void drawCell(final Graphics g, final int screen, final int str, final int fontId, final int centerX, final int y, final int margin){
        final int textWidth = FontMetrics.stringWidth(TextLayout.strings[str], fontId);
        drawCellArrows(g, screen, centerX - textWidth / 2 - margin, centerX + textWidth / 2 + margin, y + FontMetrics.fontHeight(fontId) / 2, 0);
    }
    
    public static void drawCellArrows(final Graphics g, final int screen, final int left, final int right, final int y, final int endY) {
        GameRenderer.drawArrows(g, screen, left, right, y);
    }
    
    public static void drawItemFrame(final Graphics g, final int screen) {
        drawItemText(g, screen, 2);
    }
    
    /**
     * Draws the frame and cleared area, then the text lines from the list area's top margin. Only
     * for itemKind 0 are two choices drawn below the text, placed after itemHeight plus the text
     * view height.
     */
    public static void drawItemText(final Graphics g, final int screen, final int font) {
        drawItem(g, screen);
        final int textY = AppState.areaY + AppState.itemTop(screen);
        drawItemLabel(g, screen, textY, font);
        if (AppState.itemKind(screen) == 0) {
            drawItemSubtext(g, screen, textY + AppState.itemHeight(screen) + TextLayout.viewHeight);
        }
    }
    
    /**
     * The two choices are centred at the quarter points of the area. With areaX 10 and areaWidth
     * 200, centerX is 110, leftX is 60 and rightX is 160. Colours come from framedScreen rather
     * than screen. Any selection other than 0 puts the arrows on the right choice.
     */
    public static void drawItemSubtext(final Graphics g, final int screen, final int startY) {
        final int fontId = AppState.titleFont(screen);
        final int firstString = AppState.itemAt(screen, 0);
        final int secondString = AppState.itemAt(screen, 1);
        final int halfWidth = AppState.areaWidth / 2;
        final int centerX = AppState.areaX + halfWidth;
        final int leftX = centerX - halfWidth / 2;
        final int rightX = centerX + halfWidth / 2;
        final int firstColor = AppState.colorAt(AppState.framedScreen, 0);
        final int secondColor = AppState.colorAt(AppState.framedScreen, 1);
        DrawForwarder.drawText(g, firstString, leftX, startY, fontId, 2, firstColor);
        DrawForwarder.drawText(g, secondString, rightX, startY, fontId, 2, secondColor);
        if (AppState.selectedItem[screen] == 0) {
            drawCell(g, screen, AppState.itemAt(screen, 0), fontId, leftX, startY, 3);
        }
        else {
            drawCell(g, screen, AppState.itemAt(screen, 1), fontId, rightX, startY, 3);
        }
    }
    
    /**
     * The text block is centred by starting it half of viewWidth left of the area centre.
     */
    public static void drawItemLabel(final Graphics g, final int screen, final int y, final int font) {
        final int centerX = AppState.areaX + AppState.areaWidth / 2;
        int indent=0;
        // leave room for the scroll indicator when the text does not fit
        if( TextLayout.totalLines > TextLayout.visibleLines ){
        	indent=5;
        }
        TextLayout.paintLines(g,centerX - TextLayout.viewWidth / 2 + indent, y, font,false);
    }
    
    /**
     * This clip uses the screen size, while the other steps use the logical size.
     */
    public static void clearItemArea(final Graphics g, final int screen) {
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        g.setColor(1253152);
        g.fillRect(AppState.areaX, AppState.areaY, AppState.areaWidth, AppState.areaHeight);
    }
    
    /**
     * Tiles barTile across barWidth from the left edge. The clip trims the last tile: barWidth 100
     * with a 48-pixel tile draws at 0, 48 and 96, and only 4 pixels of the third tile show. Sprite
     * 153 is drawn at the left edge with anchor value 24 (TOP|RIGHT in MIDP), and sprite 154 at
     * the right edge with 20 (TOP|LEFT). The text is centred on the tile and raised by tileGap:
     * tileHeight 20 and fontHeight 10 give textY = y + 3. textOff shifts the text horizontally.
     */
    public static void drawTiledBar(final Graphics g, final int centerX, final int y, final int barWidth, final int color, final int textStr, final int fontId, final int textOff, final boolean hasBg) {
        final int fontHeight = FontMetrics.fontHeight(fontId);
        final int tileHeight = MenuRenderer.barTile.getHeight();
        final int left = centerX - barWidth / 2;
        g.setClip(left, y, barWidth, tileHeight);
        for (int i = 0; i < barWidth; i += MenuRenderer.barTile.getWidth()) {
            GameView.drawSprite(g, MenuRenderer.barTile, left + i, y, 20);
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        GameView.drawSprite(g, 153, left, y, 24);
        GameView.drawSprite(g, 154, centerX + barWidth / 2, y, 20);
        final int tileGap = 2;
        final int textY = y + tileHeight / 2 - (tileGap + fontHeight / 2);
        g.setClip(left, textY, barWidth, fontHeight);
        DrawForwarder.drawText(g, textStr, centerX + textOff, textY, fontId, 2, color,  0, tileHeight - fontHeight);
    }

	/**
	 * barTile is one fifth of the logical width and as tall as sprite 51. Later calls return at
	 * once, so it is built only once.
	 */
	public static void loadFillImage(Graphics g){ // for pattern drawing
        if (MenuRenderer.barTile != null)
            return;
        MenuRenderer.barTile = GraphicsUtil.createTiledImage(g, GameView.logicalWidth/5, GameView.getSpriteHeight(51),51, true);
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuRenderer
{
    public static Image barTile;
    public static Image domainTile;
    public static Image leftTile;
    public static Image footerTile;
    public static Image rightTile;
    // height of the title header
    public static int demonFrame;
    public static int computeGain;
    // width of the side borders
    public static int channelGain;
    public static int leadStep;
    // widths of the header and footer corners, where the tiled strips start
    public static int topInset;
    public static int bottomInset;
    // height of the footer
    public static int fracTrade;
    // vertical inset of the footer image
    public static int captain;
    
    static {
		barTile = null;
		domainTile = null;
		leftTile = null;
		footerTile = null;
		rightTile = null;
    }
    
    public static void drawItem(final Graphics g, final int measureString) {
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        drawItemText(g, measureString, measureString, AppState.titleString(measureString), AppState.titleFont(measureString));
        clearItemArea(g, measureString);
    }
    
    public static void drawObject(final Graphics g, final int expert, final boolean justify) {
        if (AppState.titleString(expert) != -1) {  	
            drawItem(g, AppState.framedScreen);
        }
        if (AppState.needsScrolling(expert)) {
            drawScrollArrows(g, expert);
        }
        drawEntries(g, expert, justify);
    }
    
    public static void drawScrollArrows(final Graphics g, final int g_entry) {
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        final int score = AppState.areaX + AppState.areaWidth / 2 - 3;
        final int skin = AppState.pulse(4) * 2;
        final int fm = skin + 10;
        if (AppState.scrollPos[g_entry] != 0) {
            GraphicsUtil.drawFadedVertical(g, score, AppState.areaY + AppState.itemTop(g_entry), 6, 16762391, 3, fm, 1253152);
        }
        if (AppState.scrollPos[g_entry] < AppState.itemCount(g_entry) - AppState.visibleCount) {
            GraphicsUtil.drawFadedDiagonal(g, score, AppState.areaY + AppState.areaHeight - AppState.itemBottom(g_entry) - 6, 6, 16762391, 3, fm, 1253152);
        }
    }
    
    public static int drawEntries(final Graphics g, final int g_entry, final boolean measure) {
        final int pad = AppState.itemPad(g_entry);
        final int titleTopBar = AppState.itemTop(g_entry);
        final int bottomBar = AppState.itemBottom(g_entry);
        final int screenCenterX = AppState.areaX + AppState.areaWidth / 2;
        int width_frac=0;
     	if(AppState.needsScrolling(g_entry)){
     		width_frac = 9;
     	}
        final int lineHeight = AppState.rowHeight(g_entry, measure);
        final int scrollPos = AppState.scrollPos[g_entry];
        final int itemCount = AppState.itemCount(g_entry);
        final int x = AppState.areaX + pad;
        final int y = AppState.areaY + titleTopBar + width_frac;
        final int width = AppState.areaWidth - pad * 2;
        final int height = AppState.areaHeight - titleTopBar - bottomBar - width_frac * 2;
        int startY = y;
        final int fontId = AppState.entryFont(g_entry);
        final int fontHeight = FontMetrics.fontHeight(fontId);
        g.setClip(x, y, width, height);
        for (int i = scrollPos; i < scrollPos + AppState.visibleCount && i < itemCount; ++i) {
            final boolean highlight = AppState.curve[g_entry] == i;
            final int lineIndex = AppState.itemAt(g_entry, i);
            final int measureWidth = FontMetrics.stringWidth(TextLayout.strings[lineIndex], fontId);
            if (measure) {
                drawItemIcon(g, g_entry, i, screenCenterX, startY);
            }
            else if (startY >= y && startY + MenuRenderer.barTile.getHeight() <= y + height + 1){
                    // only rows fully inside the list area get a bar
                    drawTextLine(g, g_entry, i, screenCenterX, startY, AppState.widestItem(g_entry) + 12);
    		}
            if (highlight) {
                g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
                drawCellArrows(g, g_entry, screenCenterX - measureWidth / 2, screenCenterX + measureWidth / 2, startY + (measure ? fontHeight : lineHeight) / 2, 3);
                g.setClip(x, y, width, height);
            }
            GameRenderer.drawSpecialItem(g, g_entry, startY + fontHeight, i);
            startY += lineHeight;
        }
        return startY;
    }
    
    public static void drawItemIcon(final Graphics g, final int g_entry, final int i, final int screenCenterX, final int startY) {
        final int alignment = AppState.entryFont(g_entry);
        DrawForwarder.drawChar(g, AppState.itemAt(g_entry, i), screenCenterX, startY, alignment, 2, AppState.colorAt(g_entry, i));
    }
    
    public static void drawTextLine(final Graphics g, final int g_entry, final int i, final int screenCenterX, final int startY, final int spriteLength) {
        final int fontId = AppState.entryFont(g_entry);
        final int str = AppState.itemAt(g_entry, i);
        drawTiledBar(g, screenCenterX, startY, spriteLength, AppState.colorAt(g_entry, i), str, fontId, 0, false);
    }
    
    public static int drawItemText(final Graphics g, final int g_entry, final int offsetIndex, final int str, final int fontId) {
        final int boundX = AppState.frameX;
        final int boundY = AppState.frameY;
        final int boundW = AppState.frameWidth;
        final int boundH = AppState.frameHeight;
        final int axis = boundX + boundW / 2;
        final int leftCx = GameView.getSpriteWidth(60);
        final int rightCx = GameView.getSpriteWidth(34);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 60, boundX, boundY, 20);
        g.setClip(boundX + leftCx, 0, boundW - leftCx * 2, GameView.logicalHeight);
        GameView.drawSprite(g, MenuRenderer.domainTile, boundX + leftCx, boundY, 20);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 61, boundX + boundW - leftCx, boundY, 20);
        int gap = AppState.areaHeight;
        final int frac = AppState.titleHeight(g_entry);
        if (frac > MenuRenderer.demonFrame) {
            gap += frac - MenuRenderer.demonFrame;
            g.setColor(1253152);
            g.fillRect(boundX + MenuRenderer.channelGain, boundY + MenuRenderer.demonFrame, boundW - MenuRenderer.channelGain * 2, frac - MenuRenderer.demonFrame);
        }
        if (str != -1) {
            g.setColor(15319043);
            TextLayout.drawString(g, str, axis, boundY + AppState.titleOffset(offsetIndex), fontId, 2);
        }
        g.setClip(0, boundY + MenuRenderer.demonFrame, GameView.logicalWidth, gap);
        GameView.drawSprite(g, MenuRenderer.leftTile, boundX, boundY + MenuRenderer.demonFrame, 20);
        GameView.drawSprite(g, MenuRenderer.rightTile, boundX + boundW - MenuRenderer.channelGain, boundY + MenuRenderer.demonFrame, 20);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 34, boundX, boundY + boundH - MenuRenderer.fracTrade, 20);
        g.setClip(boundX + rightCx, 0, boundW - rightCx * 2, GameView.logicalHeight);
        g.setColor(1253152);
        g.fillRect(boundX + rightCx, boundY + boundH - MenuRenderer.fracTrade, boundW - rightCx * 2, MenuRenderer.fracTrade - MenuRenderer.captain);
        GameView.drawSprite(g, MenuRenderer.footerTile, boundX + rightCx, boundY + boundH - MenuRenderer.captain, 20);
        g.setClip(0, 0, GameView.logicalWidth, GameView.logicalHeight);
        GameView.drawSprite(g, 35, boundX + boundW - rightCx, boundY + boundH - MenuRenderer.fracTrade, 20);
        GameRenderer.drawSideIcons(g);
        return boundY + MenuRenderer.demonFrame;
    }
    
    public static void drawCell(final Graphics g, final int g_entry, final int str, final int headerFmt, final int anchor, final int y, final int filler){
        final int p = FontMetrics.stringWidth(TextLayout.strings[str], headerFmt);
        drawCellArrows(g, g_entry, anchor - p / 2 - filler, anchor + p / 2 + filler, y + FontMetrics.fontHeight(headerFmt) / 2, 0);
    }
    
    public static void drawCellArrows(final Graphics g, final int g_entry, final int startX, final int startY, final int endX, final int endY) {
        GameRenderer.drawArrows(g, g_entry, startX, startY, endX);
    }
    
    public static void drawItemFrame(final Graphics g, final int g_entry) {
        drawItemText(g, g_entry, 2);
    }
    
    public static void drawItemText(final Graphics g, final int g_entry, final int font) {
        drawItem(g, g_entry);
        final int a = AppState.areaY + AppState.itemTop(g_entry);
        drawItemLabel(g, g_entry, a, font);
        if (AppState.itemKind(g_entry) == 0) {
            final int y_NOT = a + AppState.itemHeight(g_entry) + TextLayout.viewHeight + 0;
            drawItemSubtext(g, g_entry, y_NOT);
        }
    }
    
    public static void drawItemSubtext(final Graphics g, final int g_entry, final int startY) {
        final int headerFmt = AppState.titleFont(g_entry);
        final int str = AppState.itemAt(g_entry, 0);
        final int fontId = AppState.itemAt(g_entry, 1);
        final int screenCenterX = AppState.areaWidth / 2;
        final int x = AppState.areaX + screenCenterX;
        final int x2 = x - screenCenterX / 2;
        final int x3 = x + screenCenterX / 2;
        final int colorstr = AppState.colorAt(AppState.framedScreen, 0);
        final int colorfontId = AppState.colorAt(AppState.framedScreen, 1);
        DrawForwarder.drawChar(g, str, x2, startY, headerFmt, 2, colorstr);
        DrawForwarder.drawChar(g, fontId, x3, startY, headerFmt, 2, colorfontId);
        if (AppState.curve[g_entry] == 0) {
            drawCell(g, g_entry, AppState.itemAt(g_entry, 0), headerFmt, x2, startY, 3);
        }
        else {
            drawCell(g, g_entry, AppState.itemAt(g_entry, 1), headerFmt, x3, startY, 3);
        }
    }
    
    public static void drawItemLabel(final Graphics g, final int g_entry, final int y, final int font) {
        final int lx = AppState.areaX + AppState.areaWidth / 2;
        int ox=0;
        // leave room for the scroll indicator when the text does not fit
        if( TextLayout.totalLines > TextLayout.visibleLines ){
        	ox=5;
        }
        TextLayout.paintLines(g,lx - TextLayout.viewWidth / 2 + ox, y, font,false);
    }
    
    public static void clearItemArea(final Graphics g, final int g_entry) {
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        g.setColor(1253152);
        g.fillRect(AppState.areaX, AppState.areaY, AppState.areaWidth, AppState.areaHeight);
    }
    
    public static void drawTiledBar(final Graphics g, final int centerX, final int y, final int barWidth, final int color, final int textStr, final int headerFmt, final int textOff, final boolean hasBg) {
        final int h = FontMetrics.fontHeight(headerFmt);
        final int th = MenuRenderer.barTile.getHeight();
        final int bx = barWidth / 2;
        final int sx = centerX - bx;
        final int sy = y;
        g.setClip(sx, sy, barWidth, th);
        for (int i = 0; i < barWidth; i += MenuRenderer.barTile.getWidth()) {
            GameView.drawSprite(g, MenuRenderer.barTile, sx + i, sy, 20);
        }
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        final int sx2 = centerX - barWidth / 2;
        final int sy2 = y;
        GameView.drawSprite(g, 153, sx2, sy2, 24);
        final int sx3 = centerX + barWidth / 2;
        final int sy3 = y;
        GameView.drawSprite(g, 154, sx3, sy3, 20);
        final int fontBoxHeight = h;
        final int tileGap = 2;
        final int textY = y + th / 2 - (tileGap + fontBoxHeight / 2);
        final int textClipLeft = centerX - barWidth / 2;
        final int textClipTop = textY;
        final int textClipWidth = barWidth;
        final int textClipHeight = h;
        g.setClip(textClipLeft, textClipTop, textClipWidth, textClipHeight);
        final int textX = centerX + textOff;
        final int textY2 = textY;
        final int clipHeight = th - h;
        DrawForwarder.drawChar(g, textStr, textX, textY2, headerFmt, 2, color,  0, clipHeight);
    }

	public static void loadFillImage(Graphics g){ // for pattern drawing
        if (MenuRenderer.barTile != null)
            return;
        MenuRenderer.barTile = GraphicsUtil.createTiledImage(g, GameView.logicalWidth/5, GameView.getSpriteHeight(51),51, true);
	}
}

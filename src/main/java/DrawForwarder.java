/*
 * Routes drawing calls onto TextLayout and GameView with their narrower argument lists. Both
 * drawText overloads hand the text index, position, font and alignment to TextLayout.drawString.
 * drawString forwards a buffer range and its word-break choice to TextLayout.drawBufferAligned.
 * drawGlyph passes the sprite, the source coordinates and the anchor to GameView.drawSprite.
 */
import javax.microedition.lcdui.Graphics;

public class DrawForwarder {
	public static void drawText(final Graphics g, final int textIndex,
			int x, final int y, final int font, int alignment, int color){
		TextLayout.drawString(g, textIndex, x, y, font, alignment);
	}
	public static void drawText(final Graphics g, final int textIndex,
			int x, final int y, final int font, 
			final int alignment, final int color, final int c, final int m){
		TextLayout.drawString(g, textIndex, x, y, font, alignment);
	}
	
	public static void drawString(final Graphics g, final StringBuffer str, 
			final int start, final int length, 
            final int x, final int y, final int font, final int alignment,
            final boolean wordBreak, final int mc) {
		TextLayout.drawBufferAligned(g, str, start, length, x, y, font, alignment, wordBreak);
	}
	
	public static void drawGlyph(final Graphics g, 
									final int sprite, final int sourceX, 
									final int sourceY, final int sourceWidth, 
									final int destWidth, int x, int y, 
									final int anchor, final int z){
		GameView.drawSprite(g, sprite,
				sourceX, sourceY, anchor);
	}
}

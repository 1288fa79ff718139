import javax.microedition.lcdui.Graphics;

public class DrawForwarder {
	public static void drawChar(final Graphics g, final int s,
			int d, final int f, final int h, int l, int q){
		TextLayout.drawString(g, s, d, f, h, l);
	}
	public static void drawChar(final Graphics g, final int s,
			int d, final int f, final int h, 
			final int n, final int e, final int c, final int m){
		TextLayout.drawString(g, s, d, f, h, n);
	}
	
	public static void drawString(final Graphics g, final StringBuffer str, 
			final int x, final int y, 
            final int b, final int c, final int mn, final int qi,
            final boolean isText, final int mc) {
		TextLayout.drawBufferAligned(g, str, x, y, b, c, mn, qi, isText);
	}
	
	public static void drawGlyph(final Graphics g, 
									final int s, final int src_x, 
									final int src_y, final int src_w, 
									final int dst_w, int x, int y, 
									final int h, final int z){
		GameView.drawSprite(g, s,
				src_x, src_y, h);
	}
}

/*
 * Shows a full-screen exit prompt with an optional background image, a centered wrapped message
 * and two corner labels, redrawn every 50 ms by its own thread while the static active flag stays
 * true. The constructor wraps the text, computes where it starts vertically, starts the repaint
 * thread and makes the canvas current. The left key, or a tap in the bottom-left 50-pixel square,
 * opens a link and then destroys the app. The right key, or a tap in the bottom-right square,
 * either destroys the app or clears active and returns to the stored canvas.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExitCanvas extends Canvas implements Runnable {
	private Image exitImage;
	private String message;
	private String leftLabel;
	private String rightLabel;
	private boolean exitOnly;
	private Display display;
	private Canvas returnCanvas;
	private Font textFont;
	private Vector messageLines;
	private int textTop;
	/**
	 * Static and shared by every instance: the constructor sets it, and only the non-exit-only
	 * right-key path clears it, which ends the loop in run.
	 */
	public static boolean active = false;
	/**
	 * The cast to short makes the char a negative int: 0xFFFA becomes -6 here, and 0xFFF9 becomes
	 * -7 for rightKeyCode. keyPressed compares incoming key codes against these values.
	 */
	public static final int leftKeyCode = (short) ("\uFFFA\uFFF9" + "123456789").charAt(0);
	public static final int rightKeyCode = (short) ("\uFFFA\uFFF9" + "123456789").charAt(1);
	/**
	 * Static, so the last tap position is shared across instances; pointerPressed stores it before
	 * hitArea reads it.
	 */
	private static int pointerX, pointerY;

	public ExitCanvas(Display display, Canvas returnCanvas, String message, boolean showAlwaysExit) {
		active = true;
		this.setFullScreenMode(true);
		this.display = display;
		this.returnCanvas = returnCanvas;
		this.textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		try {
			this.exitImage = Image.createImage("/last.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.exitOnly = showAlwaysExit;
		if (message == null) {
			if (this.exitOnly) {
				this.message = "";
			} else {
				this.message = " 你确定要访问游戏频\n道，并退出游戏吗？ ";
			}
		} else {
			this.message = message;
		}

		// Text is wrapped 10 pixels narrower than the screen, and textTop centers the block with
		// each line taking the font height plus 5 pixels. Example: 3 lines of a 12-pixel font on a
		// 320-pixel screen give (320 - 51) >> 1 = 134.
		this.messageLines = wrapText(this.message, this.getWidth() - 10);
		this.textTop = (this.getHeight() - (this.textFont.getHeight() + 5) * this.messageLines.size()) >> 1;
		this.leftLabel = "";
		if (this.exitOnly) {
			this.rightLabel = "";
		} else {
			this.rightLabel = "";
		}
		new Thread(this).start();
		display.setCurrent(this);
	}

	public void run() {
		while (active) {
			this.repaint();
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void keyPressed(int keyCode) {
		if (keyCode == ExitCanvas.leftKeyCode) {
			if (this.exitOnly) {
				openUrl(true,"http://portal.example/gamecms/go/jpgd");
			} else {
				openUrl(true,"http://portal.example/gamecms/go/jpgd");
			}
		} else if (keyCode == ExitCanvas.rightKeyCode) {
            if (this.exitOnly) {
                BaseMidlet.instance.destroyApp(true);
                try {
	                Thread.sleep(100);
                } catch (InterruptedException e) {
	                e.printStackTrace();
                }
                exitImage = null;
                System.gc();
            } else {
                // ExitHelper.start is called only when the helper is not already ready. The image
                // reference is then dropped so the collector can reclaim it.
                if (!ExitHelper.isReady()) {
                    ExitHelper.start(-1, 1);
                }
                active = false;
                display.setCurrent(this.returnCanvas);
	            try {
	                Thread.sleep(100);
                } catch (InterruptedException e) {
	                e.printStackTrace();
                }
                exitImage = null;
                System.gc();
            }
		}
	}

	/**
	 * The left, top and right edges are inclusive but the bottom edge is exclusive, so a 50-pixel
	 * box accepts 51 x values and 50 y values.
	 */
	private boolean hitArea(int x, int y, int width, int height) {
		return pointerX >= x && pointerY >= y && pointerX <= x + width && pointerY < y + height;
	}

	public void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		if (hitArea(0, this.getHeight() - 50, 50, 50)) {
			keyPressed(leftKeyCode);
		} else if (hitArea(this.getWidth() - 50, this.getHeight() - 50, 50, 50)) {
			keyPressed(rightKeyCode);
		}
	}

	/**
	 * With runInNewThread the request runs on a separate thread and the caller sleeps one second;
	 * otherwise it runs inline with a 300 ms sleep. Exceptions are swallowed, and destroyApp runs
	 * afterwards in every case.
	 */
	public void openUrl(boolean runInNewThread, final String link) {
		try {
			if (runInNewThread) {
				new Thread(new Runnable() {
					private final String url;

					{
						this.url = link;
					}

					@Override
					public synchronized void run() {
						try {
							BaseMidlet.instance.platformRequest(this.url);
						} catch (Exception e) {
						}
					}
				}).start();
				Thread.sleep(1000);
			} else {
				BaseMidlet.instance.platformRequest(link);
				Thread.sleep(300);
			}
		} catch (Exception e) {
		}
		BaseMidlet.instance.destroyApp(true);
	}

	public void drawFooter(Graphics g) {
		g.drawString(this.leftLabel, 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(this.rightLabel, this.getWidth() - 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public void paint(Graphics g) {
		// Once a key handler has nulled the image, the screen is cleared to black instead.
		if (this.exitImage != null) {
			g.drawImage(this.exitImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		g.setFont(this.textFont);
		g.setColor(0xFFFFFFF);
		for (int i = 0; i < this.messageLines.size(); i++) {
			g.drawString((String) this.messageLines.elementAt(i), this.getWidth() >> 1,
				(this.textTop + (i * (this.textFont.getHeight() + 5))), Graphics.HCENTER | Graphics.TOP);
		}
		this.drawFooter(g);
	}

	/**
	 * Each character's width is added to a running total. When the total passes maxWidth or a
	 * newline is met, the current line is closed and a new one starts at that character's width;
	 * the newline itself is dropped. Example: maxWidth 20 with 8-pixel chars turns "abc" into "ab"
	 * then "c". Null text returns null.
	 */
	public Vector wrapText(String text, int maxWidth) {
		if (text == null) {
			return null;
		}
		Vector messageLines = new Vector();
		char[] chars = text.toCharArray();
		int width = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			width += this.textFont.charWidth(chars[i]);

			if (width <= maxWidth && chars[i] != '\n') {
				sb.append(chars[i]);
			} else {
				messageLines.addElement(sb.toString());
				sb = new StringBuffer();
				width = this.textFont.charWidth(chars[i]);
				if (chars[i] != '\n')
					sb.append(chars[i]);
			}
		}
		if (sb.length() > 0) {
			messageLines.addElement(sb.toString());
		}
		return messageLines;
	}
}

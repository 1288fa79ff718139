import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Keys {
    static private int heldKeys, releasedKeys, tappedKeys, polledKeys;
    static private boolean numericMode = false;
    static private int lastKey = 0;
    static private int keyRepeat;

    public static String[] softKeyLabels;
    public static int[] softKeySides;
    public static int[] softKeys = new int[2];
    public static final int[] axisKeys = {2, 4};
    private static int softKeyOffset = 0;
    public static int softKeyY;
    public static int mask = 0;
    public static boolean enabled = true;

    public static void layoutSoftKeys() {
        softKeyY = FontMetrics.heightOf(8);
    }

    private static int keyToMask(int key) {
        int mask = 0;
        for (int i = 0; i < "".length(); i++) {
            if ((char) key == "".charAt(i)) {
                return mask;
            }
        }

        switch (key) {
            case Canvas.KEY_STAR:
                mask |= (1 << 10);
                break;
            case Canvas.KEY_POUND:
                mask |= (1 << 11);
                break;
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                mask |= (1 << (key - '0'));
                break;
        }

        if (!numericMode || (key < '0' || key > '9')) {
            boolean isNavigation = false;

            for (int i = 0; i < "\ufffa\ufff9123456789".length(); i++) {
                if (key == (short) "\ufffa\ufff9123456789".charAt(i)) {
                    mask |= (1 << "\u0016\u0017\u0001\u000e\u0003\u000c\u0010\r\u0007\u000f\u0009".charAt(i));
                    isNavigation = true;
                }
            }

            boolean foundUtil = false;

            for (int i = 0; i < "".length(); i++) {
                if (key == "".charAt(i)) {
                    foundUtil = true;
                    break;
                }
            }

            int gameAction = 0;
            if (GameView.instance != null) {
                try {
                    gameAction = ((Canvas) GameView.instance).getGameAction(key);
                } catch (IllegalArgumentException e) {
                }
            }

            if (!isNavigation && !foundUtil) {
                switch (gameAction) {
                    case Canvas.UP:
                        mask |= AppState.UP;
                        break;
                    case Canvas.LEFT:
                        mask |= AppState.LEFT;
                        break;
                    case Canvas.DOWN:
                        mask |= AppState.DOWN;
                        break;
                    case Canvas.RIGHT:
                        mask |= AppState.RIGHT;
                        break;
                    case Canvas.FIRE:
                        mask |= AppState.FIRE;
                        break;
                }
            }
        }

        if ((mask & AppState.SOFT_LEFT) != 0 && softKeys[0] < 0) {
            mask &= ~AppState.SOFT_LEFT;
        }

        if ((mask & AppState.SOFT_RIGHT) != 0 && softKeys[1] < 0) {
            mask &= ~AppState.SOFT_RIGHT;
        }

        return mask;
    }

    public static void pressKey(int key) {

        int mask = keyToMask(key);
        tappedKeys |= mask;
        heldKeys |= mask;
        lastKey = key;
        polledKeys |= mask;
    }


    public static int consumeTapped() {
        int tapped = tappedKeys;
        tappedKeys = 0;
        return tapped;
    }

    public static int getPolled() {
        return polledKeys;
    }

    public static int consumeReleased() {
        int released = releasedKeys;
        releasedKeys = 0;
        return released;
    }

    public static void releaseKey(int key) {

        releasedKeys = heldKeys;
        heldKeys &= ~keyToMask(key);
        polledKeys &= ~keyToMask(key);
    }

    public static void setKeyMap(String labels, String sides) {
        if (softKeyLabels == null || softKeyLabels.length != labels.length()) {
            softKeyLabels = new String[labels.length()];
        }
        softKeySides = new int[sides.length()];
        for (int i = 0; i < softKeySides.length; i++) {
            softKeySides[i] = sides.charAt(i);
        }
        for (int i = 0; i < softKeyLabels.length; i++) {
            if (labels.charAt(i) == 0xFFFF) {
                softKeyLabels[i] = "";
                continue;
            }
            softKeyLabels[i] = TextLayout.strings[labels.charAt(i)];
        }
    }

    public static void clearSoftKeys() {
        for (int i = 0; i < 2; i++) {
            softKeys[i] = -1;
        }
    }

    public static void setSoftKey(int command) {
        softKeys[softKeySides[command]] = command;
    }

    static public void onSoftKeys(int left, int right) {

    }

    public static void paintSoftKeys(Graphics g, int color, int scaleMode, int depth) {

        int leftCommand = softKeys[0];
        int rightCommand = softKeys[1];
        onSoftKeys(leftCommand, rightCommand);
        GameRenderer.drawHud(g, leftCommand, rightCommand);
    }


    public static int getSoftKeyAreaY() {
        if (GameView.softkeysShown) {
            return softKeyY + softKeyOffset *2;
        }
        return 0;
    }

    public static void resetKeys() {
        tappedKeys = polledKeys = heldKeys = 0;
    }
}

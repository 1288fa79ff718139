/** Loads the sprite bank into GameView.spriteCache. */
public class ImageDecoder {
    public static void init() {
    }

    public static void decode(long groups, boolean all) {
    }

    /** The image bytes of a sprite record, from descStart, descLen long. */
    public static byte[] decode(byte[] blob, int descStart, int descLen, int flag, int key, int bgKey) {
        if (descStart == 0) {
            return blob;
        }
        byte[] image = new byte[descLen];
        System.arraycopy(blob, descStart, image, 0, descLen);
        return image;
    }
}

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Build tool: makes the game's binary resources from the readable sources in src/main/assets.
 * Run by the build (generate-resources): java tools/Resources.java ASSETS OUTPUT
 *
 * images.txt  one placeholder image a line: path width height colour (rrggbb), a plain fill.
 * sprites.txt one sprite of the sprite bank a line (the format is told at its top); the bank is
 *             written as /i0, /i1, ... in the format told at the top of ImageDecoder.
 * sounds.txt  one MIDI file a line: path, then MIDI note numbers (an eighth note each, 0 = rest).
 * strings/t.txt     the 11 strings of /t (ids 0..10; 6..10 name the language files /t-xx).
 * strings/xx.txt    the strings 11..361 of the language file /t-xx.
 *                   A line is "id text"; in the text, \n is a line break. Ids not given are "".
 */
public class Resources {
    public static void main(String[] args) throws Exception {
        File assets = new File(args[0]);
        File out = new File(args[1]);
        for (String[] f : lines(new File(assets, "images.txt"))) {
            image(new File(out, f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3], 16));
        }
        byte[][] sprites = new byte[470][];
        for (String[] f : lines(new File(assets, "sprites.txt"))) {
            sprites[Integer.parseInt(f[0])] = png(sprite(f));
        }
        bank(out, sprites);
        for (String[] f : lines(new File(assets, "sounds.txt"))) {
            midi(new File(out, f[0]), f);
        }
        File strings = new File(assets, "strings");
        String[] t = strings(new File(strings, "t.txt"), 0, 11);
        write(new File(out, "t"), t);
        for (int lang = 6; lang <= 10; lang++) {
            write(new File(out, "t-" + t[lang]), strings(new File(strings, t[lang] + ".txt"), 11, 351));
        }
    }

    /** The strings first..first+count-1 of a strings file. */
    static String[] strings(File file, int first, int count) throws IOException {
        String[] s = new String[count];
        java.util.Arrays.fill(s, "");
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            int id = Integer.parseInt(space < 0 ? line : line.substring(0, space));
            s[id - first] = space < 0 ? "" : line.substring(space + 1).replace("\\n", "\n");
        }
        return s;
    }

    /** Strings as the game reads them: DataOutputStream.writeUTF, one after the other. */
    static void write(File file, String[] strings) throws IOException {
        file.getParentFile().mkdirs();
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(file))) {
            for (String s : strings) {
                out.writeUTF(s);
            }
        }
    }

    /** The non-blank lines that are not comments, split at blanks. */
    static String[][] lines(File file) throws IOException {
        List<String> all = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        all.removeIf(l -> l.trim().isEmpty() || l.trim().startsWith("#"));
        String[][] lines = new String[all.size()][];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = all.get(i).trim().split("\\s+");
        }
        return lines;
    }

    static void image(File file, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
    }

    /** A sprite line of sprites.txt as an image. */
    static BufferedImage sprite(String[] f) {
        if (f[1].equals("outline")) {
            int w = Integer.parseInt(f[2]), h = Integer.parseInt(f[3]);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color(f[4]));
            g.fillRect(0, 0, w, 3);
            g.fillRect(0, h - 3, w, 3);
            g.fillRect(0, 0, 3, h);
            g.fillRect(w - 3, 0, 3, h);
            return img;
        }
        if (f[1].equals("digits")) {
            int cw = Integer.parseInt(f[2]), ch = Integer.parseInt(f[3]), frames = Integer.parseInt(f[4]);
            int commaW = f.length > 6 ? Integer.parseInt(f[6]) : cw;
            BufferedImage img = new BufferedImage(10 * cw + commaW, ch * frames, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            String[] texts = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", f.length > 7 ? f[7] : ","};
            int[] widths = new int[11];
            Arrays.fill(widths, cw);
            widths[10] = commaW;
            for (int frame = 0; frame < frames; frame++) {
                cells(g, texts, widths, frame * ch, ch, color(f[5]));
            }
            return img;
        }
        if (f[1].equals("glyphs")) {
            int ch = Integer.parseInt(f[2]), w = 0;
            String[] texts = new String[f.length - 4];
            int[] widths = new int[texts.length];
            for (int i = 0; i < texts.length; i++) {
                int colon = f[i + 4].lastIndexOf(':');
                texts[i] = f[i + 4].substring(0, colon).replace("_", "");
                widths[i] = Integer.parseInt(f[i + 4].substring(colon + 1));
                w += widths[i];
            }
            BufferedImage img = new BufferedImage(w, ch, BufferedImage.TYPE_INT_ARGB);
            cells(img.createGraphics(), texts, widths, 0, ch, color(f[3]));
            return img;
        }
        int w = Integer.parseInt(f[1]), h = Integer.parseInt(f[2]);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color(f[3]));
        g.fillRect(0, 0, w, h);
        return img;
    }

    /** rrggbb (opaque) or aarrggbb. */
    static Color color(String hex) {
        long v = Long.parseLong(hex, 16);
        return new Color(hex.length() > 6 ? (int) v : 0xFF000000 | (int) v, true);
    }

    /**
     * A row of cells side by side, each with its text centred, in the largest plain bold font in
     * which every text fits its cell; all on one baseline.
     */
    static void cells(Graphics2D g, String[] texts, int[] widths, int y, int h, Color c) {
        g.setColor(c);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Rectangle2D[] bounds = new Rectangle2D[texts.length];
        for (int size = 2 * h; size > 4; size--) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            Rectangle2D all = null;
            boolean fits = true;
            for (int i = 0; i < texts.length; i++) {
                bounds[i] = g.getFont().createGlyphVector(g.getFontRenderContext(), texts[i]).getVisualBounds();
                fits &= bounds[i].getWidth() <= widths[i] - 1;
                all = all == null ? bounds[i] : all.createUnion(bounds[i]);
            }
            if (fits && all.getHeight() <= h - 1 || size == 5) {
                float baseline = (float) (y + (h - all.getHeight()) / 2 - all.getY());
                for (int i = 0, x = 0; i < texts.length; x += widths[i], i++) {
                    g.drawString(texts[i], (float) (x + (widths[i] - bounds[i].getWidth()) / 2 - bounds[i].getX()), baseline);
                }
                return;
            }
        }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * The sprite bank (format at the top of ImageDecoder) as the resources i0, i1, ... of 32768
     * bytes. ChunkReader loads the next chunk when a read ends on a chunk's end, so a padding
     * byte keeps the stream from ending there.
     */
    static void bank(File out, byte[][] sprites) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeShort(sprites.length);
        for (byte[] png : sprites) {
            data.writeInt(png == null ? 0 : png.length);
            if (png != null) {
                data.write(png);
            }
        }
        data.write(0);
        byte[] all = bytes.toByteArray();
        out.mkdirs();
        for (int i = 0; i * 32768 < all.length; i++) {
            Files.write(new File(out, "i" + i).toPath(), Arrays.copyOfRange(all, i * 32768, Math.min(all.length, (i + 1) * 32768)));
        }
    }

    static void midi(File file, String[] f) throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 4);
        Track track = seq.createTrack();
        long tick = 0;
        for (int i = 1; i < f.length; i++, tick += 2) {
            int note = Integer.parseInt(f[i]);
            if (note > 0) {
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, note, 96), tick));
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, note, 0), tick + 2));
            }
        }
        file.getParentFile().mkdirs();
        MidiSystem.write(seq, 0, file);
    }
}

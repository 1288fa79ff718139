import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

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

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;

/**
 * Build step (run by the pom before the resources are packed): turns the plain files in
 * src/main/resources-src into the resources the MIDlet reads.
 *   strings.txt  "id<TAB>text" a line ("\n" in a text is a line break) -> txt.bin
 *                (int header, int count, then for every id 0..count-1: short id, short length, UTF-8)
 *   images.txt   "path width height" a line -> blank (transparent) PNG placeholders
 *   fonts.txt    "file.bin n1 n2 ..." -> blank font data: vfd1.bin (int header, three bytes, then
 *                each array as int length and zero bytes), vfbN_M.bin (int header, int row count,
 *                then each row as short length and zero bytes)
 *   sounds.txt   a name a line -> a short silent WAV (MicroEmulator plays sampled audio only)
 * Usage: java build/MakeResources.java SRC_DIR OUT_DIR
 */
public class MakeResources {
    public static void main(String[] args) throws Exception {
        Path src = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);
        strings(src.resolve("strings.txt"), out.resolve("txt.bin"));
        for (String[] f : rows(src.resolve("images.txt"))) {
            Path file = out.resolve(f[0].substring(1));
            Files.createDirectories(file.getParent());
            ImageIO.write(new BufferedImage(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        }
        for (String[] f : rows(src.resolve("fonts.txt"))) {
            try (DataOutputStream data = new DataOutputStream(new FileOutputStream(out.resolve(f[0]).toFile()))) {
                data.writeInt(0);
                boolean matrix = !f[0].startsWith("vfd");
                if (matrix) {
                    data.writeInt(f.length - 1);
                } else {
                    data.write(new byte[3]);
                }
                for (int i = 1; i < f.length; i++) {
                    int length = Integer.parseInt(f[i]);
                    if (matrix) {
                        data.writeShort(length);
                    } else {
                        data.writeInt(length);
                    }
                    data.write(new byte[length]);
                }
            }
        }
        AudioFormat format = new AudioFormat(8000f, 8, 1, false, false);
        for (String[] f : rows(src.resolve("sounds.txt"))) {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800),
                    AudioFileFormat.Type.WAVE, out.resolve(f[0]).toFile());
        }
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s+"));
            }
        }
        return rows;
    }

    private static void strings(Path file, Path bin) throws IOException {
        TreeMap<Integer, String> texts = new TreeMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            int tab = line.indexOf('\t');
            String text = tab < 0 ? "" : line.substring(tab + 1).replace("\\n", "\n");
            texts.put(Integer.parseInt((tab < 0 ? line : line.substring(0, tab)).trim()), text);
        }
        int count = texts.isEmpty() ? 0 : texts.lastKey() + 1;
        try (DataOutputStream data = new DataOutputStream(new FileOutputStream(bin.toFile()))) {
            data.writeInt(0);
            data.writeInt(count);
            for (int id = 0; id < count; id++) {
                byte[] bytes = texts.getOrDefault(id, "").getBytes(StandardCharsets.UTF_8);
                data.writeShort(id);
                data.writeShort(bytes.length);
                data.write(bytes);
            }
        }
    }
}

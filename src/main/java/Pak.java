/*
 * Gives name-checked access to resources packed with the application: the constructor reads the
 * list once, readEntry returns bytes only for names that indexOf finds, and loadImage decodes
 * those bytes with Image.createImage. Every read goes through readResource, and split is also the
 * splitter Actor uses for unit records.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A pak holds the entries that its list names: a plain text resource with one entry name, a
 * resource path such as "/dt.txt", per line. The entries themselves stay plain resource files,
 * and the pak answers only for those it lists.
 */
public final class Pak {

    private final String[] entryNames;

    public Pak(String listPath) {
        // Lines are trimmed, so a list with \r\n endings still matches; a trailing newline adds
        // one empty name.
        entryNames = split(new String(readResource(listPath)), '\n');
    }

    /**
     * The entry's place in the list, or -1 when this pak does not hold it.
     */
    public int indexOf(String name) {
        for (int i = 0; i < entryNames.length; i++) {
            // The match is exact and case-sensitive, so a request must be spelled as in the list,
            // leading / included.
            if (entryNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The entry's bytes, or null when this pak does not hold it.
     */
    public byte[] readEntry(String name) {
        if (indexOf(name) < 0) {
            return null;
        }
        return readResource(name);
    }

    public Image loadImage(String name) {
        byte[] data = readEntry(name);
        return Image.createImage(data, 0, data.length);
    }

    private static byte[] readResource(String path) {
        try {
            InputStream in = Pak.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException ex) {
            // An IOException becomes unchecked with the path added, so callers need no throws
            // clause and a failed read stops whatever load asked for it.
            throw new RuntimeException(path + " " + ex.toString());
        }
    }

    /**
     * The trimmed pieces of text between separators, with empty pieces kept so that positions hold.
     */
    static String[] split(String text, char separator) {
        Vector pieces = new Vector();
        int start = 0;
        // Empty pieces are kept, so "a, b," split on ',' gives "a", "b" and "", and text with no
        // separator gives one piece.
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            pieces.addElement(text.substring(start, end).trim());
            start = end + 1;
        }
        pieces.addElement(text.substring(start).trim());
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}

/*
 * Loads game-wide resources into static fields and supplies the parsers and drawing shortcuts that
 * other classes use. load must run before anything reads the paks or the overlay images; the
 * per-kind table and tile fields stay null until they are filled elsewhere. Table text first goes
 * through readShortArray to become a flat list of shorts, which toQuads, toTriples or toJaggedRows
 * then cut into rows through toGroups.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What the game shares: the paks, each enemy kind's tables and tiles (filled by the first
 * EnemySprite of that kind), the overlay images, and the helpers that read and draw them.
 */
public final class GameData {

    /**
     * Ticks per second of the game screen; the enemy records also lie tickRate records apart.
     */
    public static int tickRate = 10;
    public static int screenState;
    /**
     * The level's pak, which may be null, and the pak every level shares.
     */
    public static Pak currentPak;
    public static Pak commonPak;

    /**
     * Each kind's tables and tiles, A for kind 0 to D for kind 3: the tiles' rectangles in the
     * atlas, the effects built of tiles, the effect of each animation column, and the tiles.
     */
    public static short[][] tileRectsA;
    public static short[][] tileRectsB;
    public static short[][] tileRectsC;
    public static short[][] tileRectsD;
    public static short[][][] effectsA;
    public static short[][][] effectsB;
    public static short[][][] effectsC;
    public static short[][][] effectsD;
    public static short[][] animationsA;
    public static short[][] animationsB;
    public static short[][] animationsC;
    public static short[][] animationsD;
    public static Image[] tilesA;
    public static Image[] tilesB;
    public static Image[] tilesC;
    public static Image[] tilesD;

    public static Image bloodImage;
    public static Image iceImage;
    public static Image[] cloudImages;
    public static Image[] fireImages;
    public static Image[] arrowFrames;

    /**
     * Opens the paks and loads the overlay images that EnemySprite.render draws.
     */
    public static void load() {
        commonPak = new Pak("/common.pak");
        currentPak = new Pak("/level.pak");
        bloodImage = commonPak.loadImage("/blood.png");
        iceImage = commonPak.loadImage("/ice.png");
        cloudImages = loadImages("/cloud", 3);
        fireImages = loadImages("/fire", 2);
        arrowFrames = loadImages("/arrow", 3);
    }

    private static Image[] loadImages(String prefix, int count) {
        // Names are the prefix, the index and .png, so loadImages("/cloud", 3) reads /cloud0.png
        // to /cloud2.png from the common pak.
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = commonPak.loadImage(prefix + i + ".png");
        }
        return images;
    }

    /**
     * The whole numbers of a table entry in order, a leading '-' making one negative. Anything
     * else separates them.
     */
    public static short[] readShortArray(byte[] entry) {
        // Each number takes at least one byte, so entry.length slots always suffice; the result is
        // cut down to count at the end.
        short[] values = new short[entry.length];
        int count = 0;
        for (int i = 0; i < entry.length; i++) {
            boolean negative = entry[i] == '-';
            int j = negative ? i + 1 : i;
            if (j < entry.length && entry[j] >= '0' && entry[j] <= '9') {
                int value = 0;
                for (; j < entry.length && entry[j] >= '0' && entry[j] <= '9'; j++) {
                    value = value * 10 + entry[j] - '0';
                }
                values[count++] = (short) (negative ? -value : value);
                // The loop's i++ then skips the byte that ended the number, so "12,-3 x" gives
                // {12, -3}, while in "12-3" the '-' is that skipped byte and the result is {12,
                // 3}. A '-' with no digit after it is passed over.
                i = j;
            }
        }
        short[] result = new short[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    /**
     * Every four numbers are one atlas rectangle {x1, y1, x2, y2}.
     */
    public static short[][] toQuads(short[] values) {
        // Leftover values that fall short of a full group are dropped: ten values give two
        // rectangles.
        return toGroups(values, 0, values.length / 4, 4);
    }

    /**
     * Each effect is its piece count n followed by n pieces {image index, dx, dy}.
     */
    public static short[][][] toTriples(short[] values) {
        Vector effects = new Vector();
        // Each step skips the count and its pieces: {2, 0,1,2, 3,4,5, 1, 6,7,8} gives an effect of
        // two pieces from position 0, then pos becomes 7 for an effect of one piece, then pos 11
        // ends the loop.
        for (int pos = 0; pos < values.length; pos += 1 + values[pos] * 3) {
            effects.addElement(toGroups(values, pos + 1, values[pos], 3));
        }
        short[][][] result = new short[effects.size()][][];
        effects.copyInto(result);
        return result;
    }

    /**
     * Each row is its length n followed by n values.
     */
    public static short[][] toJaggedRows(short[] values) {
        Vector rows = new Vector();
        for (int pos = 0; pos < values.length; pos += 1 + values[pos]) {
            // A single group of width n is the row itself: {1,5, 2,6,7} gives {5} and {6,7}, and a
            // length of 0 gives an empty row and moves pos on by one.
            rows.addElement(toGroups(values, pos + 1, 1, values[pos])[0]);
        }
        short[][] result = new short[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    private static short[][] toGroups(short[] values, int from, int count, int width) {
        // Reads values[from] through values[from + count * width - 1]; too few values make
        // arraycopy throw ArrayIndexOutOfBoundsException.
        short[][] groups = new short[count][width];
        for (int i = 0; i < count; i++) {
            System.arraycopy(values, from + i * width, groups[i], 0, width);
        }
        return groups;
    }

    /**
     * Fills the width by height ellipse centred on (x, y) in the given red, green and blue.
     */
    public static void fillEllipse(Graphics g, int x, int y, int width, int height, int red, int green, int blue) {
        g.setColor(red, green, blue);
        // fillArc takes the bounding box's top-left corner, so half the size is taken off: width
        // 10 at x 44 starts at 39, and an odd width of 5 starts at 42.
        g.fillArc(x - width / 2, y - height / 2, width, height, 0, 360);
    }

    /**
     * Draws the whole image with its top-left corner at (x, y), turned by the given MIDP
     * transform (0 for none).
     */
    public static void drawRotatedImage(Graphics g, Image image, int x, int y, int transform) {
        // The anchor applies to the turned image, so with a quarter-turn transform the drawn box
        // is the image's height wide and its width high, still with its top-left corner at (x, y).
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}

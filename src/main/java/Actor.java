/**
 * A unit of the game screen. Its starting values come from its record in /units.txt, read field by
 * field with readByte, readShort and readString.
 */
public abstract class Actor {

    /**
     * The record the reads take (record n is line n of /units.txt) and the field the next read
     * takes, counting from 0.
     */
    int recordIndex;
    int fieldIndex;
    /**
     * The unit's slot on the game screen, and its type.
     */
    int slot;
    int enemyType;
    /**
     * The kind, 0 to 3, and the hit points with their maximum.
     */
    int kind;
    int hitPoints;
    int maxHitPoints;
    int sortOrder;
    int itemPrices;
    int discardOptions;
    int onOffItems;
    int gameMenuItems;
    boolean mapMenuItems;
    int arrowOffsetX;
    int arrowOffsetY;
    int effectPak;
    int logoImage;
    /**
     * The atlas's entry name, and the pak it is loaded from.
     */
    String atlasPath;
    String screenState;
    /**
     * Starts as the shared pak for every unit; it is a plain field, so later code may point it at
     * another pak.
     */
    Pak spritePak = GameData.commonPak;
    /**
     * The state, the calls since it changed, and the animation row and column.
     */
    int state;
    int stateTicks;
    int animRow;
    int animColumn;
    boolean playerNameField;
    long frameCount;
    /**
     * The position on screen in the last render call, and the position in the level.
     */
    int screenX;
    int screenY;
    int posX;
    int posY;
    /**
     * Layers are drawn while visible is set; facing is 1 to 4.
     */
    boolean visible;
    int facing;
    boolean showArrow;
    int boxOptions;
    int arrowX;
    int arrowY;

    /**
     * Lines of /units.txt, shared by every unit and read from the common pak on the first
     * readString of any unit; later reads reuse them.
     */
    private static String[] records;

    byte readByte() {
        // The field must be a whole number from -128 to 127, or Byte.parseByte throws
        // NumberFormatException; readShort keeps the same rule for -32768 to 32767.
        return Byte.parseByte(readString());
    }

    short readShort() {
        return Short.parseShort(readString());
    }

    String readString() {
        if (records == null) {
            records = Pak.split(new String(GameData.commonPak.readEntry("/units.txt")), '\n');
        }
        // Each call splits the whole record again and takes one field, so fields come back in
        // record order; reading past the record's last field throws
        // ArrayIndexOutOfBoundsException. Because split trims, spaces around the commas do not
        // count.
        return Pak.split(records[recordIndex], ',')[fieldIndex++];
    }

    /**
     * A new unit is drawn and faces the first way.
     */
    void initState() {
        visible = true;
        facing = 1;
    }

    /**
     * The game screen shows the box menu for the option.
     */
    void showBoxMenu(int option) {
        // Needs Engine.gameScreen to be set first, which Engine.startApp does before it starts the
        // level.
        Engine.gameScreen.boxMenuOption = option;
    }
}

/**
 * A unit of the game screen. Its starting values come from its record in /units.txt, read field by
 * field with readByte, readShort and readString.
 */
public abstract class Actor {

    /**
     * The record the reads take (record n is line n of /units.txt) and the field the next read
     * takes, counting from 0.
     */
    int frameImages;
    int intTableA;
    /**
     * The unit's slot on the game screen, and its type.
     */
    int byteTableA;
    int byteTableB;
    /**
     * The kind, 0 to 3, and the hit points with their maximum.
     */
    int infoMenuItems;
    int bagPanel;
    int closePanel;
    int sortOrder;
    int itemPrices;
    int discardOptions;
    int onOffItems;
    int gameMenuItems;
    boolean mapMenuItems;
    int frameDelay;
    int mainPak;
    int effectPak;
    int logoImage;
    /**
     * The atlas's entry name, and the pak it is loaded from.
     */
    String returnState;
    String screenState;
    Pak spritePak = GameData.commonPak;
    /**
     * The state, the calls since it changed, and the animation row and column.
     */
    int menuImages;
    int cursorImage;
    int scrollX;
    int scrollY;
    boolean playerNameField;
    long backImage;
    /**
     * The position on screen in the last render call, and the position in the level.
     */
    int iconImage;
    int buttonImage;
    int weatherOn;
    int netOn;
    /**
     * Layers are drawn while priceField is set; logOn is the facing, 1 to 4.
     */
    boolean priceField;
    int logOn;
    boolean showArrow;
    int boxOptions;
    int itemActions;
    int equipActions;

    private static String[] records;

    byte readByte() {
        return Byte.parseByte(readString());
    }

    short readShort() {
        return Short.parseShort(readString());
    }

    String readString() {
        if (records == null) {
            records = Pak.split(new String(GameData.commonPak.readEntry("/units.txt")), '\n');
        }
        return Pak.split(records[frameImages], ',')[intTableA++];
    }

    /**
     * A new unit is drawn and faces the first way.
     */
    void initState() {
        priceField = true;
        logOn = 1;
    }

    /**
     * The game screen shows the box menu for the option.
     */
    void showBoxMenu(int option) {
        Engine.gameScreen.boxMenuOption = option;
    }
}

/*
 * Builds one on-screen unit from a numbered data record and then draws and animates it once per
 * render call. The constructor reads the record field by field, loads the rectangle, effect and
 * animation tables for the record's kind and cuts that kind's tiles out of an atlas when no
 * earlier instance has done so, then leaves the sprite in state 0. Those tables live in static
 * GameData fields shared by every instance of a kind, while state, stateTicks, animRow, animColumn
 * and the timers belong to each instance and carry over from one render call to the next. setState
 * and render's own hitPoints checks change state, and render draws with the row and column chosen
 * at the end of the previous call before it picks new ones. onDefeated is meant to be called
 * repeatedly and acts only after state 2's pause, which render counts down, has reached 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An Actor with four visual kinds, selected by kind 0 to 3. Each kind shares static
 * tables and tile images in GameData, loaded once by the first instance of that kind. render both
 * draws the sprite and advances its animation state.
 */
public final class EnemySprite extends Actor {

    /**
     * Set to 10 only by setState(2), lowered by one per render call only on the state 2 branch
     * inside the visible check, and read by onDefeated, which acts only when it is 0. Because it
     * moves only while visible is true, a hidden sprite in state 2 keeps its remaining count and
     * onDefeated keeps returning early.
     */
    int pauseTimer;
    /**
     * Set to 20 by setState(4). While it is positive, render draws fireImages and takes 3 from
     * hitPoints per call.
     */
    int burnTimer;
    /**
     * Lowered by one at the start of each render call while it is positive and never pushed below
     * 0, in the same way as burnTimer.
     */
    int flashTimer;

    /**
     * enemyType and slot are kept in the fields of those names, and onDefeated later passes slot to
     * removeUnit. recordIndex is 2 + enemyType * GameData.tickRate; for enemyType 3 and a tickRate
     * of 10 that is 32. It and fieldIndex are set before the first read below.
     */
    public EnemySprite(int enemyType, int slot) {
        // Both arguments are stored before anything else. enemyType also picks recordIndex below
        // and decides whether spritePak is chosen in this constructor or kept as it was.
        this.enemyType = enemyType;
        this.slot = slot;

        // recordIndex and fieldIndex are assigned before any readByte, readShort or readString
        // call in this constructor. For enemyType 0 the record index is 2, and for enemyType 1
        // with a tickRate of 10 it is 2 + 10 = 12.
        recordIndex = 2 + (enemyType * GameData.tickRate);
        fieldIndex = 0;

        // None of the read calls takes an argument, so each value comes out in call order. A
        // discarded read such as this one, the two after onOffItems and the third readString
        // below, still has to stay, or every later field would take its neighbour's value.
        readByte();
        // kind comes from the record rather than from enemyType, so two enemy types can share one
        // table set. With a kind outside 0 to 3, no tables are loaded, loadSprites is never
        // called, and arrowOffsetX and arrowOffsetY keep the values read from the record.
        kind = readByte();
        // render takes 3 from hitPoints per burning call and sends the sprite to state 2 once
        // hitPoints drops below 1. maxHitPoints is used only as the divisor that scales the health
        // bar.
        hitPoints = readShort();
        maxHitPoints = readShort();
        sortOrder = readShort();
        itemPrices = readShort();
        // discardOptions moves the health bar's left edge to screenX - (20 - discardOptions) / 2 -
        // 12. With a value of 6 that is (14 / 2) + 12 = 19 pixels left of screenX, and with 4 it
        // is 8 + 12 = 20.
        discardOptions = readByte();
        onOffItems = readByte();
        readByte();
        readByte();
        gameMenuItems = readByte();
        // Only a byte equal to 1 sets mapMenuItems. Any other value leaves the field as it already
        // was rather than clearing it.
        if (readByte() == 1) {
            mapMenuItems = true;
        }
        // For kinds 0 to 3 the constants assigned after the tile loading replace these two values.
        // The bytes still have to be read, because the record fields after them follow in call
        // order.
        arrowOffsetX = readByte();
        arrowOffsetY = readByte();
        effectPak = readByte();
        logoImage = readByte();

        // These tables are static and shared by every instance of the same kind (kind 0
        // to 3), so only the first instance reads them. As render and loadSprites use them, each
        // quad entry is a rectangle {x1, y1, x2, y2} in the atlas. Each triple list holds the
        // {image index, dx, dy} pieces of one effect, and each jagged row lists an effect index
        // per animation column. A kind outside 0 to 3 loads nothing, and render then draws no
        // layer for it.
        if (kind == 0) {
            // Each of the three tables is tested for null on its own, so a table still null here
            // is loaded even when the other two already exist.
            if (GameData.tileRectsA == null) {
                // The table is built in three steps: readEntry fetches the named entry from
                // resPak, readShortArray turns it into shorts, and toQuads groups those shorts
                // into the rectangles that loadSprites cuts.
                GameData.tileRectsA = GameData.toQuads(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/dt.txt")));
            }
            if (GameData.effectsA == null) {
                // toTriples groups the shorts into the {image index, dx, dy} pieces that
                // drawEffectSet walks for kind 0.
                GameData.effectsA = GameData.toTriples(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/df.txt")));
            }
            if (GameData.animationsA == null) {
                // toJaggedRows gives the rows that render indexes as
                // animationsA[animRow][animColumn], and whose lengths its column steps and
                // end-of-animation checks compare against.
                GameData.animationsA = GameData.toJaggedRows(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/da.txt")));
            }
        } else if (kind == 1) {
            if (GameData.tileRectsB == null) {
                // Kind 1 performs the same three null-guarded loads from its own entries into the
                // B tables, and kinds 2 and 3 below do the same for C and D.
                GameData.tileRectsB = GameData.toQuads(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/qt.txt")));
            }
            if (GameData.effectsB == null) {
                GameData.effectsB = GameData.toTriples(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/qf.txt")));
            }
            if (GameData.animationsB == null) {
                GameData.animationsB = GameData.toJaggedRows(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/qa.txt")));
            }
        } else if (kind == 2) {
            if (GameData.tileRectsC == null) {
                GameData.tileRectsC = GameData.toQuads(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/gt.txt")));
            }
            if (GameData.effectsC == null) {
                GameData.effectsC = GameData.toTriples(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/gf.txt")));
            }
            if (GameData.animationsC == null) {
                GameData.animationsC = GameData.toJaggedRows(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/ga.txt")));
            }
        } else if (kind == 3) {
            if (GameData.tileRectsD == null) {
                GameData.tileRectsD = GameData.toQuads(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/bt.txt")));
            }
            if (GameData.effectsD == null) {
                GameData.effectsD = GameData.toTriples(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/bf.txt")));
            }
            if (GameData.animationsD == null) {
                GameData.animationsD = GameData.toJaggedRows(GameData.readShortArray(Engine.gameScreen.resPak.readEntry("/ba.txt")));
            }
        }
        // The table loading above makes no read call on this object, so atlasPath is the next
        // value in the record after logoImage.
        atlasPath = readString();
        // This instance field is separate from the static GameData.screenState that render tests
        // against 11 and onDefeated sets to 60.
        screenState = readString();
        readString();
        // When enemyType is 0, spritePak keeps the value it already had, and loadSprites below
        // loads the atlas from it. Otherwise the current pak is used when it contains atlasPath,
        // with commonPak as the fallback, including when currentPak is null.
        if (enemyType != 0) {
            // The null test comes first, so indexOf is never called on a null currentPak. A result
            // of 0 or more is taken to mean that the current pak holds atlasPath.
            if (GameData.currentPak != null && GameData.currentPak.indexOf(atlasPath) >= 0) {
                spritePak = GameData.currentPak;
            } else {
                // commonPak is used both when currentPak is null and when currentPak does not
                // contain atlasPath.
                spritePak = GameData.commonPak;
            }
        }

        if (kind == 0) {
            // The array is assigned before loadSprites runs, because loadSprites writes into it by
            // index. Its non-null value is also what stops later kind 0 instances from loading
            // again. If loadSprites throws partway, the array stays assigned with null slots that
            // no later instance refills, and drawEffectImage skips those slots.
            if (GameData.tilesA == null) {
                GameData.tilesA = new Image[GameData.tileRectsA.length];
                // loadSprites reads tileRectsA, which this constructor has already made non-null
                // for kind 0, and it draws from the spritePak chosen above.
                loadSprites(atlasPath);
            }
            // These constants replace the arrowOffsetX and arrowOffsetY values read above. They
            // are used only as the offsets of the arrow drawn for kind 2: (-9, -14 - 10), that is
            // (-9, -24) from arrowX and arrowY.
            arrowOffsetX = -11;
            arrowOffsetY = -14;
        } else if (kind == 1) {
            if (GameData.tilesB == null) {
                // Same order as for kind 0: allocate tilesB to the length of tileRectsB, then fill
                // it from the atlas.
                GameData.tilesB = new Image[GameData.tileRectsB.length];
                loadSprites(atlasPath);
            }
            // Each kind gets its own fixed arrow offsets, but render draws the arrow only for kind
            // 2, so for this kind the pair is only stored.
            arrowOffsetX = -11;
            arrowOffsetY = -12;
        } else if (kind == 2) {
            if (GameData.tilesC == null) {
                // Same allocate-then-load order for kind 2, using tileRectsC and tilesC.
                GameData.tilesC = new Image[GameData.tileRectsC.length];
                loadSprites(atlasPath);
            }
            arrowOffsetX = -9;
            arrowOffsetY = -14;
        } else if (kind == 3) {
            if (GameData.tilesD == null) {
                // Same allocate-then-load order for kind 3, using tileRectsD and tilesD.
                GameData.tilesD = new Image[GameData.tileRectsD.length];
                loadSprites(atlasPath);
            }
            arrowOffsetX = -10;
            arrowOffsetY = -12;
        }
        // state is cleared after initState so the sprite always starts in state 0, whatever
        // initState assigns.
        initState();
        // Clearing state here means the first render call runs the state 0 case of its switch,
        // stepping the idle row chosen by facing.
        state = 0;
    }

    /**
     * Cuts every rectangle of the current kind's quad table out of the atlas named by resourcePath
     * and stores it as an alpha image in the matching tiles slot. Width is x2 - x1 and height
     * is y2 - y1. For {10, 20, 42, 52} that is a 32 by 32 tile of 1024 pixels, with the atlas
     * drawn at (-10, -20) so the rectangle's corner lands at the origin. A zero or negative size
     * makes Image.createImage throw outside the try block, which ends the whole load. Only a
     * createRGBImage failure is caught and logged, and it leaves that slot null.
     */
    private void loadSprites(String resourcePath) {
        // Helper to load one of the four sprite layer sets
        // Each set loads an atlas image, extracts per-tile images with color keying
        Image atlas = spritePak.loadImage(resourcePath);
        // Only the branch for this instance's kind runs, and each branch repeats the same steps
        // with its own quad table and tile array. A kind outside 0 to 3 loads nothing.
        if (kind == 0) {
            for (int i = 0; i < GameData.tileRectsA.length; i++) {
                // Image.createImage with a width and height returns a mutable image that can be
                // drawn into. For the rectangle {10, 20, 42, 52} that is 32 by 32.
                Image rawImg = Image.createImage(GameData.tileRectsA[i][2] - GameData.tileRectsA[i][0], GameData.tileRectsA[i][3] - GameData.tileRectsA[i][1]);
                // One int per pixel, row after row. The 32 by 32 tile needs 1024 entries.
                int[] pixels = new int[(GameData.tileRectsA[i][2] - GameData.tileRectsA[i][0]) * (GameData.tileRectsA[i][3] - GameData.tileRectsA[i][1])];
                short x1 = GameData.tileRectsA[i][0];
                short y1 = GameData.tileRectsA[i][1];
                Graphics g = rawImg.getGraphics();
                // 16777215 is 0xFFFFFF, white. After this fill, atlas pixels that are transparent,
                // and any part of the rectangle beyond the atlas edge, read back as white rather
                // than as atlas colour.
                g.setColor(16777215);
                g.fillRect(0, 0, rawImg.getWidth(), rawImg.getHeight());
                // Anchor 0 is TOP | LEFT, so the atlas pixel at (x1, y1) lands at (0, 0). The
                // parts of the atlas outside the tile fall beyond the image bounds and are not
                // kept.
                g.drawImage(atlas, -x1, -y1, 0);
                // The scan length equals the tile width, so rows are packed one after another with
                // no gap, and offset 0 with source corner (0, 0) covers the whole tile.
                rawImg.getRGB(pixels, 0, GameData.tileRectsA[i][2] - GameData.tileRectsA[i][0], 0, 0, GameData.tileRectsA[i][2] - GameData.tileRectsA[i][0], GameData.tileRectsA[i][3] - GameData.tileRectsA[i][1]);
                // A mutable image reads back fully opaque, with alpha 0xFF in every pixel, so this
                // exact comparison matches only if colorKey includes that alpha byte.
                // Matching pixels become 0, which is fully transparent because createRGBImage is
                // told to process alpha.
                for (int idx = 0; idx < pixels.length; idx++) {
                    if (pixels[idx] == GameCanvas.colorKey) {
                        pixels[idx] = 0;
                    }
                }
                try {
                    // With processAlpha true, the zeroed key pixels stay fully transparent. A
                    // fresh pixel array is made on each pass, so this one is not written again.
                    GameData.tilesA[i] = Image.createRGBImage(pixels, GameData.tileRectsA[i][2] - GameData.tileRectsA[i][0], GameData.tileRectsA[i][3] - GameData.tileRectsA[i][1], true);
                } catch (Exception ex) {
                    // The message carries the tile index i, and the loop goes on to the next
                    // rectangle, leaving only this slot null.
                    System.out.println("eeeeeeee   " + i + "   " + ex.toString());
                }
            }
        } else if (kind == 1) {
            // Same steps as the kind 0 branch, reading tileRectsB and writing tilesB.
            for (int i = 0; i < GameData.tileRectsB.length; i++) {
                Image rawImg = Image.createImage(GameData.tileRectsB[i][2] - GameData.tileRectsB[i][0], GameData.tileRectsB[i][3] - GameData.tileRectsB[i][1]);
                int[] pixels = new int[(GameData.tileRectsB[i][2] - GameData.tileRectsB[i][0]) * (GameData.tileRectsB[i][3] - GameData.tileRectsB[i][1])];
                short x1 = GameData.tileRectsB[i][0];
                short y1 = GameData.tileRectsB[i][1];
                Graphics g = rawImg.getGraphics();
                g.setColor(16777215);
                g.fillRect(0, 0, rawImg.getWidth(), rawImg.getHeight());
                g.drawImage(atlas, -x1, -y1, 0);
                rawImg.getRGB(pixels, 0, GameData.tileRectsB[i][2] - GameData.tileRectsB[i][0], 0, 0, GameData.tileRectsB[i][2] - GameData.tileRectsB[i][0], GameData.tileRectsB[i][3] - GameData.tileRectsB[i][1]);
                for (int idx = 0; idx < pixels.length; idx++) {
                    if (pixels[idx] == GameCanvas.colorKey) {
                        pixels[idx] = 0;
                    }
                }
                try {
                    GameData.tilesB[i] = Image.createRGBImage(pixels, GameData.tileRectsB[i][2] - GameData.tileRectsB[i][0], GameData.tileRectsB[i][3] - GameData.tileRectsB[i][1], true);
                } catch (Exception ex) {
                    System.out.println("eeeeeeee   " + i + "   " + ex.toString());
                }
            }
        } else if (kind == 2) {
            // Same steps as the kind 0 branch, reading tileRectsC and writing tilesC.
            for (int i = 0; i < GameData.tileRectsC.length; i++) {
                Image rawImg = Image.createImage(GameData.tileRectsC[i][2] - GameData.tileRectsC[i][0], GameData.tileRectsC[i][3] - GameData.tileRectsC[i][1]);
                int[] pixels = new int[(GameData.tileRectsC[i][2] - GameData.tileRectsC[i][0]) * (GameData.tileRectsC[i][3] - GameData.tileRectsC[i][1])];
                short x1 = GameData.tileRectsC[i][0];
                short y1 = GameData.tileRectsC[i][1];
                Graphics g = rawImg.getGraphics();
                g.setColor(16777215);
                g.fillRect(0, 0, rawImg.getWidth(), rawImg.getHeight());
                g.drawImage(atlas, -x1, -y1, 0);
                rawImg.getRGB(pixels, 0, GameData.tileRectsC[i][2] - GameData.tileRectsC[i][0], 0, 0, GameData.tileRectsC[i][2] - GameData.tileRectsC[i][0], GameData.tileRectsC[i][3] - GameData.tileRectsC[i][1]);
                for (int idx = 0; idx < pixels.length; idx++) {
                    if (pixels[idx] == GameCanvas.colorKey) {
                        pixels[idx] = 0;
                    }
                }
                try {
                    GameData.tilesC[i] = Image.createRGBImage(pixels, GameData.tileRectsC[i][2] - GameData.tileRectsC[i][0], GameData.tileRectsC[i][3] - GameData.tileRectsC[i][1], true);
                } catch (Exception ex) {
                    System.out.println("eeeeeeee   " + i + "   " + ex.toString());
                }
            }
        } else if (kind == 3) {
            // Same steps as the kind 0 branch, reading tileRectsD and writing tilesD.
            for (int i = 0; i < GameData.tileRectsD.length; i++) {
                Image rawImg = Image.createImage(GameData.tileRectsD[i][2] - GameData.tileRectsD[i][0], GameData.tileRectsD[i][3] - GameData.tileRectsD[i][1]);
                int[] pixels = new int[(GameData.tileRectsD[i][2] - GameData.tileRectsD[i][0]) * (GameData.tileRectsD[i][3] - GameData.tileRectsD[i][1])];
                short x1 = GameData.tileRectsD[i][0];
                short y1 = GameData.tileRectsD[i][1];
                Graphics g = rawImg.getGraphics();
                g.setColor(16777215);
                g.fillRect(0, 0, rawImg.getWidth(), rawImg.getHeight());
                g.drawImage(atlas, -x1, -y1, 0);
                rawImg.getRGB(pixels, 0, GameData.tileRectsD[i][2] - GameData.tileRectsD[i][0], 0, 0, GameData.tileRectsD[i][2] - GameData.tileRectsD[i][0], GameData.tileRectsD[i][3] - GameData.tileRectsD[i][1]);
                for (int idx = 0; idx < pixels.length; idx++) {
                    if (pixels[idx] == GameCanvas.colorKey) {
                        pixels[idx] = 0;
                    }
                }
                try {
                    GameData.tilesD[i] = Image.createRGBImage(pixels, GameData.tileRectsD[i][2] - GameData.tileRectsD[i][0], GameData.tileRectsD[i][3] - GameData.tileRectsD[i][1], true);
                } catch (Exception ex) {
                    System.out.println("eeeeeeee   " + i + "   " + ex.toString());
                }
            }
        }
    }

    /**
     * Only values 1 to 6 are handled; anything else changes nothing. States 1, 2, 3 and 5 restart
     * stateTicks at 0 for the timing thresholds in render. A request for 4 puts the sprite in
     * state 6 with burnTimer at 20 and leaves stateTicks as it was. State 2 arms the 10-call
     * pauseTimer that onDefeated waits for.
     */
    public final void setState(byte newState) {
        // No branch here chooses animRow. The switch at the end of the next render call picks the
        // row from state, facing and kind.
        if (newState == 1) {
            state = newState;
            stateTicks = 0;
            animColumn = 1;
        } else if (newState == 2) {
            state = newState;
            stateTicks = 0;
            animColumn = 0;
            // pauseTimer is armed only in this branch, so a sprite sent to state 2 by render's own
            // hitPoints checks gets the same 10-call wait before onDefeated acts.
            pauseTimer = 10;
        } else if (newState == 3) {
            state = newState;
            stateTicks = 0;
            animColumn = 0;
        } else if (newState == 5) {
            state = newState;
            stateTicks = 0;
            animColumn = 0;
        } else if (newState == 4) {
            // Because stateTicks is left alone, it keeps counting from its old value, or stays at
            // 5000 if the sprite was idle. The state 6 case in render does not read it. burnTimer
            // counts down whatever the state is, so the burn goes on even after state 6 has ended
            // and the sprite is back in state 0.
            state = 6;
            animColumn = 0;
            burnTimer = 20;
        } else if (newState == 6) {
            // playerNameField is set only on a move from 5 to 6 through this branch. A request for
            // 4 also reaches state 6 but does not set it. This branch resets animColumn and leaves
            // stateTicks and burnTimer as they are.
            if (state == 5) {
                playerNameField = true;
            }
            state = newState;
            animColumn = 0;
        }
    }

    /**
     * Draws every piece of effect effectDefIdx from kind 0's tables. Each piece is {image index,
     * dx, dy} relative to (centerX, centerY). A piece {5, -8, -30} at (100, 200) draws
     * tilesA[5] with its top-left corner at (92, 170), since anchor 0 means TOP | LEFT. Nothing
     * is drawn unless clipFlags is 8192, the value every caller in render passes.
     */
    private void drawEffectSet(Graphics g, int centerX, int centerY, int effectDefIdx, int clipFlags) {
        if (clipFlags == 8192) {
            // effectDefIdx comes from the current animation row, so it must be below
            // effectsA.length, and each triple's first entry must then index inside tilesA.
            for (int i = 0; i < GameData.effectsA[effectDefIdx].length; i++) {
                drawEffectImage(g, centerX + GameData.effectsA[effectDefIdx][i][1], centerY + GameData.effectsA[effectDefIdx][i][2], GameData.effectsA[effectDefIdx][i][0], clipFlags);
            }
        }
    }

    /**
     * Slots left null by a failed createRGBImage in loadSprites are skipped rather than drawn.
     * imageIdx must still be below tilesA.length, which matches the number of quad rectangles.
     */
    private static void drawEffectImage(Graphics g, int destX, int destY, int imageIdx, int clipFlags) {
        if (clipFlags == 8192 && GameData.tilesA[imageIdx] != null) {
            g.drawImage(GameData.tilesA[imageIdx], destX, destY, 0);
        }
    }

    /**
     * Same as drawEffectSet, but for kind 1, using effectsB with tilesB and the same test that
     * clipFlags is 8192.
     */
    private void drawEffectSetB(Graphics g, int centerX, int centerY, int effectDefIdx, int clipFlags) {
        if (clipFlags == 8192) {
            for (int i = 0; i < GameData.effectsB[effectDefIdx].length; i++) {
                drawEffectImageB(g, centerX + GameData.effectsB[effectDefIdx][i][1], centerY + GameData.effectsB[effectDefIdx][i][2], GameData.effectsB[effectDefIdx][i][0], clipFlags);
            }
        }
    }

    /**
     * Same null-slot skip as drawEffectImage, applied to tilesB.
     */
    private static void drawEffectImageB(Graphics g, int destX, int destY, int imageIdx, int clipFlags) {
        if (clipFlags == 8192 && GameData.tilesB[imageIdx] != null) {
            g.drawImage(GameData.tilesB[imageIdx], destX, destY, 0);
        }
    }

    /**
     * Same as drawEffectSet, but for kind 2, using effectsC with tilesC.
     */
    private void drawEffectSetC(Graphics g, int centerX, int centerY, int effectDefIdx, int clipFlags) {
        if (clipFlags == 8192) {
            for (int i = 0; i < GameData.effectsC[effectDefIdx].length; i++) {
                drawEffectImageC(g, centerX + GameData.effectsC[effectDefIdx][i][1], centerY + GameData.effectsC[effectDefIdx][i][2], GameData.effectsC[effectDefIdx][i][0], clipFlags);
            }
        }
    }

    /**
     * Same null-slot skip, applied to tilesC.
     */
    private static void drawEffectImageC(Graphics g, int destX, int destY, int imageIdx, int clipFlags) {
        if (clipFlags == 8192 && GameData.tilesC[imageIdx] != null) {
            g.drawImage(GameData.tilesC[imageIdx], destX, destY, 0);
        }
    }

    /**
     * Same as drawEffectSet, but for kind 3, using effectsD with tilesD.
     */
    private void drawEffectSetD(Graphics g, int centerX, int centerY, int effectDefIdx, int clipFlags) {
        if (clipFlags == 8192) {
            for (int i = 0; i < GameData.effectsD[effectDefIdx].length; i++) {
                drawEffectImageD(g, centerX + GameData.effectsD[effectDefIdx][i][1], centerY + GameData.effectsD[effectDefIdx][i][2], GameData.effectsD[effectDefIdx][i][0], clipFlags);
            }
        }
    }

    /**
     * Same null-slot skip, applied to tilesD.
     */
    private static void drawEffectImageD(Graphics g, int destX, int destY, int imageIdx, int clipFlags) {
        if (clipFlags == 8192 && GameData.tilesD[imageIdx] != null) {
            g.drawImage(GameData.tilesD[imageIdx], destX, destY, 0);
        }
    }

    /**
     * The order of steps matters. First the counters and timers move, then the ellipse and, if
     * visible, the layers chosen by the previous call are drawn. Next come the health bar, the
     * state 6, 3 and 5 overlays, burn damage and the kind 2 arrow. Last, the switch picks the next
     * animRow and animColumn, and a finished animation sends the sprite back to state 0. camX and
     * camY are added to posX and posY, so they act as offsets.
     */
    public final void render(Graphics g, int camX, int camY) {
        // Both start at 0 on every call. The state 3, state 5 and burn blocks overwrite them only
        // for facing 1 to 4, so with any other facing the overlays are drawn at the unshifted
        // screen position.
        int overlayOffX = 0;
        int overlayOffY = 0;
        // frameCount advances once per render call; the column stepping, the blinking and the image
        // cycling below are all keyed to it.
        this.frameCount += 1L;
        // stateTicks counts render calls since the last state change. setState(1), (2), (3) and
        // (5) reset it to 0, and the thresholds below (2, 4, 6, 8, 50, 100) are measured in calls.
        // It stops at 4999.
        if (stateTicks < 4999) {
            stateTicks++;
        }
        // The timers count down at the start of the call, so a burnTimer set to 20 is already 19
        // when the checks below see it.
        if (burnTimer > 0) {
            burnTimer--;
        }
        // Counted down at the same point as burnTimer, so a value of n becomes n - 1 before
        // anything else in this call runs.
        if (flashTimer > 0) {
            flashTimer--;
        }
        // screenX and screenY hold this call's screen position: posX and posY shifted by the camera.
        this.screenX = this.posX + camX;
        // screenX and screenY are recomputed on every call, so they match posX and posY only after
        // render has run for the current frame.
        this.screenY = this.posY + camY;
        // Called before the layers so they are drawn over it, and called whether or not visible is
        // true.
        GameData.fillEllipse(g, this.screenX, this.screenY, 16, 10, 0, 0, 0);
        if (visible) {
            // The clip is reset to the whole screen only on the visible path. When visible is
            // false, the caller's clip stays in force for the bar and overlays drawn below.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Outside state 2 the layers are drawn on every call.
            if (state != 2) {
                // Only the sprite's own kind draws. The jagged table at [animRow][animColumn]
                // gives the effect index for the current column. The animColumn guard skips
                // drawing when the column has run past the row, and the reset at the end of render
                // then corrects animColumn.
                if (GameData.tilesA != null && kind == 0 && animColumn < GameData.animationsA[animRow].length) {
                    if (animColumn == GameData.animationsA[animRow].length) {
                        animColumn = GameData.animationsA[animRow].length - 1;
                    }
                    // camX + posX is the same value as screenX above, and each triple's dx and dy
                    // are added to this point.
                    drawEffectSet(g, camX + this.posX, camY + this.posY, GameData.animationsA[animRow][animColumn], 8192);
                }
                // Kind 1 follows the same draw path with animationsB and drawEffectSetB. Because
                // of the kind test, at most one of these four blocks draws.
                if (GameData.tilesB != null && kind == 1 && animColumn < GameData.animationsB[animRow].length) {
                    if (animColumn == GameData.animationsB[animRow].length) {
                        animColumn = GameData.animationsB[animRow].length - 1;
                    }
                    drawEffectSetB(g, camX + this.posX, camY + this.posY, GameData.animationsB[animRow][animColumn], 8192);
                }
                if (GameData.tilesC != null && kind == 2 && animColumn < GameData.animationsC[animRow].length) {
                    if (animColumn == GameData.animationsC[animRow].length) {
                        animColumn = GameData.animationsC[animRow].length - 1;
                    }
                    drawEffectSetC(g, camX + this.posX, camY + this.posY, GameData.animationsC[animRow][animColumn], 8192);
                }
                if (GameData.tilesD != null && kind == 3 && animColumn < GameData.animationsD[animRow].length) {
                    if (animColumn == GameData.animationsD[animRow].length) {
                        animColumn = GameData.animationsD[animRow].length - 1;
                    }
                    drawEffectSetD(g, camX + this.posX, camY + this.posY, GameData.animationsD[animRow][animColumn], 8192);
                }
            } else {
                // pauseTimer moves only on this branch, so it counts down only while visible is
                // true and state is 2, and it stops at 0.
                if (pauseTimer > 0) {
                    pauseTimer--;
                }
                // In state 2 the layers are drawn only when frameCount is a multiple of 3, for
                // example on counts 3, 6 and 9, so the sprite blinks. pauseTimer still counts down
                // on every call.
                if (this.frameCount % 3 == 0) {
                    // Same selection as the non-blinking branch above, run only on the calls that
                    // pass the frameCount test.
                    if (GameData.tilesA != null && kind == 0 && animColumn < GameData.animationsA[animRow].length) {
                        if (animColumn == GameData.animationsA[animRow].length) {
                            animColumn = GameData.animationsA[animRow].length - 1;
                        }
                        drawEffectSet(g, camX + this.posX, camY + this.posY, GameData.animationsA[animRow][animColumn], 8192);
                    }
                    if (GameData.tilesB != null && kind == 1 && animColumn < GameData.animationsB[animRow].length) {
                        if (animColumn == GameData.animationsB[animRow].length) {
                            animColumn = GameData.animationsB[animRow].length - 1;
                        }
                        drawEffectSetB(g, camX + this.posX, camY + this.posY, GameData.animationsB[animRow][animColumn], 8192);
                    }
                    if (GameData.tilesC != null && kind == 2 && animColumn < GameData.animationsC[animRow].length) {
                        if (animColumn == GameData.animationsC[animRow].length) {
                            animColumn = GameData.animationsC[animRow].length - 1;
                        }
                        drawEffectSetC(g, camX + this.posX, camY + this.posY, GameData.animationsC[animRow][animColumn], 8192);
                    }
                    if (GameData.tilesD != null && kind == 3 && animColumn < GameData.animationsD[animRow].length) {
                        if (animColumn == GameData.animationsD[animRow].length) {
                            animColumn = GameData.animationsD[animRow].length - 1;
                        }
                        drawEffectSetD(g, camX + this.posX, camY + this.posY, GameData.animationsD[animRow][animColumn], 8192);
                    }
                }
            }
        }
        // 16711680 is 0xFF0000, red. Like the ellipse, the bar and its outline are drawn whether
        // or not visible is true.
        g.setColor(16711680);
        // The fill width scales hitPoints to the 21-pixel outline. hitPoints 50 of maxHitPoints 100
        // gives 50 * 21 / 100 = 10 pixels after integer division. maxHitPoints must not be 0, or the
        // division throws. A hitPoints below 1 gives a width of 0 or less, and fillRect then draws
        // nothing. With discardOptions 0 the bar starts at screenX - 10 - 12 = screenX - 22.
        // Its 3-pixel fill at screenY - 43 sits inside the 4-pixel outline drawn from
        // screenY - 44.
        g.fillRect(this.screenX - ((20 - discardOptions) / 2) - 12, this.screenY - 3 - 40, (hitPoints * 21) / maxHitPoints, 3);
        // 0 is black. drawRect covers width + 1 by height + 1 pixels, so this outline spans 22 by
        // 5 pixels, rows screenY - 44 to screenY - 40, around a fill that is at most 21 by 3.
        g.setColor(0);
        g.drawRect(this.screenX - ((20 - discardOptions) / 2) - 12, this.screenY - 4 - 40, 21, 4);
        // Drawn only for the first two columns of state 6 (animColumn 0 or 1).
        if (state == 6 && animColumn <= 1) {
            // The column starts at 0 after setState(4), and in state 6 it steps only on even
            // frameCount values. So the image is drawn on three or four calls, depending on
            // whether the first frameCount after the request is even or odd.
            GameData.drawRotatedImage(g, GameData.bloodImage, (this.posX + camX) - 5, (this.posY + camY) - 40, 0);
        }
        // The ice image is drawn on every call while state is 3, for as long as the column stays
        // at 1 or 2 in the switch below.
        if (state == 3) {
            // Each do-while(false) runs once and uses break to leave early; only the block for the
            // current kind can set the offsets. In state 3 every kind with facing 1 to 4 gives
            // (-20, -45). For any other facing the offsets stay 0.
            do {
                if (kind != 0) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 1) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 2) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 3) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -20;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            // The position passed is the screen position plus the offsets. With facing 1 that is
            // (screenX - 20, screenY - 45).
            GameData.drawRotatedImage(g, GameData.iceImage, this.posX + camX + overlayOffX, this.posY + camY + overlayOffY, 0);
            // State 3 leaves for state 2 on the first call that finds hitPoints below 1.
            if (hitPoints < 1) {
                // This state change happens before the switch below, so the same call already
                // picks state 2's row and column 0, and pauseTimer starts its 10 calls.
                setState((byte) 2);
            }
        }
        // State 5 draws the cloud overlay while the switch below holds the column at 1 and then 2,
        // in the same way as state 3 does with its overlay.
        if (state == 5) {
            // The state 5 offsets alternate with facing: 1 and 3 give (-12, -45), and 2 and 4 give
            // (-10, -45).
            do {
                if (kind != 0) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 1) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 2) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 3) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -12;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            // cloudImages needs at least 3 entries, cycled by frameCount % 3.
            GameData.drawRotatedImage(g, GameData.cloudImages[(int) this.frameCount % 3], this.posX + camX + overlayOffX, this.posY + camY + overlayOffY, 0);
            // Same exit as in state 3. Since state is already 2 by the time the switch runs, the
            // state 5 case is skipped from this call on.
            if (hitPoints < 1) {
                setState((byte) 2);
            }
        }
        // burnTimer is tested after this call's decrement, with no check on state. Burning
        // therefore goes on in whatever state the sprite is in, including state 0 after state 6
        // has ended.
        if (burnTimer > 0) {
            // This runs after the state 3 or 5 blocks in the same call. When facing is outside 1 to
            // 4, the offsets keep whatever those blocks set. Otherwise every case gives (-10,
            // -45).
            do {
                if (kind != 0) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 1) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 2) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            do {
                if (kind != 3) {
                    break;
                }
                if (facing == 1) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 2) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 3) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else if (facing == 4) {
                    overlayOffX = -10;
                    overlayOffY = -45;
                    break;
                } else {
                    break;
                }
            } while (false);
            // fireImages needs at least 2 entries, alternated by frameCount % 2.
            GameData.drawRotatedImage(g, GameData.fireImages[(int) this.frameCount % 2], this.posX + camX + overlayOffX, this.posY + camY + overlayOffY, 0);
            // After setState(4) sets burnTimer to 20, the decrement at the top of render leaves 19
            // calls that reach here. At 3 each that takes 57 from hitPoints. While burnTimer is
            // still positive and hitPoints is below 1, every call repeats setState(2), which resets
            // pauseTimer to 10. The countdown that onDefeated waits for therefore starts only once
            // burnTimer has run out.
            hitPoints -= 3;
            // Checked right after the damage, so the call that takes hitPoints below 1 is also the
            // call that moves the sprite to state 2.
            if (hitPoints < 1) {
                setState((byte) 2);
            }
        }
        // The arrow is drawn at arrowX and arrowY rather than at posX and posY, and it is drawn
        // after the overlays, so it appears above them.
        if (kind == 2 && showArrow) {
            // boxOptions must be at least 1 to index arrowFrames.
            g.drawImage(GameData.arrowFrames[boxOptions - 1], this.arrowX + camX + arrowOffsetX, this.arrowY + camY + arrowOffsetY - 10, Graphics.TOP | Graphics.LEFT);
            if (GameData.screenState == 11) {
                // showBoxMenu is called on every render call while GameData.screenState stays 11,
                // with the same boxOptions that chose the arrow frame.
                showBoxMenu(boxOptions);
            }
        }
        // This switch only picks the row (animRow) and column (animColumn) for the next call. The
        // layer drawing above has already used the values left by the previous call, so a state
        // change shows up one call late. Rows up to 15 are used, so each kind's jagged table needs
        // at least 16 rows once facing reaches 4 in state 1.
        switch (state) {
            case 0:
                // State 0 loops over rows 8 to 11, chosen by facing 1 to 4. It advances one column
                // per call, because frameCount % 1 is always 0, and wraps to 0, so it never ends.
                // Any other facing keeps the previous row.
                switch (facing) {
                    // Facing 1 uses row 8 for every kind. Only the branch whose table matches this
                    // kind advances the column.
                    case 1:
                        if (kind == 0) {
                            animRow = 8;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                // The wrap happens here, before the end-of-render check. For a row
                                // of 4 columns, animColumn goes 1, 2, 3 and then from 4 back to 0
                                // in the same call, so state 0 is never left through this case.
                                if (animColumn >= GameData.animationsA[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 1) {
                            animRow = 8;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsB[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 2) {
                            animRow = 8;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsC[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 3) {
                            animRow = 8;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsD[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        }
                        break;
                    // Facing 2 uses row 9, with the same one-column-per-call stepping and wrap.
                    case 2:
                        if (kind == 0) {
                            animRow = 9;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsA[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 1) {
                            animRow = 9;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsB[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 2) {
                            animRow = 9;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsC[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 3) {
                            animRow = 9;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsD[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        }
                        break;
                    // Facing 3 uses row 10, with the same stepping and wrap.
                    case 3:
                        if (kind == 0) {
                            animRow = 10;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsA[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 1) {
                            animRow = 10;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsB[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 2) {
                            animRow = 10;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsC[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 3) {
                            animRow = 10;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsD[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        }
                        break;
                    // Facing 4 uses row 11, the last of the idle rows.
                    case 4:
                        if (kind == 0) {
                            animRow = 11;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsA[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 1) {
                            animRow = 11;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsB[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 2) {
                            animRow = 11;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsC[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        } else if (kind == 3) {
                            animRow = 11;
                            if (this.frameCount % 1 == 0) {
                                animColumn++;
                                if (animColumn >= GameData.animationsD[animRow].length) {
                                    animColumn = 0;
                                }
                            }
                        }
                        break;
                }
                break;
            case 1:
                // Rows 12 to 15. Here the column is picked from stateTicks rather than stepped.
                // Kinds 0 and 3 switch at 2 and 4 calls and stop at column 2. Kind 1 switches at
                // 2, 6 and 8, and kind 2 at 2, 4 and 6, and both stop at column 3. For example,
                // kind 1 with stateTicks 5 shows column 1. setState(1) leaves animColumn at 1, which
                // the first draw after it uses before this switch replaces it.
                switch (facing) {
                    case 1:
                        if (kind == 0) {
                            animRow = 12;
                            // The thresholds compare stateTicks after this call's increment. After
                            // setState(1) the first call sees 1 and shows column 0, and kind 0
                            // reaches column 1 on the second call and column 2 on the fourth.
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        } else if (kind == 1) {
                            // For kind 1, column 3 first appears on the eighth call after
                            // setState(1). Its row therefore needs 4 columns, or the end-of-render
                            // check returns the sprite to state 0 once the column reaches the
                            // row's length.
                            animRow = 12;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 6) {
                                animColumn = 1;
                            } else if (stateTicks >= 6 && stateTicks < 8) {
                                animColumn = 2;
                            } else if (stateTicks >= 8) {
                                animColumn = 3;
                            }
                        } else if (kind == 2) {
                            // For kind 2, column 3 first appears on the sixth call after
                            // setState(1).
                            animRow = 12;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4 && stateTicks < 6) {
                                animColumn = 2;
                            } else if (stateTicks >= 6) {
                                animColumn = 3;
                            }
                        } else if (kind == 3) {
                            animRow = 12;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        }
                        break;
                    // Facing 2 uses row 13, with the same per-kind thresholds as row 12.
                    case 2:
                        if (kind == 0) {
                            animRow = 13;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        } else if (kind == 1) {
                            animRow = 13;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 6) {
                                animColumn = 1;
                            } else if (stateTicks >= 6 && stateTicks < 8) {
                                animColumn = 2;
                            } else if (stateTicks >= 8) {
                                animColumn = 3;
                            }
                        } else if (kind == 2) {
                            animRow = 13;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4 && stateTicks < 6) {
                                animColumn = 2;
                            } else if (stateTicks >= 6) {
                                animColumn = 3;
                            }
                        } else if (kind == 3) {
                            animRow = 13;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        }
                        break;
                    // Facing 3 uses row 14, with the same thresholds.
                    case 3:
                        if (kind == 0) {
                            animRow = 14;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        } else if (kind == 1) {
                            animRow = 14;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 6) {
                                animColumn = 1;
                            } else if (stateTicks >= 6 && stateTicks < 8) {
                                animColumn = 2;
                            } else if (stateTicks >= 8) {
                                animColumn = 3;
                            }
                        } else if (kind == 2) {
                            animRow = 14;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4 && stateTicks < 6) {
                                animColumn = 2;
                            } else if (stateTicks >= 6) {
                                animColumn = 3;
                            }
                        } else if (kind == 3) {
                            animRow = 14;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        }
                        break;
                    // Facing 4 uses row 15, the highest row that render reads.
                    case 4:
                        if (kind == 0) {
                            animRow = 15;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        } else if (kind == 1) {
                            animRow = 15;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 6) {
                                animColumn = 1;
                            } else if (stateTicks >= 6 && stateTicks < 8) {
                                animColumn = 2;
                            } else if (stateTicks >= 8) {
                                animColumn = 3;
                            }
                        } else if (kind == 2) {
                            animRow = 15;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4 && stateTicks < 6) {
                                animColumn = 2;
                            } else if (stateTicks >= 6) {
                                animColumn = 3;
                            }
                        } else if (kind == 3) {
                            animRow = 15;
                            if (stateTicks < 2) {
                                animColumn = 0;
                            } else if (stateTicks >= 2 && stateTicks < 4) {
                                animColumn = 1;
                            } else if (stateTicks >= 4) {
                                animColumn = 2;
                            }
                        }
                        break;
                }
                break;
            case 2:
                // Rows 0 to 3 by facing, always column 0. Kind 2 uses row 0 for every facing.
                switch (facing) {
                    // Column 0 is set again on every call, so in state 2 the sprite keeps the same
                    // image until onDefeated acts.
                    case 1:
                        if (kind == 0) {
                            animRow = 0;
                            animColumn = 0;
                        } else if (kind == 1) {
                            animRow = 0;
                            animColumn = 0;
                        } else if (kind == 2) {
                            animRow = 0;
                            animColumn = 0;
                        } else if (kind == 3) {
                            animRow = 0;
                            animColumn = 0;
                        }
                        break;
                    case 2:
                        if (kind == 0) {
                            animRow = 1;
                            animColumn = 0;
                        } else if (kind == 1) {
                            animRow = 1;
                            animColumn = 0;
                        } else if (kind == 2) {
                            animRow = 0;
                            animColumn = 0;
                        } else if (kind == 3) {
                            animRow = 1;
                            animColumn = 0;
                        }
                        break;
                    case 3:
                        if (kind == 0) {
                            animRow = 2;
                            animColumn = 0;
                        } else if (kind == 1) {
                            animRow = 2;
                            animColumn = 0;
                        } else if (kind == 2) {
                            animRow = 0;
                            animColumn = 0;
                        } else if (kind == 3) {
                            animRow = 2;
                            animColumn = 0;
                        }
                        break;
                    case 4:
                        if (kind == 0) {
                            animRow = 3;
                            animColumn = 0;
                        } else if (kind == 1) {
                            animRow = 3;
                            animColumn = 0;
                        } else if (kind == 2) {
                            animRow = 0;
                            animColumn = 0;
                        } else if (kind == 3) {
                            animRow = 3;
                            animColumn = 0;
                        }
                        break;
                }
                break;
            case 3:
                // Rows 4 to 7 by facing. The column stays at 1 until stateTicks passes 100 calls,
                // then moves to 2 and playerNameField is set.
                switch (facing) {
                    case 1:
                        if (kind == 0) {
                            animRow = 4;
                            animColumn = 1;
                            // After setState(3) resets stateTicks, column 2 first appears on the
                            // call where stateTicks reaches 101. From then on, playerNameField is
                            // set on every call, and no line in this class sets it back to false.
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                    case 2:
                        if (kind == 0) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                    case 3:
                        if (kind == 0) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                    case 4:
                        if (kind == 0) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 100) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                }
                break;
            case 5:
                // State 5 uses the same rows 4 to 7 and the same two columns as state 3, but moves
                // to column 2 after 50 calls instead of 100, which is the 51st call after
                // setState(5).
                switch (facing) {
                    case 1:
                        if (kind == 0) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 4;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                    case 2:
                        if (kind == 0) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 5;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                    case 3:
                        if (kind == 0) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 6;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                    case 4:
                        if (kind == 0) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 1) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 2) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        } else if (kind == 3) {
                            animRow = 7;
                            animColumn = 1;
                            if (stateTicks > 50) {
                                animColumn = 2;
                                playerNameField = true;
                            }
                        }
                        break;
                }
                break;
            case 6:
                // Rows 4 to 7 again. The column steps only on calls where frameCount is even, so
                // every other call, and keeps growing until the check at the end of render returns
                // the sprite to state 0.
                switch (facing) {
                    case 1:
                        if (kind == 0) {
                            animRow = 4;
                            if (this.frameCount % 2 == 0) {
                                // Example: a row of 3 columns, starting from column 0, reaches 3
                                // after three even frameCount values, about six calls. The
                                // end-of-render check then returns the sprite to state 0.
                                animColumn++;
                            }
                        } else if (kind == 1) {
                            animRow = 4;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 2) {
                            animRow = 4;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 3) {
                            animRow = 4;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        }
                        break;
                    case 2:
                        if (kind == 0) {
                            animRow = 5;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 1) {
                            animRow = 5;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 2) {
                            animRow = 5;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 3) {
                            animRow = 5;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        }
                        break;
                    case 3:
                        if (kind == 0) {
                            animRow = 6;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 1) {
                            animRow = 6;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 2) {
                            animRow = 6;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 3) {
                            animRow = 6;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        }
                        break;
                    case 4:
                        if (kind == 0) {
                            animRow = 7;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 1) {
                            animRow = 7;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 2) {
                            animRow = 7;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        } else if (kind == 3) {
                            animRow = 7;
                            if (this.frameCount % 2 == 0) {
                                animColumn++;
                            }
                        }
                        break;
                }
                break;
        }
        // A finished non-idle animation returns the sprite to its idle state
        if (kind == 0) {
            // stateTicks is set to 5000, above the 4999 cap at the top of render, so it stops
            // counting while idle. State 6 gets here by stepping animColumn past the end of its row.
            // States 1, 3 and 5 cap the column at 2 or 3, so they return here only when their row
            // is that short. State 2 holds column 0 and ends here only on an empty row.
            if (animColumn >= GameData.animationsA[animRow].length && state != 0) {
                // animColumn goes back to 0 so that the state 0 case of the next call starts from
                // the beginning of the idle row.
                animColumn = 0;
                state = 0;
                stateTicks = 5000;
            }
        } else if (kind == 1) {
            // Same return to idle for kind 1, checked against the current row of animationsB.
            if (animColumn >= GameData.animationsB[animRow].length && state != 0) {
                animColumn = 0;
                state = 0;
                stateTicks = 5000;
            }
        } else if (kind == 2) {
            // Same return to idle for kind 2, checked against animationsC.
            if (animColumn >= GameData.animationsC[animRow].length && state != 0) {
                animColumn = 0;
                state = 0;
                stateTicks = 5000;
            }
        } else if (kind == 3) {
            // Same return to idle for kind 3, checked against animationsD.
            if (animColumn >= GameData.animationsD[animRow].length && state != 0) {
                animColumn = 0;
                state = 0;
                stateTicks = 5000;
            }
        }
    }

    /**
     * The guard reads only state and pauseTimer, and neither of them is changed by this method.
     */
    public final void onDefeated() {
        // Does nothing until the sprite is in state 2 and pauseTimer has counted down to 0, so it
        // can be called on every frame. pauseTimer only counts down inside render while visible
        // is true.
        if (state != 2 || pauseTimer != 0) {
            return;
        }
        Engine.gameScreen.isPathFree(this);
        Engine.gameScreen.cityBonus++;
        if (kind == 3) {
            // 60 is written to the same static GameData.screenState that render compares with 11
            // before calling showBoxMenu.
            GameData.screenState = 60;
        }
        // slot is the value given to the constructor, and this is the only place in the class that
        // reads it.
        Engine.gameScreen.removeUnit(slot);
    }

}

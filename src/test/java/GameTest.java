/*
 * Checks the game's behaviour through its public state instead of relying on the screen's own
 * thread. startGame waits at most 100 times 50 ms for slot 3 to draw three frames, then stops the
 * loop and keeps the smallest frame count of the four units. Each test then paints or renders by
 * hand onto a 176 by 220 image and reads pixels or fields back. Tests that swap shared tiles put
 * them back to null, and newLevel resets the other shared values.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator once, stops the game's own loop, then drives the frames
 * by hand: each test starts a fresh level on the same game screen.
 */
public class GameTest {

    /**
     * Starts at the largest long so that the first Math.min takes unit 0's count.
     */
    static long framesDrawn = Long.MAX_VALUE;
    /**
     * Static so that the anonymous GameCanvas in fit can read it from getHeight.
     */
    static int height;
    final Image screen = Image.createImage(176, 220);
    final Graphics g = screen.getGraphics();

    @BeforeClass
    public static void startGame() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Engine"});
        for (int i = 0; i < 100 && Engine.gameScreen.units[3].frameCount < 3; i++) {
            Thread.sleep(50);
        }
        Engine.gameScreen.running = false;
        // Gives the game thread time to stop before the frame counts are read, so later frames
        // driven by hand do not race it.
        Thread.sleep(500);
        for (int i = 0; i < 4; i++) {
            framesDrawn = Math.min(framesDrawn, Engine.gameScreen.units[i].frameCount);
        }
    }

    @Before
    public void newLevel() {
        fit(220);
        GameCanvas.colorKey = -1;
        GameData.screenState = 0;
        Engine.gameScreen.cityBonus = 0;
        Engine.gameScreen.startLevel();
    }

    static void fit(int screenHeight) {
        height = screenHeight;
        // Only the constructor's effects are kept: it recomputes the static screen metrics from
        // getHeight, which the assertions read, and the instance itself is dropped.
        new GameCanvas() {
            public int getHeight() {
                return height;
            }
        };
    }

    static EnemySprite unit(int slot) {
        return Engine.gameScreen.units[slot];
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // With the game thread stopped, each paint call is one frame of the game.
            Engine.gameScreen.paint(g);
        }
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsTheFullScreenWithFourEnemiesDrawnEveryFrame() {
        assertSame(Engine.gameScreen, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(220, Engine.gameScreen.getHeight());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, unit(i).enemyType);
            // Slot i holds enemy type i and faces i + 1, so each of the facings 1 to 4 appears
            // once.
            assertEquals(i + 1, unit(i).facing);
        }
        assertTrue(framesDrawn >= 3);
    }

    @Test
    public void screenHeightPicksTheModeItsMetricsAndColourKey() {
        // The height picks the mode, and screenHeight is not always the raw height: 220 gives 224
        // and 204 gives 208.
        fit(208);
        assertEquals(0, GameCanvas.screenMode);
        assertEquals(208, GameCanvas.screenHeight);
        assertEquals(15, GameCanvas.lineHeight);
        fit(220);
        assertEquals(1, GameCanvas.screenMode);
        assertEquals(224, GameCanvas.screenHeight);
        assertArrayEquals(new int[] {4, 4, 12, 23, -1}, new int[] {GameCanvas.topMargin, GameCanvas.rowSpacing, GameCanvas.indent, GameCanvas.lineHeight, GameCanvas.colorKey});
        fit(204);
        assertEquals(2, GameCanvas.screenMode);
        assertEquals(208, GameCanvas.screenHeight);
        assertArrayEquals(new int[] {5, 8, 4, 3, -12, 13, -460552}, new int[] {GameCanvas.leftMargin, GameCanvas.topMargin, GameCanvas.gap, GameCanvas.rowSpacing, GameCanvas.indent, GameCanvas.lineHeight, GameCanvas.colorKey});
    }

    @Test
    public void rawKeysAreMappedThenActOnEveryEnemy() {
        fit(204);
        // The mapping follows the mode that fit chose last: in mode 2 both 20 and -20 give -5, and
        // -11 gives 11 here but -7 in mode 0 below.
        assertEquals(-5, GameCanvas.mapKeyCode(20));
        assertEquals(-5, GameCanvas.mapKeyCode(-20));
        assertEquals(11, GameCanvas.mapKeyCode(-11));
        assertEquals(99, GameCanvas.mapKeyCode(-99));
        // One key press reaches all four units, and each ends in state 6 with burnTimer 20.
        Engine.gameScreen.keyPressed(-20);
        for (int i = 0; i < 4; i++) {
            assertEquals(6, unit(i).state);
            assertEquals(20, unit(i).burnTimer);
        }
        fit(208);
        assertEquals(-7, GameCanvas.mapKeyCode(-11));
        assertEquals(20, GameCanvas.mapKeyCode(20));
        // KEY_NUM3 leaves the slot-2 unit in state 3.
        Engine.gameScreen.keyPressed(Canvas.KEY_NUM3);
        assertEquals(3, unit(2).state);
    }

    @Test
    public void recordFieldsLoadInOrder() {
        EnemySprite archer = unit(1);
        // These are slot 1's record fields in the order they are read; 80 fills both the hit
        // points and their maximum.
        assertArrayEquals(new int[] {1, 80, 80, 2, 20, 2, 3, 4, -11, -12, 7, 8},
            new int[] {archer.kind, archer.hitPoints, archer.maxHitPoints, archer.sortOrder, archer.itemPrices, archer.discardOptions,
                archer.onOffItems, archer.gameMenuItems, archer.arrowOffsetX, archer.arrowOffsetY, archer.effectPak, archer.logoImage});
        assertFalse(archer.mapMenuItems);
        assertTrue(unit(0).mapMenuItems);
        assertEquals("/q.png", archer.atlasPath);
        assertEquals("Archer", archer.screenState);
    }

    @Test
    public void atlasComesFromTheLevelPakOnlyWhenItListsTheEntry() {
        // Only the level pak lists the archer's /q.png, so that unit draws from currentPak while
        // the others draw from the common pak.
        assertSame(GameData.currentPak, unit(1).spritePak);
        assertSame(GameData.commonPak, unit(0).spritePak);
        assertSame(GameData.commonPak, unit(2).spritePak);
        assertNull(GameData.commonPak.readEntry("/q.png"));
        short[][] quads = GameData.tileRectsB;
        GameData.currentPak = null;
        // Without a level pak a new archer falls back to the common pak, and tileRectsB keeps the
        // table that the first archer filled.
        assertSame(GameData.commonPak, new EnemySprite(1, 1).spritePak);
        assertSame(quads, GameData.tileRectsB);
    }

    @Test
    public void tablesAreShapedAndEveryTileIsCut() {
        // Rectangle {24, 0, 48, 32} is a tile 24 wide and 32 high, and effect 3's second piece is
        // image 0 offset by -12 and -36.
        assertArrayEquals(new short[] {24, 0, 48, 32}, GameData.tileRectsA[1]);
        assertArrayEquals(new short[] {0, -12, -36}, GameData.effectsA[3][1]);
        int[] rowLengths = new int[16];
        for (int i = 0; i < 16; i++) {
            rowLengths[i] = GameData.animationsB[i].length;
        }
        assertArrayEquals(new int[] {1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 3, 3, 3, 3}, rowLengths);
        Image[][] sets = {GameData.tilesA, GameData.tilesB, GameData.tilesC, GameData.tilesD};
        short[][][] quadTables = {GameData.tileRectsA, GameData.tileRectsB, GameData.tileRectsC, GameData.tileRectsD};
        for (int kind = 0; kind < 4; kind++) {
            for (int i = 0; i < quadTables[kind].length; i++) {
                // Every tile is cut to exactly its rectangle's x2 - x1 by y2 - y1.
                assertEquals(quadTables[kind][i][2] - quadTables[kind][i][0], sets[kind][i].getWidth());
                assertEquals(quadTables[kind][i][3] - quadTables[kind][i][1], sets[kind][i].getHeight());
            }
        }
    }

    @Test
    public void blankTileIsTransparentOnlyUnderTheWhiteKey() {
        int[] rgb = new int[1];
        GameData.tilesA[0].getRGB(rgb, 0, 1, 0, 0, 1, 1);
        // In mode 1 the colour key is -1, which as an int is opaque white, and the blank tile's
        // top-left pixel comes out fully transparent.
        assertEquals(0, rgb[0] >>> 24);
        fit(204);
        GameData.tilesA = null;
        // Clearing tilesA makes this sprite cut the kind-0 tiles again under mode 2's key, where
        // the same pixel stays opaque; clearing it again afterwards makes the next level reload
        // them.
        new EnemySprite(0, 0);
        GameData.tilesA[0].getRGB(rgb, 0, 1, 0, 0, 1, 1);
        GameData.tilesA = null;
        assertEquals(0xFF, rgb[0] >>> 24);
    }

    @Test
    public void idleStepsAndWrapsItsRow() {
        int[] columns = new int[5];
        for (int i = 0; i < 5; i++) {
            // Each render moves one column along idle row 8, whose four columns wrap from 3 back
            // to 0.
            unit(0).render(g, 0, 0);
            columns[i] = unit(0).animColumn;
        }
        assertEquals(8, unit(0).animRow);
        assertArrayEquals(new int[] {1, 2, 3, 0, 1}, columns);
    }

    @Test
    public void attackAndHurtEndInIdle() {
        EnemySprite archer = unit(1);
        archer.setState((byte) 1);
        // The attack lasts seven renders and ends on column 2; the eighth render returns to idle,
        // and state 6 returns to idle after four.
        for (int i = 0; i < 7; i++) {
            archer.render(g, 0, 0);
        }
        assertEquals(1, archer.state);
        assertEquals(2, archer.animColumn);
        archer.render(g, 0, 0);
        assertEquals(0, archer.state);
        archer.setState((byte) 6);
        for (int i = 0; i < 4; i++) {
            archer.render(g, 0, 0);
        }
        assertEquals(0, archer.state);
    }

    @Test
    public void hitPointBarWidthFollowsHitPoints() {
        unit(0).hitPoints = 48;
        unit(0).render(g, 0, 0);
        // The bar starts at 44 - 22 = 22 and its fill row is 80 - 42 = 38; 48 of 50 fills 20 pixels.
        assertEquals(0xFF0000, pixel(41, 38));
        assertEquals(0xFFFFFF, pixel(42, 38));
    }

    @Test
    public void dyingDrawsTheLayersOnlyEveryThirdFrame() {
        // Every kind-0 tile becomes solid blue, so (40, 60) is blue exactly on the frames where
        // the layers are drawn, which while dying are those whose frameCount is a multiple of 3.
        Image solid = Image.createImage(40, 40);
        Graphics tile = solid.getGraphics();
        tile.setColor(0x0000FF);
        tile.fillRect(0, 0, 40, 40);
        for (int i = 0; i < GameData.tilesA.length; i++) {
            GameData.tilesA[i] = solid;
        }
        EnemySprite imp = unit(0);
        imp.setState((byte) 2);
        for (int i = 0; i < 6; i++) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 176, 220);
            imp.render(g, 0, 0);
            assertEquals(imp.frameCount % 3 == 0, pixel(40, 60) == 0x0000FF);
        }
        // Clearing the tiles makes the next level cut the real ones again.
        GameData.tilesA = null;
    }

    @Test
    public void setStateFollowsItsRules() {
        EnemySprite archer = unit(1);
        archer.stateTicks = 7;
        archer.animColumn = 3;
        // Neither 0 nor 7 changes anything here: state, ticks and column stay as they were set.
        archer.setState((byte) 0);
        archer.setState((byte) 7);
        assertArrayEquals(new int[] {0, 7, 3}, new int[] {archer.state, archer.stateTicks, archer.animColumn});
        // Attack restarts the ticks at column 1; dying clears the column and sets pauseTimer to
        // 10; state 3 clears the ticks.
        archer.setState((byte) 1);
        assertArrayEquals(new int[] {1, 0, 1}, new int[] {archer.state, archer.stateTicks, archer.animColumn});
        archer.setState((byte) 2);
        assertArrayEquals(new int[] {2, 0, 10}, new int[] {archer.state, archer.animColumn, archer.pauseTimer});
        archer.stateTicks = 7;
        archer.setState((byte) 3);
        assertArrayEquals(new int[] {3, 0}, new int[] {archer.state, archer.stateTicks});
        archer.stateTicks = 7;
        // Burning is entered as state 6 with burnTimer 20 and keeps the ticks; entering 6 again
        // from 6 leaves playerNameField clear, but entering it from 5 sets it.
        archer.setState((byte) 4);
        assertArrayEquals(new int[] {6, 7, 20}, new int[] {archer.state, archer.stateTicks, archer.burnTimer});
        archer.setState((byte) 6);
        assertFalse(archer.playerNameField);
        archer.setState((byte) 5);
        assertEquals(5, archer.state);
        archer.setState((byte) 6);
        assertEquals(6, archer.state);
        assertTrue(archer.playerNameField);
    }

    @Test
    public void burningTakes57HitPointsAndCanKill() {
        unit(0).setState((byte) 4);
        unit(1).setState((byte) 4);
        // Over 25 renders burning takes 57 hit points: the 80-point archer returns to idle at 23,
        // while the 50-point unit drops to -7 and starts dying.
        for (int i = 0; i < 25; i++) {
            unit(0).render(g, 0, 0);
            unit(1).render(g, 0, 0);
        }
        assertEquals(80 - 57, unit(1).hitPoints);
        assertEquals(0, unit(1).state);
        assertEquals(50 - 57, unit(0).hitPoints);
        assertEquals(2, unit(0).state);
    }

    @Test
    public void defeatWaitsForTheDyingPauseAndOnlyKind3SetsScreenState60() {
        unit(0).setState((byte) 2);
        // Ten frames after dying starts, slot 0 is emptied and cityBonus rises by one, with
        // screenState left untouched.
        frames(10);
        assertNull(unit(0));
        assertEquals(1, Engine.gameScreen.cityBonus);
        assertEquals(0, GameData.screenState);
        EnemySprite boss = unit(3);
        boss.setState((byte) 2);
        // The slot-3 unit stays through nine frames and goes on the tenth, and only its defeat
        // sets screenState to 60.
        frames(9);
        assertSame(boss, unit(3));
        frames(1);
        assertNull(unit(3));
        assertEquals(2, Engine.gameScreen.cityBonus);
        assertEquals(60, GameData.screenState);
    }

    @Test
    public void removedUnitNoLongerCountsStandsOrActs() {
        EnemySprite guard = unit(2);
        EnemySprite archer = unit(1);
        assertTrue(Engine.gameScreen.isPathFree(guard));
        archer.posX = guard.posX;
        archer.posY = guard.posY;
        // Another unit on the guard's position blocks the guard's path; once removed, that unit no
        // longer blocks, gets no frames and ignores key 1.
        assertFalse(Engine.gameScreen.isPathFree(guard));
        Engine.gameScreen.removeUnit(1);
        assertTrue(Engine.gameScreen.isPathFree(guard));
        frames(1);
        Engine.gameScreen.keyPressed(Canvas.KEY_NUM1);
        assertEquals(0, archer.frameCount);
        assertEquals(0, archer.state);
    }

    @Test
    public void kind2ArrowOpensTheBoxMenuAtScreenState11() {
        unit(2).showArrow = true;
        unit(2).boxOptions = 2;
        frames(1);
        // At screen state 0 the arrow leaves the box menu unchanged; at 11 it opens the unit's box
        // options and the probed pixel comes out black.
        assertEquals(0, Engine.gameScreen.boxMenuOption);
        GameData.screenState = 11;
        frames(1);
        assertEquals(2, Engine.gameScreen.boxMenuOption);
        assertEquals(0, pixel(70, 100));
    }
}

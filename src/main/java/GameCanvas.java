import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas
  extends Canvas
  implements Runnable
{
  public static final byte[] keyCodes = { 1, 
    6, 
    2, 
    5, 
    20, 
    22, 
    21 };
  /**
   * Entry i replaces keyCodes[i], so both arrays must keep the same length and order.
   */
  public static final byte[] keyMappedValues = { -1, -2, -3, -4, -5, -6, -7 };
  public static byte screenMode = 0;
  public static int screenWidth = 176;
  public static int screenHeight = 208;
  public static int leftMargin = 0;
  public static int topMargin = 0;
  public static int rowSpacing = 0;
  public static int indent = 0;
  public static int lineHeight = 0;
  public static int gap = 0;
  public static int colorKey = -1;
  public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static Random random;
  // The pak the enemy kinds' tables are read from, the enemies defeated, the option of the open
  // box menu, and the level's enemies by slot (null once removed).
  public Pak resPak;
  public int cityBonus = 0;
  public int boxMenuOption = 0;
  public EnemySprite[] units = new EnemySprite[4];
  public boolean running = true;
  
  public GameCanvas()
  {
    new Command("确定", Command.OK, 0);
    new Command("返回", Command.BACK, 0);
    setFullScreenMode(true);
    screenWidth = 176;
    screenHeight = 204;
    screenMode = 0;
    // Height is read after switching to full screen: 220 gives mode 1, 204 or less mode 2,
    // anything else mode 0.
    if (getHeight() <= 204) {
      screenMode = 2;
    }
    if (getHeight() == 220) {
      screenMode = 1;
    }
    switch (screenMode)
    {
    case 0: 
      screenHeight = 208;
      lineHeight = 15;
      break;
    case 1: 
      screenHeight = 224;
      topMargin = 4;
      rowSpacing = 4;
      indent = 12;
      lineHeight = 23;
      break;
    case 2: 
      screenHeight = 208;
      leftMargin = 5;
      topMargin = 8;
      gap = 4;
      rowSpacing = 3;
      indent = -12;
      lineHeight = 13;
      colorKey = -460552;
    }
  }
  
  // Opens the paks and overlay images, then places the four enemies, types 0 to 3, apart and
  // facing different ways.
  public void startLevel()
  {
    GameData.load();
    resPak = GameData.commonPak;
    for (int i = 0; i < units.length; i++)
    {
      units[i] = new EnemySprite(i, i);
      units[i].posX = 44 + i % 2 * 88;
      units[i].posY = 80 + i / 2 * 90;
      units[i].facing = i + 1;
    }
  }
  
  public void run()
  {
    while (running)
    {
      repaint();
      try
      {
        Thread.sleep(1000 / GameData.tickRate);
      }
      catch (InterruptedException ex) {}
    }
  }
  
  public void paint(Graphics g)
  {
    g.setColor(4227136);
    g.fillRect(0, 0, getWidth(), getHeight());
    for (int i = 0; i < units.length; i++)
    {
      EnemySprite unit = units[i];
      if (unit != null)
      {
        unit.render(g, 0, 0);
        unit.onDefeated();
      }
    }
    g.setColor(16777215);
    g.setFont(smallFont);
    g.drawString(String.valueOf(cityBonus), 2, 2, Graphics.TOP | Graphics.LEFT);
    if ((GameData.screenState == 11) && (boxMenuOption > 0))
    {
      g.setColor(0);
      g.fillRect(58, 80, 60, 30);
      g.setColor(16777215);
      g.drawRect(58, 80, 60, 30);
      g.drawString(String.valueOf(boxMenuOption), 88, 88, Graphics.TOP | Graphics.HCENTER);
    }
  }
  
  // Every raw code is mapped first; then fire burns every live enemy and keys 1 to 6 put them
  // in that state.
  protected void keyPressed(int keyCode)
  {
    keyCode = mapKeyCode(keyCode);
    for (int i = 0; i < units.length; i++) {
      if (units[i] != null) {
        if (keyCode == -5) {
          units[i].setState((byte)4);
        } else if ((keyCode >= KEY_NUM1) && (keyCode <= KEY_NUM6)) {
          units[i].setState((byte)(keyCode - KEY_NUM0));
        }
      }
    }
  }
  
  public void removeUnit(int slot)
  {
    units[slot] = null;
  }
  
  // Whether no other live unit stands where the actor stands.
  public boolean isPathFree(Actor actor)
  {
    for (int i = 0; i < units.length; i++) {
      if ((units[i] != null) && (units[i] != actor) && (units[i].posX == actor.posX) && (units[i].posY == actor.posY)) {
        return false;
      }
    }
    return true;
  }
  
  // On screen mode 2 devices, raw key codes are translated to the standard values
  public static int mapKeyCode(int keyCode)
  {
    if (screenMode == 2)
    {
      // Absolute value lets a negative raw code match too, so -6 maps to -2. Unmatched codes
      // continue as their absolute value.
      keyCode = Math.abs(keyCode);
      for (int i = 0; i < keyCodes.length; i++) {
        if (keyCode == keyCodes[i]) {
          return keyMappedValues[i];
        }
      }
    }
    // In mode 2 the code is already non-negative here, so -11 is remapped only in the other modes.
    if (keyCode == -11) {
      return -7;
    }
    return keyCode;
  }
  
  static
  {
    random = new Random();
  }
}

/*
 * Creates the game screen only on the first startApp, sets up its level and then runs it on a new
 * thread; any later startApp just shows the same screen again. destroyApp stops the game by
 * clearing its running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it shows the game screen and sets the game going.
 */
public class Engine
  extends MIDlet
{
  public static GameCanvas gameScreen;
  
  protected void startApp()
  {
    if (gameScreen == null)
    {
      gameScreen = new GameCanvas();
      // EnemySprite reads Engine.gameScreen, so the level starts only once it is set.
      gameScreen.startLevel();
      new Thread(gameScreen).start();
    }
    Display.getDisplay(this).setCurrent(gameScreen);
  }
  
  protected void pauseApp() {}
  
  protected void destroyApp(boolean unconditional)
  {
    gameScreen.running = false;
  }
}

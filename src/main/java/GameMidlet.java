/*
 * The MIDlet that starts the game: startApp shows a LoadingScreen, then a thread of its own builds
 * the GameScreen once and runs its game loop. destroyApp asks that loop to end.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet implements Runnable
{
	public GameScreen game = null;
	public LoadingScreen loadingScreen = null;
	
	public final void startApp()
	{
		if( this.loadingScreen == null )
		{
			this.loadingScreen = new LoadingScreen();
			Display.getDisplay( this ).setCurrent( this.loadingScreen );
			new Thread( this ).start();
		}
	}
	
	public final void run()
	{
		this.game = new GameScreen( Display.getDisplay( this ), -1, -1, this, this.loadingScreen );
		this.game.run();
	}
	
	public final void pauseApp()
	{
	}
	
	public final void destroyApp( boolean unconditional )
	{
		GameScreen.exitRequested = true;
	}
}

/*
 * The pause menu: resume, sound, main menu and exit, with the menu bomb beside the selection. The
 * sound entry reads GameScreen.soundPlayer at each paint, so it always shows the current
 * setting. confirm puts the selection back on RESUME for the next pause.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PauseMenu
{
	public static final int RESUME = 0;
	public static final int SOUND = 1;
	public static final int MAIN_MENU = 2;
	public static final int EXIT = 3;
	
	public int selection = PauseMenu.RESUME;
	public TextRenderer renderer;
	public int width;
	public int height;
	public Image bombImage;
	
	public PauseMenu( TextRenderer renderer, int width, int height, Image bombImage )
	{
		this.renderer = renderer;
		this.width = width;
		this.height = height;
		this.bombImage = bombImage;
	}
	
	public final void next()
	{
		this.selection = ( this.selection + 1 ) % 4;
	}
	
	public final void previous()
	{
		this.selection = ( this.selection + 3 ) % 4;
	}
	
	public final void confirm()
	{
		this.selection = PauseMenu.RESUME;
	}
	
	public final void paint( Graphics g, int elapsed )
	{
		String[] labels = new String[] { Text.get( Text.RESUME ), Text.get( GameScreen.soundPlayer.enabled ? Text.SOUND_ON : Text.SOUND_OFF ), Text.get( Text.MAIN_MENU ), Text.get( Text.EXIT ) };
		LanguageMenu.paintList( g, this.renderer, labels, this.selection, this.width, this.height, this.bombImage );
	}
}

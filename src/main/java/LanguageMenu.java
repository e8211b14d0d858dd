/*
 * Lists the languages by their own names with the menu bomb beside the selected one. next and
 * previous wrap around and switch Text.language at once, so the game speaks the new language from
 * the next frame. paintList draws such a list for PauseMenu too.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LanguageMenu
{
	public TextRenderer renderer;
	public int width;
	public int height;
	public Image bombImage;
	public String[] names;
	
	public LanguageMenu( TextRenderer renderer, int width, int height, Image bombImage )
	{
		this.renderer = renderer;
		this.width = width;
		this.height = height;
		this.bombImage = bombImage;
		this.names = new String[ Text.STRINGS.length ];
		int i = 0;
		
		for( ; i < this.names.length; ++i )
		{
			this.names[ i ] = Text.STRINGS[ i ][ Text.LANGUAGE_NAME ];
		}
	}
	
	public final void next()
	{
		Text.language = ( Text.language + 1 ) % this.names.length;
	}
	
	public final void previous()
	{
		Text.language = ( Text.language + this.names.length - 1 ) % this.names.length;
	}
	
	public final void paint( Graphics g, int elapsed )
	{
		LanguageMenu.paintList( g, this.renderer, this.names, Text.language, this.width, this.height, this.bombImage );
	}
	
	/**
	 * Centres the labels one under another on the screen and draws the bomb left of the selected
	 * one.
	 */
	public static final void paintList( Graphics g, TextRenderer renderer, String[] labels, int selected, int width, int height, Image bombImage )
	{
		int rowHeight = Math.max( renderer.getHeight(), bombImage.getHeight() ) + 6;
		int y = ( height - rowHeight * labels.length ) / 2;
		int i = 0;
		
		for( ; i < labels.length; ++i )
		{
			int labelWidth = renderer.stringWidth( labels[ i ] );
			int x = ( width - labelWidth ) / 2;
			renderer.drawString( g, x, y + ( rowHeight - renderer.getHeight() ) / 2, labels[ i ] );
			
			if( i == selected )
			{
				g.drawImage( bombImage, x - bombImage.getWidth() - 6, y + ( rowHeight - bombImage.getHeight() ) / 2, Graphics.TOP | Graphics.LEFT );
			}
			
			y += rowHeight;
		}
	}
}

/*
 * The main menu under the title: one label at a time, the selected one, between the two arrows of
 * the arrows image (left arrow in its left half, right arrow in its right half). next and previous
 * wrap around. height is the height of the strip the menu takes at the bottom of the screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu
{
	public Vector items = new Vector();
	public int selected = 0;
	public int screenWidth;
	public int screenHeight;
	public int menuWidth;
	public int height;
	public TextRenderer renderer;
	public Image arrowsImage;
	public int arrowWidth;
	public int arrowHeight;
	public int rowHeight;
	/**
	 * The arrows move one pixel out and back each bobDelay.
	 */
	public int bobDelay = FixedMath.fromParts( 0, 300 );
	public int bobTimer = 0;
	public int bob = 0;
	
	public MainMenu( int width, int height, int menuWidth, TextRenderer renderer, Image arrowsImage )
	{
		this.screenWidth = width;
		this.screenHeight = height;
		this.menuWidth = menuWidth;
		this.renderer = renderer;
		this.arrowsImage = arrowsImage;
		this.arrowWidth = arrowsImage.getWidth() / 2;
		this.arrowHeight = arrowsImage.getHeight();
		this.rowHeight = Math.max( renderer.getHeight(), this.arrowHeight );
		this.height = this.rowHeight + height / 8;
	}
	
	public final void addItem( MenuItem item )
	{
		this.items.addElement( item );
	}
	
	/**
	 * Makes label the current item when the menu holds it.
	 */
	public final void select( String label )
	{
		int i = 0;
		
		for( ; i < this.items.size(); ++i )
		{
			if( ( (MenuItem)this.items.elementAt( i ) ).text.equals( label ) )
			{
				this.selected = i;
			}
		}
	}
	
	public final void next()
	{
		this.selected = ( this.selected + 1 ) % this.items.size();
	}
	
	public final void previous()
	{
		this.selected = ( this.selected + this.items.size() - 1 ) % this.items.size();
	}
	
	public final String getSelected()
	{
		return ( (MenuItem)this.items.elementAt( this.selected ) ).text;
	}
	
	/**
	 * Renames the item labelled oldLabel in place; the selection stays where it is.
	 */
	public final void replace( String oldLabel, String newLabel )
	{
		int i = 0;
		
		for( ; i < this.items.size(); ++i )
		{
			MenuItem item = (MenuItem)this.items.elementAt( i );
			
			if( item.text.equals( oldLabel ) )
			{
				item.text = newLabel;
			}
		}
	}
	
	public final void paint( Graphics g, int elapsed )
	{
		this.bobTimer = FixedMath.add( this.bobTimer, elapsed );
		
		if( FixedMath.isGreater( this.bobTimer, this.bobDelay ) )
		{
			this.bobTimer = 0;
			this.bob = 1 - this.bob;
		}
		
		int y = this.screenHeight - this.height;
		int left = ( this.screenWidth - this.menuWidth ) / 2 + 4 - this.bob;
		int right = ( this.screenWidth + this.menuWidth ) / 2 - 4 - this.arrowWidth + this.bob;
		int arrowY = y + ( this.rowHeight - this.arrowHeight ) / 2;
		String label = this.getSelected();
		
		DrawUtil.drawFrame( this.arrowsImage, 0, 2, this.arrowWidth, this.arrowHeight, g, left, arrowY );
		DrawUtil.drawFrame( this.arrowsImage, 1, 2, this.arrowWidth, this.arrowHeight, g, right, arrowY );
		this.renderer.drawString( g, ( this.screenWidth - this.renderer.stringWidth( label ) ) / 2, y + ( this.rowHeight - this.renderer.getHeight() ) / 2, label );
	}
}

/*
 * The level's map on screen. Tile (c, r) stands at the origin plus (c * tileWidth, r * tileHeight)
 * less the scroll; its cell is sourceHeight tall, so rows are painted from top to bottom and each
 * covers the lower edge of the row above. update scrolls so that focus stays in the middle of the
 * view, clamped to the map; a map smaller than the view is centred in it. Positions on the map,
 * like those of the man and the flame, are screen positions at scroll 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
	public Image tiles;
	public Image bombs;
	public int sourceWidth;
	public int sourceHeight;
	public int tileWidth;
	public int tileHeight;
	public Rect view;
	public short[][] map;
	public int columns = 0;
	public int rows = 0;
	public int pixelWidth = 0;
	public int pixelHeight = 0;
	public int originX = 0;
	public int originY = 0;
	public int scrollX = 0;
	public int scrollY = 0;
	public Sprite focus = null;
	/**
	 * shake sets a jolt, refresh lets the next paint draw it, and that paint clears it.
	 */
	public int shakeX = 0;
	public int shakeY = 0;
	public boolean jolted = false;
	
	public TileMap( Image tiles, Image bombs, int sourceWidth, int sourceHeight, int tileWidth, int tileHeight, int screenWidth, int screenHeight, Rect view )
	{
		this.tiles = tiles;
		this.bombs = bombs;
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.view = view;
	}
	
	/**
	 * Takes the map (rows of columns) and works out its size and origin; the last row's lower edge
	 * counts in pixelHeight.
	 */
	public final void setMap( short[][] map, int columns, int rows )
	{
		this.map = map;
		this.columns = columns;
		this.rows = rows;
		this.pixelWidth = columns * this.tileWidth;
		this.pixelHeight = rows * this.tileHeight + this.sourceHeight - this.tileHeight;
		this.originX = this.view.x + Math.max( 0, ( this.view.width - this.pixelWidth ) / 2 );
		this.originY = this.view.y + Math.max( 0, ( this.view.height - this.pixelHeight ) / 2 );
	}
	
	public final void setTile( int x, int y, int value )
	{
		this.map[ y ][ x ] = (short)value;
	}
	
	public final int getOriginX()
	{
		return this.originX;
	}
	
	public final int getOriginY()
	{
		return this.originY;
	}
	
	public final int getScrollX()
	{
		return this.scrollX;
	}
	
	public final int getScrollY()
	{
		return this.scrollY;
	}
	
	public final void update( int elapsed )
	{
		if( this.focus != null )
		{
			int centreX = FixedMath.toInt( this.focus.position.x ) + this.focus.width / 2;
			int centreY = FixedMath.toInt( this.focus.position.y ) + this.focus.height / 2;
			this.scrollX = TileMap.clamp( centreX - this.view.x - this.view.width / 2, this.pixelWidth - this.view.width );
			this.scrollY = TileMap.clamp( centreY - this.view.y - this.view.height / 2, this.pixelHeight - this.view.height );
		}
	}
	
	/**
	 * Keeps a scroll between 0 and most, and at 0 when most is negative.
	 */
	public static final int clamp( int scroll, int most )
	{
		return Math.max( 0, Math.min( scroll, most ) );
	}
	
	public final void shake( int dx, int dy )
	{
		this.shakeX = dx;
		this.shakeY = dy;
	}
	
	public final void refresh()
	{
		this.jolted = true;
	}
	
	public final void paint( Graphics g )
	{
		int dx = this.jolted ? this.shakeX : 0;
		int dy = this.jolted ? this.shakeY : 0;
		int r = 0;
		
		for( ; r < this.rows; ++r )
		{
			int y = this.originY + r * this.tileHeight - this.scrollY + dy;
			
			if( y + this.sourceHeight < this.view.y || y > this.view.y + this.view.height )
			{
				continue;
			}
			
			int c = 0;
			
			for( ; c < this.columns; ++c )
			{
				int x = this.originX + c * this.tileWidth - this.scrollX + dx;
				
				if( x + this.sourceWidth >= this.view.x && x <= this.view.x + this.view.width )
				{
					TileRenderer.draw( this.tiles, this.bombs, this.sourceHeight, this.tileWidth, this.tileHeight, TileRenderer.COLUMNS, TileRenderer.ROWS, this.map[ r ][ c ], x, y, g, false );
				}
			}
		}
		
		this.jolted = false;
	}
}

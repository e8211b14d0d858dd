/*
 * Draws any tile id of GameScreen from two sprite sheets of COLUMNS cells a row. The tile sheet
 * (tiles.png by day, tiles2.png by night, ROWS rows) holds the ground tiles: floor, crumble,
 * solid, ice, the fifteen empty slots, teleport and the four explosion frames. The bomb sheet
 * holds what stands on them: small, medium and large bombs, chain bombs and fuse bombs. A bomb
 * tile is drawn as its ground with its bomb on top.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer
{
	public static final int COLUMNS = 6;
	public static final int ROWS = 4;
	public static final int BOMB_ROWS = 2;
	
	public static final int CELL_FLOOR = 0;
	public static final int CELL_FIRST_SLOT = 4;
	public static final int CELL_TELEPORT = 19;
	public static final int CELL_EXPLOSION = 20;
	public static final int BOMB_CHAIN = 3;
	public static final int BOMB_FUSE = 6;
	
	/**
	 * Draws tile type with its top left at x, y: the top sourceHeight rows of its cells, tileWidth
	 * wide. The cells carry their own art offsets, so tileHeight, the height of a map row, moves
	 * nothing. With bombOnly only the bomb is drawn, and tiles may be null.
	 */
	public static final void draw( Image tiles, Image bombs, int sourceHeight, int tileWidth, int tileHeight, int columns, int rows, int type, int x, int y, Graphics g, boolean bombOnly )
	{
		int ground = -1;
		int bomb = -1;
		
		if( type >= GameScreen.FLOOR && type <= GameScreen.ICE )
		{
			ground = type - GameScreen.FLOOR;
		}
		else if( type >= GameScreen.BOMB_SMALL && type <= GameScreen.BOMB_LARGE )
		{
			ground = TileRenderer.CELL_FLOOR;
			bomb = type - GameScreen.BOMB_SMALL;
		}
		else if( type >= GameScreen.SLOT0_SMALL && type <= GameScreen.SLOT14_LARGE )
		{
			ground = TileRenderer.CELL_FIRST_SLOT + ( type - GameScreen.SLOT0_SMALL ) / 3;
			bomb = ( type - GameScreen.SLOT0_SMALL ) % 3;
		}
		else if( type >= GameScreen.FUSE_SMALL && type <= GameScreen.FUSE_LARGE )
		{
			ground = TileRenderer.CELL_FLOOR;
			bomb = TileRenderer.BOMB_FUSE + type - GameScreen.FUSE_SMALL;
		}
		else if( type >= GameScreen.SLOT0 && type <= GameScreen.SLOT14 )
		{
			ground = TileRenderer.CELL_FIRST_SLOT + type - GameScreen.SLOT0;
		}
		else if( type >= GameScreen.CHAIN_SMALL && type <= GameScreen.CHAIN_LARGE )
		{
			ground = TileRenderer.CELL_FLOOR;
			bomb = TileRenderer.BOMB_CHAIN + type - GameScreen.CHAIN_SMALL;
		}
		else if( type == GameScreen.PULSE_BOMB )
		{
			ground = TileRenderer.CELL_FLOOR;
			bomb = 0;
		}
		else if( type == GameScreen.TELEPORT )
		{
			ground = TileRenderer.CELL_TELEPORT;
		}
		else if( type >= 96 && type <= 99 )
		{
			ground = TileRenderer.CELL_EXPLOSION + type - 96;
		}
		
		if( ground != -1 && !bombOnly )
		{
			TileRenderer.drawCell( tiles, ground, columns, rows, tileWidth, sourceHeight, g, x, y );
		}
		
		if( bomb != -1 )
		{
			TileRenderer.drawCell( bombs, bomb, columns, TileRenderer.BOMB_ROWS, tileWidth, sourceHeight, g, x, y );
		}
	}
	
	/**
	 * Draws the top sourceHeight rows of one cell; the cell size comes from the sheet's size and
	 * its columns and rows.
	 */
	private static void drawCell( Image sheet, int cell, int columns, int rows, int width, int sourceHeight, Graphics g, int x, int y )
	{
		int cellWidth = sheet.getWidth() / columns;
		int cellHeight = sheet.getHeight() / rows;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		g.clipRect( x, y, width, sourceHeight );
		g.drawImage( sheet, x - ( cell % columns ) * cellWidth, y - ( cell / columns ) * cellHeight, Graphics.TOP | Graphics.LEFT );
		g.setClip( clipX, clipY, clipWidth, clipHeight );
	}
}

/*
 * A point with an optional value: map cells (a pending blast keeps its bomb id in value), screen
 * positions, and a sprite's fixed-point position.
 */
public final class GridPoint
{
	public int x = 0;
	public int y = 0;
	public int value = 0;
	
	public GridPoint( int x, int y )
	{
		this.x = x;
		this.y = y;
	}
	
	public GridPoint( int x, int y, int value )
	{
		this.x = x;
		this.y = y;
		this.value = value;
	}
}

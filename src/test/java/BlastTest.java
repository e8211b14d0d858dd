/*
 * The blast rules: each size destroys its own pattern and scores 20, 40 or 80; bombs in reach go
 * off in the next wave; solid tiles survive; chain bombs all go off together.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlastTest
{
	/** Fires on the bomb under the man, then takes the steps while the countdown runs. */
	static void light( int[] steps ) throws Exception
	{
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitUntil( "the countdown", new GameDriver.Condition()
		{
			public boolean holds() throws Exception
			{
				return ( (Boolean)GameDriver.get( "countingDown" ) ).booleanValue();
			}
		} );
		int i = 0;
		
		for( ; i < steps.length; ++i )
		{
			GameDriver.step( steps[ i ] );
		}
	}
	
	static void waitForHole( final int x, final int y ) throws Exception
	{
		GameDriver.waitUntil( "a hole at " + x + "," + y, new GameDriver.Condition()
		{
			public boolean holds() throws Exception
			{
				return GameDriver.tile( x, y ) == 0;
			}
		} );
	}
	
	@Test
	public void smallBlastSetsOffTheBombNextToIt() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 5 3 1 1 1 1 1 1 1 1 5 5 1 1 1 1 1 1 1" );
		light( new int[] { GameDriver.UP } );
		waitForHole( 1, 1 );
		waitForHole( 2, 1 );
		assertEquals( 40, GameDriver.getInt( "score_" ) );
		assertEquals( "next to a small blast nothing is destroyed", 1, GameDriver.tile( 0, 1 ) );
		assertEquals( 1, GameDriver.tile( 1, 0 ) );
		assertEquals( 1, GameDriver.tile( 3, 1 ) );
	}
	
	@Test
	public void mediumAndLargePatternsAndSolidSurvives() throws Exception
	{
		GameDriver.start();
		// a medium bomb at (1,2) and a large one at (7,2), each with a solid tile next to it, where
		// the man takes his one step while the bomb burns
		GameDriver.playLevel( 2, 3, 0, "2 10 5 1 2"
			+ " 1 1 1 1 1 1 1 1 1 1"
			+ " 1 1 1 1 1 1 1 3 1 1"
			+ " 1 6 3 1 1 1 1 7 1 1"
			+ " 1 1 1 1 1 1 1 1 1 1"
			+ " 1 1 1 1 1 1 1 1 1 1" );
		light( new int[] { GameDriver.RIGHT } );
		waitForHole( 1, 2 );
		Thread.sleep( 600 );
		assertEquals( 40, GameDriver.getInt( "score_" ) );
		assertTiles( 0, new int[][] { { 0, 2 }, { 1, 1 }, { 1, 3 } } );
		assertTiles( 1, new int[][] { { 3, 2 }, { 1, 0 }, { 1, 4 }, { 0, 1 }, { 2, 3 } } );
		assertTiles( 3, new int[][] { { 2, 2 } } );
		int i = 0;
		
		for( ; i < 5; ++i )
		{
			GameDriver.step( GameDriver.RIGHT );
		}
		
		light( new int[] { GameDriver.UP } );
		waitForHole( 7, 2 );
		Thread.sleep( 600 );
		assertEquals( 120, GameDriver.getInt( "score_" ) );
		assertTiles( 0, new int[][] { { 7, 0 }, { 7, 4 }, { 6, 1 }, { 5, 2 }, { 9, 2 } } );
		assertTiles( 1, new int[][] { { 4, 2 }, { 6, 0 }, { 8, 4 } } );
		assertTiles( 3, new int[][] { { 7, 1 } } );
		assertTrue( "the man on solid does not fall", !GameDriver.game.player.falling );
	}
	
	static void assertTiles( int expected, int[][] cells ) throws Exception
	{
		int i = 0;
		
		for( ; i < cells.length; ++i )
		{
			assertEquals( cells[ i ][ 0 ] + "," + cells[ i ][ 1 ], expected, GameDriver.tile( cells[ i ][ 0 ], cells[ i ][ 1 ] ) );
		}
	}
	
	@Test
	public void chainBombsAllGoOffTogether() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 12 3 1 1 1 1 1 1 1 1 1 1 1 1 1 1 1 71 1 1 1 1 1 1 1 1 72 1 1 1 1 1 1 1 1 1 1 1 1 1" );
		light( new int[] { GameDriver.UP } );
		GameDriver.waitUntil( "the blast", new GameDriver.Condition()
		{
			public boolean holds() throws Exception
			{
				return GameDriver.tile( 1, 1 ) != 71;
			}
		} );
		// in the same frame: long before the next wave, half a second on
		Thread.sleep( 100 );
		assertTrue( "the far chain bomb blows in the same wave", GameDriver.tile( 10, 1 ) != 72 );
		waitForHole( 11, 1 );
		assertEquals( 60, GameDriver.getInt( "score_" ) );
	}
}

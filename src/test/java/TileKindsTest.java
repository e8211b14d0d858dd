/*
 * Play with each tile kind: the man moves with the arrows and 2/4/6/8 but not off the map, crumble
 * tiles vanish behind him, ice slides him on, a fuse tile lights when he steps off it, a
 * teleporter moves him to another, pulse bombs grow and shrink, and bombs on slots are picked up,
 * carried along the slots and put down.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each test starts the game, loads a small level from a number string with playLevel, and drives
 * the man with step and press. It then checks his cell, tile codes and game fields read by name
 * through GameDriver. Effects that take time, such as holes opening, slides ending or bombs
 * pulsing, are awaited with polling helpers rather than fixed steps.
 */
public class TileKindsTest
{
	/**
	 * Checks the man's grid cell, read by field name, rather than his fixed-point pixel position.
	 */
	static void assertAt( int x, int y ) throws Exception
	{
		assertEquals( x, GameDriver.getInt( "playerX" ) );
		assertEquals( y, GameDriver.getInt( "playerY" ) );
	}
	
	@Test
	public void moveWithArrowsAndDigitsButNotOffTheMap() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 3 3 0 0 1 1 1 1 1 1 1 1 5" );
		// The position is taken before any move, so the later check expects one step right from
		// the corner to put x at FixedMath.fromInt( 40 ) beyond this start value.
		int startX = GameDriver.game.player.position.x;
		GameDriver.step( GameDriver.LEFT );
		GameDriver.step( GameDriver.UP );
		assertAt( 0, 0 );
		GameDriver.step( GameDriver.RIGHT );
		assertAt( 1, 0 );
		assertEquals( startX + FixedMath.fromInt( 40 ), GameDriver.game.player.position.x );
		// From column 1, two presses of 6 leave him at column 2, so the second press does not move
		// him.
		GameDriver.step( '6' );
		GameDriver.step( '6' );
		assertAt( 2, 0 );
		// From (2,0), 8 then 4 gives (1,1), so the digit 8 adds one to y and 4 takes one from x.
		// The next press of 2 takes y back to 0.
		GameDriver.step( '8' );
		GameDriver.step( '4' );
		assertAt( 1, 1 );
		GameDriver.step( '2' );
		assertAt( 1, 0 );
		GameDriver.step( GameDriver.DOWN );
		assertAt( 1, 1 );
	}
	
	@Test
	public void crumbleVanishesAndIceSlides() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 6 1 0 0 2 1 4 4 1 5" );
		GameDriver.step( GameDriver.RIGHT );
		BlastTest.waitForHole( 0, 0 );
		GameDriver.step( GameDriver.RIGHT );
		// Polls until he is at column 4 and no longer moving, so the check cannot pass while the
		// ice slide is still underway.
		GameDriver.waitUntil( "the slide to end", new GameDriver.Condition()
		{
			public boolean holds() throws Exception
			{
				return GameDriver.getInt( "playerX" ) == 4 && !GameDriver.game.player.isMoving();
			}
		} );
	}
	
	@Test
	public void fuseLightsWhenHeStepsOff() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 4 1 0 0 1 53 1 5" );
		GameDriver.step( GameDriver.RIGHT );
		// The fuse stays unlit while he stands on it and lights only on the step that takes him
		// off.
		assertFalse( ( (Boolean)GameDriver.get( "countingDown" ) ).booleanValue() );
		GameDriver.step( GameDriver.RIGHT );
		assertTrue( ( (Boolean)GameDriver.get( "countingDown" ) ).booleanValue() );
		GameDriver.step( GameDriver.RIGHT );
		assertAt( 2, 0 );
		BlastTest.waitForHole( 1, 0 );
		assertEquals( 20, GameDriver.getInt( "score_" ) );
	}
	
	@Test
	public void teleporterMovesHimToAnother() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 6 1 0 0 1 75 1 1 75 5" );
		// One step right lands him at column 4, on the other teleporter; the next step takes him
		// normally to column 5.
		GameDriver.step( GameDriver.RIGHT );
		assertAt( 4, 0 );
		GameDriver.step( GameDriver.RIGHT );
		assertAt( 5, 0 );
	}
	
	@Test
	public void pulseBombGrowsAndShrinks() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 6 1 0 0 1 74 1 1 1 1" );
		// notes each size the tile takes in turn, until a whole cycle from small shows or eight do
		final StringBuffer seen = new StringBuffer( "," );
		// Commas wrap each size so that indexOf matches whole tile codes, never a digit inside a
		// longer number.
		final String cycle = "," + GameScreen.BOMB_SMALL + "," + GameScreen.BOMB_MEDIUM + "," + GameScreen.BOMB_LARGE + "," + GameScreen.BOMB_MEDIUM + "," + GameScreen.BOMB_SMALL + ",";
		GameDriver.waitUntil( "a whole cycle", new GameDriver.Condition()
		{
			// Starting at -1 makes the first reading count as a change; count ends the wait after
			// eight changes even if the full cycle never shows.
			int last = -1;
			int count = 0;
			
			public boolean holds() throws Exception
			{
				int size = GameDriver.tile( 1, 0 );
				
				if( size != this.last )
				{
					this.last = size;
					++this.count;
					seen.append( size ).append( "," );
				}
				
				return this.count >= 8 || seen.toString().indexOf( cycle ) >= 0;
			}
		} );
		String order = seen.toString();
		assertTrue( order, order.indexOf( cycle ) >= 0 );
		// A jump straight between small and large in either direction would mean the medium size
		// was skipped.
		assertTrue( "medium skipped: " + order, order.indexOf( "," + GameScreen.BOMB_SMALL + "," + GameScreen.BOMB_LARGE + "," ) < 0 && order.indexOf( "," + GameScreen.BOMB_LARGE + "," + GameScreen.BOMB_SMALL + "," ) < 0 );
	}
	
	@Test
	public void slotBombIsCarriedAlongTheSlotsAndPutDown() throws Exception
	{
		GameScreen game = GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 5 1 0 0 1 " + GameScreen.SLOT1_MEDIUM + " 56 57 1" );
		GameDriver.step( GameDriver.RIGHT );
		// The first FIRE opens the choosing state and the second confirms it, leaving the bare
		// slot tile behind while he carries the bomb.
		GameDriver.press( GameDriver.FIRE );
		assertEquals( GameDriver.CHOOSE, GameScreen.currentState );
		GameDriver.press( GameDriver.FIRE );
		assertEquals( GameDriver.PLAY, GameScreen.currentState );
		assertEquals( GameScreen.SLOT1, GameDriver.tile( 1, 0 ) );
		assertTrue( game.player.carrying );
		GameDriver.step( GameDriver.RIGHT );
		GameDriver.step( GameDriver.RIGHT );
		// Two cells on, FIRE puts the bomb down on column 3, which again shows the medium bomb.
		GameDriver.press( GameDriver.FIRE );
		assertEquals( GameScreen.SLOT1_MEDIUM, GameDriver.tile( 3, 0 ) );
		assertFalse( game.player.carrying );
		
		GameDriver.press( GameDriver.FIRE );
		GameDriver.press( GameDriver.FIRE );
		assertEquals( GameScreen.SLOT1, GameDriver.tile( 3, 0 ) );
		GameDriver.step( GameDriver.RIGHT );
		assertEquals( "leaving the slots puts it back", GameScreen.SLOT1_MEDIUM, GameDriver.tile( 3, 0 ) );
		assertFalse( game.player.carrying );
	}
}

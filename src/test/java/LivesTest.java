/*
 * Lives: a tile destroyed under the man makes him fall and lose a life, and the level starts again
 * from the zone screen; the timer running out blows every tile and costs a life; the last life lost
 * without a high score leads to the main menu, and the saved game starts again with no score and
 * every life.
 */
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class LivesTest
{
	@Test
	public void a_fallOnADestroyedTileCostsALife() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 3 1 1 0 1 5 1" );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( 2, GameDriver.getInt( "lives_" ) );
		assertEquals( 2, GameDriver.getInt( "level" ) );
		assertEquals( "2", GameDriver.game.storage.read( Storage.LIVES ) );
	}
	
	@Test
	public void b_timeOutBlowsEveryTileAndCostsALife() throws Exception
	{
		GameDriver.start();
		GameDriver.playLevel( 2, 3, 0, "2 2 1 0 0 1 5" );
		GameDriver.waitUntil( "the time to run out", new GameDriver.Condition()
		{
			public boolean holds() throws Exception
			{
				return ( (Boolean)GameDriver.get( "timeUp" ) ).booleanValue() || GameScreen.currentState != GameDriver.PLAY;
			}
		} );
		assertEquals( 0, GameDriver.getInt( "score_" ) );
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( 2, GameDriver.getInt( "lives_" ) );
		// no tile is left standing
		BlastTest.assertTiles( 0, new int[][] { { 0, 0 }, { 1, 0 } } );
	}
	
	@Test
	public void c_lastLifeLostWithoutHighScoreLeadsToTheMainMenu() throws Exception
	{
		GameDriver.start();
		// 300 is below every entry of the high-score table
		GameDriver.playLevel( 2, 1, 300, "2 3 1 0 0 1 0 5" );
		GameDriver.press( GameDriver.RIGHT );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		assertEquals( "the saved game starts again from nothing", "0", GameDriver.game.storage.read( Storage.SCORE ) );
		assertEquals( "3", GameDriver.game.storage.read( Storage.LIVES ) );
	}
}

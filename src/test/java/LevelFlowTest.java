/*
 * Between levels: the last bomb gone, the level is clear, the time left is added to the score and
 * the next level's zone screen follows; after the fifth level of a zone the zone complete box
 * comes first; a level shows a tip box for each tile kind not seen before, and the hints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class LevelFlowTest
{
	@Test
	public void a_levelClearAddsTheTimeAndLeadsOnToTheZoneComplete() throws Exception
	{
		GameScreen game = GameDriver.start();
		GameDriver.playLevel( 4, 3, 100, "4 2 1 0 0 1 5" );
		GameDriver.step( GameDriver.RIGHT );
		BlastTest.light( new int[] { GameDriver.LEFT } );
		GameDriver.waitUntil( "the level to clear", new GameDriver.Condition()
		{
			public boolean holds() throws Exception
			{
				return ( (Boolean)GameDriver.get( "levelClearStarted" ) ).booleanValue();
			}
		} );
		int timeLeft = FixedMath.toInt( game.timeLeft );
		assertTrue( timeLeft > 0 );
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( "the time left is added", 120 + timeLeft, GameDriver.getInt( "score_" ) );
		assertEquals( 5, GameDriver.getInt( "level" ) );
		assertEquals( "5", game.storage.read( Storage.LEVEL ) );
		
		// level 5, the last of zone 1, with the man on its one bomb
		Storage.levels = Storage.levels.replace( "\n5 1 1 0 0 1\n", "\n5 2 1 0 0 5 1\n" );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.LEVEL_START );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.PLAY );
		BlastTest.light( new int[] { GameDriver.RIGHT } );
		GameDriver.waitFor( GameDriver.ZONE_COMPLETE );
		assertTrue( GameDriver.boxShown() );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( 2, game.zone );
	}
	
	@Test
	public void b_tipsForNewTilesAndTheHintOfLevelFive() throws Exception
	{
		GameScreen game = GameDriver.start();
		GameDriver.enterLevel( 5, 3, 0, "5 3 1 0 0 1 4 5", "" );
		int[] titles = { Text.HINT3_TEXT, Text.FLOOR_TITLE, Text.ICE_TITLE, Text.SMALL_BOMB_TITLE };
		int i = 0;
		
		for( ; i < titles.length; ++i )
		{
			GameDriver.waitUntil( "a tip box", new GameDriver.Condition()
			{
				public boolean holds()
				{
					return GameDriver.boxShown();
				}
			} );
			assertEquals( Text.get( titles[ i ] ), ( (MenuItem)game.activeBox.items.elementAt( 2 ) ).text );
			GameDriver.press( GameDriver.FIRE );
		}
		
		Thread.sleep( 300 );
		assertTrue( "no more tips", !GameDriver.boxShown() );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.PLAY );
		assertEquals( "[20, 12, 3, 0]", game.seenTips.toString() );
	}
}

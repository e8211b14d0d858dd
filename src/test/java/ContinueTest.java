/*
 * Continue: on a store that holds a saved game, the main menu starts with Continue, which resumes
 * the saved level with its lives and score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest
{
	@Test
	public void continueResumesTheSavedLevel() throws Exception
	{
		GameScreen game = GameDriver.start();
		game.storage.write( Storage.LEVEL, "7" );
		game.storage.write( Storage.LIVES, "2" );
		game.storage.write( Storage.SCORE, "345" );
		game.storage.write( Storage.TIPS, "3_5" );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		assertEquals( Text.get( Text.CONTINUE ), game.mainMenu.getSelected() );
		
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.ZONE );
		assertEquals( 7, GameDriver.getInt( "level" ) );
		assertEquals( 2, game.zone );
		assertEquals( 2, GameDriver.getInt( "lives_" ) );
		assertEquals( 345, GameDriver.getInt( "score_" ) );
		assertTrue( game.seenTips.contains( new Integer( 3 ) ) && game.seenTips.contains( new Integer( 5 ) ) );
	}
}

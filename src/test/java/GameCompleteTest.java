/*
 * After the last level: the game complete box, then the name entry for a high score, and the
 * saved game is gone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameCompleteTest
{
	@Test
	public void lastLevelLeadsToGameCompleteAndTheNameEntry() throws Exception
	{
		GameScreen game = GameDriver.start();
		GameDriver.playLevel( 50, 3, 9000, "50 2 1 0 0 1 5" );
		GameDriver.step( GameDriver.RIGHT );
		BlastTest.light( new int[] { GameDriver.LEFT } );
		GameDriver.waitFor( 17 );
		assertTrue( "the game complete box", GameDriver.boxShown() );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.NAME_ENTRY );
		GameDriver.press( GameDriver.LEFT );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
		assertEquals( "AAAAA", game.storage.read( game.storage.nameRecordId( 1 ) ) );
		assertFalse( "no saved game is left", game.storage.hasSavedGame() );
	}
}

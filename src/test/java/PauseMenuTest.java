/*
 * The pause menu in a level: resume returns to the level as it was, sound flips the setting,
 * main menu leaves the level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest
{
	@Test
	public void resumeSoundAndMainMenu() throws Exception
	{
		GameScreen game = GameDriver.start();
		// A 3 by 3 level with eight floor tiles and a bomb in its last cell.
		GameDriver.playLevel( 2, 3, 0, "2 3 3 0 0 1 1 1 1 1 1 1 1 5" );
		// The step puts the man at x 1, so the check after resuming can tell his position apart
		// from the start.
		GameDriver.step( GameDriver.RIGHT );
		
		// Pound and the right soft key both open the pause menu, and fire on its first item
		// resumes.
		GameDriver.press( GameDriver.POUND );
		assertEquals( GameDriver.PAUSE, GameScreen.currentState );
		GameDriver.press( GameDriver.FIRE );
		assertEquals( GameDriver.PLAY, GameScreen.currentState );
		assertEquals( 1, GameDriver.getInt( "playerX" ) );
		
		GameDriver.press( GameDriver.RIGHT_SOFT );
		assertEquals( GameDriver.PAUSE, GameScreen.currentState );
		// Down selects sound; fire turns it off and stores "0", and a second fire turns it back on
		// while the menu stays open.
		GameDriver.press( GameDriver.DOWN );
		GameDriver.press( GameDriver.FIRE );
		assertFalse( GameScreen.soundPlayer.enabled );
		assertEquals( "0", game.storage.read( Storage.SOUND ) );
		GameDriver.press( GameDriver.FIRE );
		assertTrue( GameScreen.soundPlayer.enabled );
		assertEquals( GameDriver.PAUSE, GameScreen.currentState );
		
		// Down from sound selects the main-menu item.
		GameDriver.press( GameDriver.DOWN );
		GameDriver.press( GameDriver.FIRE );
		GameDriver.waitFor( GameDriver.MAIN_MENU );
	}
}

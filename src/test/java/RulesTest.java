/*
 * Rules the jobs rest on: fixed-point arithmetic for times and speeds, and the wrapping and
 * splitting of text for the boxes, the name prompt and the level parser.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest
{
	@Test
	public void fixedPointArithmetic() throws Exception
	{
		// One whole unit is 65536, so 0.250 gives 16384; fromParts takes a whole part and
		// thousandths.
		assertEquals( 16384, FixedMath.fromParts( 0, 250 ) );
		assertEquals( FixedMath.fromInt( 6 ) + 32768, FixedMath.fromParts( 6, 500 ) );
		// The thousandths follow the sign of the whole part: -2.500 is fromInt(-2) less 32768.
		assertEquals( FixedMath.fromInt( -2 ) - 32768, FixedMath.fromParts( -2, 500 ) );
		// 1.5 times 2.5 gives 3.75, and 35 divided by 1000 gives 0.035.
		assertEquals( FixedMath.fromParts( 3, 750 ), FixedMath.mul( FixedMath.fromParts( 1, 500 ), FixedMath.fromParts( 2, 500 ) ) );
		assertEquals( FixedMath.fromParts( 0, 35 ), FixedMath.div( FixedMath.fromInt( 35 ), FixedMath.fromInt( 1000 ) ) );
		assertEquals( "no overflow for a 500 s limit", FixedMath.fromInt( 250000 ), FixedMath.mul( FixedMath.fromInt( 500 ), FixedMath.fromInt( 500 ) ) );
		assertEquals( FixedMath.fromInt( 50 ), FixedMath.div( FixedMath.fromInt( 500 ), FixedMath.fromInt( 10 ) ) );
		assertEquals( -98, FixedMath.toInt( FixedMath.fromInt( -98 ) ) );
		// Rounding is down, not toward zero: -0.5 gives -1, and 2.999 gives 2.
		assertEquals( "toInt rounds down", -1, FixedMath.toInt( FixedMath.fromParts( 0, -500 ) ) );
		assertEquals( 2, FixedMath.toInt( FixedMath.fromParts( 2, 999 ) ) );
		assertTrue( FixedMath.lessOrEqual( FixedMath.fromInt( -73 ), FixedMath.fromInt( -73 ) ) );
	}
	
	@Test
	public void wrappingKeepsEveryWordWithinTheWidth() throws Exception
	{
		// Start is needed first, so that GameScreen.smallFont exists.
		GameDriver.start();
		TextRenderer renderer = new TextRenderer( GameScreen.smallFont, 0 );
		String text = Text.get( Text.HELP_TEXT );
		// Joining the lines with single spaces must give back the text, so no word is lost or
		// split.
		String[] lines = MenuItem.wrap( text, renderer, 120 );
		StringBuffer joined = new StringBuffer();
		int i = 0;
		
		for( ; i < lines.length; ++i )
		{
			assertTrue( lines[ i ], renderer.stringWidth( lines[ i ] ) <= 120 );
			joined.append( i == 0 ? "" : " " ).append( lines[ i ] );
		}
		
		assertTrue( lines.length > 3 );
		assertEquals( text, joined.toString() );
		// A word wider than 60 stands on its own line, giving "a", the long word and "b".
		assertEquals( "a word wider than the width stands alone", 3, MenuItem.wrap( "a WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW b", renderer, 60 ).length );
		MenuItem item = new MenuItem( text, renderer, TextLayout.ALIGN_CENTER, 120, 300, TextLayout.FONT_NORMAL );
		// Given a width of 120, a MenuItem is as tall as its wrapped lines times the font height.
		assertEquals( lines.length * renderer.getHeight(), item.getHeight() );
	}
	
	@Test
	public void splitKeepsEmptyPieces()
	{
		// An empty piece between two adjacent separators is kept, and empty input gives one empty
		// piece.
		assertArrayEquals( new String[] { "3", "", "12" }, MenuItem.split( "3__12", "_" ) );
		assertArrayEquals( new String[] { "" }, MenuItem.split( "", "_" ) );
		assertArrayEquals( new String[] { "1", "4", "3" }, MenuItem.split( "1 4 3", " " ) );
	}
}

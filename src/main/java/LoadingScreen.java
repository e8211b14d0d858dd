/*
 * Shown while GameScreen is being built: the loading text and a bar of GameScreen.loadProgress out
 * of GameScreen.loadSteps. step advances the progress and repaints at once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Paints a full-screen loading page whose bar reads the static counters GameScreen.loadProgress
 * and GameScreen.loadSteps, which step advances while GameScreen is built; until loadSteps is
 * above zero only the empty bar outline shows.
 */
public final class LoadingScreen extends Canvas
{
	public TextRenderer renderer = new TextRenderer( GameScreen.largeFont, 0xC2C3FC );
	
	public LoadingScreen()
	{
		this.setFullScreenMode( true );
	}
	
	public final void step()
	{
		++GameScreen.loadProgress;
		this.repaint();
		// serviceRepaints makes the new progress paint before step returns, so the bar moves while
		// loading continues.
		this.serviceRepaints();
	}
	
	protected final void paint( Graphics g )
	{
		int width = this.getWidth();
		int height = this.getHeight();
		int barWidth = width / 2;
		int barX = ( width - barWidth ) / 2;
		// The text, a 5-pixel gap and the bar are centred together as one block.
		int textY = ( height - this.renderer.getHeight() - GameScreen.barHeight - 5 ) / 2;
		int barY = textY + this.renderer.getHeight() + 5;
		String text = Text.get( Text.LOADING );
		
		g.setColor( 0 );
		g.fillRect( 0, 0, width, height );
		this.renderer.drawString( g, ( width - this.renderer.stringWidth( text ) ) / 2, textY, text );
		g.setColor( 0x8A7AA3 );
		
		if( GameScreen.loadSteps > 0 )
		{
			// Progress is capped at loadSteps so the fill never passes the outline; a bar 120 wide
			// at step 3 of 4 fills 90 pixels.
			g.fillRect( barX, barY, barWidth * Math.min( GameScreen.loadProgress, GameScreen.loadSteps ) / GameScreen.loadSteps, GameScreen.barHeight - 1 );
		}
		
		g.setColor( 0x676767 );
		g.drawRect( barX, barY, barWidth, GameScreen.barHeight - 1 );
	}
}

/*
 * Alignments and fonts of the items in a ScrollPane. ScrollPane.addText draws an item in its main
 * style for FONT_NORMAL (0) and in its other style for FONT_TITLE.
 */
public final class TextLayout
{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int FONT_NORMAL = 0;
	public static final int FONT_TITLE = 1;
}

/*
 * Holds every string the game shows, in English and German. Each string has a fixed id; STRINGS
 * holds one array per language indexed by those ids, and get returns the string for the current
 * language. LanguageMenu sets language, and the language menu lists LANGUAGE_NAME of each entry.
 */
public final class Text
{
	public static int defaultLanguage = 0;
	// Index into STRINGS: 0 is English, 1 is German.
	public static int language = 0;
	
	// Main menu and pause menu labels
	public static final int NEW_GAME = 0;
	public static final int CONTINUE = 1;
	public static final int SOUND_ON = 2;
	public static final int SOUND_OFF = 3;
	public static final int VIBRATION_ON = 4;
	public static final int VIBRATION_OFF = 5;
	public static final int ABOUT = 6;
	public static final int HIGH_SCORES = 7;
	public static final int HELP = 8;
	public static final int LANGUAGE = 9;
	public static final int EXIT = 10;
	public static final int RESUME = 11;
	public static final int MAIN_MENU = 12;
	/**
	 * Each language array holds its own name at this id, "English" in the first and "Deutsch" in
	 * the second, so every language appears under its own name whichever language is current.
	 */
	public static final int LANGUAGE_NAME = 13;
	
	// Loading, level and status screens, name entry
	public static final int LOADING = 14;
	/**
	 * The text under this id is a key prompt in both languages, "Press any key" and "Taste
	 * drücken".
	 */
	public static final int LEVEL_START = 15;
	public static final int LEVEL_CLEAR = 16;
	public static final int ZONE = 17;
	public static final int LEVEL = 18;
	public static final int SCORE = 19;
	public static final int LIVES = 20;
	/**
	 * Holds the same word, "Zone", as ZONE (17) in both languages.
	 */
	public static final int ZONE_NUMBER = 21;
	/**
	 * The three ids from 22 to 24 hold the name-entry texts: a new-record notice, a prompt to
	 * enter a name, and a confirm label.
	 */
	public static final int CODE_PROMPT = 22;
	public static final int CODE_HEADING = 23;
	public static final int CODE_CONFIRM = 24;
	
	// About box
	public static final int ABOUT_TITLE = 25;
	/**
	 * A single string with no line breaks in either language.
	 */
	public static final int ABOUT_TEXT = 26;
	
	// Help box
	public static final int HELP_TEXT = 27;
	public static final int HELP_KEYS_TITLE = 28;
	/**
	 * The six key lines, ids 29 to 34, each hold one binding as a single string.
	 */
	public static final int HELP_KEYS_1 = 29;
	public static final int HELP_KEYS_2 = 30;
	public static final int HELP_KEYS_3 = 31;
	public static final int HELP_KEYS_4 = 32;
	public static final int HELP_KEYS_5 = 33;
	public static final int HELP_KEYS_6 = 34;
	public static final int HELP_TILES_TITLE = 35;
	public static final int HELP_BOMBS_TITLE = 36;
	/**
	 * Ends with a colon in both languages.
	 */
	public static final int BLAST_RADIUS = 37;
	
	// In-game tip boxes and hints
	public static final int NEW_TILE_HEADER = 38;
	public static final int HINT_HEADER = 39;
	public static final int HINT1_TITLE = 40;
	public static final int HINT1_TEXT = 41;
	public static final int HINT2_TITLE = 42;
	public static final int HINT2_TEXT = 43;
	/**
	 * The third hint has a text but no title of its own, unlike hints 1 and 2.
	 */
	public static final int HINT3_TEXT = 44;
	
	// Tiles
	public static final int FLOOR_TITLE = 45;
	/**
	 * Each tile has a title followed by its text, so a text id is always its title id plus one:
	 * ICE_TITLE 49 and ICE_TEXT 50, TELEPORT_TITLE 53 and TELEPORT_TEXT 54.
	 */
	public static final int FLOOR_TEXT = 46;
	public static final int SOLID_TITLE = 47;
	public static final int SOLID_TEXT = 48;
	public static final int ICE_TITLE = 49;
	public static final int ICE_TEXT = 50;
	public static final int CRUMBLE_TITLE = 51;
	public static final int CRUMBLE_TEXT = 52;
	public static final int TELEPORT_TITLE = 53;
	public static final int TELEPORT_TEXT = 54;
	
	// Bombs
	public static final int SMALL_BOMB_TITLE = 55;
	/**
	 * The bombs follow the same title-then-text pairing, eleven pairs from 55 to 76: three plain
	 * sizes, three fuse sizes, three chain sizes, then two single bombs.
	 */
	public static final int SMALL_BOMB_TEXT = 56;
	public static final int MEDIUM_BOMB_TITLE = 57;
	public static final int MEDIUM_BOMB_TEXT = 58;
	public static final int LARGE_BOMB_TITLE = 59;
	public static final int LARGE_BOMB_TEXT = 60;
	public static final int SMALL_FUSE_TITLE = 61;
	public static final int SMALL_FUSE_TEXT = 62;
	public static final int MEDIUM_FUSE_TITLE = 63;
	public static final int MEDIUM_FUSE_TEXT = 64;
	public static final int LARGE_FUSE_TITLE = 65;
	public static final int LARGE_FUSE_TEXT = 66;
	public static final int SMALL_CHAIN_TITLE = 67;
	public static final int SMALL_CHAIN_TEXT = 68;
	public static final int MEDIUM_CHAIN_TITLE = 69;
	public static final int MEDIUM_CHAIN_TEXT = 70;
	public static final int LARGE_CHAIN_TITLE = 71;
	public static final int LARGE_CHAIN_TEXT = 72;
	public static final int PULSE_TITLE = 73;
	public static final int PULSE_TEXT = 74;
	/**
	 * The title under this id is "Rail Bomb" in English and "Schienenbombe" in German.
	 */
	public static final int PUSH_TITLE = 75;
	public static final int PUSH_TEXT = 76;
	
	// Story
	public static final int STORY1_TITLE = 77;
	/**
	 * The first story part has one title and one text; the second, from id 79, has one title and
	 * three texts, the last of them a short cheer.
	 */
	public static final int STORY1_TEXT = 78;
	public static final int STORY2_TITLE = 79;
	public static final int STORY2_TEXT1 = 80;
	public static final int STORY2_TEXT2 = 81;
	public static final int STORY2_TEXT3 = 82;
	
	// Zone and game complete
	public static final int ZONE_COMPLETE_TITLE = 83;
	public static final int ZONE_COMPLETE_TEXT = 84;
	/**
	 * The four game-complete lines, ids 85 to 88, carry no title of their own. The level count,
	 * 50, is written into the text of id 86 in both languages rather than taken from /levels.txt,
	 * so a change to that count means editing both strings.
	 */
	public static final int GAME_COMPLETE_1 = 85;
	public static final int GAME_COMPLETE_2 = 86;
	public static final int GAME_COMPLETE_3 = 87;
	public static final int GAME_COMPLETE_4 = 88;
	
	public static final String[][] STRINGS =
	{
		// English
		{
			// Main menu and pause menu labels
			"New game",
			"Continue",
			"Sound: on",
			"Sound: off",
			"Vibration: on",
			"Vibration: off",
			"About",
			"High scores",
			"Help",
			"Language",
			"Exit",
			"Resume",
			"Main menu",
			"English",
			
			// Loading, level and status screens, name entry
			"Loading...",
			"Press any key",
			"Level clear!",
			"Zone",
			"Level",
			"Score",
			"Lives",
			"Zone",
			"New record!",
			"Enter your name",
			"Done",
			
			// About box
			"Bomb Puzzle",
			"A tile puzzle game for mobile phones. Version 1.0. All art and music are placeholders.",
			
			// Help box
			"Blow up every bomb on the floating tiles without falling. Stand on a bomb, press fire and take one step clear before the 3-2-1 countdown ends: tiles in the blast turn into holes, and bombs it reaches go off too. Small, medium and large bombs score 20, 40 and 80 points, plus the time left when you clear a level. If the timer bar runs out, every tile blows and you lose a life.",
			"Keys",
			"Arrows or 2/4/6/8: walk one tile",
			"5 or fire: light a bomb or pick it up",
			"1 or left soft key: look around the level",
			"While looking: arrows move the view, any other key returns",
			"# or right soft key: pause",
			"In menus: arrows choose, fire confirms",
			"Tiles",
			"Bombs",
			"Blast radius:",
			
			// In-game tip boxes and hints
			"New tile!",
			"Hint",
			"Look first",
			"Press 1 to look around the level and move the view with the arrows, then press any other key to return. Study the layout before you take a step.",
			"Light it up",
			"Stand on a bomb and press 5 or fire to light it. You then have time for one step: take it out of the blast before the 3-2-1 countdown ends.",
			"Plan your route before you move. Crumbled tiles are gone for good, so one wrong step can leave you stranded.",
			
			// Tiles
			"Floor Tile",
			"A plain tile. It holds you fine, but a blast that reaches it leaves a hole.",
			"Solid Tile",
			"Nothing can destroy this tile. It is the safest place to stand while a bomb goes off.",
			"Ice Tile",
			"Step onto ice and you slide on in the same direction until you reach a tile that is not ice. You cannot turn while sliding.",
			"Crumble Tile",
			"This tile crumbles away as soon as you step off it, so you can cross it only once.",
			"Teleporter",
			"Step onto a teleporter and you are whisked away to another teleporter.",
			
			// Bombs
			"Small Bomb",
			"Destroys only its own tile and sets off bombs right next to it.",
			"Medium Bomb",
			"Destroys its own tile and the four tiles around it, and sets off bombs up to two tiles away.",
			"Large Bomb",
			"Destroys every tile up to two tiles away and sets off bombs up to three tiles away.",
			"Small Fuse Bomb",
			"A small bomb with a fuse that lights as soon as you step off it. You cannot move again until it blows, so step off toward safety.",
			"Medium Fuse Bomb",
			"A medium bomb whose fuse lights when you step off it. You are stuck in place until it blows, so step onto a tile the blast cannot destroy.",
			"Large Fuse Bomb",
			"A large bomb whose fuse lights when you step off it. You cannot move until the big blast is over, so your one step had better lead somewhere safe.",
			"Small Chain Bomb",
			"A small bomb linked to all the others of its kind. When one chain bomb blows, every chain bomb in the level blows with it.",
			"Medium Chain Bomb",
			"A medium chain bomb. When any chain bomb blows, this one blows too, wherever it is.",
			"Large Chain Bomb",
			"A large chain bomb. It blows together with every other chain bomb in the level, so know where they all are before you light one.",
			"Pulse Bomb",
			"This bomb grows from small to medium to large and shrinks back again, once a second. It blows at the size it had when you lit it.",
			"Rail Bomb",
			"This bomb lies on a rail. Press fire on it to pick it up or light it. Carry it along the rails and press fire to put it down. If you step off the rails, it drops back where you were.",
			
			// Story
			"The Job",
			"A chain of floating islands is drifting toward the city, and every one of them is littered with old bombs. You are the demolition worker on duty. Blow them all up before the islands arrive, and try not to fall off.",
			"Night Shift",
			"The first islands are clean, but the wind has picked up and the rest are drifting faster.",
			"No time to go home. Grab a flask of coffee and a lamp: the work goes on, day and night.",
			"Keep going!",
			
			// Zone and game complete
			"Zone cleared!",
			"Congratulations! Every bomb in this zone is gone. The next zone is waiting.",
			"Well done!",
			"You cleared all 50 levels.",
			"The islands are safe and the city can relax.",
			"Thanks for playing!",
		},
		// German
		{
			// Main menu and pause menu labels
			"Neues Spiel",
			"Weiter",
			"Ton: an",
			"Ton: aus",
			"Vibration: an",
			"Vibration: aus",
			"Info",
			"Bestenliste",
			"Hilfe",
			"Sprache",
			"Beenden",
			"Fortsetzen",
			"Hauptmen\u00fc",
			"Deutsch",
			
			// Loading, level and status screens, name entry
			"Lade...",
			"Taste dr\u00fccken",
			"Geschafft!",
			"Zone",
			"Level",
			"Punkte",
			"Leben",
			"Zone",
			"Neuer Rekord!",
			"Name eingeben",
			"Fertig",
			
			// About box
			"Bomben-Puzzle",
			"Ein Puzzlespiel mit Bodenplatten f\u00fcr Mobiltelefone. Version 1.0. Grafik und Musik sind nur Platzhalter.",
			
			// Help box
			"Sprenge alle Bomben auf den schwebenden Platten, ohne abzust\u00fcrzen. Stell dich auf eine Bombe, dr\u00fccke Feuer und geh einen Schritt in Deckung, bevor der Countdown 3-2-1 abl\u00e4uft: Platten in der Explosion werden zu L\u00f6chern, und erfasste Bomben gehen mit hoch. Kleine, mittlere und gro\u00dfe Bomben bringen 20, 40 und 80 Punkte, dazu die Restzeit, wenn du ein Level schaffst. L\u00e4uft der Zeitbalken ab, explodieren alle Platten und du verlierst ein Leben.",
			"Tasten",
			"Pfeile oder 2/4/6/8: ein Feld gehen",
			"5 oder Feuer: Bombe z\u00fcnden oder aufheben",
			"1 oder linke Softtaste: Level ansehen",
			"Beim Ansehen: Pfeile bewegen die Sicht, jede andere Taste kehrt zur\u00fcck",
			"# oder rechte Softtaste: Pause",
			"In Men\u00fcs: Pfeile w\u00e4hlen, Feuer best\u00e4tigt",
			"Platten",
			"Bomben",
			"Explosionsradius:",
			
			// In-game tip boxes and hints
			"Neues Feld!",
			"Tipp",
			"Erst schauen",
			"Dr\u00fccke 1, um dich im Level umzusehen, und bewege die Sicht mit den Pfeilen. Jede andere Taste bringt dich zur\u00fcck. Sieh dir alles an, bevor du losgehst.",
			"Feuer frei",
			"Stell dich auf eine Bombe und dr\u00fccke 5 oder Feuer, um sie zu z\u00fcnden. Dann bleibt dir ein Schritt: Geh damit aus der Explosion, bevor der Countdown 3-2-1 endet.",
			"Plane deinen Weg, bevor du losgehst. Zerbr\u00f6ckelte Platten sind f\u00fcr immer weg, und ein falscher Schritt kann dich festsetzen.",
			
			// Tiles
			"Bodenplatte",
			"Eine einfache Platte. Sie tr\u00e4gt dich, doch eine Explosion hinterl\u00e4sst hier ein Loch.",
			"Feste Platte",
			"Diese Platte ist unzerst\u00f6rbar. Hier stehst du sicher, wenn eine Bombe hochgeht.",
			"Eisplatte",
			"Auf Eis rutschst du in derselben Richtung weiter, bis du eine Platte ohne Eis erreichst. Unterwegs kannst du nicht abbiegen.",
			"Br\u00f6ckelplatte",
			"Diese Platte zerbr\u00f6ckelt, sobald du sie verl\u00e4sst. Du kannst sie also nur einmal \u00fcberqueren.",
			"Teleporter",
			"Betrittst du einen Teleporter, landest du sofort auf einem anderen Teleporter.",
			
			// Bombs
			"Kleine Bombe",
			"Zerst\u00f6rt nur die eigene Platte und z\u00fcndet Bomben direkt daneben.",
			"Mittlere Bombe",
			"Zerst\u00f6rt die eigene Platte und die vier Platten drumherum und z\u00fcndet Bomben bis zu zwei Felder entfernt.",
			"Gro\u00dfe Bombe",
			"Zerst\u00f6rt alle Platten bis zu zwei Felder entfernt und z\u00fcndet Bomben bis zu drei Felder entfernt.",
			"Kleine Luntenbombe",
			"Eine kleine Bombe mit Lunte, die brennt, sobald du heruntergehst. Bis zur Explosion kannst du dich nicht bewegen, also geh in sichere Richtung.",
			"Mittlere Luntenbombe",
			"Eine mittlere Bombe, deren Lunte brennt, wenn du heruntergehst. Bis zur Explosion sitzt du fest, also tritt auf eine Platte, die sie nicht zerst\u00f6ren kann.",
			"Gro\u00dfe Luntenbombe",
			"Eine gro\u00dfe Bombe, deren Lunte brennt, wenn du heruntergehst. Bis die gro\u00dfe Explosion vorbei ist, kannst du dich nicht bewegen. Dein einziger Schritt muss also in Sicherheit f\u00fchren.",
			"Kleine Kettenbombe",
			"Eine kleine Bombe, die mit allen ihrer Art verbunden ist. Explodiert eine Kettenbombe, gehen alle Kettenbomben im Level mit hoch.",
			"Mittlere Kettenbombe",
			"Eine mittlere Kettenbombe. Explodiert irgendeine Kettenbombe, geht auch diese hoch, egal wo sie liegt.",
			"Gro\u00dfe Kettenbombe",
			"Eine gro\u00dfe Kettenbombe. Sie explodiert zusammen mit allen anderen Kettenbomben im Level. Wisse also, wo sie alle liegen, bevor du eine z\u00fcndest.",
			"Pulsbombe",
			"Diese Bombe w\u00e4chst von klein \u00fcber mittel zu gro\u00df und schrumpft wieder, einmal pro Sekunde. Sie explodiert in der Gr\u00f6\u00dfe, die sie beim Z\u00fcnden hatte.",
			"Schienenbombe",
			"Diese Bombe liegt auf einer Schiene. Dr\u00fccke auf ihr Feuer, um sie aufzuheben oder zu z\u00fcnden. Trage sie die Schienen entlang und lege sie mit Feuer ab. Verl\u00e4sst du die Schienen, f\u00e4llt sie dort zur\u00fcck, wo du warst.",
			
			// Story
			"Der Auftrag",
			"Eine Kette schwebender Inseln treibt auf die Stadt zu, und \u00fcberall liegen alte Bomben herum. Du bist der Sprengmeister vom Dienst. Jage sie alle in die Luft, bevor die Inseln ankommen, und fall dabei nicht herunter.",
			"Nachtschicht",
			"Die ersten Inseln sind sauber, doch der Wind hat aufgefrischt und der Rest treibt schneller.",
			"Keine Zeit f\u00fcr Feierabend. Schnapp dir Kaffee und eine Lampe: Die Arbeit geht weiter, Tag und Nacht.",
			"Weiter so!",
			
			// Zone and game complete
			"Zone geschafft!",
			"Gl\u00fcckwunsch! Alle Bomben dieser Zone sind weg. Die n\u00e4chste Zone wartet schon.",
			"Gut gemacht!",
			"Du hast alle 50 Level geschafft.",
			"Die Inseln sind sicher und die Stadt kann aufatmen.",
			"Danke f\u00fcrs Spielen!",
		}
	};
	
	/**
	 * Looks up the current language's array and then the id, with no bounds check: language
	 * outside 0 to 1 or id outside 0 to 88 throws ArrayIndexOutOfBoundsException. The text depends
	 * on language at the moment of the call, so a string kept by a caller stays in the old
	 * language after language changes. For example, get(ICE_TITLE) gives "Ice Tile" while language
	 * is 0 and "Eisplatte" while it is 1.
	 */
	public static final String get( int id )
	{
		return STRINGS[ language ][ id ];
	}
}

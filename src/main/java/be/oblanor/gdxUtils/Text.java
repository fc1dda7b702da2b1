package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

// Deze klasse bevat alle methods om text te renderen op het scherm.
// Verder zorgt het ook voor alle symbolen die bij OUYA-knoppen horen ("{...}"). 
public class Text {

	// font is de opgegeven bitmapfont of anders de standaard-font van LibGDX
	private static BitmapFont font;

	// smallFont is de standaard-font van LibGDX
	private static BitmapFont smallFont;

	// Breedte en hoogte van een OUYA symbool (A, ...)
	private static float symbolWidth;
	private static float symbolHeight;

	// De afstand tussen de y-positie en de y-positie van de symbolen
	private static float fontDY;

	// De symbolen van de OUYA zitten in een HashMap
	private static HashMap<String, Texture> symbols;

	// Zorgt ervoor dat init() slechts 1 keer wordt uitgevoerd
	private static boolean firstInit = true;

	// The sprite batch used to render the text. If a custom sprite batch is added to the Text class,
	// the user is obliged to call dispose() on it.
	private static SpriteBatch spriteBatch;

	// Deze methode wordt altijd eerst gebruikt om de klasse te initialiseren
	public static void init(String font) {
		// Only the first call loads fonts and textures. Since render and others call init() each
		// time, a font name given after that is ignored.
		if (firstInit) {
			// An empty name selects the libGDX default font. A null name throws here.
			if (font.equals("")) {
				initFont(null);
			} else {
				initFont(font);
			}
			// With no batch given, Text draws through its own.
			if (spriteBatch == null)
				spriteBatch = new SpriteBatch();
			firstInit = false;
		}
	}

	// Bij Text.init geef je geen bitmapfont mee, maar wordt er een
	// standaard-bitmapfont-obj.gemaakt.
	public static void init() {
		init("");
	}

	// Allows the user to pass in an existing SpriteBatch
	public static void init(SpriteBatch spriteBatch) {
		// The batch is replaced on every call, even after the first init, while the font stays the
		// same.
		Text.spriteBatch = spriteBatch;
		init("");
	}

	public static void init(SpriteBatch spriteBatch, String font) {
		Text.spriteBatch = spriteBatch;
		init(font);
	}

	// Voor de smallFont wordt ook een nieuwe smallFont gemaakt.
	private static void initSmallFont() {
		if (smallFont == null) {
			smallFont = new BitmapFont();
		}
	}

	private static void initFont(String font) {
		if (font != null) {
			// The name is a path without extension; both name.fnt and name.png must exist as
			// internal files.
			BitmapFont.BitmapFontData bfd = new BitmapFont.BitmapFontData(Gdx.files.internal(font + ".fnt"), false);
			Texture fontTexture = new Texture(font + ".png");
			fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			Text.font = new BitmapFont(bfd, new TextureRegion(fontTexture), false);
			Text.font.setOwnsTexture(true);
		} else {
			Text.font = new BitmapFont(); // Standaard-font van LibGDX
		}
		// The symbol size comes from "W": a 10×12 "W" gives a 15×24 symbol. With an ascent of 4,
		// fontDY is 24 - 2 = 22.
		symbolWidth = Text.font.getBounds("W").width * 3 / 2;
		symbolHeight = Text.font.getBounds("W").height * 2;
		fontDY = (symbolHeight - Text.font.getAscent() / 2);
		symbols = new HashMap<String, Texture>();
		symbols.put("{O}", new Texture("OUYA_O.png"));
		symbols.put("{U}", new Texture("OUYA_U.png"));
		symbols.put("{Y}", new Texture("OUYA_Y.png"));
		symbols.put("{A}", new Texture("OUYA_A.png"));
		symbols.put("{L1}", new Texture("OUYA_L1.png"));
		symbols.put("{L2}", new Texture("OUYA_L2.png"));
		// Alias tags share an image, but each loads its own Texture.
		symbols.put("{LT}", new Texture("OUYA_L2.png"));
		symbols.put("{L3}", new Texture("OUYA_L3.png"));
		symbols.put("{LS}", new Texture("OUYA_LS.png"));
		symbols.put("{L}", new Texture("OUYA_LS.png"));
		symbols.put("{LSD}", new Texture("OUYA_LS_DOWN.png"));
		symbols.put("{LSU}", new Texture("OUYA_LS_UP.png"));
		symbols.put("{LSL}", new Texture("OUYA_LS_LEFT.png"));
		symbols.put("{LSR}", new Texture("OUYA_LS_RIGHT.png"));
		symbols.put("{R1}", new Texture("OUYA_R1.png"));
		symbols.put("{R2}", new Texture("OUYA_R2.png"));
		symbols.put("{RT}", new Texture("OUYA_R2.png"));
		symbols.put("{R3}", new Texture("OUYA_R3.png"));
		symbols.put("{RS}", new Texture("OUYA_RS.png"));
		symbols.put("{R}", new Texture("OUYA_RS.png"));
		symbols.put("{RSD}", new Texture("OUYA_RS_DOWN.png"));
		symbols.put("{RSU}", new Texture("OUYA_RS_UP.png"));
		symbols.put("{RSL}", new Texture("OUYA_RS_LEFT.png"));
		symbols.put("{RSR}", new Texture("OUYA_RS_RIGHT.png"));
		symbols.put("{DPAD}", new Texture("OUYA_DPAD.png"));
		symbols.put("{DP}", new Texture("OUYA_DPAD.png"));
		symbols.put("{DPD}", new Texture("OUYA_DPAD_DOWN.png"));
		symbols.put("{DPU}", new Texture("OUYA_DPAD_UP.png"));
		symbols.put("{DPL}", new Texture("OUYA_DPAD_LEFT.png"));
		symbols.put("{DPR}", new Texture("OUYA_DPAD_RIGHT.png"));
		symbols.put("{SYS}", new Texture("OUYA_SYSTEM.png"));
		symbols.put("{TP}", new Texture("OUYA_TOUCHPAD.png"));
	}

	/**
	 * The offsets add up. A positive value moves symbols down. A call made before init is lost,
	 * because initFont resets fontDY.
	 */
	public static void addSymbolDY(float deltaSymbolDY) {
		fontDY += deltaSymbolDY;
	}

	/**
	 * Works before an explicit init by loading the default font.
	 */
	public static float getLineHeight() {
		init();
		return font.getLineHeight();
	}

	public static void setSmallColor(Color color) {
		initSmallFont();
		smallFont.setColor(color);
	}

	// Deze methodes worden enkel gebruikt om de standaard-bitmapfont te renderen.
	// Geef x en/of y de waarde -1 om te centreren.
	public static void renderSmall(SpriteBatch spriteBatch, String text, float x, float y) {
		initSmallFont();
		// Only exactly -1 means centre, on the full screen size.
		if (x == -1) {
			x = (Gdx.graphics.getWidth() - smallFont.getBounds(text).width) / 2;
		}
		if (y == -1) {
			y = (Gdx.graphics.getHeight() - smallFont.getBounds(text).height) / 2;
		}
		spriteBatch.begin();
		smallFont.draw(spriteBatch, text, x, y);
		spriteBatch.end();
	}

	public static void renderSmall(String text, float x, float y) {
		renderSmall(spriteBatch, text, x, y);
	}

	// Deze methodes worden gebruikt om text/symbolen/knoppen te renderen
	// Met size kan de waarde van de schaal worden opgegeven (1=100%, 1.5=150%, ...)
	public static void render(SpriteBatch spriteBatch, String text, float x, float y, float size) {
		init();
		float oldScaleX = font.getScaleX();
		float oldScaleY = font.getScaleY();
		// Every return restores the old scale, so callers see the font scale unchanged.
		font.setScale(size);
		if (x == -1) {
			x = (Gdx.graphics.getWidth() - font.getBounds(text).width) / 2;
		}
		if (y == -1) {
			y = (Gdx.graphics.getHeight() - font.getBounds(text).height) / 2;
		}
		spriteBatch.begin();
		if (text.contains("{") && text.indexOf('}', text.indexOf('{')) != -1) {
			// Stuk tot aan symbool getekend
			int pos = text.indexOf('{');
			// delta is the tag length including both braces: for "Press {A} now", pos is 6 and the
			// first '}' after it is at 8, so delta is 3 and the tag is "{A}".
			int delta = text.indexOf('}', pos) - pos + 1;
			// Only a known tag is drawn as a symbol; if the first tag is unknown, the whole text,
			// later tags included, is drawn as plain characters.
			if (symbols.containsKey(text.substring(pos, pos + delta))) {
				font.draw(spriteBatch, text.substring(0, pos), x, y);
				Texture texture = symbols.get(text.substring(pos, pos + delta));
				// Symbool getekend
				float symbolX = x + font.getBounds(text.substring(0, pos)).width;
				// The symbol is placed fontDY below y and scaled like the font, so it lines up
				// with the text drawn from y.
				float symbolY = y - fontDY * font.getScaleY();
				float symbolWidth = Text.symbolWidth * font.getScaleX();
				float symbolHeight = Text.symbolHeight * font.getScaleY();
				spriteBatch.draw(texture, symbolX, symbolY, symbolWidth, symbolHeight);
				// The batch is ended here because the recursive call begins it again, and libGDX
				// throws if begin() runs on a batch that is already drawing.
				spriteBatch.end();
				// Rest van de text getekend (mag symbolen bevatten)
				render(spriteBatch, text.substring(pos + delta), x + font.getBounds(text.substring(0, pos)).width + Text.symbolWidth
						* font.getScaleX(),
						y, size);
				// The recursive call leaves the scale at size, so the caller's scale is restored
				// here.
				font.setScale(oldScaleX, oldScaleY);
				return;
			}
		}
		font.draw(spriteBatch, text, x, y);
		spriteBatch.end();
		font.setScale(oldScaleX, oldScaleY);
	}

	public static void render(SpriteBatch spriteBatch, String text, float x, float y) {
		render(spriteBatch, text, x, y, 1);
	}

	public static void render(String text, float x, float y, float size) {
		render(spriteBatch, text, x, y, size);
	}

	public static void render(String text, float x, float y) {
		render(spriteBatch, text, x, y, 1);
	}

	// Enkel en alleen de breedte van de bitmapfont wordt gegeven, geen symbolen toegelaten
	public static float getLength(String text) {
		init();
		return font.getBounds(text).width;
	}

	public static float getSmallLength(String text) {
		initSmallFont();
		return smallFont.getBounds(text).width;
	}

	// Gooit zijn font, de symbolen en de smallFont weg als ze niet meer nodig zijn
	public static void dispose() {
		font.dispose();
		for (Texture symbol : symbols.values())
			symbol.dispose();
		if (smallFont != null)
			smallFont.dispose();
	}
}

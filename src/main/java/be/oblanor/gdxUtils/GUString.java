/*
 * Holds a fixed text with a position and size that can be changed, and draws it by passing text,
 * position and size to Text.render. The shorter constructors fill in defaults: size 1, blink and
 * retain false, and (-1, -1) as the position when only text is given. The blink and retain flags
 * are only stored and read back through shouldBlink and shouldRetain.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GUString {

	private final String text;
	private float x;
	private float y;
	private float size;
	private final boolean blink;
	private final boolean retain;
	
	public GUString(String text, float x, float y, float size, boolean blink, boolean retain) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.size = size;
		this.blink = blink;
		this.retain = retain;
	}
	
	public GUString(String text, float x, float y, float size, boolean blink) {
		this(text, x, y, size, blink, false);
	}
	
	public GUString(String text, float x, float y, boolean blink, boolean retain) {
		this(text, x, y, 1, blink, retain);
	}
	
	public GUString(String text, float x, float y, boolean blink) {
		this(text, x, y, 1, blink, false);
	}
	
	public GUString(String text, float x, float y, float size) {
		this(text, x, y, size, false, false);
	}
	
	public GUString(String text, float x, float y) {
		this(text, x, y, 1, false, false);
	}
	
	public GUString(String text) {
		this(text, -1, -1, 1, false, false);
	}
	
	public boolean shouldBlink() {
		return this.blink;
	}
	
	public boolean shouldRetain() {
		return this.retain;
	}
	
	/**
	 * The setters return this, so a position and size can be chained onto a constructor call.
	 */
	public GUString setX(float x) {
		this.x = x;
		return this;
	}
	
	public GUString setY(float y) {
		this.y = y;
		return this;
	}
	
	public GUString setSize(float size) {
		this.size = size;
		return this;
	}
	
	/**
	 * Only the text, position and size reach Text.render.
	 */
	public void render(SpriteBatch spriteBatch) {
		Text.render(this.text, this.x, this.y, this.size);
	}
}

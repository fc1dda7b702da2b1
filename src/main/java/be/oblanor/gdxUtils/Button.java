/*
 * Implements a textured on-screen button that keeps a per-button state (normal, selected, down),
 * draws the texture for that state and calls its listeners when pressed. One static reference
 * shared by every instance holds the single selected button, and select() moves the selection from
 * the old button to the new one. Callers construct it, may swap per-state textures, then call
 * update() and render() each frame, and dispose() to free the textures. When Options.debug is set,
 * render also outlines the bounds in a colour chosen by state.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;

public class Button {
	
	/**
	 * Shared by all buttons and filled once by whichever constructor runs first.
	 */
	private static HashMap<State, Color> debugColors;
	
	/**
	 * Set only inside select(), so no more than one button holds SELECTED through this path at a
	 * time.
	 */
	private static Button currSelected;
	
	private final HashMap<State, Texture> textures = new HashMap<Button.State, Texture>(State.values().length);
	private final Rectangle boundingBox;
	
	private final ArrayList<ButtonListener> listeners;

	private State buttonState;
	
	/**
	 * A width or height of -1 takes the NORMAL texture's size, and an x or y of -1 centres the
	 * button on screen. For example, an 800-pixel-wide screen and a 200-pixel-wide button give x =
	 * (800 - 200) / 2 = 300.
	 */
	public Button(String texture, float x, float y, float width, float height) {
		for (State s : State.values()) {
			this.addTexture(s, texture);
		}
		// This must run after the loop above, because it reads the NORMAL texture that the loop
		// loaded.
		if (width == -1) {
			width = this.textures.get(State.NORMAL).getWidth();
		}
		if (height == -1) {
			height = this.textures.get(State.NORMAL).getHeight();
		}
		
		float posX = x == -1 ? (Gdx.graphics.getWidth() - width) / 2f : x;
		float posY = y == -1 ? (Gdx.graphics.getHeight() - height) / 2f : y;
		this.boundingBox = new Rectangle(posX, posY, width, height);
		this.listeners = new ArrayList<ButtonListener>();
		this.buttonState = State.NORMAL;
		if (debugColors == null) {
			debugColors = new HashMap<Button.State, Color>(State.values().length);
			debugColors.put(State.NORMAL, Color.GREEN);
			debugColors.put(State.SELECTED, Color.BLUE);
			debugColors.put(State.DOWN, Color.RED);
		}
	}
	
	public Button(String texture, float x, float y) {
		this(texture, x, y, -1f, -1f);
	}
	
	public Button addTexture(State buttonState, String texture) {
		// Disposing the replaced texture frees the one that the constructor loaded for this state,
		// so swapping textures holds no extra GPU memory.
		Texture replaced = this.textures.put(buttonState, new Texture(Gdx.files.internal(texture)));
		if (replaced != null)
			replaced.dispose();
		return this;
	}
	
	public void dispose() {
		for (Texture texture : this.textures.values())
			texture.dispose();
	}
	
	public boolean isSelected() {
		return Button.currSelected == this;
	}
	
	public Button selectIfController() {
		if (Options.controller) {
			this.select();
		}
		return this;
	}
	
	/**
	 * Re-selecting the current button changes nothing, so a DOWN state set in update() is not
	 * reset here.
	 */
	public Button select() {
		if (Button.currSelected != this) {
			if (Button.currSelected != null) {
				Button.currSelected.buttonState = State.NORMAL;
			}
			this.buttonState = State.SELECTED;
			Button.currSelected = this;
		}
		return this;
	}
	
	/**
	 * Begins and ends the batch and the shape renderer itself, so neither may already be begun
	 * when this is called.
	 */
	public void render(ShapeRenderer shapeRenderer, SpriteBatch spriteBatch) {
		spriteBatch.begin();
		spriteBatch.draw(this.textures.get(this.buttonState), this.boundingBox.x, this.boundingBox.y, this.boundingBox.width, this.boundingBox.height);
		spriteBatch.end();
		if (Options.debug) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(Button.debugColors.get(this.buttonState));
			shapeRenderer.rect(this.boundingBox.x, this.boundingBox.y, this.boundingBox.width, this.boundingBox.height);
			shapeRenderer.end();
		}
	}
	
	public void update() {
		// With a controller, a selected button keeps focus even when the cursor is elsewhere, so
		// controller navigation works. Listeners fire on every update while mainPressed stays true.
		if ((Options.controller && Button.currSelected == this) || this.boundingBox.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
			this.select();
			if (Options.gdxGame.getInputManager().mainPressed()) {
				this.buttonClicked();
			}
			else {
				this.buttonState = State.SELECTED;
			}
		}
		else {
			// In controller mode, moving the cursor away keeps the current state, so the selection
			// survives.
			if (!Options.controller) {
				this.buttonState = State.NORMAL;
			}
		}
	}
	
	/**
	 * DOWN is set before the listeners run, so the next render draws the pressed texture.
	 */
	private void buttonClicked() {
		this.buttonState = State.DOWN;
		for (ButtonListener l : this.listeners) {
			l.buttonClicked(this);
		}
	}
	
	public Button addListener(ButtonListener listener) {
		this.listeners.add(listener);
		return this;
	}
	
	public boolean removeListener(ButtonListener listener) {
		return this.listeners.remove(listener);
	}
	
	private static enum State {
		NORMAL, SELECTED, DOWN;
	}
}

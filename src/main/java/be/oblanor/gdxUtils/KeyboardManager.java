/*
 * Reads the keyboard and mouse as an InputManager. update() samples Gdx.input once per frame into
 * private fields. Every query then returns those cached values, so queries reflect the state as of
 * the last update. register stores the index, joins GdxGame's update list and catches the cursor;
 * unregister reverses all three and sets the index to -1.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

public class KeyboardManager extends InputManager {

	private boolean leftClicked;
	private boolean middleClicked;
	private boolean rightClicked;
	private boolean mouseClicked;
	private boolean keyPressed;
	
	private boolean ESC;
	private boolean SPACE;
	
	private boolean mouseMoved;
	private float movementX;
	private float movementY;
	
	private float dx;
	private float dy;
	
	private float mx;
	private float my;
	
	@Override
	public InputManager register(int controllerIndex) {
		Gdx.app.log("Controllers", "Registered a new Keyboard input manager!");
		this.setControllerIndex(controllerIndex);
		GdxGame.requestUpdating(this);
		// Catching the cursor hides it and confines it to the window. Movement is then read from
		// the deltas instead of the cursor leaving the screen.
		Gdx.input.setCursorCatched(true);
		return this;
	}

	@Override
	public InputManager unregister(int controllerIndex) {
		this.setControllerIndex(-1);
		GdxGame.stopUpdating(this);
		Gdx.input.setCursorCatched(false);
		return this;
	}

	@Override
	public void update() {
		this.leftClicked = Gdx.input.isButtonPressed(Buttons.LEFT);
		this.middleClicked = Gdx.input.isButtonPressed(Buttons.MIDDLE);
		this.rightClicked = Gdx.input.isButtonPressed(Buttons.RIGHT);
		this.mouseClicked = this.leftClicked || this.middleClicked || this.rightClicked;
		// Keys.ANY_KEY is true while any key at all is held, so buttonPressed also fires on the
		// movement keys.
		this.keyPressed = Gdx.input.isKeyPressed(Keys.ANY_KEY);
		this.ESC = Gdx.input.isKeyPressed(Keys.ESCAPE);
		this.SPACE = Gdx.input.isKeyPressed(Keys.SPACE);
		// A mouse movement counts only when the reported delta is nonzero on at least one axis.
		this.mouseMoved = (Gdx.input.getDeltaX() != 0) || (Gdx.input.getDeltaY() != 0);
		// both QWERTY (WASD) and AZERTY (ZQSD) layouts are supported
		this.movementX = Gdx.input.isKeyPressed(Keys.A)
					  || Gdx.input.isKeyPressed(Keys.Q)
					  || Gdx.input.isKeyPressed(Keys.LEFT) ?
					   -0.1f : Gdx.input.isKeyPressed(Keys.D)
					  || Gdx.input.isKeyPressed(Keys.RIGHT) ?
					   0.1f : 0f;
		// Down (S or arrow) is tested before up (W, Z or arrow), so holding both gives 0.1, and
		// positive y means down. Likewise left wins over right on the x axis. Each axis is always
		// -0.1, 0 or 0.1, never a full 1.
		this.movementY = Gdx.input.isKeyPressed(Keys.S)
					  || Gdx.input.isKeyPressed(Keys.DOWN) ?
					   0.1f : Gdx.input.isKeyPressed(Keys.W)
					  || Gdx.input.isKeyPressed(Keys.Z)
					  || Gdx.input.isKeyPressed(Keys.UP) ?
					   -0.1f : 0f;
		this.dx = Gdx.input.getDeltaX();
		this.dy = Gdx.input.getDeltaY();
		// These are Gdx.input coordinates, with y measured from the top of the window.
		this.mx = Gdx.input.getX();
		this.my = Gdx.input.getY();
	}

	@Override
	public boolean jumpPressed() {
		return this.SPACE;
	}

	@Override
	public boolean leftMoved() {
		// A nonzero value on either axis counts as moved.
		return this.movementX != 0 || this.movementY != 0;
	}

	@Override
	public boolean rightMoved() {
		return this.mouseMoved;
	}

	@Override
	public float movementX() {
		return this.movementX;
	}

	@Override
	public float movementY() {
		return this.movementY;
	}

	@Override
	public boolean menuPressed() {
		return this.ESC;
	}

	@Override
	public boolean mainPressed() {
		return this.leftClicked;
	}

	@Override
	public boolean btn2Pressed() {
		return this.rightClicked;
	}

	@Override
	public boolean btn3Pressed() {
		return this.middleClicked;
	}

	@Override
	public boolean cursorMoved() {
		return this.mouseMoved;
	}

	@Override
	public boolean buttonPressed() {
		// True for any held key or any of the three mouse buttons.
		return this.keyPressed || this.mouseClicked;
	}

	@Override
	public Vector2 deltaCursor() {
		// Builds a new vector on each call from the deltas cached in update().
		return new Vector2(this.dx, this.dy);
	}

	@Override
	public Vector2 cursorPos() {
		return new Vector2(this.mx, this.my);
	}

}

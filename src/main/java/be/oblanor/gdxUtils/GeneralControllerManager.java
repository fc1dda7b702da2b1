/*
 * Merges one sub-manager per connected controller into a single InputManager view. register builds
 * the sub-managers through getManager(i, this). Each sub-manager therefore records its pressed
 * buttons into this manager's lastButtons. register also adds this manager to GdxGame's per-frame
 * update list, and unregister disposes every sub-manager and leaves that list. Axis and vector
 * queries add the sub-managers' values, and boolean queries OR them, so any one controller can
 * drive the game.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

public class GeneralControllerManager extends InputManager {
	
	/**
	 * Keyed by the controller object. It is null until register runs and again after unregister.
	 */
	private HashMap<Controller, InputManager> managers;

	public GeneralControllerManager() {
		super();
	}

	@Override
	InputManager register(int controllerIndex) {
		Gdx.app.log("Controllers", "Generating a new general controller manager for " + Controllers.getControllers().size + " controllers.");
		this.managers = new HashMap<Controller, InputManager>();
		// The loop index is also the controllerIndex given to each sub-manager, so each one reads
		// the controller stored under its key.
		for (int i  = 0; i < Controllers.getControllers().size; i++) {
			this.managers.put(Controllers.getControllers().get(i), getManager(i, this));
		}
		// A KeyboardManager sub-manager enrols itself in its own register before this line. It is
		// therefore updated earlier in the same frame, and this update sees its fresh flags.
		GdxGame.requestUpdating(this);
		return this;
	}

	@Override
	InputManager unregister(int controllerIndex) {
		Gdx.app.log("Controllers", "Removing the general controller manager for " + Controllers.getControllers().size + " controllers.");
		for (InputManager inputManager : this.managers.values()) {
			inputManager.dispose();
		}
		// register must run again before update or any query is used on this manager.
		this.managers = null;
		GdxGame.stopUpdating(this);
		return this;
	}

	@Override
	public void update() {
		// Every flag is cleared first, so a button released on all controllers reads false.
		// Without this, OR-ing would leave it stuck at true.
		this.btnL1 = false;
		this.btnL2 = false;
		this.btnL3 = false;
		this.btnR1 = false;
		this.btnR2 = false;
		this.btnR3 = false;
		for (InputManager im : this.managers.values()) {
			this.btnL1 = this.btnL1 || im.btnL1;
			this.btnL2 = this.btnL2 || im.btnL2;
			this.btnL3 = this.btnL3 || im.btnL3;
			this.btnR1 = this.btnR1 || im.btnR1;
			this.btnR2 = this.btnR2 || im.btnR2;
			this.btnR3 = this.btnR3 || im.btnR3;
		}
	}

	@Override
	public float movementX() {
		// The axes are summed. Two sticks both at 0.6 give 1.2, and opposite pushes cancel out to
		// 0.
		float ret = 0.0f;
		for (InputManager im : this.managers.values()) {
			ret += im.movementX();
		}
		return ret;
	}

	@Override
	public float movementY() {
		float ret = 0.0f;
		for (InputManager im : this.managers.values()) {
			ret += im.movementY();
		}
		return ret;
	}

	@Override
	public boolean menuPressed() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			// Once true, later managers are not queried.
			ret = ret || im.menuPressed();
		}
		return ret;
	}

	@Override
	public boolean mainPressed() {
		// True if any controller reports the main button.
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.mainPressed();
		}
		return ret;
	}

	@Override
	public boolean btn2Pressed() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.btn2Pressed();
		}
		return ret;
	}

	@Override
	public boolean btn3Pressed() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.btn3Pressed();
		}
		return ret;
	}

	@Override
	public boolean jumpPressed() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.jumpPressed();
		}
		return ret;
	}

	@Override
	public boolean cursorMoved() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.cursorMoved();
		}
		return ret;
	}

	@Override
	public boolean leftMoved() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.leftMoved();
		}
		return ret;
	}

	@Override
	public boolean rightMoved() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.rightMoved();
		}
		return ret;
	}

	@Override
	public boolean buttonPressed() {
		boolean ret = false;
		for (InputManager im : this.managers.values()) {
			ret = ret || im.buttonPressed();
		}
		return ret;
	}

	@Override
	public Vector2 deltaCursor() {
		// A new vector is built on each call, so callers may change the result.
		Vector2 ret = new Vector2();
		for (InputManager im : this.managers.values()) {
			ret.add(im.deltaCursor());
		}
		return ret;
	}

	@Override
	public Vector2 cursorPos() {
		// Positions are added as well: cursors at (100, 50) and (20, 30) give (120, 80).
		Vector2 ret = new Vector2();
		for (InputManager im : this.managers.values()) {
			ret.add(im.cursorPos());
		}
		return ret;
	}
	
}

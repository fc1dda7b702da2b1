/*
 * Does the same job for the Ouya controller, matching codes against the Ouya mapping constants.
 * register also asks GdxGame to call update every frame, and update clears the menu flag, so
 * menuPressed stays true only until the next update after a press. On each release of a face
 * button or d-pad direction, buttonUp passes a letter to addButton. D-pad presses set the left
 * stick to ±1, and axisMoved negates both Y axes before storing them. unregister stops the updates
 * again, so every register call must be paired with an unregister.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class OuyaControllerManager extends InputManager implements ControllerListener {
	private Vector2 leftStick, rightStick;
	/**
	 * The stick movement flags are recomputed after every callback that can change a stick, so
	 * they never lag behind the vectors.
	 */
	private boolean leftMoved, rightMoved, btnPressed,

	// Buttons
			btnA, btnO, btnU, btnY, btnSys;

	private Vector2 cursorPos;

	@Override
	public InputManager register(int index) {
		Gdx.app.log("Controllers",
			"Registering a new input manager for the Ouya controller on Ouya.");
		setControllerIndex(index);
		// This is paired with stopUpdating in unregister. Without it, update never runs and btnSys
		// would stay true after the first menu press.
		GdxGame.requestUpdating(this);
		Gdx.input.setCursorCatched(true);
		// -1 listens to all controllers
		if (index == -1) {
			Controllers.addListener(this);
		} else {
			Controllers.getControllers().get(index)
				.addListener(this);
		}
		// The vectors are created only here, so no event may reach buttonDown or axisMoved before
		// register has run.
		leftStick = new Vector2();
		rightStick = new Vector2();
		cursorPos = new Vector2();
		return this;
	}

	@Override
	public InputManager unregister(int index) {
		Gdx.app.log("Controllers",
			"Unregistering the input manager for an Ouya controller on Ouya.");
		setControllerIndex(-1);
		GdxGame.stopUpdating(this);
		Gdx.input.setCursorCatched(false);
		if (index == -1) {
			Controllers.removeListener(this);
		} else {
			Controllers.getControllers().get(index)
				.removeListener(this);
		}
		return this;
	}

	@Override
	public void update() {
		// This makes the menu button a single pulse: buttonDown sets btnSys, this clears it, and
		// buttonUp ignores the menu code.
		btnSys = false;
	}

	@Override
	public boolean jumpPressed() {
		return btnA;
	}

	@Override
	public boolean leftMoved() {
		return leftMoved;
	}

	@Override
	public boolean rightMoved() {
		return rightMoved;
	}

	@Override
	public float movementX() {
		return leftStick.x;
	}

	@Override
	public float movementY() {
		return leftStick.y;
	}

	@Override
	public boolean menuPressed() {
		return btnSys;
	}

	@Override
	public boolean mainPressed() {
		return btnO;
	}

	@Override
	public boolean btn2Pressed() {
		return btnU;
	}

	@Override
	public boolean btn3Pressed() {
		return btnY;
	}

	@Override
	public boolean cursorMoved() {
		return rightMoved;
	}

	@Override
	public boolean buttonPressed() {
		return btnPressed;
	}

	@Override
	public Vector2 deltaCursor() {
		return rightStick;
	}

	@Override
	public Vector2 cursorPos() {
		return cursorPos;
	}

	@Override
	public void connected(Controller controller) {

	}

	@Override
	public void disconnected(Controller controller) {

	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		// Only the first matching branch runs. A code that matches none changes no flag, but it
		// still sets btnPressed below.
		if (buttonCode == Ouya.BUTTON_MENU) {
			btnSys = true;
		} else if (buttonCode == Ouya.BUTTON_A) {
			btnA = true;
		} else if (buttonCode == Ouya.BUTTON_O) {
			btnO = true;
		} else if (buttonCode == Ouya.BUTTON_Y) {
			btnY = true;
		} else if (buttonCode == Ouya.BUTTON_U) {
			btnU = true;
		} else if (buttonCode == Ouya.BUTTON_DPAD_DOWN) {
			// D-pad down stores -1, which matches axisMoved, where pushing the stick so that its
			// stored y is negative means down.
			leftStick.y = -1;
		} else if (buttonCode == Ouya.BUTTON_DPAD_UP) {
			leftStick.y = 1;
		} else if (buttonCode == Ouya.BUTTON_DPAD_LEFT) {
			leftStick.x = -1;
		} else if (buttonCode == Ouya.BUTTON_DPAD_RIGHT) {
			leftStick.x = 1;
		} else if (buttonCode == Ouya.BUTTON_L1) {
			btnL1 = true;
		} else if (buttonCode == Ouya.BUTTON_L2) {
			btnL2 = true;
		} else if (buttonCode == Ouya.BUTTON_L3) {
			btnL3 = true;
		} else if (buttonCode == Ouya.BUTTON_R1) {
			btnR1 = true;
		} else if (buttonCode == Ouya.BUTTON_R2) {
			btnR2 = true;
		} else if (buttonCode == Ouya.BUTTON_R3) {
			btnR3 = true;
		}
		btnPressed = true;
		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		return false;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		if (buttonCode == Ouya.BUTTON_A) {
			btnA = false;
			// Release letters follow the Ouya layout: O is recorded as 'B' and U as 'X', while A
			// and Y keep their own letters.
			addButton('A');
		} else if (buttonCode == Ouya.BUTTON_O) {
			btnO = false;
			addButton('B');
		} else if (buttonCode == Ouya.BUTTON_Y) {
			btnY = false;
			addButton('Y');
		} else if (buttonCode == Ouya.BUTTON_U) {
			btnU = false;
			addButton('X');
		} else if (buttonCode == Ouya.BUTTON_DPAD_DOWN) {
			// Releasing either vertical direction zeroes y, even when the opposite direction is
			// still held.
			leftStick.y = 0;
			addButton('D');
		} else if (buttonCode == Ouya.BUTTON_DPAD_UP) {
			leftStick.y = 0;
			addButton('U');
		} else if (buttonCode == Ouya.BUTTON_DPAD_LEFT) {
			leftStick.x = 0;
			addButton('L');
		} else if (buttonCode == Ouya.BUTTON_DPAD_RIGHT) {
			leftStick.x = 0;
			addButton('R');
		} else if (buttonCode == Ouya.BUTTON_L1) {
			// Shoulder and stick-click buttons record no letter on release.
			btnL1 = false;
		} else if (buttonCode == Ouya.BUTTON_L2) {
			btnL2 = false;
		} else if (buttonCode == Ouya.BUTTON_L3) {
			btnL3 = false;
		} else if (buttonCode == Ouya.BUTTON_R1) {
			btnR1 = false;
		} else if (buttonCode == Ouya.BUTTON_R2) {
			btnR2 = false;
		} else if (buttonCode == Ouya.BUTTON_R3) {
			btnR3 = false;
		}
		// btnSys counts here only if no update has run since the menu press. After that update,
		// only held buttons keep btnPressed true.
		btnPressed = btnA | btnO | btnU | btnY | btnSys |

		btnR1 | btnR2 | btnR3 | btnL1 | btnL2 | btnL3;
		// Recomputed here and in buttonDown because the d-pad branches change leftStick without
		// going through axisMoved.
		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		// The dead zone is 0.25 here: 0.24 becomes 0, while -0.25 is kept.
		if (Math.abs(value) < 0.25f) {
			value = 0;
		}
		if (axisCode == Ouya.AXIS_LEFT_X) {
			leftStick.x = value;
		} else if (axisCode == Ouya.AXIS_LEFT_Y) {
			// The sign is flipped, so a raw reading of -0.8 is stored as 0.8. The right stick's y
			// is treated the same way below.
			leftStick.y = -1 * value;
		} else if (axisCode == Ouya.AXIS_RIGHT_X) {
			rightStick.x = value;
		} else if (axisCode == Ouya.AXIS_RIGHT_Y) {
			rightStick.y = -1 * value;
		}
		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		rightMoved = rightStick.x != 0 || rightStick.y != 0;
		return false;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode,
		PovDirection value) {
		return false;
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode,
		boolean value) {
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode,
		boolean value) {
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller,
		int accelerometerCode, Vector3 value) {
		return false;
	}

}

/*
 * Turns libGDX controller callbacks into stored input state that the InputManager query methods
 * read back. register attaches this object as a listener, either globally for index -1 or to one
 * controller, and creates the stick and cursor vectors. unregister detaches it and releases the
 * cursor catch. buttonDown, buttonUp and axisMoved write the button flags and stick vectors, so
 * update has nothing to do. register must run before any callback or stick query, because the
 * vectors stay null until then.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class WinXBox360ControllerManager extends InputManager implements ControllerListener {
	private Vector2 leftStick;
	private Vector2 rightStick;
	private Vector2 cursorPos;
	private boolean btnXBox;
	private boolean btnA;
	private boolean btnB;
	private boolean btnX;
	private boolean btnY;
	private boolean btnPressed;
	private boolean leftMoved;
	private boolean rightMoved;

	public WinXBox360ControllerManager() {}

	@Override
	public InputManager register(int controllerIndex) {
		setControllerIndex(controllerIndex);
		Gdx.input.setCursorCatched(true);
		if (controllerIndex == -1) {
			Controllers.addListener(this);
		} else {
			// A non-negative index must be a valid position in the Controllers.getControllers()
			// list.
			Controllers.getControllers().get(controllerIndex).addListener(this);
		}
		leftStick = new Vector2();
		rightStick = new Vector2();
		cursorPos = new Vector2();
		return this;
	}

	@Override
	public InputManager unregister(int controllerIndex) {
		// The stored index is reset to -1 whatever the argument is, while the listener is removed
		// from the controller at the given index.
		setControllerIndex(-1);
		Gdx.input.setCursorCatched(false);
		if (controllerIndex == -1) {
			Controllers.removeListener(this);
		} else {
			Controllers.getControllers().get(controllerIndex).removeListener(this);
		}
		return this;
	}

	@Override
	public void update() {

	}

	@Override
	public boolean jumpPressed() {
		return btnY;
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
		// Stick values are divided by ten, so a full deflection of 1 set by buttonDown gives 0.1
		// movement.
		return leftStick.x / 10;
	}

	@Override
	public float movementY() {
		return leftStick.y / 10;
	}

	@Override
	public boolean menuPressed() {
		return btnXBox;
	}

	@Override
	public boolean mainPressed() {
		return btnA;
	}

	@Override
	public boolean btn2Pressed() {
		return btnB;
	}

	@Override
	public boolean btn3Pressed() {
		return btnX;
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
		// Returns the rightStick field itself, so callers see later axis updates; values are the
		// raw axis reading times 500, for example 0.5 gives 250.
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
		// Codes 10 to 14 set the Xbox and face-button flags; codes 0 to 3 act as a digital stick,
		// forcing one leftStick axis to a full 1 or -1. Any other code is only printed.
		switch (buttonCode) {
		case 10:
			btnXBox = true;
			break;

		case 11:
			btnA = true;
			break;

		case 12:
			btnB = true;
			break;

		case 13:
			btnX = true;
			break;

		case 14:
			btnY = true;
			break;

		case 0:
			leftStick.y = 1;
			break;

		case 1:
			leftStick.y = -1;
			break;

		case 2:
			leftStick.x = -1;
			break;

		case 3:
			leftStick.x = 1;
			break;

		default:
			System.out.println(buttonCode);
			break;
		}
		System.out.println(controller.getName() + " on " + System.getProperty("os.name") + " button:" + buttonCode);

		// btnPressed becomes true for every code, including the stick directions 0 to 3 and
		// unknown codes.
		btnPressed = true;
		leftMoved = leftStick.x != 0 || leftStick.y != 0;

		return false;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		switch (buttonCode) {
		case 10:
			btnXBox = false;
			break;

		case 11:
			btnA = false;
			break;

		case 12:
			btnB = false;
			break;

		case 13:
			btnX = false;
			break;

		case 14:
			btnY = false;
			break;

		// Releasing either direction on an axis zeros the whole axis, so if both opposite
		// directions are held, releasing one clears the other as well.
		case 0:
		case 1:
			leftStick.y = 0;
			break;

		case 2:
		case 3:
			leftStick.x = 0;
			break;
		}
		// After a release, this stays true only while A, B, X, Y or the Xbox button is held.
		btnPressed = btnA || btnB || btnX || btnY || btnXBox;
		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {

		// Readings under 0.3 in magnitude count as rest: 0.25 becomes 0, while 0.31 passes through
		// unchanged.
		if (Math.abs(value) < 0.3f) {
			value = 0;
		}

		// Axes 4 and 5 feed the cursor delta, scaled by 500; axes 2 and 3 feed the left stick
		// unscaled.
		switch (axisCode) {
		case 4:
			rightStick.x = value * 500;
			break;

		case 5:
			rightStick.y = value * 500;
			break;

		case 2:
			leftStick.x = value;
			break;

		case 3:
			leftStick.y = value;
			break;
		}

		System.out.println(controller.getName() + " on " + System.getProperty("os.name") + " axis:" + axisCode);

		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		rightMoved = rightStick.x != 0 || rightStick.y != 0;

		return false;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection value) {
		return false;
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		return false;
	}
}

/*
 * Turns controller events into input state that the game reads through the InputManager getters.
 * register attaches this object as a listener to one controller or to all of them. The buttonDown,
 * buttonUp and axisMoved callbacks then write stick vectors and button flags, and the getters read
 * them back. Button codes 0 to 3 push the left stick to full deflection like a d-pad, while axes 2
 * to 5 feed analog values into both sticks after a dead zone. register must run before any event
 * arrives, because it creates the vectors the callbacks write into.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class MacXBox360ControllerManager extends InputManager implements ControllerListener {
	/**
	 * Each component runs from -1 to 1. movementX, movementY and deltaCursor read these same
	 * objects, and deltaCursor returns the right stick vector itself.
	 */
	private Vector2 leftStick, rightStick;
	private boolean leftMoved, rightMoved, btnA, btnB, btnX, btnY, btnXBox,
			btnPressed;
	/**
	 * Only register sets this vector, to zero, and cursorPos() returns it as it stands.
	 */
	private Vector2 cursorPos;

	@Override
	public InputManager register(int index) {
		// An index of -1 means every controller, and that value is stored through
		// setControllerIndex as well.
		setControllerIndex(index);
		Gdx.input.setCursorCatched(true);
		// -1 listens to all controllers
		if (index == -1) {
			Controllers.addListener(this);
		} else {
			// The libGDX Array.get call throws if no controller exists at this index.
			Controllers.getControllers().get(index)
					.addListener(this);
		}
		// The vectors are replaced on each register call, so a vector handed out by deltaCursor
		// before re-registering stops following input.
		leftStick = new Vector2();
		rightStick = new Vector2();
		cursorPos = new Vector2();
		return this;
	}

	@Override
	public InputManager unregister(int index) {
		// Pass the same index that register got, so the listener is removed from the place it was
		// added.
		setControllerIndex(-1);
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
		return leftStick.x;
	}

	@Override
	public float movementY() {
		return leftStick.y;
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
		// The cursor uses the right stick's movement flag, so this always matches rightMoved.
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
		switch (buttonCode) {
		case 14:
			btnY = true;
			break;
		case 12:
			btnB = true;
			break;
		case 11:
			btnA = true;
			break;
		case 13:
			btnX = true;
			break;
		case 10:
			btnXBox = true;
			break;
		// These codes set the left stick to full deflection.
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
		}
		// This is set for every code, unmapped ones included. buttonUp then recomputes it from A,
		// B, X, Y and the Xbox button, so holding the direction codes doesn't keep it true.
		btnPressed = true;
		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		// Returning false lets other listeners on the controller receive the event as well.
		return false;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		switch (buttonCode) {
		case 14:
			btnY = false;
			break;
		case 12:
			btnB = false;
			break;
		case 11:
			btnA = false;
			break;
		case 13:
			btnX = false;
			break;
		case 10:
			btnXBox = false;
			break;
		case 1:
		case 0:
			// Either vertical code zeroes y, so releasing one of them while the other is still
			// held also stops vertical movement.
			leftStick.y = 0;
			break;
		case 2:
		case 3:
			leftStick.x = 0;
			break;

		}
		btnPressed = btnA | btnB | btnX | btnY | btnXBox;
		leftMoved = leftStick.x != 0 || leftStick.y != 0;
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		// Values with a magnitude under 0.3 count as 0, so a stick resting at 0.2 reports no
		// movement, while 0.3 passes through unchanged.
		if (Math.abs(value) < 0.3f) {
			value = 0;
		}
		// Unlike the Ouya managers, no axis has its sign flipped here, and codes 0 and 1 are never
		// read.
		switch (axisCode) {
		case 2:
			leftStick.x = value;
			break;
		case 3:
			leftStick.y = value;
			break;
		case 4:
			rightStick.x = value;
			break;
		case 5:
			rightStick.y = value;
			break;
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

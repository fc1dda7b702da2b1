/*
 * Does the same job for an Xbox 360 pad on the Ouya, matching buttons against the libGDX Keys
 * constants. Per-frame updates are requested in the constructor and stopped in dispose, not in
 * register and unregister. update clears the menu flag each frame, so a menu press shows for at
 * most one frame. The d-pad arrives as axes 6 and 7, and axisMoved records a direction letter when
 * one of those axes returns to zero. Face-button releases also pass letters to addButton.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class OuyaXBox360ControllerManager extends InputManager implements ControllerListener {
	private Vector2 leftStick, rightStick;
	private boolean leftMoved, rightMoved, btnA, btnB, btnX, btnY, btnXBox,
			btnPressed;
	private Vector2 cursorPos;

	public OuyaXBox360ControllerManager() {
		super();
		// Updates begin at construction, so update runs even before register. Only dispose stops
		// them.
		GdxGame.requestUpdating(this);
	}

	@Override
	public void dispose() {
		GdxGame.stopUpdating(this);
		super.dispose();
	}

	@Override
	public InputManager register(int index) {
		Gdx.app.log("Controllers", "Registering a new input manager for the XBox360 controller on Ouya.");
		setControllerIndex(index);
		Gdx.input.setCursorCatched(true);
		// -1 listens to all controllers
		if (index == -1) {
			Controllers.addListener(this);
		} else {
			Controllers.getControllers().get(index)
					.addListener(this);
		}
		leftStick = new Vector2();
		rightStick = new Vector2();
		cursorPos = new Vector2();
		return this;
	}

	@Override
	public InputManager unregister(int index) {
		Gdx.app.log("Controllers", "Unregistering the input manager for an XBox360 controller on Ouya.");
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
		// Together with buttonDown, this turns the menu button into a one-frame pulse, which
		// buttonUp only clears again.
		btnXBox = false;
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
		case Keys.BUTTON_Y:
			btnY = true;
			break;
		case Keys.BUTTON_B:
			btnB = true;
			break;
		case Keys.BUTTON_A:
			btnA = true;
			break;
		case Keys.BUTTON_X:
			btnX = true;
			break;
		case Keys.MENU:
			btnXBox = true;
			break;
			// Codes with no mapping are printed to standard output, and they still set btnPressed
			// below.
			default : System.out.println(buttonCode);
		}
		btnPressed = true;
		return false;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		switch (buttonCode) {
		case Keys.BUTTON_Y:
			btnY = false;
			addButton('Y');
			break;
		case Keys.BUTTON_B:
			btnB = false;
			// Each release is recorded as a letter. B is stored as 'A' and A as 'B'.
			addButton('A');
			break;
		case Keys.BUTTON_A:
			btnA = false;
			addButton('B');
			break;
		case Keys.BUTTON_X:
			btnX = false;
			addButton('X');
			break;
		case Keys.MENU:
			btnXBox = false;
			break;
		}
		// The menu button is left out, so btnPressed turns false as soon as the last of A, B, X
		// and Y is released.
		btnPressed = btnA | btnB | btnX | btnY;
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		// Readings with a magnitude under 0.3 are zeroed. This also makes the d-pad axes return
		// exactly 0, which the letter checks below test for.
		if (Math.abs(value) < 0.3f) {
			value = 0;
		}
		switch (axisCode) {
		case 0:
			leftStick.x = value;
			break;
		case 1:
			// The left stick's y is negated, but axis 4 for the right stick is stored as given.
			leftStick.y = -1 * value;
			break;
		case 3:
			rightStick.x = value;
			break;
		case 4:
			rightStick.y = value;
			break;
		case 6:
			// The letter comes from the sign still held in leftStick.x before it is overwritten: a
			// reading of -1 followed by 0 records 'L'. Axis 0 writes the same field, so a left
			// stick held at -0.7 followed by a 0 on this axis also records 'L'.
			if (leftStick.x < 0 && value == 0){
				addButton('L');
			} else if (leftStick.x > 0 && value == 0) {
				addButton('R');
			}
			leftStick.x = value;
			break;
		case 7:
			if (leftStick.y < 0 && value == 0){
				addButton('D');
			} else if (leftStick.y > 0 && value == 0) {
				addButton('U');
			}
			// Because y is stored negated, a raw -1 becomes 1. When the axis later returns to 0,
			// the check above sees a positive value and records 'U'.
			leftStick.y = -1 * value;
			break;
		}
		// Axes 0 and 1 and d-pad axes 6 and 7 all write leftStick, so the last one to report
		// decides the movement flags.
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

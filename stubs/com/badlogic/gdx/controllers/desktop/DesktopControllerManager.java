// Stand-in for gdx-controllers' desktop backend and for the OUYA pads, which these machines lack:
// on the desktop gdx-controllers creates the class of this name as its ControllerManager. It offers
// as many OUYA pads as the system property vault.pads says (1 when unset), played on the keyboard;
// Tab moves the keyboard to the next pad. The README lists the keys.
package com.badlogic.gdx.controllers.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class DesktopControllerManager extends InputAdapter implements ControllerManager {

	/**
	 * Pairs of a key and the pad button it presses.
	 */
	private static final int[][] BUTTONS = {
		{Keys.ENTER, Ouya.BUTTON_O}, {Keys.U, Ouya.BUTTON_U}, {Keys.Y, Ouya.BUTTON_Y}, {Keys.A, Ouya.BUTTON_A},
		{Keys.ESCAPE, Ouya.BUTTON_MENU}, {Keys.UP, Ouya.BUTTON_DPAD_UP}, {Keys.DOWN, Ouya.BUTTON_DPAD_DOWN},
		{Keys.LEFT, Ouya.BUTTON_DPAD_LEFT}, {Keys.RIGHT, Ouya.BUTTON_DPAD_RIGHT}, {Keys.Q, Ouya.BUTTON_L1},
		{Keys.NUM_1, Ouya.BUTTON_L2}, {Keys.Z, Ouya.BUTTON_L3}, {Keys.E, Ouya.BUTTON_R1},
		{Keys.NUM_3, Ouya.BUTTON_R2}, {Keys.C, Ouya.BUTTON_R3}};

	/**
	 * Key, right stick axis and the raw value the key holds it at (up is -1, as on a real stick).
	 */
	private static final int[][] STICK = {
		{Keys.I, Ouya.AXIS_RIGHT_Y, -1}, {Keys.K, Ouya.AXIS_RIGHT_Y, 1},
		{Keys.J, Ouya.AXIS_RIGHT_X, -1}, {Keys.L, Ouya.AXIS_RIGHT_X, 1}};

	private final Array<Controller> controllers = new Array<Controller>();
	private final Array<ControllerListener> listeners = new Array<ControllerListener>();
	private int currentPad;

	public DesktopControllerManager() {
		for (int i = 0; i < Integer.getInteger("vault.pads", 1); i++) {
			controllers.add(new Pad());
		}
		// Takes over Gdx.input's input processor so keys reach the pads. gdx-controllers' own
		// desktop manager reads real controllers and leaves the input processor alone.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.TAB && controllers.size > 0) {
			currentPad = (currentPad + 1) % controllers.size;
			return true;
		}
		return press(keycode, true);
	}

	@Override
	public boolean keyUp(int keycode) {
		return press(keycode, false);
	}

	private boolean press(int keycode, boolean down) {
		if (controllers.size == 0) {
			return false;
		}
		Pad pad = (Pad) controllers.get(currentPad);
		for (int[] button : BUTTONS) {
			if (button[0] == keycode) {
				pad.button(button[1], down);
				return true;
			}
		}
		for (int[] stick : STICK) {
			if (stick[0] == keycode) {
				pad.axis(stick[1], down ? stick[2] : 0);
				return true;
			}
		}
		return false;
	}

	@Override
	public Array<Controller> getControllers() {
		return controllers;
	}

	@Override
	public void addListener(ControllerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener) {
		listeners.removeValue(listener, true);
	}

	@Override
	public void clearListeners() {
		listeners.clear();
	}

	/**
	 * An OUYA pad: tells its own listeners, then the manager's, of each press.
	 */
	private class Pad implements Controller {

		private final Array<ControllerListener> padListeners = new Array<ControllerListener>();

		private Array<ControllerListener> allListeners() {
			Array<ControllerListener> all = new Array<ControllerListener>(padListeners);
			all.addAll(listeners);
			return all;
		}

		void button(int buttonCode, boolean down) {
			for (ControllerListener listener : allListeners()) {
				if (down) {
					listener.buttonDown(this, buttonCode);
				} else {
					listener.buttonUp(this, buttonCode);
				}
			}
		}

		void axis(int axisCode, float value) {
			for (ControllerListener listener : allListeners()) {
				listener.axisMoved(this, axisCode, value);
			}
		}

		@Override
		public String getName() {
			return Ouya.ID;
		}

		@Override
		public void addListener(ControllerListener listener) {
			padListeners.add(listener);
		}

		@Override
		public void removeListener(ControllerListener listener) {
			padListeners.removeValue(listener, true);
		}

		@Override
		public boolean getButton(int buttonCode) {
			// Always false here, whatever key is held, unlike a real pad, which reports whether
			// the button is down. State arrives only through listeners.
			return false;
		}

		@Override
		public float getAxis(int axisCode) {
			// Always 0 here, unlike a real pad, which reports the stick's current position.
			return 0;
		}

		@Override
		public PovDirection getPov(int povCode) {
			return PovDirection.center;
		}

		@Override
		public boolean getSliderX(int sliderCode) {
			return false;
		}

		@Override
		public boolean getSliderY(int sliderCode) {
			return false;
		}

		@Override
		public Vector3 getAccelerometer(int accelerometerCode) {
			return Vector3.Zero;
		}

		@Override
		public void setAccelerometerSensitivity(float sensitivity) {
		}
	}
}

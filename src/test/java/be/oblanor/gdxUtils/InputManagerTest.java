/*
 * Checks how managers are picked and filled: the keyboard-fed pad 0 against the general manager
 * that combines pads, the choice of class from the pad's name and host flags, and how the OUYA,
 * Xbox and keyboard managers turn codes and axes into the shared fields. Pads and Gdx.input are
 * replaced by proxies or by editing the live Controllers array. Every test puts them back and
 * disposes the managers it registers.
 */
package be.oblanor.gdxUtils;

import static be.oblanor.gdxUtils.GdxTest.game;
import static be.oblanor.gdxUtils.GdxTest.press;
import static be.oblanor.gdxUtils.GdxTest.release;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.gdxUtils.GdxTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InputManagerTest {

	@Test
	public void eachPadHasItsManagerAndTheGeneralOneCombinesThem() {
		run(() -> {
			InputManager general = game.getInputManager();
			InputManager pad0 = InputManager.getManager(0);
			assertTrue(general instanceof GeneralControllerManager);
			assertTrue(pad0 instanceof OuyaControllerManager);
			// Keys pressed after the TAB tap no longer reach pad0. E sets btnR1 only on the
			// general manager, and RIGHT, held once before and once after TAB, gives pad0 1 and
			// the general manager their sum, 2.
			press(Keys.RIGHT);
			tap(Keys.TAB);
			try {
				press(Keys.RIGHT);
				press(Keys.E);
				general.update();
				assertTrue(general.btnR1);
				assertFalse(pad0.btnR1);
				assertEquals(2, general.movementX(), 0);
				assertEquals(1, pad0.movementX(), 0);
				tap(Keys.A);
				assertEquals('A', general.lastButtons[9]);
			} finally {
				// TAB is tapped again before the first RIGHT is released, so each release reaches
				// the pad its press went to.
				release(Keys.RIGHT);
				release(Keys.E);
				tap(Keys.TAB);
				release(Keys.RIGHT);
				pad0.dispose();
			}
		});
	}

	/**
	 * The manager that getManager picks for pad 0 under the given name and host.
	 */
	private static Class<?> managerFor(String name, boolean ouya, boolean mac, boolean win) {
		// Pad 0 in the live array is swapped for a proxy whose getName returns the given name and
		// whose other calls return null. The pad and host flags are restored in finally even if
		// getManager throws.
		Array<Controller> pads = Controllers.getControllers();
		Controller pad = pads.get(0);
		boolean[] host = {Options.ouya, Options.mac, Options.win};
		pads.set(0, (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[] {Controller.class},
				(proxy, method, args) -> method.getName().equals("getName") ? name : null));
		Options.ouya = ouya;
		Options.mac = mac;
		Options.win = win;
		try {
			InputManager manager = InputManager.getManager(0);
			// Only the class is wanted, so the manager is disposed at once.
			manager.dispose();
			return manager.getClass();
		} finally {
			pads.set(0, pad);
			Options.ouya = host[0];
			Options.mac = host[1];
			Options.win = host[2];
		}
	}

	@Test
	public void getManagerChoosesByPadNameAndHost() {
		run(() -> {
			String xbox = "Microsoft X-Box 360 pad";
			// For an Xbox name, the mac flag wins over ouya.
			assertEquals(MacXBox360ControllerManager.class, managerFor(xbox, true, true, false));
			assertEquals(OuyaControllerManager.class, managerFor(Ouya.ID, true, false, false));
			assertEquals(WinXBox360ControllerManager.class, managerFor(xbox, false, false, true));
			// An Xbox pad on the OUYA, with neither mac nor win set, gets the OUYA's own Xbox
			// mapping.
			assertEquals(OuyaXBox360ControllerManager.class, managerFor(xbox, true, false, false));
			// With no host flag set, an OUYA pad falls back to the Xbox manager for the JVM's
			// os.name: Mac if the name contains mac, otherwise Win.
			String fallback = System.getProperty("os.name").toLowerCase().contains("mac") ? "Mac" : "Win";
			assertEquals(fallback + "XBox360ControllerManager", managerFor(Ouya.ID, false, false, false).getSimpleName());
		});
	}

	@Test
	public void theOuyaPadMapsItsButtonsSticksAndDeadZoneAndRecordsReleases() {
		run(() -> {
			// The manager is registered to pad 0 directly, bypassing getManager's choice.
			OuyaControllerManager manager = (OuyaControllerManager) new OuyaControllerManager().register(0);
			try {
				int[] buttons = {Ouya.BUTTON_O, Ouya.BUTTON_U, Ouya.BUTTON_Y, Ouya.BUTTON_A, Ouya.BUTTON_MENU,
						Ouya.BUTTON_R1, Ouya.BUTTON_L2, Ouya.BUTTON_DPAD_LEFT, Ouya.BUTTON_DPAD_UP};
				for (int button : buttons) {
					manager.buttonDown(null, button);
				}
				assertTrue(manager.mainPressed() && manager.btn2Pressed() && manager.btn3Pressed() && manager.jumpPressed());
				assertTrue(manager.menuPressed() && manager.btnR1 && manager.btnL2 && manager.buttonPressed());
				assertEquals(-1, manager.movementX(), 0);
				assertEquals(1, manager.movementY(), 0);
				assertTrue(manager.leftMoved());
				// After update, menuPressed reads false even though MENU is still held.
				manager.update();
				assertFalse(manager.menuPressed());
				for (int button : buttons) {
					manager.buttonUp(null, button);
				}
				assertEquals("BXYALU", new String(manager.lastButtons, 4, 6));
				assertFalse(manager.mainPressed() || manager.btnR1 || manager.buttonPressed() || manager.leftMoved());
				// The left X value 0.2 stays inside the dead zone. The Y axes are inverted: left Y
				// at -0.25 gives movementY 0.25, and right Y at -0.8 gives a cursor delta of 0.8.
				manager.axisMoved(null, Ouya.AXIS_LEFT_X, 0.2f);
				assertFalse(manager.leftMoved());
				manager.axisMoved(null, Ouya.AXIS_LEFT_Y, -0.25f);
				manager.axisMoved(null, Ouya.AXIS_RIGHT_Y, -0.8f);
				assertEquals(0.25f, manager.movementY(), 0);
				assertEquals(0.8f, manager.deltaCursor().y, 0);
				assertTrue(manager.leftMoved() && manager.rightMoved());
			} finally {
				manager.dispose();
			}
		});
	}

	/**
	 * Presses and releases each code on a new manager of the given class registered to pad 0, and
	 * moves axes 2 to 5 (0 to 4 for the OUYA's Xbox pad) to 0.5 and 0.29.
	 */
	private static List<Object> xboxPad(Class<? extends InputManager> kind, int... codes) throws Exception {
		// newInstance needs an accessible no-argument constructor on each manager class.
		InputManager manager = kind.newInstance().register(0);
		ControllerListener listener = (ControllerListener) manager;
		Controller pad = Controllers.getControllers().get(0);
		try {
			for (int code : codes) {
				listener.buttonDown(pad, code);
			}
			// These values are read while every code is still held, before any release.
			List<Object> down = Arrays.asList(manager.mainPressed(), manager.btn2Pressed(), manager.btn3Pressed(),
					manager.jumpPressed(), manager.menuPressed(), manager.movementX(), manager.movementY());
			for (int code : codes) {
				listener.buttonUp(pad, code);
			}
			// The OUYA's Xbox mapping numbers its axes 0, 1 and 3 where the others use 2, 3 and 4,
			// so the same three moves land on matching axes.
			boolean ouya = kind == OuyaXBox360ControllerManager.class;
			listener.axisMoved(pad, ouya ? 0 : 2, 0.5f);
			listener.axisMoved(pad, ouya ? 1 : 3, 0.29f);
			listener.axisMoved(pad, ouya ? 3 : 4, 0.5f);
			return Arrays.asList(down, manager.menuPressed(), manager.buttonPressed(), manager.movementX(), manager.movementY(),
					manager.deltaCursor().x, new String(manager.lastButtons).trim());
		} finally {
			manager.dispose();
		}
	}

	@Test
	public void theXboxPadsMapTheirOwnCodesSticksAndDeadZones() {
		run(() -> {
			// Mac passes values through. Win scales movement by a tenth (axis 0.5 gives 0.05,
			// D-pad gives ±0.1) and the cursor by 500 (0.5 gives 250). The value 0.29 on Y is
			// inside every dead zone. List equality uses Float.equals, which tells -0f from 0f, so
			// the zero's sign on the OUYA mapping is checked too.
			assertEquals(Arrays.asList(Arrays.asList(true, true, true, true, true, -1f, 1f), false, false, 0.5f, 0f, 0.5f, ""),
					xboxPad(MacXBox360ControllerManager.class, 11, 12, 13, 14, 10, 2, 0));
			assertEquals(Arrays.asList(Arrays.asList(true, true, true, true, true, -0.1f, 0.1f), false, false, 0.05f, 0f, 250f, ""),
					xboxPad(WinXBox360ControllerManager.class, 11, 12, 13, 14, 10, 2, 0));
			assertEquals(Arrays.asList(Arrays.asList(true, true, true, true, true, 0f, 0f), false, false, 0.5f, -0f, 0.5f, "BAXY"),
					xboxPad(OuyaXBox360ControllerManager.class, 96, 97, 99, 100, 82));
			// Axes 6 and 7 act as a hat. A full deflection is recorded in lastButtons once the
			// axis comes back: -1 then 0 on axis 6 gives L, and 1 then 0.2 on axis 7 gives D, so
			// 0.2 already counts as back.
			OuyaXBox360ControllerManager hat = (OuyaXBox360ControllerManager) new OuyaXBox360ControllerManager().register(0);
			try {
				hat.axisMoved(null, 6, -1);
				hat.axisMoved(null, 6, 0);
				hat.axisMoved(null, 7, 1);
				assertEquals(-1, hat.movementY(), 0);
				hat.axisMoved(null, 7, 0.2f);
				assertEquals("LD", new String(hat.lastButtons).trim());
			} finally {
				hat.dispose();
			}
		});
	}

	@Test
	public void withNoPadTheKeyboardManagerReadsArrowsWasdZqsdEscapeSpaceAndTheMouseEachFrame() {
		run(() -> {
			// Emptying the live array makes getManager see no pad and return the keyboard manager.
			// The copy restores the pads afterwards.
			Array<Controller> pads = Controllers.getControllers();
			Array<Controller> connected = new Array<Controller>(pads);
			pads.clear();
			InputManager manager = InputManager.getManager(0);
			Input input = Gdx.input;
			List<Integer> keys = Arrays.asList(Keys.ANY_KEY, Keys.Q, Keys.D, Keys.W, Keys.ESCAPE, Keys.SPACE);
			// The proxy reports ANY_KEY, Q, D, W, ESCAPE and SPACE held, the right mouse button
			// down, and 3 for getX and getDeltaX.
			Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
					(proxy, method, args) -> {
						switch (method.getName()) {
						case "isKeyPressed":
							return keys.contains(args[0]);
						case "isButtonPressed":
							return (Integer) args[0] == Buttons.RIGHT;
						case "getDeltaX":
						case "getX":
							return 3;
						default:
							// Int getters return 0 rather than null, because unboxing null into a
							// primitive return would throw.
							return method.getReturnType() == int.class ? 0 : null;
						}
					});
			try {
				assertTrue(manager instanceof KeyboardManager);
				// The keyboard manager reads Gdx.input when the game renders, so a frame is needed
				// before checking it.
				game.render();
				assertEquals(-0.1f, manager.movementX(), 0);
				assertEquals(-0.1f, manager.movementY(), 0);
				assertTrue(manager.menuPressed() && manager.jumpPressed() && manager.btn2Pressed() && manager.cursorMoved());
				assertFalse(manager.mainPressed() || manager.btn3Pressed());
				assertEquals(3, manager.deltaCursor().x, 0);
				assertEquals(3, manager.cursorPos().x, 0);
			} finally {
				Gdx.input = input;
				manager.dispose();
				pads.addAll(connected);
			}
		});
	}
}

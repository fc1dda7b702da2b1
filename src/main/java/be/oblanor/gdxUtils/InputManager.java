package be.oblanor.gdxUtils;

import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.math.Vector2;

/** 
 * An abstract class covering an input manager for an input device.
 * @see GeneralControllerManager
 * @see KeyboardManager 
 */
public abstract class InputManager implements Updatable {

	/**
	 * Method used to generate an InputManager from the class hierarchy.
	 * @return A GeneralControllerManager combining the managers of all connected controllers.
	 * @see GeneralControllerManager
	 */
	public static final InputManager getManager() {
		// Always builds the aggregate manager; the index passed to register is ignored there.
		return new GeneralControllerManager().register(0);
	}
	
	/**
	 * Method used to generate an InputManager from the class hierarchy.
	 * @param controllerIndex The index of the Controller to register this manager to. (left most is 0, right most is the number of current connected controllers.)
	 * @return A KeyboardManager if no controllers are connected, otherwise a manager fitting the controller and the host.
	 * @see KeyboardManager
	 */
	public static final InputManager getManager(int controllerIndex) {
		return getManager(controllerIndex, null);
	}
	
	/**
	 * Method used to generate an InputManager from the class hierarchy.
	 * @param controllerIndex The index of the Controller to register this manager to. (left most is 0, right most is the number of current connected controllers.)
	 * @param supIM The InputManager that this InputManager is subordinate to, or null.
	 * @return A KeyboardManager if no controllers are connected, otherwise a manager fitting the controller and the host.
	 * @see KeyboardManager
	 */
	static final InputManager getManager(int controllerIndex, InputManager supIM) {
		// Checks run in order: keyboard when no controllers exist, then controller name combined
		// with the platform flags in Options, and finally os.name. A "microsoft" controller with
		// Options.mac set gets the Mac manager before the Windows check is reached.
		// controllerIndex must be below the connected count or get throws.
		return Controllers.getControllers().size == 0 ? new KeyboardManager().register(controllerIndex).setSup(supIM) :
			   ((Controllers.getControllers().get(controllerIndex).getName().toLowerCase()).contains("microsoft") && Options.mac) ? new MacXBox360ControllerManager().register(controllerIndex).setSup(supIM) :
			   ((Controllers.getControllers().get(controllerIndex).getName()).equals("OUYA Game Controller") && Options.ouya) ? new OuyaControllerManager().register(controllerIndex).setSup(supIM) :
			   ((Controllers.getControllers().get(controllerIndex).getName().toLowerCase()).contains("microsoft") && Options.win) ? new WinXBox360ControllerManager().register(controllerIndex).setSup(supIM) :
			   ((Controllers.getControllers().get(controllerIndex).getName().toLowerCase()).contains("microsoft") && Options.ouya) ? new OuyaXBox360ControllerManager().register(controllerIndex).setSup(supIM) :
			   System.getProperty("os.name").toLowerCase().contains("mac") ? new MacXBox360ControllerManager().register(controllerIndex).setSup(supIM) : new WinXBox360ControllerManager().register(controllerIndex).setSup(supIM);
	}
	
	/**
	 * Public so GeneralControllerManager can OR them and GdxGame can read L2/R2 directly.
	 */
	public boolean btnL1;
	public boolean btnL2;
	public boolean btnL3;
	public boolean btnR1;
	public boolean btnR2;
	public boolean btnR3;
	/**
	 * Button history, newest last. Its length matches the ten-character code GdxGame compares it
	 * to; untouched slots hold '\0', so no match is possible until ten buttons are recorded.
	 */
	public char[] lastButtons = new char[10];

	protected int controllerIndex;
	
	protected boolean isSub;
	
	protected InputManager superIM;
	
	/**
	 * Returns this so the factory can chain setSup.
	 */
	abstract InputManager register(int controllerIndex);
	
	InputManager setSup(InputManager superIM) {
		// A manager is a sub manager exactly when it has a super manager to forward history to.
		this.isSub = superIM != null;
		this.superIM = superIM;
		return this;
	}
	
	abstract InputManager unregister(int controllerIndex);
	
	/**
	 * The method that will be called when disposing the application.
	 */
	public void dispose() {
		// Unregisters with the stored index; KeyboardManager sets it to -1 afterwards.
		this.unregister(this.controllerIndex);
	}
	
	/**
	 * The method that is called every time the InputManager should update.
	 */
	@Override
	public abstract void update();
	
	/**
	 * @return
	 * The index this controler is registred to.
	 * @see #controllerIndex
	 */
	public int getControllerIndex() {
		return this.controllerIndex;
	}
	
	/**
	 * Only accessable from this package, its subclasses or by reflection. This sets the controllerIndex of this controller.
	 * @see #controllerIndex
	 * @param controllerIndex
	 * The index to register.
	 */
	protected void setControllerIndex(int controllerIndex) {
		this.controllerIndex = controllerIndex;
	}
	
	/**
	 * Drops the oldest recorded button and shifts the rest one place forward.
	 * A sub manager forwards this to its super manager.
	 */
	public void shiftLastButtons() {
		// The last slot keeps its value: "ABCDEFGHIJ" becomes "BCDEFGHIJJ" until addButton
		// overwrites it.
		if (!this.isSub) {
			for (int i = 0; i < this.lastButtons.length - 1; i++) {
				this.lastButtons[i] = this.lastButtons[i + 1];
			}
		}
		else {
			// Forwarding recurses up the chain; the top manager must have isSub false.
			this.superIM.shiftLastButtons();
		}
	}
	
	/**
	 * Records a pressed button at the end of lastButtons.
	 * A sub manager forwards this to its super manager.
	 */
	void addButton(char button) {
		// Only the top manager stores history, so a sequence entered across several controllers
		// lands in one buffer.
		if (!this.isSub) {
			this.shiftLastButtons();
			this.lastButtons[this.lastButtons.length - 1] = button;
		}
		else {
			this.superIM.addButton(button);
		}
	}
	
	/**
	 * @return
	 * true if and only if the jump button is pressed.
	 */
	public abstract boolean jumpPressed();
	
	/**
	 * This method returns if the left stick or arrow keys are in a position different rom the center point.
	 * 
	 * @return
	 * true if and only if the stick has moved from the default position
	 * @see #movementX()
	 * @see #movementY()
	 */
	public abstract boolean leftMoved();
	
	/**
	 * This method returns if the right stick or the mouse has moved.
	 * 
	 * @return
	 * true if and only if the stick or mouse has moved from the default position
	 */
	public abstract boolean rightMoved();

	/**
	 * This method returns where from the coordinatesystem centerpoint the left anolog stick is on the x-axis.
	 * <br>
	 * If no controller stick is available use the arrowkeys instead.
	 * @return
	 * a value between -1 and 1
	 * @see #leftMoved()
	 */
	public abstract float movementX();
	
	/**
	 * This method returns where from the coordinatesystem centerpoint the left anolog stick is on the y-axis.
	 * <br>
	 * If no controller stick is available use the arrowkeys instead.
	 * @return
	 * a value between -1 and 1
	 * @see #leftMoved()
	 */
	public abstract float movementY();
	
	/**
	 * Is called to reflect if there is a on screen menu that should open.
	 *
	 * @return 
	 * true if this action can be reflected as pressing escape
	 */
	public abstract boolean menuPressed();
	
	/**
	 * Is called  to reflect actions like launching, viewing or other features that are mainly used.
	 *  
	 * @return
	 * true if this action can be reflected as draging or selecting.
	 */
	public abstract boolean mainPressed();
	
	/**
	 * Is called  to reflect actions like launching, viewing or other features that arent clicked as often as "main".
	 *  
	 * @return
	 * true if this action can be reflected as draging or selecting.
	 */
	public abstract boolean btn2Pressed();
	
	/**
	 * Is called  to reflect actions like launching, viewing or other features that arent clicked as often as "main" or "btn2".
	 *  
	 * @return
	 * true if this action can be reflected as draging or selecting.
	 */
	public abstract boolean btn3Pressed();
	
	/**
	 * This method returns if the cursor has moved.
	 * @return
	 * true if and only if the cursor has moved from the default position
	 * @see #deltaCursor()
	 * @see #cursorPos()
	 */
	public abstract boolean cursorMoved();
	
	/**
	 * This method returns if a key or button is pressed.
	 * 
	 * @return
	 * true if and only if there is a pressing button or key.
	 */
	public abstract boolean buttonPressed();
	
	/**
	 * If the player controls the game with a mouse, this is the delta in cursor position to its standard position.
	 * @return
	 * The delta cursor position as a Vector2
	 * @see #cursorMoved()
	 * @see #cursorPos()
	 */
	public abstract Vector2 deltaCursor();
	
	/**
	 * If the player controls the game with a mouse, this is the current position of the cursor.
	 * <br>
	 * The y-axis starts from the top left.
	 * @return
	 * The position of the cursor as a Vector2
	 * @see #cursorMoved()
	 * @see #deltaCursor()
	 */
	public abstract Vector2 cursorPos();
}

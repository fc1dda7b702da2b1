package be.oblanor.gdxUtils;

/**
 * Called with the clicked button; one listener may serve several buttons.
 */
public abstract class ButtonListener {
	
	/**
	 * 
	 * @param clickedButton the button that called this function on the ButtonListener
	 */
	public abstract void buttonClicked(Button clickedButton);
}

package be.oblanor.gdxUtils;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

public abstract class GdxGame extends Game {
	
	private static GameScreen nextScreen;
	
	/**
	 * Frames left before L2+R2 may toggle debug rendering again.
	 */
	private static short timer = 0;
	
	protected InputManager inputManager;
	
	/**
	 * Matched against the ten-slot lastButtons buffer. After a match the buffer is shifted so the
	 * same entry does not toggle again next frame.
	 */
	private static String code = "UUDDLRLRBA";
	
	private static final ArrayList<Updatable> toUpdate = new ArrayList<Updatable>();
	
	@Override
	public final void create() {
		Options.gdxGame = this;
		this.inputManager = InputManager.getManager();
		this.init();
	}
	
	protected abstract void init();
	
	public InputManager getInputManager() {
		return this.inputManager;
	}
	
	/**
	 * This is an utility method to get the content of a char array as a String.
	 * @param array the char array to transform
	 * @return the new String.
	 */
	public static final String arrayToString(char[] array) {
		StringBuilder builder = new StringBuilder();
		builder.append(array);
		return builder.toString();
	}
	
	/**
	 * Request the provided object to be updated on every update step.
	 * @param objectToUpdate the object which's update mehtod will be called every step.
	 */
	public static void requestUpdating(Updatable objectToUpdate) {
		GdxGame.toUpdate.add(objectToUpdate);
	}
	
	/**
	 * Stops the object from being updated.
	 * @param objectToUpdate the object which's update mehtod was called every step.
	 */
	public static void stopUpdating(Updatable objectToUpdate) {
		GdxGame.toUpdate.remove(objectToUpdate);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.badlogic.gdx.ApplicationListener#render()
	 */
	@Override
	public final void render() {
		this.update();
		if (this.inputManager != null && Options.enableDebuggingCode) {
			if ((GdxGame.arrayToString(this.inputManager.lastButtons).equals(code))) {
				Options.debug = !Options.debug;
				if (!Options.debug) {
					Options.debugRendering = false;
				}
				Gdx.app.log("GdxUtils Options", "Debugging has been set " + (Options.debug ? "on" : "off"));
				this.inputManager.shiftLastButtons();
			}
		}
		if (GdxGame.timer > 0) {
			GdxGame.timer--;
		}
		if (Options.debug && this.inputManager != null && this.inputManager.btnL2 && this.inputManager.btnR2 && GdxGame.timer == 0) {
			GdxGame.timer = 20;
			Options.debugRendering = !Options.debugRendering;
			Gdx.app.log("GdxUtils Options", "Debugrendering has been set " + (Options.debugRendering ? "on" : "off"));
		}
		
		// Any NullPointerException thrown while rendering, not only a missing screen, exits the
		// app; other exceptions are printed and the frame continues.
		try {
			GameScreen currentScreen = this.getScreen();
			currentScreen.render(Gdx.graphics.getDeltaTime());
			// A pending setScreen request wins over getNextScreen; the old screen is disposed
			// before switching.
			if (currentScreen.isDone() || nextScreen != null) {
				if (nextScreen == null) {
					nextScreen = currentScreen.getNextScreen();
				}
				currentScreen.dispose();
				super.setScreen(nextScreen);
				nextScreen = null;
			}
		} catch (NullPointerException e) {
			Gdx.app.log("GdxUtiles Error", "No screen to display.");
			Gdx.app.exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Updatables must not be added or removed from their update(): the list is iterated
		// directly.
		for (Updatable u: GdxGame.toUpdate) {
			u.update();
		}
	}
	
	protected abstract void update();
	
	public static final void setScreen(GameScreen screen) {
		nextScreen = screen;
	}
	
	public final void startScreen(GameScreen screen) {
		super.setScreen(screen);
	}
	
	@Override
	public final GameScreen getScreen() {
		return (GameScreen) super.getScreen();
	}
}

/*
 * Lets a single player pick a controller: one input manager is kept for each controller connected
 * when the screen is built, and each update polls them for the menu button. The first press stores
 * that manager's controller index, which makes isDone true and is handed to the MainGame built by
 * getNextScreen.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GameScreen;
import be.oblanor.gdxUtils.InputManager;
import be.oblanor.gdxUtils.Text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class SinglePlayerSelectScreen extends GameScreen {

	private final SpriteBatch spriteBatch = new SpriteBatch();
	private final ShapeRenderer shapeRenderer = new ShapeRenderer();

	private final ArrayList<InputManager> inputManagers = new ArrayList<>();

	private int controllerIndex;

	public SinglePlayerSelectScreen() {
		// Controllers connected after construction get no manager and are never polled.
		for (int i = 0; i < Controllers.getControllers().size; i++) {
			inputManagers.add(InputManager.getManager(i));
		}
		Text.init(spriteBatch, "hiero");
		// -1 means no controller chosen yet; isDone compares against it.
		controllerIndex = -1;
	}

	@Override
	public void update(float delta) {
		for (InputManager inputManager : inputManagers) {
			if (inputManager.menuPressed()) {
				controllerIndex = inputManager.getControllerIndex();
				Gdx.app.log("Controllers", "Controller " + controllerIndex + " is currently selected.");
				// Managers are checked in list order, so if several press in the same update the
				// earliest in the list wins.
				break;
			}
		}
	}

	@Override
	public void draw(float delta) {
		Text.render("Singleplayer", 100, Gdx.graphics.getHeight() - 200);
		// Drawn one line height below the heading, which sits 200 pixels below the top edge.
		Text.render("Please press {SYS} on the controller you want to use.", 100, Gdx.graphics.getHeight() - 200 - Text.getLineHeight());
	}

	@Override
	public boolean isDone() {
		return controllerIndex != -1;
	}

	@Override
	public void dispose() {
		spriteBatch.dispose();
		shapeRenderer.dispose();
		for (InputManager inputManager : inputManagers) {
			inputManager.dispose();
		}
		inputManagers.clear();
	}

	@Override
	public GameScreen getNextScreen() {
		return new MainGame(controllerIndex);
	}
}

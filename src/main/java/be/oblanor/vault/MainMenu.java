/*
 * Shows the menu background with one play button, which starts the game directly with controller 0
 * when exactly one controller is connected and otherwise opens the player select screen.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.Button;
import be.oblanor.gdxUtils.ButtonListener;
import be.oblanor.gdxUtils.GameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class MainMenu extends GameScreen {
	/**
	 * Number of update calls before the play button gets updated, so input during the first 40
	 * frames of this screen is ignored.
	 */
	private int timer = 40;
	
	private final SpriteBatch spriteBatch = new SpriteBatch();
	private final ShapeRenderer shapeRenderer = new ShapeRenderer();
	
	private final Texture background = new Texture(Gdx.files.internal("menu.png"));
	
	private final Button btnPlay;

	public MainMenu() {
		btnPlay = new Button("play_sel.png", -1, 80).select();
		
		btnPlay.addListener(new ButtonListener() {
			
			@Override
			public void buttonClicked(Button source) {
				if (Controllers.getControllers().size != 1)
					VaultGame.setScreen(new SinglePlayerSelectScreen());
				else
					VaultGame.setScreen(new MainGame(0));
			}
		});
	}
	
	@Override
	public void update(float delta) {
		if(timer > 0)
			timer--;
		
		if(timer == 0)
			btnPlay.update();
	}

	@Override
	public void draw(float delta) {
		spriteBatch.begin();
		spriteBatch.draw(background, 0, 0);
		spriteBatch.end();
		
		btnPlay.render(shapeRenderer, spriteBatch);
	}

	@Override
	public boolean isDone() {
		return false;  
	}

	@Override
	public GameScreen getNextScreen() {
		return null;
	}

	@Override
	public void dispose() {
		shapeRenderer.dispose();
		spriteBatch.dispose();
		background.dispose();
		btnPlay.dispose();
	}

}

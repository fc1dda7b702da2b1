/*
 * Base class for screens that GdxGame runs. render sets the per-frame order: clear to the
 * background colour, then update, then draw. Subclasses supply that frame logic plus isDone and
 * getNextScreen, which GdxGame checks to switch screens. The other Screen callbacks are empty, so
 * subclasses override only what they use.
 */
package be.oblanor.gdxUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

/**
 * A screen shown by GdxGame. render clears the screen to the background colour (black until set),
 * then updates and draws.
 */
public abstract class GameScreen implements Screen {

	private Color backgroundColor = Color.BLACK;

	public void setBackgroundColor(Color backgroundColor) {
		// The Color is stored by reference, so later changes to the passed object also change the
		// clear colour.
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		// Clearing first means draw always paints on an empty frame rather than over the previous
		// one.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		this.update(delta);
		this.draw(delta);
	}

	public abstract void update(float delta);

	public abstract void draw(float delta);

	/**
	 * @return true when GdxGame should switch to getNextScreen().
	 */
	public abstract boolean isDone();

	public abstract GameScreen getNextScreen();

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}

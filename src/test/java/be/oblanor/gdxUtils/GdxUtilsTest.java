/*
 * Exercises the gdxUtils pieces on the shared application: Button selection, clicks and debug
 * outlines; GdxGame's screen switching and per-frame updatables; and Text's tag symbols, centring
 * and scale. Each test works inside one run step. The globals it changes (Gdx.input, Options flags
 * and Text's static fields) are restored in finally blocks, so later tests see the normal setup.
 */
package be.oblanor.gdxUtils;

import static be.oblanor.gdxUtils.GdxTest.FONT;
import static be.oblanor.gdxUtils.GdxTest.SYMBOL;
import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.game;
import static be.oblanor.gdxUtils.GdxTest.pixels;
import static be.oblanor.gdxUtils.GdxTest.press;
import static be.oblanor.gdxUtils.GdxTest.release;
import static be.oblanor.gdxUtils.GdxTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GdxUtilsTest {

	@Test
	public void theSelectedButtonTellsItsListenersOfTheMainButtonAndIsOutlinedInDebug() {
		run(() -> {
			Button first = new Button("play_sel.png", 100, 100).select();
			Button second = new Button("play_sel.png", 100, 400);
			List<Button> clicked = new ArrayList<Button>();
			first.addListener(new ButtonListener() {
				@Override
				public void buttonClicked(Button button) {
					clicked.add(button);
				}
			});
			// Selecting second deselects first, so at most one button is selected at a time.
			second.select();
			assertFalse(first.isSelected());
			first.select();
			first.update();
			assertTrue(clicked.isEmpty());
			press(Keys.ENTER);
			// The click is reported during update while ENTER is held, and the listener receives
			// the button itself.
			first.update();
			release(Keys.ENTER);
			assertEquals(1, clicked.size());
			assertSame(first, clicked.get(0));

			// With no pad, only the cursor over the drawn image (y counted from the top) clicks.
			Input input = Gdx.input;
			int[] cursor = {0, 0};
			Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
					(proxy, method, args) -> method.getName().equals("getX") ? cursor[0]
							: method.getName().equals("getY") ? cursor[1] : method.invoke(input, args));
			// Options.controller is global, so the finally block restores it together with
			// Gdx.input and the held key.
			Options.controller = false;
			press(Keys.ENTER);
			try {
				first.update();
				assertEquals(1, clicked.size());
				cursor[0] = 260;
				// Cursor y is counted from the top, so 1080 - 148 puts it 148 pixels above the
				// bottom of the 1080-high screen, over the image drawn from y 100.
				cursor[1] = 1080 - 148;
				first.update();
				assertEquals(2, clicked.size());
			} finally {
				release(Keys.ENTER);
				Gdx.input = input;
				Options.controller = true;
			}

			SpriteBatch batch = new SpriteBatch();
			ShapeRenderer shapes = new ShapeRenderer();
			Options.debug = true;
			try {
				first.render(shapes, batch);
				second.render(shapes, batch);
				// Both probe strips span x 96 to 104, across the buttons' left edge at 100. The
				// selected button's outline is red and the other's is green.
				assertTrue(pixels(96, 110, 8, 80, 0xFF0000) > 0);
				assertTrue(pixels(96, 410, 8, 80, 0x00FF00) > 0);
			} finally {
				Options.debug = false;
				batch.dispose();
				shapes.dispose();
			}
		});
	}

	/**
	 * A screen that counts its updates and tells when it was disposed.
	 */
	private static class TestScreen extends GameScreen {
		/**
		 * updates counts update calls. The test sets done and next to steer isDone and
		 * getNextScreen.
		 */
		int updates;
		boolean done;
		boolean disposed;
		GameScreen next;

		@Override
		public void update(float delta) {
			updates++;
		}

		@Override
		public void draw(float delta) {
		}

		@Override
		public boolean isDone() {
			return done;
		}

		@Override
		public GameScreen getNextScreen() {
			return next;
		}

		@Override
		public void dispose() {
			disposed = true;
		}
	}

	@Test
	public void screensChangeThroughIsDoneOrSetScreenAndUpdatablesRunEveryFrame() {
		run(() -> {
			TestScreen first = new TestScreen();
			TestScreen second = new TestScreen();
			TestScreen requested = new TestScreen();
			first.done = true;
			first.next = second;
			game.startScreen(first);
			// One frame both updates first once and performs the switch, disposing the screen it
			// leaves.
			frames(1);
			assertSame(second, game.getScreen());
			assertTrue(first.disposed);
			assertEquals(1, first.updates);
			second.done = true;
			second.next = first;
			// A screen requested through setScreen wins over second's own next, even though second
			// reports done in the same frame.
			GdxGame.setScreen(requested);
			frames(1);
			assertSame(requested, game.getScreen());
			assertTrue(second.disposed);

			int[] updates = {0};
			Updatable counter = () -> updates[0]++;
			GdxGame.requestUpdating(counter);
			// The counter runs once per frame while registered and stops after stopUpdating, so 3
			// + 1 frames give 3 calls.
			frames(3);
			GdxGame.stopUpdating(counter);
			frames(1);
			assertEquals(3, updates[0]);
		});
	}

	@Test
	public void knownTagsAreDrawnAsSymbolsMinusOneCentresAndTheScaleIsRestored() {
		run(() -> {
			Text.init("hiero");
			SpriteBatch batch = new SpriteBatch();
			try {
				float width = Text.getLength("W");
				Gdx.gl.glClearColor(0, 0, 0, 1);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				// Drawing at scale 2 must not leak, which the width of W measured before and after
				// checks.
				Text.render(batch, "A{O}B", 100, 800, 2);
				assertEquals(width, Text.getLength("W"), 0);
				assertTrue(pixels(100, 600, 600, 300, SYMBOL) > 0);
				Text.render(batch, "A{Q}B{O}", 100, 500);
				assertEquals(0, pixels(100, 300, 1800, 250, SYMBOL));
				// An x of -1 asks for horizontal centring. The glyph pixels on either side of x
				// 960 must differ by less than a quarter of their total.
				Text.render(batch, "W", -1, 200);
				int left = pixels(0, 100, 960, 120, FONT);
				int right = pixels(960, 100, 960, 120, FONT);
				assertTrue(left > 0 && right > 0 && Math.abs(left - right) < (left + right) / 4);
			} finally {
				batch.dispose();
			}

			// Initialised with no batch, Text draws through its own.
			Field firstInit = Text.class.getDeclaredField("firstInit");
			Field spriteBatch = Text.class.getDeclaredField("spriteBatch");
			firstInit.setAccessible(true);
			spriteBatch.setAccessible(true);
			SpriteBatch shared = (SpriteBatch) spriteBatch.get(null);
			firstInit.set(null, true);
			spriteBatch.set(null, null);
			try {
				Text.init();
				Text.render("W", 100, 100);
			} finally {
				firstInit.set(null, true);
				Text.init(shared, "hiero");
			}
		});
	}
}

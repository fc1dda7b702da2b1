/*
 * Helpers for driving games on the shared GdxTest application: showing a screen from scratch,
 * starting a game, advancing a level and reading MainGame's private score. The counting helpers
 * scan Entity.getEntities, so they see only entities still in the world.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GameScreen;
import be.oblanor.gdxUtils.GdxTest;

import java.lang.reflect.Field;
import java.util.function.Supplier;

/**
 * Shows screens and starts games on the shared application, the way the screens do.
 */
public class Games {

	/**
	 * Disposes the shown screen, then shows the new one; levels.txt is read from the top again.
	 */
	static <T extends GameScreen> T show(Supplier<T> screen) {
		// The old screen and any level are disposed before the supplier runs, so the new screen
		// starts from a clean state.
		GdxTest.game.getScreen().dispose();
		if (MainGame.getCurrentLevel() != null) {
			Level.dispose();
		}
		T shown = screen.get();
		GdxTest.game.startScreen(shown);
		return shown;
	}

	/**
	 * Shows a new game on the given pad, at level 1.
	 */
	static MainGame newGame(int pad) {
		return show(() -> new MainGame(pad));
	}

	/**
	 * Finishes the current level and renders the frame that loads the next.
	 */
	static Level nextLevel() {
		// Setting done is not enough on its own; the next frame performs the load.
		MainGame.getCurrentLevel().setDone(true);
		GdxTest.frames(1);
		return MainGame.getCurrentLevel();
	}

	/**
	 * MainGame's score, which only MainGame reads.
	 */
	static int score() throws ReflectiveOperationException {
		Field score = MainGame.class.getDeclaredField("score");
		score.setAccessible(true);
		// getInt(null) works only because score is static.
		return score.getInt(null);
	}

	/**
	 * The change in score that the step makes.
	 */
	static int scoreAfter(GdxTest.Step step) throws Exception {
		int before = score();
		step.run();
		return score() - before;
	}

	static int count(Class<? extends Entity> kind) {
		int count = 0;
		for (Entity e : Entity.getEntities()) {
			if (kind.isInstance(e)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * How many bullets or rays of the given kind the entity has sent that are still about.
	 */
	static int sentBy(Entity origin, Class<? extends Entity> kind) {
		int count = 0;
		for (Entity e : Entity.getEntities()) {
			// Only Bullet and Ray have an origin. Every other entity gets null, which never equals
			// a non-null origin.
			Entity from = e instanceof Bullet ? ((Bullet) e).getOrigin() : e instanceof Ray ? ((Ray) e).getOrigin() : null;
			if (kind.isInstance(e) && from == origin) {
				count++;
			}
		}
		return count;
	}
}

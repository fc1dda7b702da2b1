package be.oblanor.vault;

import be.oblanor.gdxUtils.GdxTest;

import java.lang.reflect.Field;

/**
 * Starts games on the shared application, the way the main menu does.
 */
public class VaultTest {

	/**
	 * Disposes the shown screen and shows a new game on the given pad, at level 1.
	 */
	static MainGame newGame(int pad) {
		GdxTest.game.getScreen().dispose();
		if (MainGame.getCurrentLevel() != null) {
			Level.dispose();
		}
		MainGame mainGame = new MainGame(pad);
		GdxTest.game.startScreen(mainGame);
		return mainGame;
	}

	/**
	 * MainGame's score, which only MainGame reads.
	 */
	static int score() throws ReflectiveOperationException {
		Field score = MainGame.class.getDeclaredField("score");
		score.setAccessible(true);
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

	static <T extends Entity> int count(Class<T> kind) {
		int count = 0;
		for (Entity e : Entity.getEntities()) {
			if (kind.isInstance(e)) {
				count++;
			}
		}
		return count;
	}
}

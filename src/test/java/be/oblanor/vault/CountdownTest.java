package be.oblanor.vault;

import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.vault.VaultTest.count;
import static be.oblanor.vault.VaultTest.newGame;
import static be.oblanor.vault.VaultTest.scoreAfter;
import static org.junit.Assert.assertEquals;

import be.oblanor.gdxUtils.GdxTest;

import org.junit.Test;

public class CountdownTest {

	@Test
	public void theCountdownRunsInRealTimeThenBringsReinforcementsOnce() {
		run(() -> {
			newGame(0);
			MainGame.getCurrentLevel().setDone(true);
			frames(1);
			Level level = MainGame.getCurrentLevel();
			assertEquals(2, level.getLevelNumber());
			float before = level.getTimeLeft();
			frames(10);
			assertEquals(before - 10 * GdxTest.DELTA, level.getTimeLeft(), 1e-4);

			int score = scoreAfter(() -> {
				level.setTimeLeft(0);
				frames(1);
			});
			assertEquals(-100, score);
			assertEquals(1, level.getTextsTop().size());
			assertEquals(6, count(Cop.class));
			level.setTimeLeft(0);
			frames(1);
			assertEquals(6, count(Cop.class));
		});
	}
}

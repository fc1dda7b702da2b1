package be.oblanor.vault;

import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.vault.VaultTest.count;
import static be.oblanor.vault.VaultTest.newGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LevelTest {

	@Test
	public void levelsAreReadInTurnUntilNoneIsLeft() {
		run(() -> {
			newGame(0);
			assertEquals(1, MainGame.getCurrentLevel().getLevelNumber());
			assertEquals(2, Level.loadNextLevel().getLevelNumber());
			assertNull(Level.loadNextLevel());
			assertEquals(2, Level.reload(2).getLevelNumber());
			assertEquals(1, Level.reload(1).getLevelNumber());
			assertEquals(2, Level.loadNextLevel().getLevelNumber());
		});
	}

	@Test
	public void theShippedLevelsHoldWhatTheirLinesDescribe() {
		run(() -> {
			newGame(0);
			Level tutorial = MainGame.getCurrentLevel();
			Player player = MainGame.getPlayer();
			// player -1 300 0: centred, sight off; NOTIMER; two texts, no size given.
			assertEquals((1920 - 50) / 2, player.x, 0);
			assertEquals(300, player.y, 0);
			assertFalse(player.canSee());
			assertEquals(-1, tutorial.getTimeLeft(), 0);
			assertEquals(2, tutorial.getTexts().size());
			assertEquals(1, Entity.getEntities().size());

			Level level = Level.loadNextLevel();
			assertEquals(200, player.x, 0);
			assertTrue(player.canSee());
			assertEquals(31, level.getTimeLeft(), 0);
			assertEquals(1, level.getTexts().size());
			// wall 600 0 100 500: a column of seven whole tiles, a 36 wide strip beside the first
			// and a 52 high strip above the last.
			List<String> walls = new ArrayList<String>();
			List<String> breakable = new ArrayList<String>();
			for (Entity e : Entity.getEntities()) {
				String place = (int) e.x + "," + (int) e.y + " " + e.width + "x" + e.height;
				if (e instanceof Wall) {
					walls.add(place);
				} else if (e instanceof BreakableWall) {
					breakable.add(place);
				} else if (e instanceof Cop) {
					assertTrue(place.startsWith("1000,500") && e.lives == 1 && e.rotation == 0
							|| place.startsWith("1500,800") && e.lives == 3 && e.rotation == 180);
				}
			}
			assertEquals(9, walls.size());
			for (int j = 0; j < 7; j++) {
				assertTrue(walls.contains("600," + j * 64 + " 64x64"));
			}
			assertTrue(walls.contains("664,0 36x64"));
			assertTrue(walls.contains("600,448 64x52"));
			assertEquals(2, breakable.size());
			assertTrue(breakable.contains("600,564 64x64"));
			assertEquals(2, level.getRemainingCops());
			assertEquals(1, count(Vault.class));

			// Every texture the level names loads when the level is drawn.
			for (Entity e : Entity.getEntities()) {
				e.render = true;
			}
			frames(1);
		});
	}
}

/*
 * Checks level loading and the shipped levels. levels.txt is read one header at a time, and reload
 * and dispose move the reader back. The first two levels are checked against the player, timer,
 * texts, wall tiles, cops and vault their lines give. It also covers the countdown and
 * reinforcements, the tutorial's scripted steps, and how level texts draw and clear.
 */
package be.oblanor.vault;

import static be.oblanor.gdxUtils.GdxTest.DELTA;
import static be.oblanor.gdxUtils.GdxTest.FONT;
import static be.oblanor.gdxUtils.GdxTest.field;
import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.pixels;
import static be.oblanor.gdxUtils.GdxTest.press;
import static be.oblanor.gdxUtils.GdxTest.release;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.vault.Games.count;
import static be.oblanor.vault.Games.newGame;
import static be.oblanor.vault.Games.nextLevel;
import static be.oblanor.vault.Games.scoreAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.oblanor.gdxUtils.GUString;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Proxy;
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
			// Only two levels ship, so a third load returns null.
			assertNull(Level.loadNextLevel());
			// reload goes back to the given level, and loading then continues from there.
			assertEquals(2, Level.reload(2).getLevelNumber());
			assertEquals(1, Level.reload(1).getLevelNumber());
			assertEquals(2, Level.loadNextLevel().getLevelNumber());

			// A file that starts with its first header; reload after dispose reads the level asked.
			File levels = File.createTempFile("levels", ".txt");
			// Gdx.files is wrapped so that only the name levels.txt maps to this two-level file.
			// Every other path goes to the real Files.
			java.nio.file.Files.write(levels.toPath(), "LEVEL 1\nEND\nLEVEL 2\nEND\n".getBytes());
			Files files = Gdx.files;
			Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
					(proxy, method, args) ->
					"levels.txt".equals(args[0]) ? new FileHandle(levels) : method.invoke(files, args));
			try {
				Level.dispose();
				// After dispose, loading starts again from the first header.
				assertEquals(1, Level.loadNextLevel().getLevelNumber());
				assertEquals(1, Level.reload(1).getLevelNumber());
				Level.dispose();
				// After dispose, reload can go straight to level 2 without loading level 1 first.
				assertEquals(2, Level.reload(2).getLevelNumber());
			} finally {
				Gdx.files = files;
				levels.delete();
			}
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
			// At first the tutorial holds only the player.
			assertEquals(1, Entity.getEntities().size());

			Level level = Level.loadNextLevel();
			assertEquals(200, player.x, 0);
			assertTrue(player.canSee());
			assertEquals(-90, player.rotation, 0);
			assertEquals(31, level.getTimeLeft(), 0);
			assertEquals(1, level.getTexts().size());
			assertEquals(0.8f, field(level.getTexts().get(0), "size"));
			// wall 600 0 100 500: a column of seven whole tiles, a 36 wide strip beside each, a 52
			// high strip above the last and a corner. bwall 600 500 64 128: two whole tiles.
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
			// The 100 by 500 wall splits into 64 + 36 across and 500 = 7 × 64 + 52 up, since seven
			// tiles reach 448. Seven whole tiles, seven strips, plus the 52-high tile and strip
			// make 16.
			assertEquals(16, walls.size());
			for (int j = 0; j < 7; j++) {
				assertTrue(walls.contains("600," + j * 64 + " 64x64"));
				assertTrue(walls.contains("664," + j * 64 + " 36x64"));
			}
			assertTrue(walls.contains("600,448 64x52"));
			assertTrue(walls.contains("664,448 36x52"));
			assertEquals(2, breakable.size());
			// The 128-high breakable wall splits into two tiles at y 500 and 500 + 64 = 564.
			assertTrue(breakable.contains("600,564 64x64"));
			assertEquals(2, level.getRemainingCops());
			assertEquals(1, count(Vault.class));

			// Every texture the level names loads when the level is drawn.
			for (Entity e : Entity.getEntities()) {
				// Unseen entities are not rendered, so render is forced on to make one frame draw
				// every texture.
				e.render = true;
			}
			frames(1);
		});
	}

	@Test
	public void theCountdownRunsInRealTimeThenBringsReinforcementsOnce() {
		run(() -> {
			newGame(0);
			frames(1);
			// The tutorial has no timer, so no font pixels appear where the countdown is drawn on
			// timed levels.
			assertEquals(0, pixels(1700, 90, 220, 80, FONT));
			Level level = nextLevel();
			float before = level.getTimeLeft();
			frames(10);
			// With the fixed DELTA, ten frames take exactly 10/60 s off the timer.
			assertEquals(before - 10 * DELTA, level.getTimeLeft(), 1e-4);
			assertTrue(pixels(1700, 90, 220, 80, FONT) > 0);

			// When the timer reaches 0, the level costs 100 points, adds one top text and brings
			// in 4 cops on top of its 2. A second expiry adds none.
			assertEquals(-100, scoreAfter(() -> {
				level.setTimeLeft(0);
				frames(1);
			}));
			assertEquals(1, level.getTextsTop().size());
			assertEquals(6, count(Cop.class));
			level.setTimeLeft(0);
			frames(1);
			assertEquals(6, count(Cop.class));
		});
	}

	@Test
	public void theTutorialShowsACopAfterWalkingAndShootingThenTheVaultOnceItIsDead() {
		run(() -> {
			newGame(0);
			Level level = MainGame.getCurrentLevel();
			// Walking right and shooting in the same frame completes both tutorial steps at once.
			press(Keys.RIGHT);
			press(Keys.E);
			frames(1);
			release(Keys.RIGHT);
			release(Keys.E);
			assertEquals(4, level.getTexts().size());
			assertEquals(1, count(Cop.class));
			Cop cop = null;
			for (Entity e : Entity.getEntities()) {
				if (e instanceof Cop) {
					cop = (Cop) e;
				}
			}
			assertFalse(cop.canShoot);
			// Killing the tutorial cop brings in the vault and takes the text count from 4 to 3.
			cop.hit();
			frames(1);
			assertEquals(3, level.getTexts().size());
			assertEquals(1, count(Vault.class));
		});
	}

	@Test
	public void levelTextsDrawAtTheirPlaceAndSizeAndClearTextDropsTheRetainedOnes() {
		run(() -> {
			newGame(0);
			Level level = MainGame.getCurrentLevel();
			// The texts are cleared first so that only the two added ones are drawn.
			level.clearAllText();
			level.addText(new GUString("Kept", 100, 900, 2));
			level.addText(new GUString("Dropped", 100, 600, false, true));
			frames(1);
			// Scaled twice, the glyphs reach 48 pixels below the text's y.
			assertEquals(1, pixels(115, 860, 1, 1, FONT));
			assertTrue(pixels(100, 500, 400, 100, FONT) > 0);
			// clearText removes Dropped, built with the two boolean flags, and keeps Kept.
			level.clearText();
			assertEquals(1, level.getTexts().size());
		});
	}
}

/*
 * Drives the game with keys that DesktopControllerManager turns into OUYA pad input, steps frames
 * and checks the player's movement, aim, fire rate, collisions, death, debug controls and
 * on-screen text. Each test starts with newGame(0) and then reads the live Player and level from
 * MainGame's static getters. Keys held across asserts are released in finally blocks, so a failing
 * assert does not leave a pad button down.
 */
package be.oblanor.vault;

import static be.oblanor.gdxUtils.GdxTest.DELTA;
import static be.oblanor.gdxUtils.GdxTest.FONT;
import static be.oblanor.gdxUtils.GdxTest.SYMBOL;
import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.pixels;
import static be.oblanor.gdxUtils.GdxTest.press;
import static be.oblanor.gdxUtils.GdxTest.release;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.gdxUtils.GdxTest.tap;
import static be.oblanor.vault.Games.count;
import static be.oblanor.vault.Games.newGame;
import static be.oblanor.vault.Games.scoreAfter;
import static be.oblanor.vault.Games.sentBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.oblanor.gdxUtils.Options;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

public class PlayerTest {

	@Test
	public void thePadWalksAimsAndShootsOnceEvery35Updates() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			float x = player.x;
			float y = player.y;
			press(Keys.RIGHT);
			frames(1);
			release(Keys.RIGHT);
			// Speed 7 a 0.016 second frame, in proportion to the frame's time.
			assertEquals(x + 7 * DELTA / 0.016f, player.x, 1e-3);
			assertEquals(y, player.y, 0);
			// K holds the right stick's Y axis at 1, which is down on a stick, and the player
			// turns that into a rotation of 180.
			press(Keys.K);
			frames(1);
			release(Keys.K);
			assertEquals(180, player.rotation, 0.01);
			// E is R1. The first held frame sends one bullet. The loop then runs FIRE_RATE - 1
			// more frames, and the last of them sends none, so the next shot comes FIRE_RATE
			// frames after the first: with FIRE_RATE 35, on frames 1 and 36.
			press(Keys.E);
			try {
				frames(1);
				assertEquals(1, sentBy(player, Bullet.class));
				for (int i = 1; i < Player.FIRE_RATE; i++) {
					frames(1);
				}
				assertEquals(0, sentBy(player, Bullet.class));
				frames(1);
				assertEquals(1, sentBy(player, Bullet.class));
			} finally {
				release(Keys.E);
			}
		});
	}

	@Test
	public void aWallStopsOnlyTheAxisThatWouldRunIntoIt() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			// The wall starts one unit right of the player's bounds and reaches past them above
			// and below, so only the rightward part of the step is blocked.
			MainGame.getCurrentLevel().addEntity(new Wall(player.boundX + player.width + 1, player.boundY - 100, 64, 300, 0));
			float x = player.x;
			float y = player.y;
			press(Keys.RIGHT);
			press(Keys.UP);
			frames(1);
			release(Keys.RIGHT);
			release(Keys.UP);
			assertEquals(x, player.x, 0);
			assertTrue(player.y > y);
		});
	}

	@Test
	public void touchingEdgesIntersectAndOnlyUnboundEntitiesLeavingTheScreenAreDestroyed() {
		run(() -> {
			newGame(0);
			// The box spans 100 to 110, and edges that merely touch count. A box starting at x
			// 110, or one ending at 100 on both axes, hits it. One starting at 110.5, or ending at
			// 99.5 (94.5 plus 5), misses by half a unit.
			Entity box = new Entity(100, 100, 10, 10);
			assertTrue(box.intersect(110, 100, 5, 5));
			assertTrue(box.intersect(95, 95, 5, 5));
			assertFalse(box.intersect(110.5, 100, 5, 5));
			assertFalse(box.intersect(100, 94.5, 5, 5));
			// While bound, the box pushed left ends exactly at 0 and survives. Once unbound, the
			// next update marks it destroyed.
			box.dx = -100;
			box.update(DELTA);
			assertEquals(0, box.x, 0);
			assertFalse(box.destroy);
			box.bound = false;
			box.update(DELTA);
			assertTrue(box.destroy);
		});
	}

	@Test
	public void aPlayerHitByABulletLoses250AndTheLevelStartsAgain() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			press(Keys.UP);
			frames(3);
			release(Keys.UP);
			Cop shooter = new Cop(100, 900, 1);
			// Counted before the hit, to show that the level restart leaves no extra managed
			// textures.
			int textures = Texture.getNumManagedTextures();
			assertEquals(-250, scoreAfter(() -> {
				new Bullet(player.boundX, player.boundY, 10, 10, 0, 0, shooter);
				frames(1);
			}));
			assertTrue(player.render);
			assertEquals(300, player.y, 0);
			assertEquals(1, MainGame.getCurrentLevel().getLevelNumber());
			assertEquals(0, count(Cop.class));
			assertEquals(textures, Texture.getNumManagedTextures());
		});
	}

	@Test
	public void theDebugSequenceTurnsOnDebugAndItsButtons() {
		run(() -> {
			newGame(0);
			frames(50);
			// Up, up, down, down, left, right, left, right, O (Enter), A on the pad switches debug
			// on. Black pixels then show in the 300 by 50 area at 20, 1030.
			for (int key : new int[] {Keys.UP, Keys.UP, Keys.DOWN, Keys.DOWN, Keys.LEFT, Keys.RIGHT, Keys.LEFT,
					Keys.RIGHT, Keys.ENTER, Keys.A}) {
				tap(key);
			}
			frames(1);
			assertTrue(Options.debug);
			assertTrue(pixels(20, 1030, 300, 50, 0x000000) > 0);

			press(Keys.NUM_1);
			press(Keys.NUM_3);
			frames(2);
			release(Keys.NUM_1);
			release(Keys.NUM_3);
			assertTrue(Options.debugRendering);

			// With debug on, U for one frame costs 200 points, Y sets the level's time left to 2,
			// and L3 with R3 (Z and C) moves to level 2.
			press(Keys.U);
			assertEquals(-200, scoreAfter(() -> frames(1)));
			release(Keys.U);
			frames(50);
			press(Keys.Y);
			frames(1);
			release(Keys.Y);
			assertEquals(2, MainGame.getCurrentLevel().getTimeLeft(), 0);
			frames(50);
			press(Keys.Z);
			press(Keys.C);
			frames(1);
			release(Keys.Z);
			release(Keys.C);
			assertEquals(2, MainGame.getCurrentLevel().getLevelNumber());
		});
	}

	@Test
	public void theScoreShowsAtTheTopRightAndLevelTextsWithTheirSymbols() {
		run(() -> {
			newGame(0);
			frames(1);
			// pixels counts pixels of one colour in a rectangle. There are no font pixels there at
			// score 0 and some after changeScore(120). None fall from x 1822 to the 1920 edge.
			assertEquals(0, pixels(1700, 1000, 90, 80, FONT));
			MainGame.changeScore(120);
			frames(1);
			assertTrue(pixels(1700, 1000, 90, 80, FONT) > 0);
			assertEquals(0, pixels(1822, 1000, 98, 80, FONT));
			assertTrue(pixels(0, 100, 1920, 120, FONT) > 0);
			assertTrue(pixels(0, 100, 1920, 120, SYMBOL) > 0);
		});
	}
}

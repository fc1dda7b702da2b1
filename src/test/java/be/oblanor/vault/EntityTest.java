/*
 * Plays short scenes in fresh games to check entity rules: sight rays revealing and merging walls,
 * wall linking by texture, cop sight and fire timing, bullets hitting and leaving the screen, and
 * scoring on the vault. Constructing an entity is enough for it to appear in Entity.getEntities
 * and act on the next frame. Games supplies setup and the counting of rays, bullets and score
 * changes.
 */
package be.oblanor.vault;

import static be.oblanor.gdxUtils.GdxTest.DELTA;
import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.vault.Games.count;
import static be.oblanor.vault.Games.newGame;
import static be.oblanor.vault.Games.nextLevel;
import static be.oblanor.vault.Games.scoreAfter;
import static be.oblanor.vault.Games.sentBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EntityTest {

	@Test
	public void withSightOnThePlayersRaysRevealWhatTheyReachAndSeenWallsMerge() {
		run(() -> {
			newGame(0);
			// Level 2 is the first where the player can see, and 15 frames give the rays time to
			// reach the walls.
			nextLevel();
			frames(15);
			boolean merged = false;
			for (Entity e : Entity.getEntities()) {
				if (e instanceof Wall && e.render) {
					// A rendered wall taller than one 64-pixel tile can only come from a merge.
					merged |= e.height > 64;
				}
				if (e instanceof Vault || e instanceof Cop) {
					assertFalse(e.render);
				}
			}
			assertTrue(merged);
			// LevelTest counts 16 wall tiles in this level, so fewer than 16 means some were
			// merged away.
			assertTrue(count(Wall.class) < 16);
		});
	}

	@Test
	public void wallsLinkToTouchingWallsOfTheirTextureAndMergeWithSeenOnesWhenFirstSeen() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			player.setCanSee(true);
			Wall left = new Wall(1000, 800, 32, 64, 0);
			Wall right = new Wall(1032, 800, 32, 64, 0);
			Wall other = new Wall(1064, 800, 64, 64, 1);
			Wall above = new Wall(1032, 864, 32, 64, 0);
			left.seenBy(player, 0, 0);
			// Seeing left alone merges nothing, since right has not been seen yet.
			other.seenBy(player, 0, 0);
			assertEquals(32, left.width);
			// Seeing right merges it with the already seen left. left is destroyed and right
			// extends to x 1000, with width 32 + 32 = 64.
			right.seenBy(player, 0, 0);
			assertTrue(left.destroy);
			assertEquals(1000, right.x, 0);
			assertEquals(64, right.width);
			// right is now wider than above, so they don't merge.
			above.seenBy(player, 0, 0);
			assertFalse(right.destroy);
			assertEquals(64, above.height);
			assertEquals(64, other.width);
			Wall below = new Wall(1200, 800, 64, 64, 0);
			Wall top = new Wall(1200, 864, 64, 64, 0);
			// The vertical case works the same way: top, seen after below, takes below's y of 800
			// and a height of 64 + 64 = 128.
			below.seenBy(player, 0, 0);
			top.seenBy(player, 0, 0);
			assertTrue(below.destroy);
			assertEquals(800, top.y, 0);
			assertEquals(128, top.height);
		});
	}

	@Test
	public void aCopThatSeesThePlayerTurnsToItAndShootsAfter15Updates() {
		run(() -> {
			newGame(0);
			Cop cop = new Cop(935, 700, 1);
			cop.setRotation(180);
			MainGame.getCurrentLevel().addEntity(cop);
			// The loop stops as soon as the cop sees the player, after at most 30 frames.
			for (int i = 0; i < 30 && !cop.hasSeenPlayer; i++) {
				frames(1);
			}
			assertTrue(cop.hasSeenPlayer);
			assertEquals(180, cop.rotation, 1);
			// The first bullet comes on the 15th frame after sighting, not the 14th.
			frames(14);
			assertEquals(0, sentBy(cop, Bullet.class));
			frames(1);
			assertEquals(1, sentBy(cop, Bullet.class));
		});
	}

	@Test
	public void copsLookWithinTheirConeUnlessBlindShootEvery35UpdatesWhenArmedAndDieAfterTheirLives() {
		run(() -> {
			newGame(0);
			// The player's centre is at (967, 332); a cop facing down sees 45 degrees either side.
			Cop inCone = new Cop(1235, 700, 1);
			Cop outOfCone = new Cop(1435, 700, 1);
			Cop blind = new Cop(935, 700, 1).setBlind(true);
			for (Cop cop : new Cop[] {inCone, outOfCone, blind}) {
				cop.setRotation(180);
				cop.update(DELTA);
			}
			assertTrue(sentBy(inCone, Ray.class) > 0);
			assertEquals(0, sentBy(outOfCone, Ray.class));
			assertEquals(0, sentBy(blind, Ray.class));
			// Pointing by a direction vector instead of a rotation also starts rays.
			Cop pointed = new Cop(1235, 700, 1).setDirection(0, -1);
			pointed.update(DELTA);
			assertTrue(sentBy(pointed, Ray.class) > 0);

			Cop armed = new Cop(100, 900, 1).setBlind(true);
			Cop unarmed = new Cop(300, 900, 1).setBlind(true).outOfAmmo(true);
			// Setting hasSeenPlayer directly skips sighting, and blindness keeps rays out of the
			// count.
			armed.hasSeenPlayer = true;
			unarmed.hasSeenPlayer = true;
			for (int i = 0; i < 35; i++) {
				armed.update(DELTA);
				unarmed.update(DELTA);
			}
			assertEquals(1, sentBy(armed, Bullet.class));
			armed.update(DELTA);
			assertEquals(2, sentBy(armed, Bullet.class));
			assertEquals(0, sentBy(unarmed, Bullet.class));

			Level level = MainGame.getCurrentLevel();
			Cop tough = new Cop(500, 900, 2);
			level.addEntity(tough);
			// A cop with 2 lives scores nothing on the first hit. The second hit kills it for 50.
			// Only tough was passed to addEntity, so the remaining count drops to 0.
			assertEquals(0, scoreAfter(tough::hit));
			assertFalse(tough.destroy);
			assertEquals(50, scoreAfter(tough::hit));
			assertTrue(tough.destroy);
			assertEquals(0, level.getRemainingCops());
		});
	}

	@Test
	public void aBulletHitsEverythingItTouchesButItsShooterAndRays() {
		run(() -> {
			newGame(0);
			Level level = MainGame.getCurrentLevel();
			// Every entity here overlaps the same spot near (300, 700), so one frame tests them
			// all.
			Cop shooter = new Cop(300, 700, 1).setBlind(true);
			Cop target = new Cop(300, 700, 1).setBlind(true);
			level.addEntity(shooter).addEntity(target);
			BreakableWall breakable = new BreakableWall(300, 700, 64, 64, 0);
			Wall wall = new Wall(300, 700, 64, 64, 0);
			Vault vault = new Vault(300, 700);
			new Bullet(320, 720, 10, 10, 0, 0, shooter);
			Ray ray = new Ray(320, 720, 10, 10, 0, 0, target);
			frames(1);
			assertFalse(shooter.destroy);
			assertTrue(target.destroy);
			assertTrue(breakable.destroy);
			assertFalse(wall.destroy);
			assertFalse(vault.destroy);
			assertEquals(-1, wall.lives);
			assertEquals(-1, ray.lives);
		});
	}

	@Test
	public void bulletsAndRaysLeavingTheScreenAreRemoved() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			// Both start a few pixels from a screen edge and move outward, so one frame takes them
			// off screen.
			Bullet bullet = new Bullet(1905, 500, 10, 10, 2, 0, player);
			Ray ray = new Ray(5, 500, 10, 10, -3, 0, player);
			frames(1);
			assertFalse(Entity.getEntities().contains(bullet));
			assertFalse(Entity.getEntities().contains(ray));
		});
	}

	@Test
	public void touchingTheVaultScores500Less50ACopAndLoadsTheNextLevel() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			Level level = MainGame.getCurrentLevel();
			level.addEntity(new Cop(100, 900, 1).setBlind(true));
			level.addEntity(new Vault(player.x, player.y));
			// The vault sits on the player, so the first frame reaches it. 500 minus 50 for the
			// one remaining cop gives 450, and level 2 loads.
			assertEquals(450, scoreAfter(() -> frames(1)));
			assertEquals(2, MainGame.getCurrentLevel().getLevelNumber());
		});
	}
}

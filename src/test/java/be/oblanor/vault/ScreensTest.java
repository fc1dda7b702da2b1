/*
 * Checks how the screens lead into one another when driven through the keyboard pads. The tests
 * cover the opening main menu, starting play on one pad or choosing among several, pausing with
 * the menu button, and storing the high score through OuyaFacade after the last level. Screens are
 * shown with Games.show and read back through GdxTest.game, and private fields such as btnPlay and
 * highScore are read with field.
 */
package be.oblanor.vault;

import static be.oblanor.gdxUtils.GdxTest.FONT;
import static be.oblanor.gdxUtils.GdxTest.SYMBOL;
import static be.oblanor.gdxUtils.GdxTest.field;
import static be.oblanor.gdxUtils.GdxTest.frames;
import static be.oblanor.gdxUtils.GdxTest.game;
import static be.oblanor.gdxUtils.GdxTest.pixels;
import static be.oblanor.gdxUtils.GdxTest.press;
import static be.oblanor.gdxUtils.GdxTest.release;
import static be.oblanor.gdxUtils.GdxTest.run;
import static be.oblanor.gdxUtils.GdxTest.tap;
import static be.oblanor.vault.Games.newGame;
import static be.oblanor.vault.Games.nextLevel;
import static be.oblanor.vault.Games.score;
import static be.oblanor.vault.Games.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.oblanor.gdxUtils.Button;
import be.oblanor.gdxUtils.GdxTest;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import tv.ouya.console.api.OuyaFacade;

public class ScreensTest {

	@Test
	public void theGameOpensOnTheMainMenuWithPlaySelected() {
		run(() -> {
			assertTrue(GdxTest.firstScreen instanceof MainMenu);
			MainMenu menu = show(MainMenu::new);
			frames(1);
			assertTrue(((Button) field(menu, "btnPlay")).isSelected());
			// pixels counts matching pixels, so 100 means every pixel of a 10 by 10 square has
			// that colour.
			assertEquals(100, pixels(0, 1000, 10, 10, 0x102040));
			assertEquals(100, pixels(955, 120, 10, 10, 0x20A040));
			int textures = Texture.getNumManagedTextures();
			// A MainMenu made and disposed at once must give back every managed texture it loaded.
			new MainMenu().dispose();
			assertEquals(textures, Texture.getNumManagedTextures());
		});
	}

	@Test
	public void playStartsTheGameOnTheOnlyPadAndOtherwiseAsksForOne() {
		run(() -> {
			// DesktopControllerManager.getControllers returns its own array, so pop takes the last
			// pad out of play until the finally adds it back.
			Array<Controller> pads = Controllers.getControllers();
			Controller second = pads.pop();
			try {
				show(MainMenu::new);
				// Enter is the O button. The menu is left on the 40th held frame, not the 39th.
				press(Keys.ENTER);
				frames(39);
				assertTrue(game.getScreen() instanceof MainMenu);
				frames(1);
				assertTrue(game.getScreen() instanceof MainGame);
				assertEquals(0, MainGame.getPlayer().getInputManager().getControllerIndex());
			} finally {
				release(Keys.ENTER);
				pads.add(second);
			}
			// With the other pad back, the same 40-frame hold opens pad selection instead.
			show(MainMenu::new);
			press(Keys.ENTER);
			frames(40);
			release(Keys.ENTER);
			assertTrue(game.getScreen() instanceof SinglePlayerSelectScreen);
		});
	}

	@Test
	public void theFirstPadWhoseMenuButtonIsPressedPlays() {
		run(() -> {
			show(SinglePlayerSelectScreen::new);
			frames(1);
			assertTrue(pixels(100, 830, 300, 50, FONT) > 0);
			assertTrue(pixels(100, 700, 1200, 200, SYMBOL) > 0);
			// Tab moves the keyboard to pad 1 and Escape presses that pad's menu button. The
			// second Tab wraps back ((1 + 1) % 2 = 0 with two pads), so play starts on index 1.
			tap(Keys.TAB);
			try {
				tap(Keys.ESCAPE);
				frames(1);
			} finally {
				tap(Keys.TAB);
			}
			assertTrue(game.getScreen() instanceof MainGame);
			assertEquals(1, MainGame.getPlayer().getInputManager().getControllerIndex());
		});
	}

	@Test
	public void theMenuButtonPausesAndResumesTheGame() {
		run(() -> {
			newGame(0);
			Player player = MainGame.getPlayer();
			tap(Keys.ESCAPE);
			press(Keys.RIGHT);
			try {
				frames(2);
				float x = player.x;
				frames(5);
				assertEquals(x, player.x, 0);
				assertTrue(pixels(0, 400, 1920, 200, FONT) > 0);
				tap(Keys.ESCAPE);
				frames(2);
				assertTrue(player.x > x);
			} finally {
				release(Keys.RIGHT);
			}
		});
	}

	@Test
	public void afterTheLastLevelAHigherScoreIsStoredAndOtherwiseTheStoredOneShown() {
		run(() -> {
			// From a stored -1000, a run scoring 0 is higher and is stored as "0". The second run
			// also scores 0, which is not higher, so the flag is false and "0" stays.
			OuyaFacade.getInstance().putGameData("localHighScore", "-1000");
			newGame(0);
			while (game.getScreen() instanceof MainGame) {
				nextLevel();
			}
			assertTrue((Boolean) field(game.getScreen(), "highScore"));
			assertEquals("0", OuyaFacade.getInstance().getGameData("localHighScore"));

			// Holding O for 40 frames reaches pad selection as in the test above. There Escape
			// starts a new game at level 1 with score 0.
			press(Keys.ENTER);
			frames(1);
			assertTrue(game.getScreen() instanceof MainMenu);
			frames(40);
			release(Keys.ENTER);
			tap(Keys.ESCAPE);
			frames(1);
			assertEquals(1, MainGame.getCurrentLevel().getLevelNumber());
			assertEquals(0, score());
			while (game.getScreen() instanceof MainGame) {
				nextLevel();
			}
			assertFalse((Boolean) field(game.getScreen(), "highScore"));
			assertEquals("0", OuyaFacade.getInstance().getGameData("localHighScore"));
		});
	}
}

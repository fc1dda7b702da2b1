/*
 * Starts the game on the main menu; the per-frame hook does nothing.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GdxGame;

public class VaultGame extends GdxGame {

	@Override
	protected void init() {
		startScreen(new MainMenu());
	}

	@Override
	protected void update() {

	}
}

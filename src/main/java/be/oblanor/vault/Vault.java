/*
 * A 64x64 goal: when the player overlaps it, it plays a shared, lazily loaded ping panned by
 * position, adds score and ends the level.
 */
package be.oblanor.vault;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Vault extends Entity implements Indestructable {

	private static Sound ping;
	private static Texture vaultTexture;

	public Vault(float x, float y) {
		super(x, y, 64, 64, -1, Color.YELLOW);
		if (vaultTexture == null)
			vaultTexture = new Texture(Gdx.files.internal("vault.png"));
		setTexture(vaultTexture);
	}

	public static Sound getPing() {
		if (ping == null) {
			ping = Gdx.audio.newSound(Gdx.files.internal("ping.wav"));
		}
		return ping;
	}

	@Override
	public void update(float delta) {
		if (intersect(MainGame.getPlayer())) {
			long sId = getPing().play();
			// Maps 0 to the window width onto pan -1 to 1; with width 800, boundX 600 gives 600 /
			// 400 - 1 = 0.5.
			float pan = boundX / (Gdx.graphics.getWidth() / 2) - 1;
			getPing().setPan(sId, pan, 1);
			// 500 minus 50 per remaining cop: 3 cops give 350, and more than 10 give a negative
			// score.
			MainGame.changeScore(500 - MainGame.getCurrentLevel().getRemainingCops() * 50);
			MainGame.getCurrentLevel().setDone(true);
		}
	}
}

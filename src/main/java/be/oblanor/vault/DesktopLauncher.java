/*
 * Desktop entry point: it opens a 1920 by 1080 LWJGL window and hands VaultGame to the backend,
 * which then drives its lifecycle.
 */
package be.oblanor.vault;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class DesktopLauncher {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		// The screens are laid out for the OUYA's 1080p screen.
		config.width = 1920;
		config.height = 1080;
		new LwjglApplication(new VaultGame(), config);
	}
}

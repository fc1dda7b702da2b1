package be.oblanor.gdxUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Ouya;

/**
 * All fields are evaluated once, when the class loads. Gdx.app and the controller backend must
 * therefore exist before the first access, and controller, pc and ouya are not refreshed
 * afterwards.
 */
public abstract class Options {

	public static GdxGame gdxGame;
	
	/**
	 * Run the debug-version (default: false)
	 */
	public static boolean debug = false;
	
	public static boolean debugRendering = false;
	/**
	 * Set this to True if you want to draw the framerate.
	 */
	public static boolean renderFPS = false;
	
	/**
	 * Set this to false if you do not want debugging code to be executed
	 */
	public static boolean enableDebuggingCode = true;
	
	// ****//
	// Fields that should not be changed by the user
	// ****//
	/**
	 * Is a controller attached?
	 */
	public static boolean controller = Controllers.getControllers().size != 0;

	/**
	 * Is the desktop version being used?
	 */
	public static boolean pc = Gdx.app.getType() == Application.ApplicationType.Desktop;
	/**
	 * Is the game running on an Ouya?
	 */
	public static boolean ouya = Ouya.runningOnOuya;
	/**
	 * Lowercased so "Mac OS X" matches. On other systems both mac and win stay false.
	 */
	public static boolean mac = System.getProperty("os.name").toLowerCase()
			.contains("mac");
	public static boolean win = System.getProperty("os.name").toLowerCase()
			.contains("windows");
	
	/**
	 * Stores the given game in the field gdxGame
	 * @param gdxGame GdxGame
	 */
	public static void init(GdxGame gdxGame){
		Options.gdxGame = gdxGame;
	}
}

// Stand-in for the OUYA console's game-data service, which only the console has: it holds the
// game data in memory for the run.
package tv.ouya.console.api;

import java.util.HashMap;

public class OuyaFacade {

	private static final OuyaFacade instance = new OuyaFacade();

	private final HashMap<String, String> gameData = new HashMap<String, String>();

	public static OuyaFacade getInstance() {
		return instance;
	}

	/**
	 * @return the value last put under key, or null for a key never put.
	 */
	public String getGameData(String key) {
		return gameData.get(key);
	}

	public void putGameData(String key, String value) {
		gameData.put(key, value);
	}
}

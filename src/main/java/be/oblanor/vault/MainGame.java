/*
 * Runs the gameplay screen: each update ticks the current level and all entities, handles pause,
 * restarts the level when the player is no longer rendered, advances when the level reports done,
 * and passes the final score to a high score screen once no level is left. Level, player, score
 * and cooldown are static, so they outlive a MainGame instance, and only the first construction
 * after dispose creates the player and loads a level. The cooldown counts update calls and spaces
 * out restarts and the debug key actions by 50 frames.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GUString;
import be.oblanor.gdxUtils.GameScreen;
import be.oblanor.gdxUtils.Options;
import be.oblanor.gdxUtils.Text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

import tv.ouya.console.api.OuyaFacade;

public class MainGame extends GameScreen {
	private static int cooldown;
	private static Level currentLevel;
	private static boolean pauzed;
	private static Player player;
	private static int score;
	/**
	 * True while the current level's reinforcements have not been sent yet; it is set again on
	 * every restart and level change.
	 */
	private static boolean timeUpTrigger;
	
	private static boolean firstLoad = true;
	
	private final SpriteBatch spriteBatch = new SpriteBatch();
	private final ShapeRenderer shapeRenderer = new ShapeRenderer();

	public MainGame(int mainController) {
		pauzed = false;
		Text.init(spriteBatch, "hiero");
		Text.setSmallColor(Color.BLACK);
		this.setBackgroundColor(Color.WHITE);
		
		Options.debug = false;
		Options.debugRendering = false;
		Options.renderFPS = false;
		
		timeUpTrigger = true;
		score = 0;
		
		Vault.getPing();
		Bullet.getSound(player);
		
		Gdx.app.log("VaultDebug", "Starting main game");
		
		if(firstLoad) {
      		firstLoad = false;
    		
      		Entity.cleanLevel();
      		player = new Player(Gdx.graphics.getWidth() / 2 - 64, 228, mainController, false);
            try {
				currentLevel = Level.loadNextLevel();
			} catch (IOException e) {
				System.err.println("No more levels available!");
				e.printStackTrace();
			}
            
           
      	}
	}

	public static Level getCurrentLevel() {
		return currentLevel;
	}
	
	public static Player getPlayer() {
		return player;
	}

	public static void setPlayer(Player player) {
		MainGame.player = player;
	}
	
	public static Vector2 getPlayerPosition() {
		return player.getPosition();
	}
	
	public static void changeScore(int deltaScore) {
		score += deltaScore;
	}
	
	@Override
	public void update(float delta) {
		if (!pauzed) {
			if (currentLevel != null) {
				currentLevel.update(delta);
				// The flag makes this fire once per level, until a restart or the next level
				// resets it.
				if (currentLevel.timeUp() && timeUpTrigger) {
					timeUpTrigger = false;
					score -= 100;
					currentLevel.addTextTop(new GUString("Reinforcements have arrived!", -1, Gdx.graphics.getHeight(), 2f));
					Vault v = null;
					for (Entity e : Entity.getEntities())
						if (e instanceof Vault)
							v = (Vault) e;
					if (v != null) {
						// Surround the vault with cops
						currentLevel.addEntity(new Cop(v.x - 32 + 64, v.y - 25, 3).setRotation(-90));
						currentLevel.addEntity(new Cop(v.x - 32 - 64, v.y - 25, 3).setRotation(90));
						currentLevel.addEntity(new Cop(v.x - 32, v.y + 64 - 25, 3));
						currentLevel.addEntity(new Cop(v.x - 32, v.y - 64 - 25, 3).setRotation(180));
					}
				}
				Entity.updateEntities(delta);
				
				if (Options.gdxGame.getInputManager().menuPressed())
					pauzed = true;
				
				// Because && binds tighter than ||, a hidden player triggers this whatever the
				// cooldown is; the cooldown check only applies to the debug button case.
				if (!player.render || (Options.debug && player.getInputManager().btn2Pressed()) && cooldown == 0) {
					cooldown = 50;
					try {
						// In debug, only restart when requested.
						if (!Options.debug || (Options.debug && player.getInputManager().btn2Pressed())) {
							changeScore(-200);
							Entity.cleanLevelExceptPlayer();
							timeUpTrigger = true;
							currentLevel.disposeBackground();
							// reload rereads the file up to this level's header, so walls, cops,
							// texts and timer are rebuilt while the player object is kept.
							currentLevel = Level.reload(currentLevel.getLevelNumber());
						}
					} catch (IOException e) {
						// A read failure leaves no level, which the end-of-game branch below then
						// handles.
						currentLevel = null;
						e.printStackTrace();
					}
					player.render = true;
				}
				
				if (cooldown > 0)
					cooldown--;
				
				if (cooldown == 0 && player.getInputManager().btn3Pressed() && Options.debug) {
					cooldown = 50;
					currentLevel.setTimeLeft(2);
				}
				
				if (currentLevel != null && (currentLevel.isDone() || (Options.debug && player.getInputManager().btnL3 && player.getInputManager().btnR3 && cooldown == 0))) {
					cooldown = 50;
					timeUpTrigger = true;
					try {
						Entity.cleanLevelExceptPlayer();
						currentLevel.disposeBackground();
						currentLevel = Level.loadNextLevel();
					} catch (IOException e) {
						currentLevel = null;
					}
				}
				
				// End of the game: either loadNextLevel ran out of levels or reading failed.
				if (currentLevel == null) {
					player.getInputManager().dispose();
					Level.dispose();
					String oldHS = OuyaFacade.getInstance().getGameData("localHighScore");
					System.out.println("Highscore was: " + oldHS);
					int highScore;
					// With no stored value, highScore is Integer.MIN_VALUE, so any score is saved
					// as the new high score.
					if (oldHS != null)
						highScore = Integer.parseInt(oldHS);
					else
						highScore = Integer.MIN_VALUE;
					if (score > highScore) {
						OuyaFacade.getInstance().putGameData("localHighScore", score + "");
						VaultGame.setScreen(new HighScoreScreen(score, true));
					} else
						VaultGame.setScreen(new HighScoreScreen(score, false));
				}
			}
		} else if (Options.gdxGame.getInputManager().menuPressed()) {
			pauzed = false;
		}
	}

	@Override
	public void draw(float delta) {
		if (currentLevel != null) {
			currentLevel.renderText(spriteBatch);
			
			Entity.renderEntities(spriteBatch, shapeRenderer);
			
			currentLevel.renderTextTop(spriteBatch);
			
			if (Options.debug || Options.debugRendering || Options.renderFPS)
				Text.renderSmall(Gdx.graphics.getFramesPerSecond() + "  C: " + Entity.getCollidables().size(), 20, Gdx.graphics.getHeight() - 20);
			
			Text.render(score + "", Gdx.graphics.getWidth() - 100 - Text.getLength(score + ""), Gdx.graphics.getHeight() - 40);
			
			// A level without a timer holds -1, so only a running countdown is shown, truncated to
			// whole seconds.
			if (currentLevel.getTimeLeft() > -1)
				Text.render((int) currentLevel.getTimeLeft() + "", Gdx.graphics.getWidth() - 200, 150, 1.5f);
			
			if (pauzed)
				Text.render("GAME PAUSED", -1, -1, 3);
			
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public GameScreen getNextScreen() {
		return null;
	}

	@Override
	public void dispose() {
		spriteBatch.dispose();
		shapeRenderer.dispose();
		Entity.cleanLevel();
		// Lets the next MainGame create a new player and load a level again.
		firstLoad = true;
	}

}

/*
 * Builds one game level at a time from the levels.txt asset, read in order through a single static
 * reader shared by every Level, so each loadNextLevel call continues where the previous one
 * stopped. A level block is a "LEVEL n" header, then object lines (wall, bwall, vault, text,
 * player, cop, NOTIMER) up to "END"; blank and # lines are skipped before a header, and # lines
 * inside a block. Loaded entities are added to the level, which counts its cops, while the
 * existing player is only moved. A level also holds its background texture, two text layers and a
 * countdown that the game screen ticks through update and checks with timeUp.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GUString;
import be.oblanor.gdxUtils.Options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class Level {
	private static BufferedReader file;
	/**
	 * True until the reader is opened; loadNextLevel opens the file when this is true, and dispose
	 * sets it back so the next load starts from the first level again.
	 */
	private static boolean firstInit = true;
	
	// Content
	private int copsRemaining;
	private ArrayList<Entity> entities;
	private ArrayList<GUString> texts;
	private ArrayList<GUString> textsTop;
	private final int number;
	private boolean done, timer;
	private float timeLeft;
	
	private final Texture background;
	
	// --- Constructor ---
	public Level(int number) {
		this.number = number;
		done = false;
		timer = true;
		timeLeft = 30 + 1;
		
		background = new Texture(Gdx.files.internal("bg" + number + ".png"));

		System.out.println("Level " + number + " made!");
	}
	
	public void setTimer(boolean timer) {
		this.timer = timer;
		// -1 marks a level without a timer: timeUp stays false because timer is false, update
		// never decrements it, and the game screen hides the countdown for values not above -1.
		if (timer)
			this.timeLeft = 30;
		else
			this.timeLeft = -1;
	}
	
	public void setTimeLeft(float time) {
		this.timeLeft = time;
	}
	
	public float getTimeLeft() {
		return this.timeLeft;
	}
	
	public boolean timeUp() {
		return timer && timeLeft <= 0;
	}
	
	public void update(float delta) {
		// Decrementing stops once the value is at or below 0, so it can fall below 0 by at most
		// one frame's delta and then stays there.
		if (timeLeft > 0)
			timeLeft -= delta;
		
	}
	
	public static void dispose() {
		try {
			// The shared reader must already have been opened by a load; firstInit is reset only
			// if the close succeeds.
			file.close();
			firstInit = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void disposeBackground() {
		background.dispose();
	}
	
	public int getLevelNumber() {
		return this.number;
	}
	
	public Level addEntity(Entity e) {
		if (entities == null)
			entities = new ArrayList<Entity>();
		// The count also includes cops added after loading, such as reinforcements, and is lowered
		// only through killedCop.
		if (e instanceof Cop)
			copsRemaining++;
		entities.add(e);
		return this;
	}
	
	public void killedCop() {
		this.copsRemaining--;
	}
	
	public int getRemainingCops() {
		return this.copsRemaining;
	}
	
	public boolean isDone() {
		return done;
	}
	
	public void setDone(boolean done) {
		this.done = done;
	}
	
	// Tokens that are not numbers become -1
	private static float[] parseFloatArray(String[] array) {
		float[] ret = new float[array.length];
		int i = 0;
		for (String s : array) {
			try {
				// i is incremented before parseFloat runs, so when parsing throws, i - 1 is the
				// slot of the failed token. For "wall 10 20 128 64 1" the word "wall" becomes -1
				// at index 0 and the numbers land at indices 1 to 5.
				ret[i++] = Float.parseFloat(s);
			} catch (NumberFormatException e) {
				ret[i - 1] = -1;
			}
		}
		return ret;
	}
	
	public ArrayList<GUString> getTexts() {
		if (texts == null)
			texts = new ArrayList<GUString>();
		return texts;
	}

	public ArrayList<GUString> getTextsTop() {
		if (textsTop == null)
			textsTop = new ArrayList<GUString>();
		return textsTop;
	}
	
	public void addText(GUString text) {
		getTexts().add(text);
	}
	
	public void addTextTop(GUString text) {
		getTextsTop().add(text);
	}
	
	public void clearText() {
		// Removes the entries whose shouldRetain() returns true from both layers; i-- keeps the
		// index on the element that shifted into the removed slot.
		for (int i = 0; i < getTexts().size(); i++)
			if (getTexts().get(i).shouldRetain())
				getTexts().remove(i--);
		
		for (int i = 0; i < getTextsTop().size(); i++)
			if (getTextsTop().get(i).shouldRetain())
				getTextsTop().remove(i--);
	}
	
	public void clearAllText() {
		getTexts().clear();
		getTextsTop().clear();
	}
	
	public void renderText(SpriteBatch spriteBatch) {
		spriteBatch.begin();
		// The background gets its own begin/end block and is drawn before the lower text layer, so
		// that text appears over it.
		spriteBatch.draw(background, 0, 0);
		spriteBatch.end();
		for (GUString gs : getTexts())
			gs.render(spriteBatch);
	}

	public void renderTextTop(SpriteBatch spriteBatch) {
		for (GUString gs : getTextsTop())
			gs.render(spriteBatch);
	}
	
	public static Level reload(int levelNumber) throws IOException {
		// The reader must already be open from an earlier load; the file is then reopened from its
		// start.
		file.close();
		file = new BufferedReader(Gdx.files.internal("levels.txt").reader());
		firstInit = false;
		// Level 1 is read from the top, so its header may be the first line.
		String nextLine = levelNumber == 1 ? null : file.readLine();
		
		// For level 3 the first loop reads up to the "LEVEL 2" line, the second up to that level's
		// "END", which leaves the reader just before level 3's header for loadNextLevel.
		if (levelNumber != 1) {
			// Skip to the end of the previous level
			while (nextLine != null && !nextLine.equals("LEVEL " + (levelNumber - 1)))
				nextLine = file.readLine();
			while (nextLine != null && !nextLine.equals("END"))
				nextLine = file.readLine();
		}
	
		return loadNextLevel();
	}
	
	public static Level loadNextLevel() throws IOException {
		if (firstInit) {
			firstInit = false;
			file = new BufferedReader(Gdx.files.internal("levels.txt").reader());
		}
		// The previous level's entities are cleared before any new ones are created; the player
		// object is kept and only repositioned by a player line.
		Entity.cleanLevelExceptPlayer();
		
		String nextLine = file.readLine();
		while (nextLine != null && (nextLine.equals("") || nextLine.startsWith("#"))) {
			nextLine = file.readLine();
		}
		System.out.println("Line read: " + nextLine);
		
		// Null means the file has no more level headers; the game screen treats a null level as
		// the end of the game.
		if (nextLine == null) {
			return null;
		}else {
			// "LEVEL " is six characters, so "LEVEL 12" yields level number 12.
			Level level = new Level(Integer.parseInt(nextLine.substring(6)));
			
			nextLine = file.readLine();
			float[] props;
			while(!nextLine.equals("END")) {
				if (nextLine.startsWith("#")) {
					nextLine = file.readLine();
					continue;
				}
				if (Options.debug)
					Gdx.app.log("Loading", "Parsing line: " + nextLine);
				if (nextLine.startsWith("wall")) {
					props = parseFloatArray(nextLine.split(" "));
					// Split the wall into 64x64 tiles
					for (int i = 0; i < (int) props[3] / Entity.tileSize; i++) {
						for (int j = 0; j < (int) props[4] / Entity.tileSize; j++)
							level.addEntity(new Wall(props[1] + i * Entity.tileSize, props[2] + j * Entity.tileSize, Entity.tileSize, Entity.tileSize, (int) props[5]));
					}
					
					// Remainders get a strip in every row and column, and a corner where both meet.
					if (props[3] % Entity.tileSize != 0) 
						for (int j = 0; j < (int) props[4] / Entity.tileSize; j++)
					    	level.addEntity(new Wall(props[1] + ((int)(props[3] / Entity.tileSize)) * Entity.tileSize, props[2] + j * Entity.tileSize,
					    			(int) props[3] % Entity.tileSize, Entity.tileSize, (int) props[5]));
					if (props[4] % Entity.tileSize != 0) 
						for (int i = 0; i < (int) props[3] / Entity.tileSize; i++)
					    	level.addEntity(new Wall(props[1] + i * Entity.tileSize, props[2] + ((int)(props[4] / Entity.tileSize)) * Entity.tileSize,
					    			Entity.tileSize, (int) props[4] % Entity.tileSize, (int) props[5]));
					if (props[3] % Entity.tileSize != 0 && props[4] % Entity.tileSize != 0)
						level.addEntity(new Wall(props[1] + ((int)(props[3] / Entity.tileSize)) * Entity.tileSize, props[2] + ((int)(props[4] / Entity.tileSize)) * Entity.tileSize,
								(int) props[3] % Entity.tileSize, (int) props[4] % Entity.tileSize, (int) props[5]));
				} else if (nextLine.startsWith("bwall")) {
					props = parseFloatArray(nextLine.split(" "));
					// Breakable walls get only the full tiles; any part of the size that does not
					// fill a whole tile is left out.
					for (int i = 0; i < (int) props[3] / Entity.tileSize; i++) {
						for (int j = 0; j < (int) props[4] / Entity.tileSize; j++)
							level.addEntity(new BreakableWall(props[1] + i * Entity.tileSize, props[2] + j * Entity.tileSize, Entity.tileSize, Entity.tileSize, (int) props[5]));
					}
				} else if (nextLine.startsWith("vault")) {
					props = parseFloatArray(nextLine.split(" "));
					level.addEntity(new Vault(props[1], props[2]));
				} else if (nextLine.startsWith("text")) {
					// Splitting on quotes puts the text at index 1 and " x y [s]" at index 2. That
					// part starts with a space, so its first token is empty and becomes -1, and a
					// length of 3 means only x and y were given.
					String text = nextLine.split("\"")[1];
					props = parseFloatArray(nextLine.split("\"")[2].split(" "));
					if (props.length == 3)
						level.addText(new GUString(text, props[1], props[2]));
					else
						level.addText(new GUString(text, props[1], props[2], props[3]));
				
				} else if (nextLine.startsWith("player")) {
					props = parseFloatArray(nextLine.split(" "));
					boolean canSee = true;
					// A fourth field of 1 enables the player's ray casting and any other number
					// disables it; without that field canSee stays true. A fifth field sets the
					// rotation.
					if (props.length >= 4)
						canSee = (props[3] == 1);
					MainGame.getPlayer().setLocation(props[1], props[2]).setCanSee(canSee);
					if (props.length > 4)
						MainGame.getPlayer().setRotation(props[4]);
				} else if(nextLine.startsWith("cop")) {
					props = parseFloatArray(nextLine.split(" "));
					// Line format is cop x y [n [rotation]], and n defaults to 1 when omitted.
					if (props.length >= 5)
						level.addEntity(new Cop(props[1], props[2], (int) props[3]).setRotation(props[4]));
					else if (props.length >= 4)
				    	level.addEntity(new Cop(props[1], props[2], (int) props[3]));
				    else
				    	level.addEntity(new Cop(props[1], props[2], 1));
				} else if (nextLine.startsWith("NOTIMER")) {
					level.setTimer(false);
				}
				
				nextLine = file.readLine();
			}
			
		return level;
		}
	}
}

/*
 * Moves and aims the player from one controller's input, fires bullets on a cooldown, and, when
 * canSee is set, casts a fan of rays ahead, with seenBy forwarding a hit on a Cop to that cop.
 * Facing is kept twice: rotation for drawing and dir as a unit vector offset by 90 degrees, so
 * rotation 0 points dir along +y. On level 1 it also runs the tutorial, spawning a cop marked out
 * of ammo once the player has both walked and fired, then a vault once that cop is destroyed.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GUString;
import be.oblanor.gdxUtils.InputManager;
import be.oblanor.gdxUtils.Options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class Player extends Entity {
	public static final int FIRE_RATE = 35;
	
	/**
	 * position caches the center of the bounds; updateBoundaries clears it so the next getPosition
	 * call recomputes it.
	 */
	private Vector2 position, dir;
	private final InputManager inputManager;
	private int shootTimer, timer, trace;
	private Cop tutorialCop;
	private boolean shot, walked, tutorial, canSee;
	
	public Player(float x, float y, int controllerIndex, boolean canSee) {
		super(x, y, 50, 50, 1, Color.BLUE);
		render = true;
		shot = false;
		walked = false;
		tutorial = true;
		this.canSee = canSee;
		
		setTexture(new Texture("char.png"));
		dir = new Vector2(0, 1);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		inputManager = InputManager.getManager(controllerIndex);
	}
	
	public InputManager getInputManager() {
		return inputManager;
	}
	
	public Vector2 getPosition() {
		if (position == null) {
			position = new Vector2(boundX + width / 2, boundY + height / 2);
		}
		return position;
	}
	
	// -1 centers the player on that axis
	public Player setLocation(float x, float y) {
		this.x = x == -1 ? (Gdx.graphics.getWidth() - width) / 2 : x;
		this.y = y == -1 ? (Gdx.graphics.getHeight() - height) / 2 : y;
		updateBoundaries();
		return this;
	}
	
	@Override
	public void updateBoundaries() {
		position = null;
		super.updateBoundaries();
	}
	
	@Override
	public Entity rotate(float angle) {
		// The dir angle is rotation plus 90, which matches the initial (0, 1) at rotation 0.
		dir.setAngle(rotation + angle + 90);
		return super.rotate(angle);
	}
	
	@Override
	public Entity setRotation(float angle) {
		dir.setAngle(90 + angle);
		return super.setRotation(angle);
	}
	
	@Override
	public void seenBy(Entity e, float x, float y) {
		if (e instanceof Cop)
			((Cop) e).seeingPlayer(x, y);
	}
	
	public boolean canSee() {
		return canSee;
	}
	
	public Player setCanSee(boolean canSee) {
		this.canSee = canSee;
		return this;
	}
	
	@Override
	public void destroyed() {
		MainGame.changeScore(-50);
		// MainGame restarts the level when render is false and takes another 200 points then.
		render = false;
	}
	
	@Override
	public void update(float delta) {
		if (shootTimer > 0)
			shootTimer--;
		
		if (canSee) {
			trace--;
			// Rays are cast once every 40 updates.
			if (trace <= 0) {
				trace = 40;
				// Cast a fan of rays in front of the player
				for (int i = timer++ % 3 - 45; i < 45; i += 3) {
					double ang = (dir.angle() + i) * degToRad;
					new Ray(x + textureWidth / 2, y + textureHeight / 2, 10, 10,
						(float)(Math.cos(ang)) * 3, (float)(Math.sin(ang)) * 3, this);
				}
			}
		}
		
		dx = inputManager.movementX();
		dy = inputManager.movementY();
		
		if (!walked && (dx != 0 || dy != 0))
			walked = true;
		
		if (inputManager.rightMoved()) {
			rotation = inputManager.deltaCursor().angle() - 90;
			dir = new Vector2(inputManager.deltaCursor()).nor();
		}
		
		for (Entity e : Entity.getCollidables()) {
			// Each axis is tested on its own so a blocked axis stops while the other still slides
			// along the wall. delta / 0.016f scales the step to a 0.016-second frame, so at delta
			// 0.032 the step doubles.
			if (e.intersect(boundX + speed * dx * delta / 0.016f, boundY, width, height)) 
				dx = 0;
			if (e.intersect(boundX, boundY + speed * dy * delta / 0.016f, width, height))
				dy = 0;
			if (dx == 0 && dy == 0)
				break;
		}
		
		// Any shoulder button fires, with FIRE_RATE updates between shots; the bullet moves at
		// twice the unit facing vector plus half the current movement.
		if ((inputManager.btnR1 || inputManager.btnR2 || inputManager.btnL1 || inputManager.btnL2) && shootTimer == 0) {
			if (!shot)
				shot = true;
			shootTimer = FIRE_RATE;
			// Fire bullet
			new Bullet(x + textureWidth / 2, y + textureHeight / 2, 10, 10, dx / 2f + (2 * dir.x), dy / 2f + 2 * dir.y, this);
		}
		
		if (Options.debug && inputManager.btnL3 && shootTimer == 0) {
			shootTimer = 2 * FIRE_RATE;
			Gdx.app.log("Debug", "Player location: " + x + ", " + y + " rotation: " + rotation);
		}
		
		if (MainGame.getCurrentLevel() != null && MainGame.getCurrentLevel().getLevelNumber() == 1) {
			// tutorialCop being non-null keeps this from spawning a second cop, and tutorial goes
			// back to true only after that cop is destroyed.
			if (tutorial && walked && shot && tutorialCop == null) {
				tutorial = false;
				MainGame.getCurrentLevel().addText(new GUString("Great! Now shoot this bastard.", -1, Gdx.graphics.getHeight() - 100, false, true));
				MainGame.getCurrentLevel().addText(new GUString("He won't shoot back, I promise.", -1, Gdx.graphics.getHeight() - 150, false, true));
				tutorialCop = (Cop) new Cop(Gdx.graphics.getWidth() / 2 - 64, Gdx.graphics.getHeight() - 360, 1).rotate(180);
				MainGame.getCurrentLevel().addEntity(tutorialCop.outOfAmmo(true));
			}
			
			if (tutorialCop != null && tutorialCop.destroy && !tutorial) {
				tutorial = true;
				MainGame.getCurrentLevel().clearText();
				MainGame.getCurrentLevel().addText(new GUString("Well done! Steal the vault to complete this level.", -1, Gdx.graphics.getHeight() - 100));
				MainGame.getCurrentLevel().addEntity(new Vault(Gdx.graphics.getWidth() / 2 - 25, Gdx.graphics.getHeight() - 300));
			}
		}
		
		super.update(delta);
	}
}

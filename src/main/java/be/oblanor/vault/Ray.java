/*
 * A short-lived line-of-sight probe: each update it counts down its lifetime and tests every
 * entity except its origin and other rays for overlap. On a hit it tells that entity, through
 * seenBy, that the origin saw it from the ray's current position, then flags itself for removal.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.Options;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Ray extends Entity {

	private int lifeTimeLeft;
	private final Entity origin;

	public Ray(float x, float y, int width, int height, float dx, float dy, Entity origin) {
		super(x, y, width, height);
		speed = 20;
		this.dx = dx;
		this.dy = dy;
		// Decremented once per update, so a ray lasts at most 90 updates; the update that reaches
		// zero only sets destroy and tests nothing.
		lifeTimeLeft = 90;
		this.origin = origin;
		bound = false;
		render = Options.debugRendering;
	}

	@Override
	public void update(float delta) {
		lifeTimeLeft--;
		if (lifeTimeLeft <= 0) {
			destroy = true;
		} else { // Test each entity to see if it intersects this ray.
			for (int i = 0; i < Entity.getEntities().size(); i++) {
				Entity other = Entity.getEntity(i);
				if (!other.equals(origin) && !(other instanceof Ray) ) {
					if (intersect(other)) {
						other.seenBy(origin, x, y);
						// The loop is not broken here, so every entity overlapped in the same
						// update is notified, not just the first.
						destroy = true;
					}
				}
			}
		}
		super.update(delta);
	}

	public Entity getOrigin() {
		return origin;
	}

	@Override
	public void render(SpriteBatch spriteBatch, ShapeRenderer shapeRenderer) {
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.BLACK);
		shapeRenderer.ellipse(x, y, width, height);
		shapeRenderer.end();
	}
}

/*
 * A short-lived projectile that flies in a straight line and plays a shot sound panned by its
 * shooter's position. Each update counts down its life and scans the shared entity list for
 * overlaps, skipping its shooter, itself and Ray instances. It calls hit on each overlap and marks
 * itself destroyed. The base update then moves it; because it is unbound, it is also marked
 * destroyed once it leaves the screen.
 */
package be.oblanor.vault;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Bullet extends Entity {

    private static Sound player;
    private static Sound enemy;

    private int lifeTimeLeft;
    private final Entity origin;

    public Bullet(float x, float y, int width, int height, float dx, float dy, Entity origin) {
        super(x, y, width, height);
        speed = 20;
        this.dx = dx;
        this.dy = dy;
        // Lasts 90 updates; after that update marks it destroyed even if it hit nothing.
        lifeTimeLeft = 90;
        this.origin = origin;
        // Copies the shooter's render flag once, at creation, so it starts drawn only if the
        // shooter was.
        render = origin.render;
        bound = false;
        long sId = getSound(origin).play();
        // Maps boundX from 0..screen width onto -1..1; on an 800-pixel screen, boundX 200 gives
        // 200/400 - 1 = -0.5.
        float pan = (origin.boundX/(Gdx.graphics.getWidth()/2)) - 1f;
        getSound(origin).setPan(sId,  pan, .7F);
    }

    public static Sound getSound(Entity origin) {
        if (player == null) {
            player = Gdx.audio.newSound(Gdx.files.internal("pang.wav"));
        }
        if (enemy == null) {
            enemy = Gdx.audio.newSound(Gdx.files.internal("enPang.wav"));
        }
        // Shots from the Player use one sound and all other shooters use the other.
        return origin instanceof Player ? player : enemy;
    }

    public Entity getOrigin() {
        return origin;
    }

    @Override
    public void update(float delta) {
        lifeTimeLeft--;
        if (lifeTimeLeft <= 0) {
            destroy = true;
        }
        else {
            for (int i = 0; i < getEntities().size(); i++) {
                Entity other = getEntity(i);
                // Rays are skipped, so they never take a hit from a bullet or stop it.
                if (other.equals(origin) || other.equals(this) || other instanceof Ray) {
                    continue;
                }
                // The loop goes on after a hit, so a bullet can hit every entity it overlaps in
                // the same update.
                if (intersect(other)) {
                    other.hit();
                    destroy = true;
                }
            }
        }

        super.update(delta);
    }


    @Override
    public void render(SpriteBatch spriteBatch, ShapeRenderer shapeRenderer) {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.BLACK);
        shapeRenderer.ellipse(x, y, width, height);
        shapeRenderer.end();
    }

}

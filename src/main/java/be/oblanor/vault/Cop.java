/*
 * An enemy that watches a cone ahead of it. While the player is inside that cone, it casts fans of
 * Ray entities toward the player. Once it has seen the player, it turns to face them and fires
 * bullets on a timer. rotation and the dir vector are kept in step, with dir 90 degrees ahead, by
 * setRotation, rotate, setDirection and seeingPlayer. The chainable setters return this.
 * Destruction adds 50 to the score and reports the kill to the current level.
 */
package be.oblanor.vault;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class Cop extends Entity {

    private static Sound siren;
    private static Texture copTexture;
    private final Vector2 dir;
    public boolean canShoot = true;
    public boolean canSee = true;
    public boolean hasSeenPlayer = false;
    private int shootTimer;
    private int trace;
    /**
     * Delay in updates before the first shot after the first sighting; later shots come every 35
     * updates.
     */
    private static int SHOOT_DELAY = 15;

    public Cop(float x, float y, int lives) {
        super(x, y, 50, 50, lives, Color.RED);

        if (copTexture == null)
            copTexture = new Texture("cop.png");
        // setTexture resizes the drawn image to the file's size, while the 50 by 50 hit box stays
        // centred on it.
        setTexture(copTexture);
        dir = new Vector2(0, 1);

        // The texture is shared, so this filter applies to every cop.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        addCollidable(this);
    }

    public Cop setBlind(boolean blind) {
        canSee = !blind;
        return this;
    }

    public Cop outOfAmmo(boolean noMoreAmmo) {
        canShoot = !noMoreAmmo;
        return this;
    }

    public Cop setDirection(float x, float y) {
        Vector2 tmp = new Vector2(x, y);
        // dir stays 90 degrees ahead of rotation, as in setRotation.
        rotation = tmp.angle() - 90;
        dir.set(tmp);

        return this;
    }

    public static Sound getSiren() {
        if (siren == null) {
            siren = Gdx.audio.newSound(Gdx.files.internal("siren.wav"));
        }
        return siren;
    }

    public Cop seeingPlayer(float x, float y) {
        // Only the first sighting plays the siren and starts the shot delay.
        if(!hasSeenPlayer) {
            long sId = getSiren().play();
            float pan = (boundX/(Gdx.graphics.getWidth()/2)) - 1f;
            getSiren().setPan(sId,  pan, 1);
            shootTimer = SHOOT_DELAY;
        }

        this.hasSeenPlayer = true;
        // Angle of the vector from the player's centre to the cop's, plus 90, the same convention
        // update uses for angleToPlayer.
        this.rotation = new Vector2(boundX+width/2, boundY+height/2).sub(new Vector2(MainGame.getPlayer().boundX+MainGame.getPlayer().width/2, MainGame.getPlayer().boundY+MainGame.getPlayer().height/2)).angle() + 90;
        dir.setAngle(this.rotation + 90);
        return this;
    }

    @Override
    public Entity rotate(float angle) {
        this.dir.setAngle(rotation + angle + 90);
        return super.rotate(angle);
    }

    @Override
    public Entity setRotation(float angle) {
        this.dir.setAngle(angle + 90);
        return super.setRotation(angle);
    }

    @Override
    public void destroyed() {
        MainGame.changeScore(50);
        MainGame.getCurrentLevel().killedCop();
        render = false;
        super.destroyed();
    }

    @Override
    public void update(float delta) {
        // Lifts a non-positive rotation by one turn so the cone test compares like ranges; -30
        // becomes 330.
        if(rotation <= 0) rotation += 360;

        if (shootTimer > 0) shootTimer--;

        if (canSee) {
            float angleToPlayer = new Vector2(this.boundX+width/2, this.boundY+height/2).sub(MainGame.getPlayerPosition()).angle() + 90;
            // angleToPlayer lies in 90..450; when rotation is small it is brought down a turn,
            // e.g. rotation 10 and angle 380 give 370, so it becomes 20, inside the cone.
            if (angleToPlayer - rotation >= 360) {
                angleToPlayer -= 360;
            }
            // The cone spans 45 degrees either side of rotation.
            if (angleToPlayer > rotation - 45 && angleToPlayer < rotation + 45) {
                // trace starts at 0, so the first fan goes out at once and later fans every 40
                // updates while the player stays in view.
                trace--;
                if (trace <= 0) {
                    trace = 40;
                    // Casts 25 rays, from -25 to +23 degrees in steps of 2; adding 90 to
                    // angleToPlayer turns it into the direction from cop to player.
                    for(int i = -25; i < 25; i+=2) {
                        double angle = (angleToPlayer + 90 + i)*degToRad;
                        new Ray(x + textureWidth / 2, y + textureHeight / 2, 4, 4, (float) Math.cos(angle) * 2.5f, (float) Math.sin(angle) * 2.5f, this);
                    }
                }
            }
        }

        // Fires only after a sighting, with ammo, once shootTimer has counted down to 0.
        if (hasSeenPlayer && canShoot && shootTimer == 0) {
            shootTimer = 35;

            // Velocity is half the cop's own motion plus twice dir; a still cop with dir (0,1)
            // gives (0,2), which Bullet multiplies by its speed of 20.
            new Bullet(x+textureWidth/2, y+textureHeight/2, 10, 10, dx/2+ 2f * dir.x, dy/2+ 2f * dir.y, this);
        }

        super.update(delta);
    }

}

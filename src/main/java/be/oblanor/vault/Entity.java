/*
 * Base class for every game object, plus the static registry that updates and draws them. Each
 * constructor call registers the new object in the all-entities list and in one of three draw
 * layers: bullets at the bottom; players, rays and cops on top; everything else in the middle.
 * Subclasses opt into the collidable list with addCollidable. updateEntities advances each entity
 * once per frame and strips destroyed ones from every list; renderEntities then draws the layers
 * bottom to top. x, y is the texture's corner, while boundX, boundY is the corner of a width by
 * height hit box centred on the texture.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.Options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class Entity {

    /**
     * The entity lists are created lazily by getEntities and getEntitiesMid.
     */
    private static ArrayList<Entity> allEntities;
    private static ArrayList<Entity> entitiesBottom;
    private static ArrayList<Entity> entitiesMid;
    private static ArrayList<Entity> entitiesTop;
    private static ArrayList<Entity> collidables;

    protected float x;
    protected float y;

    protected int width;
    protected int height;
    /**
     * Drawn image size; equals width and height until setTexture replaces it with the image's
     * size.
     */
    protected int textureWidth;
    protected int textureHeight;
    /**
     * Hit-box corner, recomputed by updateBoundaries whenever x, y or the texture changes.
     */
    protected float boundX;
    protected float boundY;
    /**
     * -1 when a constructor is given no count.
     */
    protected int lives;
    protected final Color color;
    protected float speed;
    /**
     * Per-step direction factors, scaled by speed in update.
     */
    protected float dx;
    protected float dy;
    protected Texture texture;
    protected float rotation;
    protected static final double degToRad = 0.017453292519943295;

    /**
     * Whether renderEntities draws this entity.
     */
    protected boolean render;

    protected static final int tileSize = 64;
    protected boolean destroy;

    /**
     * When true, update clamps the entity to the screen; when false, it marks it destroyed on
     * leaving.
     */
    protected boolean bound;
    protected boolean collidable;

    public Entity() {
        this(0, 0, 5, 5);
    }

    public Entity(float x, float y, int width, int height) {
        this(x, y, width, height, -1);
    }

    public Entity(float x, float y, int width, int height, int lives) {
        this(x, y, width, height, lives, Color.GREEN);
    }

    public Entity(float x, float y, int width, int height, int lives, Color color) {
        // -1 centres on the screen: screen width 800 and width 50 give x = 375.
        this.x = x == -1 ? (Gdx.graphics.getWidth() - width)/2 : x;
        this.y = y == -1 ? (Gdx.graphics.getHeight() - height)/2 : y;
        this.width = width;
        this.height = height;
        this.textureWidth = width;
        this.textureHeight = height;
        this.boundX = this.x + this.textureWidth/2 - this.width / 2;
        this.boundY = this.y + this.textureHeight/2 - this.height / 2;
        this.lives = lives;
        this.color = color;
        speed = 7;

        // getEntities also creates the bottom and top lists, so it must run before those lists are
        // used directly below.
        getEntities().add(this);
        if(this instanceof  Bullet) {
            entitiesBottom.add(this);
        } else if (this instanceof Player || this instanceof Ray || this instanceof  Cop)  {
            entitiesTop.add(this);
        } else {
            getEntitiesMid().add(this);
        }

        // Starts drawn when there is no player yet; otherwise only while the player's canSee is
        // false, and seenBy turns it on later.
        if (MainGame.getPlayer() == null) {
            render = true;
        } else {
            render = !MainGame.getPlayer().canSee();
        }
        this.destroy = false;

        this.bound = true;
        this.collidable = false;
    }

    public Entity rotate(float angle) {
        this.rotation += angle;
        return this;
    }

    public Entity setRotation(float angle) {
        this.rotation = angle;
        return this;
    }

    protected static void addCollidable(Entity collidable) {
        collidable.collidable = true;
        getCollidables().add(collidable);
    }

    /**
     * getEntities runs first, so entitiesBottom and entitiesTop exist before they are cleared
     * directly.
     */
    public static void cleanLevel() {
        getEntities().clear();
        entitiesBottom.clear();
        getEntitiesMid().clear();
        entitiesTop.clear();
        getCollidables().clear();
    }

    public static void cleanLevelExceptPlayer() {
        for(int i = 0; i < getEntities().size(); i++) {
            // remove(i--) steps back so the element that slides into slot i is also checked.
            if(!(getEntities().get(i) instanceof Player)) getEntities().remove(i--);
        }
        for(int i = 0; i < entitiesTop.size(); i++) {
            if(!(entitiesTop.get(i) instanceof Player)) entitiesTop.remove(i--);
        }
        entitiesBottom.clear();
        getEntitiesMid().clear();
        getCollidables().clear();
    }

    protected void setTexture(Texture texture) {
        this.texture = texture;

        this.textureWidth = texture.getWidth();
        this.textureHeight = texture.getHeight();

        updateBoundaries();
    }

    public void updateBoundaries() {
        this.boundX = this.x + this.textureWidth/2 - this.width / 2;
        this.boundY = this.y + this.textureHeight/2 - this.height / 2;
    }

    public void hit() {
        // Indestructable entities ignore hits; their lives never change. An entity already
        // destroyed in this update is not destroyed again.
        if (!(this instanceof Indestructable) && !destroy) {
            lives--;
            if (lives <= 0) {
                destroyed();
            }
        }
    }

    public void destroyed() {
        destroy = true;
    }

    public boolean intersect(Entity e) {
        return intersect(e.boundX, e.boundY, e.width, e.height);
    }

    public boolean intersect(double x, double y, int width, int height) {
        // Closed-interval overlap on both axes, so touching edges count: a box at x 0 with width
        // 10 intersects one at x 10.
        return width + x >= boundX && x <= boundX + this.width && height + y >= boundY && y <= boundY + this.height;
    }

    public void seenBy(Entity e, float x, float y) {
        if (e instanceof Player) {
            render = true;
        }
    }

    public void update(float delta) {
        // At 60 frames per second (delta .016) a step moves speed*dx pixels; at delta .032 it
        // moves twice that.
        x = x + speed * dx * delta / .016f;
        y = y + speed * dy * delta / .016f;

        updateBoundaries();

        if (bound) {
            // Each clamp inverts the bound formula, so the hit box ends up exactly on the screen
            // edge.
            if (boundX < 0)
                x = this.width/2 - this.textureWidth/2;
            if (boundY < 0)
                y = this.height/2 - this.textureHeight/2;
            if (boundX + this.width > Gdx.graphics.getWidth()) {
                x =  Gdx.graphics.getWidth() - this.width/2 - this.textureWidth/2;
            }
            if (boundY + this.height > Gdx.graphics.getHeight())
                y = Gdx.graphics.getHeight() - this.height/2 - this.textureHeight/2;
            updateBoundaries();
        } else {
            // Flagged as soon as any part of the hit box leaves the screen.
            if (boundX < 0 || boundY < 0
                || boundX + this.width > Gdx.graphics.getWidth()
                || boundY + this.height > Gdx.graphics.getHeight())
                this.destroy = true;
        }
    }

    public void render(SpriteBatch spriteBatch, ShapeRenderer shapeRenderer) {
        if (texture != null) {
            spriteBatch.begin();
            // Drawn at texture size and rotated about the texture's centre.
            spriteBatch.draw(new TextureRegion(texture), x, y, textureWidth/2, textureHeight/2, textureWidth, textureHeight, 1, 1, rotation);
            spriteBatch.end();
        } else {
            Texture tex = getTexture();
            if (tex != null) {
                tex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                spriteBatch.begin();
                // Stretched to the hit-box size and rotated about its centre.
                spriteBatch.draw(new TextureRegion(tex), x, y, width / 2, height / 2, width, height, 1, 1, rotation);
                spriteBatch.end();
            }
        }

        // Debug mode outlines the hit box in the entity's colour.
        if (Options.debug) {
            if (textureWidth == 0) {
                textureWidth = width;
            }
            if (textureHeight == 0) {
                textureHeight = height;
            }
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.rect(boundX, boundY, width, height, color, color, color, color);
            shapeRenderer.end();
        }
    }

    protected Texture getTexture() {
        return null;
    }

    public static ArrayList<Entity> getCollidables() {
        if (collidables == null)
            collidables = new ArrayList<>();
        return collidables;
    }
    public static ArrayList<Entity> getEntities() {
        if (allEntities == null)
            allEntities = new ArrayList<>();
        if (entitiesBottom == null)
            entitiesBottom = new ArrayList<>();
        if (entitiesTop == null)
            entitiesTop = new ArrayList<>();
        return allEntities;
    }
    public static ArrayList<Entity> getEntitiesMid() {
        if (entitiesMid == null)
            entitiesMid = new ArrayList<>();
        return entitiesMid;
    }

    public static Entity getEntity(int index) {
        return getEntities().get(index);
    }

    public static void updateEntities(float delta) {
        // size() is re-read on each pass, so entities created during an update, such as bullets
        // and rays, are appended and updated in the same pass.
        for(int i = 0; i < getEntities().size(); i++) {
            getEntity(i).update(delta);
            // A destroyed entity leaves the collidable list and its draw layer, then the main
            // list; i-- keeps the next entity from being skipped.
            if(getEntity(i).destroy) {
                if (getEntity(i).collidable) {
                    getCollidables().remove(getEntity(i));
                }
                if (getEntity(i) instanceof Bullet) {
                    entitiesBottom.remove(getEntity(i));
                } else if (getEntity(i) instanceof Player || getEntity(i) instanceof Ray || getEntity(i) instanceof Cop) {
                    entitiesTop.remove(getEntity(i));
                } else {
                    getEntitiesMid().remove(getEntity(i));
                }
                getEntities().remove(i--);
            }
        }
    }

    /**
     * Bottom, mid, top order draws later layers over earlier ones.
     */
    public static void renderEntities(SpriteBatch spriteBatch, ShapeRenderer shapeRenderer) {
        for(int i = 0; i < entitiesBottom.size(); i++) {
            if(entitiesBottom.get(i) != null && entitiesBottom.get(i).render)
                entitiesBottom.get(i).render(spriteBatch, shapeRenderer);
        }
        for(int i = 0; i < getEntitiesMid().size(); i++) {
            if(getEntitiesMid().get(i) != null && getEntitiesMid().get(i).render)
                getEntitiesMid().get(i).render(spriteBatch, shapeRenderer);
        }
        for(int i = 0; i < entitiesTop.size(); i++) {
            if(entitiesTop.get(i) != null && entitiesTop.get(i).render)
                entitiesTop.get(i).render(spriteBatch, shapeRenderer);
        }
    }

    @Override
    public String toString() {
        return "Entity[" + x + ", " + y + "]";
    }
}

/*
 * A wall block that takes up a rectangle, joins the shared collidable list and, starting with one
 * life, is destroyed by a single hit. It never sets the inherited texture field, so Entity.render
 * falls back to getTexture, which picks one of sixteen shared wall images by the index given at
 * construction.
 */
package be.oblanor.vault;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class BreakableWall extends Entity {

    /**
     * Created on the first getTexture call rather than at class load, so the graphics context must
     * exist by the first render; after that every wall shares these objects.
     */
    private static Texture[] wallTextures;
    /**
     * Index into wallTextures; it must be 0 to 15 or getTexture throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int texture;

    public BreakableWall(float x, float y, int width, int height, int texture) {
        super(x, y, width, height, 1, Color.BLACK);

        this.texture = texture;

        addCollidable(this);
    }

    @Override
    protected Texture getTexture() {
        if (wallTextures == null) {
            wallTextures = new Texture[] {
                    new Texture(Gdx.files.internal("bwall/wall.png")),
                    new Texture(Gdx.files.internal("bwall/wall-v.png")),
                    new Texture(Gdx.files.internal("bwall/wall-h.png")),
                    new Texture(Gdx.files.internal("bwall/wall-l.png")),
                    new Texture(Gdx.files.internal("bwall/wall-r.png")),
                    new Texture(Gdx.files.internal("bwall/wall-t.png")),
                    new Texture(Gdx.files.internal("bwall/wall-d.png")),
                    new Texture(Gdx.files.internal("bwall/wall-nl.png")),
                    new Texture(Gdx.files.internal("bwall/wall-nr.png")),
                    new Texture(Gdx.files.internal("bwall/wall-nt.png")),
                    new Texture(Gdx.files.internal("bwall/wall-nd.png")),
                    new Texture(Gdx.files.internal("bwall/wall-c-1.png")),
                    new Texture(Gdx.files.internal("bwall/wall-c-2.png")),
                    new Texture(Gdx.files.internal("bwall/wall-c-3.png")),
                    new Texture(Gdx.files.internal("bwall/wall-c-4.png")),
                    new Texture(Gdx.files.internal("bwall/wall-4.png")),
            };
        }

        return wallTextures[texture];
    }

}

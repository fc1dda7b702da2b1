/*
 * Wall tiles that link at creation to same-texture walls touching each side, and when first
 * revealed by sight merge with visible neighbours of matching extent, so seen runs collapse into
 * fewer, larger entities. The constructor registers the wall as collidable, then scans all
 * collidables to set links on both walls; seenBy uses and rewires those links while merging;
 * getTexture picks one of sixteen shared textures by the index given at creation.
 */
package be.oblanor.vault;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Wall extends Entity implements Indestructable {

	private static Texture[] wallTextures;

	/**
	 * Index into the shared texture table, 0 to 15; walls with different indices are never linked,
	 * so never merged.
	 */
	private final int texture;

	private Wall right;
	private Wall left;
	private Wall top;
	private Wall bottom;

	public Wall(float x, float y, int width, int height, int texture) {
		super(x, y, width, height, -1, Color.DARK_GRAY);
		this.texture = texture;
		addCollidable(this);
		Gdx.app.log("Walls", "Created " + this);
		for (Entity e : Entity.getCollidables()) {
			if (e instanceof Wall) {
				Wall wall = (Wall) e;
				// A neighbour must share x or y exactly, so for a right link the walls must line
				// up at the same y: this at (0,0) with width 32 links a wall at (32,0) but not one
				// at (32,8).
				if (wall.x == this.x || wall.y == this.y) {
					if (wall.texture != this.texture) continue;

					if (wall.x == this.x + this.width) {
						right = wall;
						wall.left = this;
						Gdx.app.log("Walls", "\tRight of this: " + right);
					} else if (wall.y == this.y + this.height) {
						top = wall;
						wall.bottom = this;
						Gdx.app.log("Walls", "\tAbove this: " + top);
					} else if (wall.x + wall.width == this.x) {
						left = wall;
						wall.right = this;
						Gdx.app.log("Walls", "\tLeft of this: " + left);
					} else if (wall.y + wall.height == this.y) {
						bottom = wall;
						wall.top = this;
						Gdx.app.log("Walls", "\tBelow this: " + bottom);
					}
				}
			}
		}
	}

	@Override
	protected Texture getTexture() {
		// Loaded on the first call and shared by every wall; an index outside 0 to 15 throws
		// ArrayIndexOutOfBoundsException.
		if (wallTextures == null) {
			wallTextures = new Texture[]{
					new Texture(Gdx.files.internal("wall/wall.png")),
					new Texture(Gdx.files.internal("wall/wall-v.png")),
					new Texture(Gdx.files.internal("wall/wall-h.png")),
					new Texture(Gdx.files.internal("wall/wall-l.png")),
					new Texture(Gdx.files.internal("wall/wall-r.png")),
					new Texture(Gdx.files.internal("wall/wall-t.png")),
					new Texture(Gdx.files.internal("wall/wall-d.png")),
					new Texture(Gdx.files.internal("wall/wall-nl.png")),
					new Texture(Gdx.files.internal("wall/wall-nr.png")),
					new Texture(Gdx.files.internal("wall/wall-nt.png")),
					new Texture(Gdx.files.internal("wall/wall-nd.png")),
					new Texture(Gdx.files.internal("wall/wall-c-1.png")),
					new Texture(Gdx.files.internal("wall/wall-c-2.png")),
					new Texture(Gdx.files.internal("wall/wall-c-3.png")),
					new Texture(Gdx.files.internal("wall/wall-c-4.png")),
					new Texture(Gdx.files.internal("wall/wall-4.png"))
			};
		}
		return wallTextures[texture];
	}

	@Override
	public void seenBy(Entity e, float x, float y) {
		// Only a live wall that is not yet visible reacts; once shown, later rays change nothing.
		if (!destroy) {
			if (!render) {
				super.seenBy(e, x, y);
				if (render) {
					// Each sighting merges at most one of left/top and one of right/bottom, and
					// only a wall whose side matches this one's. The absorbed wall is destroyed,
					// and its own link is taken over and pointed back here.
					if (left != null && left.render && left.y == this.y && left.height == height) {
						Gdx.app.log("Walls", "Concatinating two walls (L)! Wall 1: " + left + ", wall 2:" + this);

						// A left wall at x 0, width 32 and this one at x 32, width 32 give x 0,
						// width 64.
						this.x = left.x;
						width += left.width;
						textureWidth = width;
						updateBoundaries();
						left.destroy = true;
						// Taking over the absorbed wall's link lets that further neighbour, once
						// revealed, merge into this grown wall.
						left = left.left;

						if (left != null) left.right = this;
						Gdx.app.log("Walls", "Concatination complete (L)! Resultant wall: " + this);
					} else if (top != null && top.render && top.x == this.x && top.width == width) {
						Gdx.app.log("Walls", "Concatinating two walls (T)! Wall 1: " + top + ", wall 2:" + this);

						height += top.height;
						textureHeight = height;
						updateBoundaries();
						top.destroy = true;
						top = top.top;

						if (top != null) top.bottom = this;
						Gdx.app.log("Walls", "Concatination complete (T)! Resultant wall: " + this);
					}

					// Tested against the size after any left or top merge above, so after a top
					// merge a right neighbour must match the grown height.
					if (right != null && right.render && right.y == this.y && right.height == height) {
						Gdx.app.log("Walls", "Concatinating two walls (R)! Wall 1: " + this + ", wall 2:" + right);

						width += right.width;
						textureWidth = width;
						updateBoundaries();
						right.destroy = true;
						right = right.right;
						if (right != null) right.left = this;
						Gdx.app.log("Walls", "Concatination complete (R)! Resultant wall: " + this);
					} else if (bottom != null && bottom.render && bottom.x == this.x && bottom.width == width) {
						Gdx.app.log("Walls", "Concatinating two walls (B)! Wall 1: " + this + ", wall 2:" + bottom);

						// Unlike the right case, the origin moves down to the lower wall's y so
						// the merged wall spans both.
						this.y = bottom.y;
						height += bottom.height;
						textureHeight = height;
						updateBoundaries();
						bottom.destroy = true;
						bottom = bottom.bottom;
						if (bottom != null) bottom.top = this;
						Gdx.app.log("Walls", "Concatination complete (B)! Resultant wall: " + this);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		return "Wall[x:" + x + ", y:" + y + ", w:" + width + ", h:" + height + ", t:" + texture + "]";
	}
}

/*
 * Builds a display-only cell from the same arguments GameObject's constructor takes. It keeps the
 * spawn position and size as given, a random tilt in rotation and one skin color. A texture set
 * later also sets the scale from its aspect ratio. Nothing here is animated or registered
 * anywhere.
 */
package app.game;

import app.cells.CellType;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import graphics.GameColor;
import app.ui2.ColorPalette;

// Holds the spawn data and skin color of a cell without adding it to the game world.
public class SkinnedCell {

    /**
     * typeId is the raw id and type is its CellType; kind keeps the separate int type argument.
     */
    public final byte typeId;
    public final CellType type;
    public int size;
    public float rotation;
    /**
     * Old and new coordinates both start at the spawn point. The float x and y are not set by the
     * constructor, so they start at 0.
     */
    public int oldX;
    public float x;
    public int oldY;
    public float y;
    public int newX;
    public int newY;
    public long timestamp;
    public int sizeValue;
    public int playerId;
    public GameColor color = ColorPalette.TRANSPARENT;
    public int skinIndex = 0;
    public float radius;
    public int kind = 0;
    public TextureAtlas.AtlasRegion texture;
    public boolean premium = false;
    public float scaleX;
    public float scaleY;
    public int level;
    /**
     * The same eight colors as GameObject's palette.
     */
    private static final GameColor[] skinColors = new GameColor[] {
            new GameColor(0.5647059f, 0.99215686f, 0.43137255f, 1.0f)
            ,new GameColor(0.32156864f, 0.8392157f, 0.1764706f, 1.0f)
            ,new GameColor(0.58431375f, 0.8392157f, 0.1764706f, 1.0f)
            ,new GameColor(0.1764706f, 0.8392157f, 0.4745098f, 1.0f)
            ,new GameColor(0.1764706f, 0.8392157f, 0.78431374f, 1.0f)
            ,new GameColor(0.8392157f, 0.5529412f, 0.1764706f, 1.0f)
            ,GameColor.ACCENT
            ,GameColor.HIGHLIGHT
    };

    public SkinnedCell(int playerId, int type, int x, int y, int sizeValue, GameColor color, boolean isLocal, String name, String skinUrl, byte typeId, int skin, boolean premium) {
        // A random tilt strictly between about -0.0225 and 0.0225.
        this.rotation = (float)((Math.random() * 2.0 - 1.0) * 0.02250000089406967);
        this.skinIndex = skin;
        this.premium = premium;
        this.playerId = playerId;
        this.typeId = typeId;
        this.type = CellType.fromId(typeId);
        this.kind = type;
        this.newX = x;
        this.oldX = x;
        this.newY = y;
        this.oldY = y;
        this.size = sizeValue;
        this.sizeValue = sizeValue;
        // A color equal to the initial TRANSPARENT value is replaced by pickSkinColor's choice.
        if (color != null && color.equals(this.color)) {
            this.setColor(this.pickSkinColor());
        } else {
            this.setColor(color);
        }

    }

    /**
     * Follows the same rule as GameObject: height 100 and width 200 give scaleX 1 and scaleY 2.
     */
    private void computeScale(TextureAtlas.AtlasRegion texture) {
        float widthRatio = (float)texture.originalHeight / (float)texture.originalWidth;
        float heightRatio = (float)texture.originalWidth / (float)texture.originalHeight;
        if (widthRatio > heightRatio) {
            this.scaleX = widthRatio;
            this.scaleY = 1.0F;
        } else {
            this.scaleX = 1.0F;
            this.scaleY = heightRatio;
        }

    }
    /**
     * Only food cells get a random entry, and the index stays within 0 to 7; every other type gets
     * GameColor.DEFAULT.
     */
    private GameColor pickSkinColor() {
        GameColor picked = GameColor.DEFAULT;
        GameColor chosen;
        double roll;
        GameColor[] palette;
        double count;
        switch(this.type) {
            case FOOD:
                roll = Math.random();
                palette = skinColors;
                count = (double)palette.length;
                chosen = palette[(int)(roll * count)];
                picked = chosen;
                break;
            default:
                break;
        }

        return picked;
    }

    /**
     * null and TRANSPARENT are ignored, so the previous color stays.
     */
    public void setColor(GameColor skinColor) {
        if (skinColor != null && !skinColor.equals(ColorPalette.TRANSPARENT)) {
            this.color = skinColor;
        }
    }

    // Sets the texture and updates the scale to its aspect ratio.
    public void setTexture(TextureAtlas.AtlasRegion texture, String regionName) {
        if (texture != null && regionName != null) {
            this.texture = texture;
            this.computeScale(texture);
        }
    }


}

/*
 * Tracks one cell the client knows about and animates it between server updates. The constructor
 * registers the cell in the shared GameWorld's collections, sets its start position and size,
 * chooses a skin color and asks SkinCache for textures. Each frame, update() eases x, y and size
 * from their old values toward their new ones, measuring time against world.lastUpdateTime.
 * markEaten and updateEaten run a shrink-toward-the-eater animation, and removeFromWorld then
 * drops the cell from every collection. The static world field must be assigned before any cell is
 * built; GameWorld's constructor does this.
 */
package app.game;

import app.cells.CellType;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.zalritra.ixsavex.Models.SkinCategory;
import graphics.GameColor;
import app.helpers.AppHelper;
import app.ui2.ColorPalette;
import app.ui2.SkinCatalog;

import com.zalritra.ixsavex.Models.Hat;

import ixsavex.render.Config;
import app.ui2.GameSettings;

// A cell of the game world with its interpolated position, size and skin.
public class GameObject implements Comparable<GameObject> {

    /**
     * Shared by every cell. The constructor, update and removal all read it, so it must be set
     * before the first cell exists.
     */
    static GameWorld world;

    /**
     * Used as the duration for easing size and interpolatedPos. Player cells grow over this span
     * and other cells over twice this span.
     */
    private static float minCellSize;
    public static TextureAtlas.AtlasRegion cellTexture;

    /**
     * Eight colors that pickSkinColor chooses from uniformly.
     */
    private static final GameColor[] skinColors = {
            new GameColor(0.5647059f, 0.99215686f, 0.43137255f, 1.0f),
            new GameColor(0.32156864f, 0.8392157f, 0.1764706f, 1.0f),
            new GameColor(0.58431375f, 0.8392157f, 0.1764706f, 1.0f),
            new GameColor(0.1764706f, 0.8392157f, 0.4745098f, 1.0f),
            new GameColor(0.1764706f, 0.8392157f, 0.78431374f, 1.0f),
            new GameColor(0.8392157f, 0.5529412f, 0.1764706f, 1.0f),
            GameColor.ACCENT,
            GameColor.HIGHLIGHT
    };

    /**
     * The raw type id as received; type is the enum that CellType.fromId resolves from it.
     */
    public final byte cellType;
    public final CellType type;

    /**
     * size is the current value, eased from oldSize toward targetSize in update. A cell's size
     * animation starts again whenever birthTime changes.
     */
    public int size;
    public int drawSize;
    public int targetSize;
    public int oldSize;
    public String name;
    public long updateTime;
    public long spawnTime;
    /**
     * update moves x from oldX toward newX, and y likewise, according to the time since
     * updateTime.
     */
    public int oldX;
    public int oldY;
    public int newX;
    public int newY;
    public int x;
    public int y;
    public long birthTime;
    public int playerId = 0;
    public boolean showName = false;
    public boolean isLocal = false;
    public boolean isOwn = false;
    /**
     * Stored so that each updateEaten call can aim at the eater's latest position.
     */
    private GameObject eater;
    public boolean hasColor;
    public TextureAtlas.AtlasRegion texture;
    public GameColor skinColor = ColorPalette.TRANSPARENT;
    public boolean colorOverridden = false;
    /**
     * Skin names food_1 to food_20, used for food cells when Config.foodSkins is on.
     */
    private static final String[] foodNames;

    static {
        foodNames = new String[20];
        for (int i = 0; i < 20; ++i) {
            int x = i + 1;
            GameObject.foodNames[i] = "food_" + x;
        }
    }

    public TextureAtlas.AtlasRegion overlayTexture;
    public int hatId = Hat.NO_HAT.id;
    public int id;

    /**
     * update eases this value from prevPos toward targetPos, and setTarget moves the start point.
     */
    public float interpolatedPos;
    public float prevPos;
    public float targetPos;
    public boolean isNew;
    public float scaleX;
    public float scaleY;
    public GameColor foodColor;
    public boolean premium = false;
    public boolean highlighted;
    public boolean locked = false;
    public boolean isFrozen;
    public boolean isMoving;
    public float wobble;
    public boolean moved;
    /**
     * eatenTime is set only by the first markEaten call, so the 140 ms removal window does not
     * restart when the cell is aimed again.
     */
    private boolean eaten = false;
    private long eatenTime = 0;


    public int skinIndex = 0;


    public GameObject(int cellId, int playerId,
                      int x, int y, int size,
                      GameColor color, boolean isLocal,
                      String name, String skinUrl, byte type, int skin, boolean premium) {

        // Gives a random tilt strictly between -0.0225 and 0.0225.
        wobble = (float)((Math.random() * 2 - 1) * 0.0225f);
        skinIndex = skin;
        this.premium = premium;

        // Example: an animationSpeed of 0.05 gives 100 - 600*0.05 = 70 ms. A speed of about 0.084
        // or more takes the formula below 50, so the floor of 50 applies.
        if(minCellSize == 0){
            // Interpolation time, computed once for all cells
            minCellSize = Math.max(50, 100 - 200 *  (3 * Config.Tuning.animationSpeed));
        }


        // The cell is registered before its fields are assigned. The collections hold this
        // reference, so the values set below are still seen through it.
        GameObject.world.cellMap.put(cellId, this);
        GameObject.world.allCells.add(this);

        // The same player-or-feed test decides removal from these two lists in markEaten and
        // removeFromWorld.
        if (type == CellType.PLAYER_CELL.id || type == CellType.FEED.id) {
            GameObject.world.playerCells.add(this);
            GameObject.world.sortedCells.add(this);
        }

        this.id = cellId;
        this.cellType = type;
        this.type = CellType.fromId(type);
        this.playerId = playerId;

        // Both methods read cellType, playerId and id, so they must come after those assignments.
        this.updateOwnership();
        this.updateLocal();

        this.oldX = x;
        this.newX = x;
        this.x = x;
        this.oldY = y;
        this.newY = y;
        this.y = y;

        // Food and eject cells start at size 1 and grow to the size sent. So does any cell of size
        // 51 or less while world.center.z is above 0.13; for example, size 40 at zoom 0.2 starts
        // at 1. All other cells appear at full size at once.
        if (!(type == CellType.FOOD.id || type == CellType.EJECT.id) && !(size <= 51 && GameObject.world.center.z > 0.13)) {
            this.targetSize = size;
            this.size = size;
            this.oldSize = size;
        } else {
            this.size = 1;
            this.oldSize = 1;
            this.targetSize = size;
        }

        this.birthTime = GameObject.world.lastUpdateTime;
        // hasColor is true only when the packed color equals one fixed value, chosen by
        // Config.altVirusColors. applySkin uses it to pick palette entry 5 instead of 4.
        if (color != null) {
            if (Config.altVirusColors) {
                this.hasColor = color.toIntBits() == -10264114;
            } else {
                this.hasColor = color.toIntBits() == -10263602;
            }
        }

        // This must run before applySkin, because setSkinColor lets a local cell replace its color
        // even after colorOverridden is set.
        this.setLocal(isLocal);
        // A color equal to the initial TRANSPARENT skinColor is replaced by pickSkinColor's
        // choice.
        if (color != null && color.equals(this.skinColor)) {
            this.applySkin(this.pickSkinColor(color), type);
        } else {
            this.applySkin(color, type);
        }

        if (name != null) {
            this.setName(name);
        }
        SkinCache sc = SkinCache.getInstance();
        // Known non-player types get a system skin named after their CellType. Food may instead
        // take a name chosen by id: id 45 gives index 45 % 20 = 5, which is "food_6".
        if (type != CellType.UNKNOWN.id && type != CellType.PLAYER_CELL.id) {
            String skinName = CellType.fromId(type).skinName;
            if (Config.foodSkins && type == CellType.FOOD.id) {
                skinName = GameObject.foodNames[this.id % GameObject.foodNames.length];
            }

            if (!skinName.isEmpty()) {
                sc.requestSkin(this, skinName, SkinCategory.SYSTEM);
            }

            if (this.name != null && !this.name.isEmpty()) {
            }
        } else {
            // Player and unknown cells with a name or skin URL request a region by name. When
            // skins are shown, they also request a premium skin by URL if Config.premiumSkins is
            // on, otherwise a free skin by the lowercased name.
            if (this.name != null || skinUrl != null) {

                SkinCache.getInstance().requestRegion(this, this.name);
                if (GameSettings.skinsShown) {
                    String textureName = this.name;
                    if (textureName != null) {
                        textureName = textureName.toLowerCase();
                    }

                    if (Config.premiumSkins) {
                        sc.requestSkin(this, skinUrl, SkinCategory.PREMIUM);
                    } else if (this.name != null && this.name.length() > 0) {
                        sc.requestSkin(this, textureName, SkinCategory.FREE);
                    }
                }
            }
        }
    }

    private void loadTexture() {
        if (this.texture != null) {
            SkinCatalog.virusNames.contains(this.texture.name);
        }
    }

    /**
     * The larger of the height/width and width/height ratios goes to its axis and the other axis
     * stays 1. Height 200, width 100 gives scaleX 2, scaleY 1. When the two are equal, both are 1.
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
     * Food and feed cells get a random entry, and because Math.random() stays below 1, the index
     * stays within 0 to 7. All other types get GameColor.DEFAULT.
     */
    private GameColor pickSkinColor(GameColor color) {
        GameColor picked = GameColor.DEFAULT;
        switch(this.type) {
            case FOOD:
                double roll = Math.random();
                GameColor[] palette = skinColors;
                double count = (double)palette.length;
                picked = palette[(int)(roll * count)];
                break;
            case FEED:
                roll = Math.random();
                palette = skinColors;
                count = (double)palette.length;
                picked = palette[(int)(roll * count)];
        }
        return picked;
    }

    /**
     * Food, virus, mother-cell and eject cells take a fixed palette color while colorOverridden is
     * still false. Setting the flag afterwards locks that color against later changes. If no fixed
     * color was applied (skinColor is null or TRANSPARENT), the flag is cleared so the passed
     * color can be set.
     */
    private void applySkin(GameColor color, int type) {
        switch(CellType.fromId(type)) {
            case FOOD:
                this.setSkinColor(ColorPalette.getColor(3));
                break;
            case VIRUS:
            case MOTHER_CELL:
                if (this.hasColor) {
                    this.setSkinColor(ColorPalette.getColor(5));
                } else {
                    this.setSkinColor(ColorPalette.getColor(4));
                }
                break;
            case EJECT:
                this.setSkinColor(ColorPalette.getColor(6));
        }

        this.colorOverridden = true;
        if (this.skinColor == null || this.skinColor.equals(ColorPalette.TRANSPARENT)) {
            this.colorOverridden = false;
            this.setSkinColor(color);
        }

    }

    public void updateOwnership() {
        if (this.cellType != CellType.PLAYER_CELL.id) {
            return;
        }

        // Only player cells change here. The name shows when playerId is in listedPlayerIds and names
        // are not hidden.
        this.showName = world.listedPlayerIds.contains(this.playerId) && !Config.Options.hideNames;
    }

    /**
     * isOwn is true when this id is in world.cellIndex.
     */
    public void updateLocal() {

        this.isOwn = world.cellIndex.contains(this.id);
    }


    /**
     * Sorts by targetSize ascending, and breaks ties by skinIndex descending. Sizes 30 and 50
     * order as 30 then 50; two cells of size 50 with skinIndex 2 and 5 order as 5 then 2.
     */
    @Override
    public int compareTo(GameObject cell) {
        int sizeCmp = Float.compare(this.targetSize, cell.targetSize);
        return sizeCmp == 0 ? Integer.compare(cell.skinIndex, this.skinIndex) : sizeCmp;
    }

    /**
     * Within 140 ms of the first markEaten call, the cell is aimed again at the eater. After that,
     * eaten is cleared first, because removeFromWorld returns at once for cells still marked as
     * eaten.
     */
    public void updateEaten() {
        if (eaten) {
            int timeSinceEaten = (int) (world.lastUpdateTime - eatenTime);

            if (timeSinceEaten > 140) {
                eaten = false;
                removeFromWorld();
            } else {
                markEaten(eater);
            }
        }
    }

    /**
     * A cell still in its eaten animation stays in place; updateEaten removes it once the
     * animation ends.
     */
    public void removeFromWorld() {
        if (eaten)
            return;

        // The cell is looked up by id, so the lists lose the object registered under that id.
        GameObject res = GameObject.world.cellMap.get(id);
        GameObject.world.allCells.remove(res);
        GameObject.world.cellMap.remove(id);
        if (cellType == CellType.PLAYER_CELL.id || cellType == CellType.FEED.id) {
            GameObject.world.playerCells.remove(res);
            GameObject.world.sortedCells.remove(res);
        }

        int cellIndex = GameObject.world.visibleCells.indexOf(this);
        if (cellIndex != -1) {
            GameObject.world.paused = true;
            GameObject.world.visibleCells.remove(cellIndex);
        }

        GameObject.world.cellIndex.remove(id);


    }

    public void markEaten(GameObject eater) {
        // The animation counts from the first call; updateEaten calls this again on each update.
        if (!eaten) {
            eatenTime = world.lastUpdateTime;
        }
        eaten = true;
        this.eater = eater;
        // Restarting updateTime and birthTime on each call makes update ease from the current
        // position and size toward the eater's position and size 0 again.
        updateTime = world.lastUpdateTime;
        oldX = x;
        oldY = y;
        newX = eater.x;
        newY = eater.y;
        oldSize = size;
        targetSize = 0;
        birthTime = updateTime;
        // Removing the cell now keeps it out of leader sorting while it shrinks; the other
        // collections keep it until removeFromWorld.
        if (cellType == CellType.PLAYER_CELL.id || cellType == CellType.FEED.id) {
            world.playerCells.remove(this);
            world.sortedCells.remove(this);
        }
    }

    /**
     * Uses integer division: size 55 gives 3025 / 100 = 30.
     */
    public int getMass() {
        return size * size / 100;
    }

    /**
     * The new ease starts from the current interpolatedPos. update measures its progress from
     * spawnTime, not from this call.
     */
    public void setTarget(float target) {
        this.prevPos = this.interpolatedPos;
        this.targetPos = target;
    }

    /**
     * null and TRANSPARENT are ignored. A different color is taken only while colorOverridden is
     * false, but a local cell takes any color. A food cell copies its first accepted color into
     * foodColor once.
     */
    public void setSkinColor(GameColor skinColor) {
        if (skinColor != null && !skinColor.equals(ColorPalette.TRANSPARENT))
            if ((!AppHelper.isSameColor(this.skinColor, skinColor) && !this.colorOverridden) || this.isLocal) {
                this.skinColor = skinColor;

                if (this.cellType == CellType.FOOD.id && this.foodColor == null) {
                    this.foodColor = new GameColor(this.skinColor);
                }

                this.loadTexture();
            }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlayTexture(TextureAtlas.AtlasRegion texture) {
        this.overlayTexture = texture;
    }

    /**
     * Both arguments must be non-null, or nothing changes.
     */
    public void setTexture(TextureAtlas.AtlasRegion texture, String regionName) {
        if (texture != null && regionName != null) {
            this.texture = texture;
            this.computeScale(texture);
            this.loadTexture();
        }
    }

    /**
     * Only player cells can be local; for any other type the flag stays false.
     */
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal && this.cellType == CellType.PLAYER_CELL.id;
    }

    public void update() {
        long now = world.lastUpdateTime;
        int timeSinceUpdate = (int)(now - this.updateTime);
        int timeSinceBirth = (int)(now - this.spawnTime);
        int growDelta = (int)(now - this.birthTime);
        // The progress fraction is capped at 1, so interpolatedPos stops at targetPos.
        this.interpolatedPos = MathUtils.lerp(this.prevPos, this.targetPos, Math.min((float)timeSinceBirth / minCellSize, 1.0F));


        // Positions ease over 100 ms, or 250 ms for eject and food cells, passed to AppHelper.lerp
        // along with the elapsed time.
        float moveTime = (this.cellType != CellType.EJECT.id && this.cellType != CellType.FOOD.id) ? 100.0F : 250.0F;
        this.x = (int)AppHelper.lerp(this.oldX, this.newX, moveTime, (float)timeSinceUpdate);
        this.y = (int)AppHelper.lerp(this.oldY, this.newY, moveTime, (float)timeSinceUpdate);
        // moved stays true while oldX/oldY and newX/newY differ, even after x and y have reached
        // the new values.
        this.moved = this.newX != this.oldX || this.newY != this.oldY;
        if (this.cellType == CellType.PLAYER_CELL.id) {
            // With minCellSize 70, a player cell's growth spans 70 ms and any other cell's spans
            // 140 ms, counted from birthTime.
            this.size = (int)AppHelper.lerp(this.oldSize, this.targetSize,minCellSize,(float)growDelta);
        } else {
            this.size = (int)AppHelper.lerp((float)this.oldSize, (float)this.targetSize, minCellSize * 2.0F, (float)growDelta);
        }

        this.drawSize = this.size * 2;
    }

    @Override
    public String toString() {
        return "SnakeGameObject{cellTypeId=" + this.cellType +
                ", cellType=" + this.type +
                ", id=" + this.id +
                ", pID=" + this.playerId +
                ", name='" + this.name + '\'' +
                ", isMe=" + this.isOwn +
                ", x=" + this.x +
                ", y=" + this.y +
                ", ox=" + this.oldX +
                ", oy=" + this.oldY +
                ", nx=" + this.newX +
                ", ny=" + this.newY +
                ", oSize=" + this.oldSize +
                ", size=" + this.size +
                ", updateTime=" + this.updateTime +
                ", skinIndex=" + this.skinIndex +
                '}';
    }

}

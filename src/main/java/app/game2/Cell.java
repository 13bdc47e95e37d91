/*
 * Holds one board cell's client-side state: its position and size as start, target and current
 * values, its colour, texture and name label, and ownership flags. The constructor registers the
 * cell in the static world's cellMap and cellList. It then picks a fill colour by type and asks
 * SkinLoader for a skin and name label. interpolate moves x, y and size from start toward target
 * against world.lastUpdateTime, and startMerge and tickMerge steer a cell onto another before
 * calling remove. remove takes the cell out of the world's collections.
 */
package app.game2;

import app.helpers.AppHelper;
import app.server.Vec3;
import app.ui2.ColorPalette;
import app.ui2.HolidayHelper;
import app.ui2.GameSettings;
import app.ui2.SkinCatalog;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.CellType;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.Models.SeasonalEvent;
import com.zalritra.ixsavex.Models.SkinCategory;

import game.render.BoardRenderer;
import game.render.FadingCell;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import graphics.GameColor;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Cell implements Comparable<Cell> {
    /**
     * Shared factor that interpolate uses for size; 0 means not yet computed, so the next
     * constructor derives it and resetBaseSize forces a recompute.
     */
    private static float baseSize = 0.0f;
    /**
     * Assigned by the GameWorld constructor; the Cell constructor, remove, tickMerge and
     * interpolate all read it, so it must be set before the first Cell is built.
     */
    static GameWorld world;
    public TextureAtlas.AtlasRegion texture;
    public TextureAtlas.AtlasRegion nameTexture;
    public String skinName;
    public static TextureAtlas.AtlasRegion defaultSkin;
    public GameColor coinSkin;
    public GameColor secondarySkin;
    public GameColor skin;
    public boolean hasDarkSkin;
    public boolean hasSkinApplied;
    public boolean isFixedSkin;
    public int id;
    public int typeId;
    public final CellType type;
    public int playerId;
    public boolean isHidden;
    /** Flag 0x20 of the cell's update record. */
    public boolean isMarked;
    /**
     * Each coordinate and the size keep three values: start, where the current animation began;
     * target, where it ends; and the current value that interpolate writes.
     */
    public int startX;
    public int targetX;
    public int x;
    public int startY;
    public int targetY;
    public int y;
    public int size;
    public int startSize;
    public int targetSize;
    public boolean isMyCell;
    public boolean isHighlighted;
    public boolean shouldAnimate;
    /**
     * Twice the current size, refreshed by each interpolate call.
     */
    public int drawDiameter;
    public String name;
    public boolean isOwn;
    public long updateTime;
    public int hatType;
    public boolean isSpecial;
    public boolean needsUpdate;
    public byte flags;
    private Vector2 tempPos;
    public ArrayList<Vector2> trail;
    public boolean isMerging;
    public long mergeStart;
    /**
     * Cell this one is merging into; tickMerge re-reads its position on each call.
     */
    private Cell mergeTarget;

    /**
     * Registration in cellMap happens before any field is set from the arguments. A repeated id
     * replaces the earlier entry in cellMap, while cellList gains a second entry.
     */
    public Cell(int id, int pid, int x, int y, int s, GameColor col, boolean own, String name, String skin, int type) {
        this.isMyCell = false;
        this.isSpecial = false;
        this.hasSkinApplied = false;
        this.isFixedSkin = false;
        this.shouldAnimate = true;
        this.isHidden = false;
        this.needsUpdate = false;
        this.hatType = Hat.NO_HAT.id;
        this.flags = 0;
        this.trail = null;
        this.isMerging = false;
        this.mergeStart = 0L;
        if (baseSize == 0.0f) {
            // Computed once for all cells as 100 minus 600 times sizeAnimationSpeed, floored at
            // 50; a speed of 0.05 gives 70, and speeds from about 0.084 upward give 50.
            baseSize = Math.max(50.0f, 100.0f - ((GameSettings.HudLayout.sizeAnimationSpeed * 3.0f) * 200.0f));
        }
        world.cellMap.put(id, this);
        world.cellList.add(this);
        this.id = id;
        this.typeId = type;
        this.type = CellType.fromId(type);
        this.playerId = pid;
        // Placed after typeId and playerId are assigned, since updateVisibility reads both.
        updateVisibility();
        this.startX = x;
        this.targetX = x;
        this.x = x;
        this.startY = y;
        this.targetY = y;
        this.y = y;
        // Cells of size 38 or less created while camera zoom exceeds 0.13 start at size 1 and grow
        // to s through interpolate; all others take s at once.
        if (s <= 38 && ((double) world.camera.z) > 0.13d) {
            this.size = 1;
            this.startSize = 1;
            this.targetSize = s;
        } else {
            this.targetSize = s;
            this.size = s;
            this.startSize = s;
        }
        // hasDarkSkin keeps its default false when col is null, and the constant it is compared
        // with depends on rewardPending.
        if (col != null) {
            if (GameSettings.rewardPending ? col.toIntBits() == -10264114 : col.toIntBits() == -10263602) {
                this.hasDarkSkin = true;
            } else {
                this.hasDarkSkin = false;
            }
        }
        // setOwn runs before applySkinForType because setSkin lets isMyCell cells override an
        // already applied colour.
        setOwn(own);
        applySkinForType(col, type);
        if (name != null) {
            setName(name);
        }
        this.skinName = skin;
        SkinLoader uHelper = SkinLoader.getInstance();
        // Owned cells that are not player cells, i.e. isOwn without isMyCell, get the Halloween
        // text or the system virus skin rather than a name-based skin.
        if (this.isOwn && !this.isMyCell) {
            if (GameSettings.skinsShown && GameSettings.holidayEvent == SeasonalEvent.HALLOWEEN) {
                HolidayHelper.applyHalloweenText(this);
            } else {
                uHelper.requestSkin(this, "_virus", SkinCategory.SYSTEM);
            }
            SkinLoader.getInstance().requestNameLabel(this, this.name);
        } else if (type == CellType.UNKNOWN.id || type == CellType.PLAYER_CELL.id) {
            // Skins load only with skinsShown on. A given skin takes precedence over one named
            // after the lower-cased name.
            if (this.name != null || skin != null) {
                SkinLoader.getInstance().requestNameLabel(this, this.name);
                if (GameSettings.skinsShown) {
                    String lowerName = null;
                    if (this.name != null) {
                        lowerName = this.name.toLowerCase();
                    }
                    if (skin != null) {
                        uHelper.requestSkin(this, skin, SkinCategory.PREMIUM);
                    } else if (this.name != null && this.name.length() > 0) {
                        uHelper.requestSkin(this, lowerName, SkinCategory.FREE);
                    }
                }
            }
        } else {
            // Every other type uses a fixed system skin named by its type's texture suffix; an
            // empty suffix requests no skin.
            this.isFixedSkin = true;
            String suffix = CellType.fromId(type).textureSuffix;
            if (!suffix.isEmpty()) {
                uHelper.requestSkin(this, suffix, SkinCategory.SYSTEM);
            }
            if (this.name != null && !this.name.isEmpty()) {
                SkinLoader.getInstance().requestNameLabel(this, this.name);
            }
        }
    }

    /**
     * Lowers alpha to 0.95 once a texture outside the virus names is attached. It needs both
     * texture and skin, so setSkin and setTexture each call it to cover either order of arrival.
     */
    private void updateSkinScale() {
        if (this.texture != null && !SkinCatalog.virusNames.contains(this.texture.name) && this.skin != null) {
            this.skin.a = 0.95f;
        }
    }

    public static void resetBaseSize() {
        baseSize = 0.0f;
    }

    /**
     * Types with no case here leave skin null, so hasSkinApplied is cleared again and the caller's
     * colour is tried through setSkin.
     */
    private void applySkinForType(GameColor col, int type) {
        switch (CellType.fromId(type)) {
            case FOOD:
                setSkin(ColorPalette.getColor(3));
                break;
            case EJECT:
                setSkin(ColorPalette.getColor(6));
                break;
            case VIRUS:
            case MOTHER_CELL:
                // Depends on hasDarkSkin, which the constructor sets before calling this method.
                if (this.hasDarkSkin) {
                    setSkin(ColorPalette.getColor(5));
                    break;
                } else {
                    setSkin(ColorPalette.getColor(4));
                    break;
                }
            case MERGE_BOOSTER:
            case SPEED_BOOSTER:
            case SIZE_BOOSTER:
            case VIRUS_BOOSTER:
                GameColor temp = new GameColor(GameColor.WHITE);
                temp.a = 1.0f;
                setSkin(temp);
                break;
        }
        this.hasSkinApplied = true;
        if (this.skin == null) {
            this.hasSkinApplied = false;
            setSkin(col);
        }
    }

    /**
     * GameWorld.updateAllCells reruns this across cellList so highlight state follows
     * listedPlayerIds; cells that are not player cells keep whatever isHighlighted already holds.
     */
    public void updateVisibility() {
        if (this.typeId != CellType.PLAYER_CELL.id) {
            return;
        }
        this.isHighlighted = world.listedPlayerIds.contains(this.playerId) && AppController.gameMode != GameMode.TS2v2 && !GameSettings.playerFlags.hideHighlights;
    }

    /**
     * Ascending by size; GameWorld.sortCells walks the sorted list backwards to meet each player's
     * largest cell first.
     */
    @Override
    public int compareTo(Cell o) {
        return Float.compare(this.size, o.size);
    }

    /**
     * Once more than 100 ms of world time has passed since mergeStart, the merge ends. isMerging
     * is cleared first so that remove does not return early. Otherwise startMerge runs again,
     * which restarts the interpolation from the current position toward the target's current
     * position.
     */
    public void tickMerge() {
        if (this.isMerging) {
            if (((int)(world.lastUpdateTime - this.mergeStart)) > 100) {
                this.isMerging = false;
                remove();
            } else {
                startMerge(this.mergeTarget);
            }
        }
    }

    /**
     * A merging cell is kept until tickMerge finishes it. When the last visible cell goes,
     * world.resume runs, which posts the score and tick count when isPlaying is false.
     */
    public void remove() {
        if (this.isMerging) {
            return;
        }
        Cell cell = world.cellMap.get(this.id);
        world.cellList.remove(cell);
        world.cellMap.remove(this.id);
        if (world.visibleCells.remove(this)) {
            world.needsRefresh = true;
            if (world.visibleCells.size() == 0) {
                world.resume();
            }
        }
        world.spatialIndex.remove(this.id);
        if (this.trail != null) {
            this.trail.clear();
        }
    }

    public void startMerge(Cell cell) {
        this.isMerging = true;
        this.mergeTarget = cell;
        this.updateTime = world.lastUpdateTime;
        this.startSize = this.size;
        this.startX = this.x;
        this.startY = this.y;
        this.targetX = cell.x;
        this.targetY = cell.y;
        this.targetSize = 0;
    }

    /**
     * Integer mass from size: size 150 gives 22500 / 100 = 225, and any size below 10 gives 0.
     */
    public int getMass() {
        return (this.size * this.size) / 100;
    }

    /**
     * GameWorld.updateCamera uses this test to choose which cells feed mouseTarget; a null skin
     * counts as not visible.
     */
    public boolean isFullyVisible() {
        return this.skin != null && this.skin.r > 0.97f;
    }

    /**
     * Acts only with a renderer and zoom on. The first call allocates tempPos and trail together,
     * so trail stays null until then. A point is added only when the camera maps onto an existing
     * board tile, and add false empties the trail.
     */
    public void updateTrail(boolean add) {
        if (world.renderer != null && world.useZoom) {
            if (this.tempPos == null) {
                this.tempPos = new Vector2();
                this.trail = new ArrayList<>();
            }
            Vec3 camera = world.camera;
            BoardRenderer boardRenderer = world.renderer;
            // Map the camera position onto the board grid
            FadingCell.drawHex(camera.x, camera.y, boardRenderer.width, boardRenderer.height, this.tempPos);
            FadingCell tile = world.renderer.getCell((int) this.tempPos.x, (int) this.tempPos.y);
            if (add) {
                if (tile != null) {
                    this.trail.add(new Vector2(this.x, this.y));
                }
            } else {
                this.trail.clear();
            }
        }
    }

    /**
     * A colour is taken when it is non-null and not TRANSPARENT, and either differs from the
     * current one while no type colour is applied, or the cell is the player's own. Coin cells
     * also keep their first accepted colour in coinSkin.
     */
    public void setSkin(GameColor color) {
        if (color != null && !color.equals(ColorPalette.TRANSPARENT) && ((!AppHelper.isSameColor(this.skin, color) && !this.hasSkinApplied) || this.isMyCell)) {
            this.skin = color;
            if (this.typeId == CellType.COIN_CELL.id && this.coinSkin == null) {
                this.coinSkin = new GameColor(this.skin);
            }
            updateSkinScale();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTexture(TextureAtlas.AtlasRegion region) {
        this.nameTexture = region;
    }

    /**
     * isFixedSkin is recomputed from the texture name, overriding the value the constructor chose;
     * a null texture or name changes nothing.
     */
    public void setTexture(TextureAtlas.AtlasRegion texture, String textureName) {
        if (texture != null && textureName != null) {
            this.texture = texture;
            this.isFixedSkin = LabelBitmapRenderer.isReserved(textureName);
            updateSkinScale();
        }
    }

    /**
     * isMyCell requires a player cell, so owned cells of other types stay out of the own-cell skin
     * rules.
     */
    public void setOwn(boolean own) {
        this.isOwn = own;
        this.isMyCell = own && this.typeId == CellType.PLAYER_CELL.id;
    }

    /**
     * Progress runs from updateTime to world.lastUpdateTime, which GameWorld.updateCamera sets
     * just before interpolating visible cells. Merging moves pass 400 to lerp and normal moves
     * pass 100. Size passes baseSize times 1.2, e.g. 84 for a baseSize of 70.
     */
    public void interpolate() {
        int delta = (int)(world.lastUpdateTime - this.updateTime);
        if (this.isMerging) {
            this.x = (int) AppHelper.lerp(this.startX, this.targetX, 400.0f, delta);
            this.y = (int) AppHelper.lerp(this.startY, this.targetY, 400.0f, delta);
        } else {
            this.x = (int) AppHelper.lerp(this.startX, this.targetX, 100.0f, delta);
            this.y = (int) AppHelper.lerp(this.startY, this.targetY, 100.0f, delta);
        }
        float f = baseSize * 1.2f;
        this.size = (int) AppHelper.lerp(this.startSize, this.targetSize, f, delta);
        this.drawDiameter = this.size * 2;
    }

    @Override
    public String toString() {
        return "Cell{type=" + this.type + ", pID=" + this.playerId + ", id=" + this.id + ", name='" + this.name + "', size=" + this.size + "}";
    }
}

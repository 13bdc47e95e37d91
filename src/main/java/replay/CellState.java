package replay;

import app.game2.Cell;
import graphics.Color2;

/**
 * A reusable record. Snapshots preallocate these and refill them on every capture.
 */
public class CellState {
	public int cellIndex = -1;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public Color2 color;
	public String name;
	public String text;
	public int type;
	public byte flags = 0;
	public boolean visible = false;

	/**
	 * Each field takes the value readCell reads at the same position. writeCell emits them in that
	 * order.
	 */
	public void fillFrom(Cell cell) {
		cellIndex = cell.id;
		posX = cell.playerId;
		posY = cell.x;
		width = cell.y;
		height = cell.size;
		color = cell.skin;
		// A missing colour is stored as DEFAULT, so writeCell's BLANK fallback never applies to
		// filled states.
		if (color == null) {
			color = Color2.DEFAULT;
		}
		name = cell.name;
		text = cell.skinName;
		type = cell.typeId;
		flags = cell.flags;
		visible = cell.isSpecial;
	}
}

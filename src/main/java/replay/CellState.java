/*
 * Holds a plain copy of one cell's fields, filled from a Cell by fillFrom and reused across
 * snapshots; a missing skin color is stored as GameColor.DEFAULT.
 */
package replay;

import app.game2.Cell;
import graphics.GameColor;

public class CellState {
	public int id = -1;
	public int playerId;
	public int x;
	public int y;
	public int size;
	public GameColor color;
	public String name;
	public String skinName;
	public int type;
	public byte flags = 0;
	public boolean isSpecial = false;

	public void fillFrom(Cell cell) {
		id = cell.id;
		playerId = cell.playerId;
		x = cell.x;
		y = cell.y;
		size = cell.size;
		color = cell.skin;
		if (color == null) {
			color = GameColor.DEFAULT;
		}
		name = cell.name;
		skinName = cell.skinName;
		type = cell.typeId;
		flags = cell.flags;
		isSpecial = cell.isSpecial;
	}
}

/*
 * Converts cells and strings to and from the binary replay format, in whatever byte order the
 * given buffer uses. Strings are UTF-16 chars ended by a zero char. writeCell and readCell mirror
 * each other field for field, and readString and writeString pair the same way for the header. How
 * the special flag is packed into the type byte depends on AppController.protocolVersion, so
 * reader and writer must run under the same version.
 */
package replay;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import com.badlogic.gdx.utils.IntSet;
import app.game2.Cell;
import graphics.GameColor;

public class ReplayCodec {
	/**
	 * Reused by every readString call; toString hands back a separate String, so earlier results
	 * stay intact.
	 */
	private static StringBuilder stringBuffer = new StringBuilder();

	public static Cell readCell(ByteBuffer buff) {
		StringBuilder sb = new StringBuilder();
		int id = buff.getShort() & 0xFFFF;
		// An id of 0 marks an empty entry: only the two id bytes are consumed and null is
		// returned.
		if (id == 0) {
			return null;
		}
		// playerId and size are read unsigned (0 to 65535), while x and y keep their sign.
		int playerId = buff.getShort() & 0xFFFF;
		short x = buff.getShort();
		short y = buff.getShort();
		int size = buff.getShort() & 0xFFFF;
		GameColor color = new GameColor(buff.getInt());
		byte flags = buff.get();
		boolean isMine = (flags & 1) != 0;
		char ch;
		while ((ch = buff.getChar()) != 0) {
			sb.append(ch);
		}
		String name = sb.toString();
		sb.setLength(0);

		while ((ch = buff.getChar()) != 0) {
			sb.append(ch);
		}
		String skin = sb.toString();
		// An empty skin becomes null. writeCell writes a null skin name as empty, so the round trip
		// holds.
		skin = (skin.length() == 0) ? null : skin;

		int type = buff.get() & 0xFF;
		boolean isSpecial = false;
		// From protocol version 9 on, bit 7 of the type byte carries the special flag
		if (AppController.protocolVersion >= 9) {
			isSpecial = (type & 0x80) != 0;
			type = type & 0x7F;
		}

		Cell cell = new Cell(id, playerId, x, y, size, color, isMine, name, skin, type);
		cell.flags = flags;
		cell.isHidden = (flags & 0x10) != 0;
		cell.isMarked = (flags & 0x20) != 0;
		cell.isSpecial = isSpecial;
		return cell;
	}

	static ArrayList<ByteBuffer> toByteBuffers(IntSet bs) {
		ArrayList<ByteBuffer> list = new ArrayList<>();
		for (IntSet.IntSetIterator c = bs.iterator(); c.hasNext; ) {
			ByteBuffer buff = ByteBuffer.allocate(5);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			buff.put((byte) 0x20);
			buff.putInt(c.next());
			list.add(buff);
		}
		return list;
	}

	/**
	 * Writes 15 fixed bytes, then 2 bytes per name and skin char plus two 2-byte terminators, then
	 * the type byte; a cell with no name or skin takes 20 bytes. Values beyond 16 bits are cut
	 * down by the short casts.
	 */
	public static void writeCell(CellState cell, ByteBuffer buff) {
		buff.putShort((short) cell.id);
		buff.putShort((short) cell.playerId);
		buff.putShort((short) cell.x);
		buff.putShort((short) cell.y);
		buff.putShort((short) cell.size);
		GameColor color = cell.color;
		buff.putInt(GameColor.rgba8888(color == null ? GameColor.BLANK : color));
		buff.put(cell.flags);

		if (cell.name != null) {
			for (int i = 0; i < cell.name.length(); i++) {
				buff.putChar(cell.name.charAt(i));
			}
		}
		buff.putShort((short) 0);

		String text = cell.skinName;
		if (text == null) {
			text = "";
		}
		for (int i = 0; i < text.length(); i++) {
			buff.putChar(text.charAt(i));
		}
		buff.putShort((short) 0);

		int type = cell.type;
		// The type must fit in 7 bits when bit 7 carries the special flag, mirroring readCell.
		buff.put((byte) (AppController.protocolVersion >= 9 && cell.isSpecial ? type | 0x80 : type));
	}

	public static String readString(ByteBuffer buff) {
		stringBuffer.setLength(0);
		char ch;
		while ((ch = buff.getChar()) != 0) {
			stringBuffer.append(ch);
		}
		return stringBuffer.toString();
	}

	public static void writeString(ByteBuffer buff, String str) {
		for (int i = 0; i < str.length(); i++) {
			buff.putChar(str.charAt(i));
		}
		buff.putShort((short) 0);
	}
}

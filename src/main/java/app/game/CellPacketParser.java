package app.game;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;
import java.util.Arrays;

import graphics.GameColor;
import ixsavex.render.Config;

/**
 * World update (packet 16) of the snake server. The layout is the long form of the blob update
 * (app.evnotec.EntityUpdater), little-endian at absolute offsets:
 * u16 eatCount, eatCount x (int32 eater, int32 eaten); records until an int32 id of 0:
 * int32 id, int32 x, int32 y, i16 size, u8 r, g, b, u8 flags; if flags&2: u16 skin index (the
 * segment number); if flags&4: one skipped byte and a zero-terminated 8-bit skin name; the
 * UTF-16LE zero-terminated name; if flags&8: int32 player id; if flags&0x80: u8 cell type. After
 * the list: int32 removeCount, int32 ids. Flag 1 marks the player's own cells, 0x20 a locked cell
 * and 0x40 a snake's head.
 */
public class CellPacketParser {

    static int patternLength;
    static long[] vibrationPattern = new long[256];

    public static void parse(ByteBuffer buffer, int pos, GameWorld world) {
        world.lastUpdateTime = System.currentTimeMillis();
        world.paused = false;

        int eatCount = buffer.getShort(pos) & 0xFFFF;
        pos += 2;
        patternLength = 0;
        Arrays.fill(vibrationPattern, 0L);
        for (int i = 0; i < eatCount; i++) {
            GameObject eater = world.cellMap.get(buffer.getInt(pos));
            GameObject eaten = world.cellMap.get(buffer.getInt(pos + 4));
            pos += 8;

            int amount = world.getEatBonus(eater, eaten);
            if (amount > 0) {
                // a pause/pulse pair of the vibration pattern
                patternLength = Math.min(vibrationPattern.length - 2, patternLength);
                vibrationPattern[patternLength++] = 7;
                vibrationPattern[patternLength++] = amount;
            }
            // The eaten cell slides into the eater only while the eat animation runs, because
            // only then does updateLeader remove it afterwards.
            if (eater != null && eaten != null && Config.eatAnimation && AppController.graphicsLevel >= 2) {
                eaten.markEaten(eater);
            }
        }

        StringBuilder text = world.textBuffer;
        int cellId;
        while ((cellId = buffer.getInt(pos)) != 0) {
            pos += 4;
            int x = buffer.getInt(pos);
            pos += 4;
            int y = buffer.getInt(pos);
            pos += 4;
            int size = buffer.getShort(pos);
            pos += 2;
            int r = buffer.get(pos++) & 0xFF;
            int g = buffer.get(pos++) & 0xFF;
            int b = buffer.get(pos++) & 0xFF;
            GameColor color = new GameColor(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);
            int flags = buffer.get(pos++) & 0xFF;
            boolean isOwn = (flags & 1) != 0;

            int skinIndex = 0;
            if ((flags & 2) != 0) {
                skinIndex = buffer.getShort(pos) & 0xFFFF;
                pos += 2;
            }

            String skinName = null;
            text.setLength(0);
            if ((flags & 4) != 0) {
                pos++;
                byte c;
                while ((c = buffer.get(pos++)) != 0) {
                    text.append((char) (c & 0xFF));
                }
                skinName = text.toString().toLowerCase();
                text.setLength(0);
            }

            for (char ch = buffer.getChar(pos); ch != 0; ch = buffer.getChar(pos)) {
                text.append(ch);
                pos += 2;
            }
            pos += 2;
            String name = text.length() == 0 ? null : text.toString();

            int playerId = 0;
            if ((flags & 8) != 0) {
                playerId = buffer.getInt(pos);
                pos += 4;
            }
            byte type = -1;
            if ((flags & 0x80) != 0) {
                type = buffer.get(pos++);
            }
            boolean head = (flags & 0x40) != 0;

            if (isOwn) {
                world.cellIndex.add(cellId);
            }

            GameObject cell = world.cellMap.get(cellId);
            if (cell != null) {
                // Like a body packet: the current position becomes the start of the new move.
                cell.update();
                cell.oldX = cell.x;
                cell.oldY = cell.y;
                cell.newX = x;
                cell.newY = y;
                if (cell.targetSize != size) {
                    cell.oldSize = cell.size;
                    cell.targetSize = size;
                    cell.birthTime = world.lastUpdateTime;
                }
                cell.setSkinColor(color);
                if (cell.isOwn != isOwn) {
                    cell.setLocal(isOwn);
                    cell.updateLocal();
                }
            } else {
                cell = new GameObject(cellId, playerId, x, y, size, color, isOwn, name, skinName, type, skinIndex, head);
                cell.locked = (flags & 0x20) != 0;
            }
            cell.updateTime = world.lastUpdateTime;

            if (world.cellIndex.contains(cellId) && !world.visibleCells.contains(cell)) {
                world.visibleCells.add(cell);
                if (world.visibleCells.size() == 1) {
                    world.center.x = cell.x;
                    world.center.y = cell.y;
                }
            }
        }
        pos += 4;

        int removeCount = buffer.getInt(pos);
        pos += 4;
        for (int i = 0; i < removeCount; i++) {
            GameObject gone = world.cellMap.get(buffer.getInt(pos));
            pos += 4;
            if (gone != null) {
                gone.removeFromWorld();
            }
        }

        // removeFromWorld sets paused when an own cell goes; with none left the round is over.
        if (world.paused && world.visibleCells.isEmpty()) {
            world.sendScore();
        }
        if (patternLength >= 1) {
            world.vibrator.vibrate(vibrationPattern, -1);
        }
    }
}

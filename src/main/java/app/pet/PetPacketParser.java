/*
 * Applies one packet of per-cell updates to gameWorld.playerCells, matching records to cells by
 * list position. Parsing starts at byte offset 2 and stops at a 255 flag byte. Each record is a
 * flag byte, then x and y (each a 4-byte absolute int or a signed 1-byte delta), then an optional
 * size byte and an optional target byte. All reads use absolute indexes, so the buffer's position
 * is not moved and bufW alone tracks the offset. A removal flag drops the cell and steps the index
 * back, so the next record maps to the cell that shifted into that slot.
 */
package app.pet;

import app.game.GameObject;
import app.game.GameWorld;

import java.nio.ByteBuffer;

public class PetPacketParser {
    public static void parse(ByteBuffer buf, int packetLen, GameWorld gameWorld) {
        // One timestamp is taken per packet and stamped on every changed cell as birthTime,
        // spawnTime and updateTime.
        gameWorld.lastUpdateTime = System.currentTimeMillis();
        buf.get(1);
        // Starts at -1 because k is incremented at the top of each pass, so the first record goes
        // to cell 0.
        int k = -1;
        int bufW = 2;
        int flags;

        do {
            ++k;
            flags = buf.get(bufW) & 0xFF;
            ++bufW;
            // 255 has every flag bit set, so it marks the end and is never read as a record.
            if(flags == 255) {
                break;
            }

            boolean isMoving = (flags & 1) != 0;
            boolean isFrozen = (flags & 2) != 0;
            boolean x = (flags & 4) != 0; // x is sent as an absolute int, else as a byte delta
            boolean y = (flags & 8) != 0; // y is sent as an absolute int, else as a byte delta
            boolean hasSkin = (flags & 16) != 0; // size changed
            boolean isEat = (flags & 64) != 0; // cell removed
            boolean setFrozen = (flags & 32) != 0; // target changed

            int newX;
            if(x) {
                newX = buf.getInt(bufW);
                bufW += 4;
            } else {
                // A delta is a signed byte from -128 to 127; for example 0xFE reads as -2.
                newX = buf.get(bufW);
                ++bufW;
            }

            int newY;
            if(y) {
                newY = buf.getInt(bufW);
                bufW += 4;
            } else {
                newY = buf.get(bufW);
                ++bufW;
            }

            int size = 0;
            if(hasSkin) {
                size = buf.get(bufW) & 0xFF;
                // The size byte is scaled by 3, so sizes run from 0 to 765; for example a byte of
                // 100 gives 300.
                size *= 3;
                ++bufW;
            }

            int F = 0;
            if(setFrozen) {
                // Scales 0..255 to about 0..360; for example 128 * 1.4117647 = 180.7, truncated to
                // 180.
                F = (int) ((buf.get(bufW) & 0xFF) * 1.4117647F);
                ++bufW;
            }

            // With more records than cells, parsing stops here, and the updates already applied
            // from this packet stay in place.
            if(k > gameWorld.playerCells.size() - 1) {
                System.out.println("OUT OF BOX k " + k + " / " + gameWorld.playerCells.size());
                return;
            }

            GameObject cellk = gameWorld.playerCells.get(k);

            // A null slot still consumes its record, so later records keep their indexes.
            if(cellk != null) {
                cellk.update();

                if(hasSkin) {
                    cellk.oldSize = cellk.size;
                    cellk.targetSize = size;
                    cellk.birthTime = gameWorld.lastUpdateTime;
                }

                if(x) {
                    cellk.oldX = cellk.x;
                    cellk.newX = newX;
                } else {
                    cellk.oldX = cellk.x;
                    // The delta is added to the previous target newX, not to the current x.
                    cellk.newX += newX;
                }

                if(y) {
                    cellk.oldY = cellk.y;
                    cellk.newY = newY;
                } else {
                    cellk.oldY = cellk.y;
                    cellk.newY += newY;
                }

                cellk.isMoving = isMoving;
                cellk.isFrozen = isFrozen;

                if(setFrozen) {
                    cellk.setTarget(F);
                    cellk.spawnTime = gameWorld.lastUpdateTime;
                }

                if(isEat) {
                    // Removal happens after the cell's fields are updated, and it goes by object,
                    // so the cell also leaves sortedCells.
                    gameWorld.playerCells.remove(cellk);
                    gameWorld.sortedCells.remove(cellk);
                    --k;
                }

                // This runs for removed cells too.
                cellk.updateTime = gameWorld.lastUpdateTime;
            }
        } while(true);
    }
}

/*
 * Parses one world-update message into the shared GameWorld, reading from the given offset with
 * absolute getters so the buffer's own position is never moved. It runs three sections in order: a
 * count-prefixed list of eater/eaten id pairs passed to pointsFor, a zero-terminated list of cell
 * records that either retarget an existing Cell or construct a new one, and a count-prefixed list
 * of ids whose cells are removed. Records use the world's logBuilder as scratch text, and the
 * offset must advance exactly past each optional field or every later field is misread.
 */
package app.evnotec;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;

import app.game2.Cell;
import app.game2.GameWorld;
import app.helpers.AppearanceCache;
import app.ui2.GameSettings;
import graphics.GameColor;

public class BasicUpdatePacket {

    public static void read(ByteBuffer packetBytes, int pointer, GameWorld gameState) {

        // The timestamp is taken once so every cell touched by this message gets the same
        // updateTime, and needsRefresh is cleared so the check at the end reflects only this call.
        gameState.lastUpdateTime = System.currentTimeMillis();
        gameState.needsRefresh = false;
        int parsedPlayerId = 0;
        // Counts and ids are unsigned 16-bit: the mask turns a raw short of -1 into 65535 instead
        // of a negative value.
        int eatingEventCount = packetBytes.getShort(pointer) & 65535;
        pointer += 2;
        int eatingEventIndex = 0;
        while (eatingEventIndex < eatingEventCount) {
            // Each pair takes 4 bytes; a pair naming an unknown id is skipped for scoring but its
            // bytes are still consumed.
            eatingEventIndex = (short) (eatingEventIndex + 1);
            Cell eater = gameState.cellMap.get(packetBytes.getShort(pointer) & 65535);
            Cell eaten = gameState.cellMap.get(packetBytes.getShort(pointer + 2) & 65535);
            pointer += 4;
            if (!(eater == null || eaten == null)) {
                gameState.pointsFor(eater, eaten);
            }
        }
        if (pointer == 1) {
            pointer += 2;
        }
        while (true) {
            // An id of 0 ends the record list, so no real cell can use id 0.
            int updatedCellId = packetBytes.getShort(pointer) & 65535;
            pointer += 2;
            if (updatedCellId == 0) {
                break;
            }
            Cell cell = gameState.cellMap.get(updatedCellId);
            // x and y stay signed (-32768..32767) while size is masked to unsigned (0..65535).
            short x = packetBytes.getShort(pointer);
            int pointer2 = pointer + 2;
            short y = packetBytes.getShort(pointer2);
            int pointer3 = pointer2 + 2;
            int size = packetBytes.getShort(pointer3) & 65535;
            int pointer4 = pointer3 + 2;
            // The flags byte follows the 6 bytes of x, y and size, and each optional field below
            // is present only when its bit is set here.
            byte flags = packetBytes.get(pointer4);

            GameColor skin;
            boolean isOwn = false;
            if ((flags & 1) != 0) {
                isOwn = true;
            }

            boolean hasSkinId = false;
            // hasSkinId is set by the skin-id bit 2. isSpecialCell, from bit 0x40, drives the
            // special-cell path.
            if ((flags & 2) != 0) {
                hasSkinId = true;
            }
            boolean isSpecialCell = (flags & 0x40) != 0;
            if (hasSkinId) {
                // The skin id sits just past the flags byte, so it is read at pointer4 + 1 before
                // pointer4 moves; with flags at 100 the id is bytes 101-102, pointer4 becomes 102
                // and pointer5 becomes 103.
                skin = AppearanceCache.lookup(packetBytes.getShort(pointer4 + 1) & 65535);
                pointer4 += 2;
            } else {
                skin = null;
            }
            int pointer5 = pointer4 + 1;
            gameState.logBuilder.delete(0, gameState.logBuilder.length());
            String tip = null;
            if ((flags & 4) != 0) {
                // One byte is skipped before the tip text begins.
                pointer5++;
                // zero-terminated byte string
                while (true) {
                    int pointer6 = pointer5 + 1;
                    short c = (short) packetBytes.get(pointer5);
                    if (c == 0) {
                        pointer5 = pointer6;
                        break;
                    }
                    // Tip bytes are always consumed to keep the offset aligned, but collected only
                    // when skins are shown and the cell has no name yet.
                    if (GameSettings.skinsShown) {
                        try {
                            if (gameState.cellMap.get(updatedCellId) == null || gameState.cellMap.get(updatedCellId).name == null) {
                                gameState.logBuilder.append((char) c);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    pointer5 = pointer6;
                }
                if (GameSettings.skinsShown) {
                    // The tip is lowercased, then logBuilder is emptied so the name loop starts
                    // from nothing.
                    tip = gameState.logBuilder.toString().toLowerCase();
                    gameState.logBuilder.delete(0, gameState.logBuilder.length());
                }
            }
            // zero-terminated UTF-16 name
            while (packetBytes.getChar(pointer5) != 0) {
                gameState.logBuilder.append(packetBytes.getChar(pointer5));
                pointer5 += 2;
            }
            // Skips the 2-byte name terminator.
            int pointer7 = pointer5 + 2;

            boolean hasPlayerId = (flags & 8) != 0;
            // A player id follows only when bit 8 is set; otherwise parsedPlayerId stays 0.
            if (hasPlayerId) {
                parsedPlayerId = packetBytes.getShort(pointer7) & 65535;
                pointer7 += 2;
            }
            boolean trail = (flags & 0x40) != 0;
            boolean hasLevel = (flags & 128) != 0;
            // -1 stands for no level when bit 128 is clear.
            byte level = -1;
            if (hasLevel) {
                level = packetBytes.get(pointer7);
                pointer7++;
            }

            if (cell != null) {
                // Interpolation runs before the current size and position are copied into the
                // start fields, and the freshly parsed values become the targets.
                cell.interpolate();
                cell.startSize = cell.size;
                cell.startX = cell.x;
                cell.startY = cell.y;
                cell.targetX = x;
                cell.targetY = y;
                cell.targetSize = size;
                cell.setSkin(skin);
                cell.updateTrail(trail);

                if (cell.isOwn != isOwn) {
                    cell.setOwn(isOwn);
                }
            } else {

                // An empty name becomes null; flags, hidden and marked are set only here, so later
                // updates of the same cell do not change them.
                cell = new Cell(updatedCellId, parsedPlayerId, x, y, size, skin, isOwn, gameState.logBuilder.length() == 0 ? null : gameState.logBuilder.toString(), tip, level);
                cell.flags = flags;
                cell.isHidden = (flags & 16) != 0;
                cell.isMarked = (flags & 0x20) != 0;
                if (trail) {
                    // Only a newly created cell with the trail bit triggers sendTargetId.
                    gameState.socket.sendTargetId(cell);
                }
            }
            cell.updateTime = gameState.lastUpdateTime;

            // Under protocol above 7 a special cell is added once to both visibleCells and
            // spatialIndex, which also clears isPlaying; the first visible cell centers the camera
            // on it.
            if (AppController.protocolVersion > 7 && isSpecialCell) {

                if (!gameState.visibleCells.contains(cell)) {
                    gameState.visibleCells.add(cell);
                    gameState.spatialIndex.add(updatedCellId);
                    if (gameState.visibleCells.size() == 1) {
                        gameState.camera.x = cell.x;
                        gameState.camera.y = cell.y;
                    }

                    gameState.isPlaying = false;
                }
            } else if (gameState.spatialIndex.contains(updatedCellId) && !gameState.visibleCells.contains(cell)) {

                // Otherwise a cell whose id is already in spatialIndex is added to visibleCells if
                // missing, again centering the camera when it is the only entry.
                gameState.visibleCells.add(cell);

                if (gameState.visibleCells.size() == 1) {
                    gameState.camera.x = cell.x;
                    gameState.camera.y = cell.y;
                }
            }
            // The next record starts right after the optional player id and level byte.
            pointer = pointer7;
            // Reset so a player id never carries into the next record.
            parsedPlayerId = 0;
        }
        // The removal count sits at pointer and its ids start two bytes later; unknown ids are
        // ignored.
        int pointer8 = pointer + 2;
        int removedCount = packetBytes.getShort(pointer) & 65535;
        for (int removedIndex = 0; removedIndex < removedCount; removedIndex++) {
            int target = packetBytes.getShort(pointer8) & 65535;
            pointer8 += 2;

            Cell gone = gameState.cellMap.get(target);
            if (gone != null) {
                gone.remove();
            }
        }
        // resume runs only if needsRefresh was set again during this call and no visible cells
        // remain.
        if (gameState.needsRefresh && gameState.visibleCells.size() == 0) {
            gameState.resume();
        }
    }
}

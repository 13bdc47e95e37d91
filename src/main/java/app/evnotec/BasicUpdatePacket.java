package app.evnotec;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;

import app.game2.Cell;
import app.game2.GameWorld;
import app.helpers.AppearanceCache;
import app.ui2.Settings2;
import graphics.Color2;

public class BasicUpdatePacket {

    /**
     * Uses the same record layout as MoveEventPacket, but without the restart-pending skin index,
     * the name cache, the protocol 9 level bit or vibration.
     */
    public static void read(ByteBuffer snakeSocket, int pointer, GameWorld gameState) {

        gameState.lastUpdateTime = System.currentTimeMillis();
        gameState.needsRefresh = false;
        int parsedId = 0;
        int eatingEventCount = snakeSocket.getShort(pointer) & 65535;
        pointer += 2;
        int eatingEventIndex = 0;
        while (eatingEventIndex < eatingEventCount) {
            eatingEventIndex = (short) (eatingEventIndex + 1);
            Cell eater = gameState.cellMap.get(snakeSocket.getShort(pointer) & 65535);
            Cell eaten = gameState.cellMap.get(snakeSocket.getShort(pointer + 2) & 65535);
            pointer += 4;
            // Points are counted only when both cells are known. There is no merge animation here.
            if (!(eater == null || eaten == null)) {
                gameState.pointsFor(eater, eaten);
            }
        }
        if (pointer == 1) {
            pointer += 2;
        }
        while (true) {
            int cellId0 = snakeSocket.getShort(pointer) & 65535;
            pointer += 2;
            if (cellId0 == 0) {
                break;
            }
            Cell cell = gameState.cellMap.get(cellId0);
            short x = snakeSocket.getShort(pointer);
            int pointer2 = pointer + 2;
            short y = snakeSocket.getShort(pointer2);
            int pointer3 = pointer2 + 2;
            int size = snakeSocket.getShort(pointer3) & 65535;
            int pointer4 = pointer3 + 2;
            byte flags = snakeSocket.get(pointer4);

            Color2 skin;
            boolean isOwn = false;
            if ((flags & 1) != 0) {
                isOwn = true;
            }

            boolean isShort = false;
            // isShort is set by the skin-id bit 2. isShort2, from bit 0x40, drives the
            // special-cell path.
            if ((flags & 2) != 0) {
                isShort = true;
            }
            boolean isShort2 = (flags & 0x40) != 0;
            if (isShort) {
                skin = AppearanceCache.lookup(snakeSocket.getShort(pointer4 + 1) & 65535);
                pointer4 += 2;
            } else {
                skin = null;
            }
            int pointer5 = pointer4 + 1;
            StringBuilder name2 = gameState.logBuilder;
            name2.delete(0, name2.length());
            String tip = null;
            if ((flags & 4) != 0) {
                // One extra byte precedes the tip string.
                pointer5++;
                // zero-terminated byte string
                while (true) {
                    int pointer6 = pointer5 + 1;
                    short c = (short) snakeSocket.get(pointer5);
                    if (c == 0) {
                        pointer5 = pointer6;
                        break;
                    }
                    if (Settings2.levelUpTips) {
                        try {
                            // Tip bytes are collected only for unnamed cells. The builder is
                            // emptied afterward so the name starts fresh.
                            if (gameState.cellMap.get(cellId0) == null || gameState.cellMap.get(cellId0).name == null) {
                                gameState.logBuilder.append((char) c);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    pointer5 = pointer6;
                }
                if (Settings2.levelUpTips) {
                    tip = gameState.logBuilder.toString().toLowerCase();
                    StringBuilder name3 = gameState.logBuilder;
                    name3.delete(0, name3.length());
                }
            }
            // zero-terminated UTF-16 name
            while (snakeSocket.getChar(pointer5) != 0) {
                gameState.logBuilder.append(snakeSocket.getChar(pointer5));
                pointer5 += 2;
            }
            // Skips the 2-byte name terminator.
            int pointer7 = pointer5 + 2;

            boolean isHidden = (flags & 8) != 0;
            // A texture id follows only when bit 8 is set; otherwise txId stays 0.
            if (isHidden) {
                parsedId = snakeSocket.getShort(pointer7) & 65535;
                pointer7 += 2;
            }
            int txId = parsedId;
            boolean trail = (flags & 0x40) != 0;
            boolean hasPower = (flags & 128) != 0;
            byte level = -1;
            if (hasPower) {
                // The level byte is stored as read, high bit included.
                level = snakeSocket.get(pointer7);
                pointer7++;
            }

            if (cell != null) {
                // Interpolate before copying so the animation starts from the drawn position.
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

                // Hidden and marked come from bits 16 and 32 only at creation. isSpecial is never
                // set here.
                Cell created = new Cell(cellId0, txId, x, y, size, skin, isOwn, gameState.logBuilder.length() == 0 ? null : gameState.logBuilder.toString(), tip, level);
                cell = created;
                created.flags = flags;
                cell.isHidden = (flags & 16) != 0;
                cell.isMarked = (flags & 0x20) != 0;
                if (trail) {
                    gameState.socket.sendTargetId(cell);
                }
            }
            cell.updateTime = gameState.lastUpdateTime;

            // Above protocol 7, a special cell joins visibleCells and spatialIndex only once. The
            // first visible cell centers the camera, and isPlaying turns false.
            if (AppController.protocolVersion > 7 && isShort2) {

                if (!gameState.visibleCells.contains(cell)) {
                    gameState.visibleCells.add(cell);
                    gameState.spatialIndex.add(cellId0);
                    if (gameState.visibleCells.size() == 1) {
                        gameState.camera.x = cell.x;
                        gameState.camera.y = cell.y;
                    }

                    gameState.isPlaying = false;
                }
            } else if (gameState.spatialIndex.contains(cellId0) && !gameState.visibleCells.contains(cell)) {

                gameState.visibleCells.add(cell);

                if (gameState.visibleCells.size() == 1) {
                    gameState.camera.x = cell.x;
                    gameState.camera.y = cell.y;
                }
            }
            pointer = pointer7;
            // Reset so a texture id never carries into the next record.
            parsedId = 0;
        }
        // After the 0 terminator comes a count of removed cell ids.
        int pointer8 = pointer + 2;
        int removedCount = snakeSocket.getShort(pointer) & 65535;
        for (int counter2 = 0; counter2 < removedCount; counter2++) {
            int target = snakeSocket.getShort(pointer8) & 65535;
            pointer8 += 2;

            Cell gone = gameState.cellMap.get(target);
            if (gone != null) {
                gone.remove();
            }
        }
        // needsRefresh was cleared on entry, so this fires only if it was set again during the
        // read and no cell is visible.
        if (gameState.needsRefresh && gameState.visibleCells.size() == 0) {
            gameState.resume();
        }
    }
}

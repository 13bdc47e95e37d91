/*
 * Parses a world-update message with the same three sections as the basic parser: eat pairs,
 * zero-terminated cell records, then removed ids. On top of that it builds a vibration pattern
 * from points earned by eat pairs, starts merge animations, reads the tip as a skin registry id
 * while a restart is pending, caches names by player id in skinNames, and under protocol 9 or
 * later takes the special flag from the level byte. The static pattern fields are reset at the
 * start of each call and the pattern is passed to the world's vibrator at the end only if it has
 * any entries.
 */
package app.evnotec;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinItem;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.game2.Cell;
import app.game2.GameWorld;
import app.helpers.AppearanceCache;
import app.ui2.SkinCatalog;
import app.ui2.GameSettings;
import graphics.GameColor;

public class MoveEventPacket {
    /**
     * Number of used entries in vibrationPattern; each read call resets it to 0, so patterns never
     * carry over between messages.
     */
    static int patternLength;

    /**
     * Holds pairs of values, a fixed 7 followed by the points amount, for each eat pair that
     * scored.
     */
    static long[] vibrationPattern = new long[256];

    public static void read(ByteBuffer packetBytes, int pointer, GameWorld gameState) {

        gameState.lastUpdateTime = System.currentTimeMillis();
        gameState.needsRefresh = false;
        int eatingEventCount = packetBytes.getShort(pointer) & 65535;
        pointer += 2;
        int eatingEventIndex = 0;
        patternLength = 0;
        // Zero-filling stops entries from an earlier, longer pattern from trailing after the new
        // ones.
        Arrays.fill(vibrationPattern, 0L);
        while (eatingEventIndex < eatingEventCount) {
            eatingEventIndex = (short) (eatingEventIndex + 1);
            Cell eater = gameState.cellMap.get(packetBytes.getShort(pointer) & 65535);
            Cell eaten = gameState.cellMap.get(packetBytes.getShort(pointer + 2) & 65535);
            pointer += 4;

            gameState.pointsFor(eater, eaten);
            int amount = gameState.pointsFor(eater, eaten);
            if (amount > 0) {
                // append a pause/pulse pair to the vibration pattern
                int slot = Math.min(vibrationPattern.length - 5, patternLength);
                patternLength = slot;
                long[] pattern = vibrationPattern;
                int next = slot + 1;
                patternLength = next;
                pattern[slot] = 7;
                int afterPulse = next + 1;
                patternLength = afterPulse;
                pattern[next] = amount;
            }
            // The merge animation starts only when both ids are known and HudLayout is on, and
            // uses this message's timestamp as its start.
            if (eaten != null && eater != null && GameSettings.HudLayout.isOn) {
                eaten.mergeStart = gameState.lastUpdateTime;
                eaten.startMerge(eater);
            }
        }
        if (pointer == 1) {
            pointer += 2;
        }


        // The first id is read before the loop and each record ends by reading the next one, so an
        // id of 0 ends the list just as the terminator check does elsewhere.
        int updatedCellId = packetBytes.getShort(pointer) & 65535;
        pointer += 2;

        while (updatedCellId != 0) {
            Cell cell = gameState.cellMap.get(updatedCellId);
            short x = packetBytes.getShort(pointer);
            int pointer2 = pointer + 2;
            short y = packetBytes.getShort(pointer2);
            int pointer3 = pointer2 + 2;
            int size = packetBytes.getShort(pointer3) & 65535;
            int pointer4 = pointer3 + 2;

            // Flag bits: 1 own, 2 skin id follows, 4 tip field, 8 player id follows, 16 hidden,
            // 32 marked, 64 trail (also special under protocol 8), 128 level byte follows.
            byte flags = packetBytes.get(pointer4);
            GameColor skin;
            boolean isOwn = (flags & 1) != 0;

            boolean hasSkinId = (flags & 2) != 0;
            // Under protocol 8 bit 0x40 marks a special cell; under protocol 9 or later the flag
            // is taken from the level byte instead, so it stays false when no level byte is sent.
            boolean isSpecialCell = AppController.protocolVersion == 8 && (flags & 0x40) != 0;
            if (hasSkinId) {
                skin = AppearanceCache.lookup(packetBytes.getShort(pointer4 + 1) & 65535);
                pointer4 += 2;
            } else {
                skin = null;
            }
            int pointer5 = pointer4 + 1;
            gameState.logBuilder.delete(0, gameState.logBuilder.length());
            String tip = null;
            if ((flags & 4) != 0) {
                // When no restart is pending, the tip is a zero-terminated byte string after a
                // one-byte skip, collected only when skins are shown and the cell has no name yet.
                if (!GameSettings.restartPending) {
                    pointer5++;
                    // zero-terminated byte string
                    while (true) {
                        int next = pointer5 + 1;
                        short c = (short) packetBytes.get(pointer5);
                        if (c != 0) {
                            if (GameSettings.skinsShown) {
                                try {
                                    if (gameState.cellMap.get(updatedCellId) == null || gameState.cellMap.get(updatedCellId).name == null) {
                                        gameState.logBuilder.append((char) c);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            pointer5 = next;
                        } else {
                            if (GameSettings.skinsShown) {
                                tip = gameState.logBuilder.toString().toLowerCase();
                                gameState.logBuilder.delete(0, gameState.logBuilder.length());
                            }
                            pointer5 = next;
                            break;
                        }
                    }
                } else {
                    // While a restart is pending the tip is instead a 2-byte unsigned skin id with
                    // no skip byte; an id missing from skinRegistry leaves tip null.
                    SkinItem skinItem = SkinCatalog.skinRegistry.get(packetBytes.getShort(pointer5) & 65535);
                    pointer5 += 2;
                    if (skinItem != null) {
                        tip = skinItem.name;
                    }
                }
            }
            // zero-terminated UTF-16 name
            while (packetBytes.getChar(pointer5) != 0) {
                gameState.logBuilder.append(packetBytes.getChar(pointer5));
                pointer5 += 2;
            }
            // An empty name becomes null, which is what lets the player-id cache below supply one.
            String name = gameState.logBuilder.length() == 0 ? null : gameState.logBuilder.toString();
            int pointer6 = pointer5 + 2;
            // playerId starts at 0 for every record, so an id never leaks from one record into the
            // next.
            int playerId = 0;

            boolean hasPlayerId = (flags & 8) != 0;
            // A named record stores its name under the player id, and a later nameless record
            // with the same id reuses that name.
            if (hasPlayerId) {
                int recordPlayerId = packetBytes.getShort(pointer6) & 65535;
                pointer6 += 2;
                if (name != null) {
                    gameState.skinNames.put(recordPlayerId, name);
                } else {
                    name = gameState.skinNames.get(recordPlayerId);
                }
                playerId = recordPlayerId;
            }
            boolean trail = (flags & 0x40) != 0;
            boolean hasLevel = (flags & 128) != 0;
            byte level = -1;
            if (hasLevel) {
                level = packetBytes.get(pointer6);
                if (AppController.protocolVersion >= 9) {

                    // Under protocol 9 or later the top bit of the level byte is the special flag
                    // and the low 7 bits are the level: raw 0x85 gives isSpecialCell true and
                    // level 5.
                    isSpecialCell = (level & 128) != 0;
                    level = (byte) (level & Byte.MAX_VALUE);
                }
                pointer6++;
            }

            // A known cell is retargeted after interpolation; its flags, hidden, marked and
            // special state are left as set at creation.
            if (cell != null) {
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
                // A new cell receives the name, which may come from the player-id cache, and the
                // tip chosen above.
                cell = new Cell(updatedCellId, playerId, x, y, size, skin, isOwn, name, tip, level);
                cell.flags = flags;
                cell.isHidden = (flags & 16) != 0;
                cell.isMarked = (flags & 0x20) != 0;
                cell.isSpecial = isSpecialCell;
                if (trail) {
                    // Only a newly created cell with the trail bit triggers sendTargetId.
                    gameState.socket.sendTargetId(cell);
                }
            }
            cell.updateTime = gameState.lastUpdateTime;


            // A special cell joins visibleCells and spatialIndex once and clears isPlaying;
            // otherwise a cell already indexed is re-added to visibleCells, and the first visible
            // cell centers the camera.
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
                gameState.visibleCells.add(cell);

                if (gameState.visibleCells.size() == 1) {
                    gameState.camera.x = cell.x;
                    gameState.camera.y = cell.y;
                }
            }
            // The next id is read straight after the optional player id and level byte of this
            // record.
            updatedCellId = packetBytes.getShort(pointer6) & 65535;
            pointer = pointer6 + 2;
        }
        // The removal count follows the terminating zero id; each listed cell that is still known
        // is removed.
        int removedCount = packetBytes.getShort(pointer) & 65535;
        int pointer7 = pointer + 2;
        for (int removedIndex = 0; removedIndex < removedCount; removedIndex++) {
            int target = packetBytes.getShort(pointer7) & 65535;
            pointer7 += 2;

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
        // The pattern is sent only when at least one eat pair scored, with -1 as the second
        // argument.
        if (patternLength >= 1) {
            gameState.vibrator.vibrate(vibrationPattern, -1);
        }
    }
}

/*
 * Applies one world update message to the GameWorld in three consecutive parts. First come pairs
 * of eater and eaten cell ids, whose positive eat points are recorded. Next is a zero-terminated
 * list of cell records that either retarget existing cells or create new ones. Last is a list of
 * cell ids to remove. Each part starts where the previous one ended, so pos must advance by
 * exactly each field's width.
 */
package app.evnotec;

import java.nio.ByteBuffer;

import app.game2.Cell;
import app.game2.GameWorld;
import app.ui2.GameSettings;
import graphics.GameColor;

public class EntityUpdater {

    /**
     * Holds the positive points from the current message; eatPointsCount is reset on each call,
     * and the array has room for 512 entries.
     */
    static long[] eatPoints = new long[512];
    static int eatPointsCount;
    public static void parseUpdates(ByteBuffer byteBuffer, int pos, GameWorld world) {

        world.lastUpdateTime = System.currentTimeMillis();
        world.needsRefresh = false;
        int cellId;
        int first, second;
        // Each eat entry is 8 bytes, an eater id then an eaten id, and both are looked up in
        // cellMap.
        short eatenCount = byteBuffer.getShort(pos);
        pos += 2;
        eatPointsCount = 0;
        long points;
        Cell eater, eaten;
        for (short i = 0; i < eatenCount; i++) {
            first = byteBuffer.getInt(pos);
            pos += 4;
            second = byteBuffer.getInt(pos);
            pos += 4;

            eater = world.cellMap.get(first);
            eaten = world.cellMap.get(second);

            points = world.pointsFor(eater, eaten);
            System.out.println("dur = " + points);
            if(points > 0)
                eatPoints[eatPointsCount++] = points;

        }

        if(pos == 1)
            pos += 2;

        // a cell id of 0 ends the list of updated cells
        while ((cellId = byteBuffer.getInt(pos)) != 0) {
            short targetSize;
            int targetY;
            int targetX;
            int playerId;
            byte type = -1;
            boolean isOwn;
            GameColor color;

            pos += 4;
            targetX = byteBuffer.getInt(pos);
            pos += 4;
            targetY = byteBuffer.getInt(pos);
            pos += 4;
            targetSize = byteBuffer.getShort(pos);
            pos += 2;
            int r = (byteBuffer.get(pos++) & 255);
            int g = (byteBuffer.get(pos++) & 255);
            int b = (byteBuffer.get(pos++) & 255);
            // The color bytes are scaled to 0..1 floats; alpha is passed as 255.0f.
            color = new GameColor(r / 255.0f, g / 255.0f, b / 255.0f, 255.0f);

            int flags = (byteBuffer.get(pos++) & 255);
            isOwn = (flags & 1) != 0;
            StringBuilder logBuffer = world.logBuilder;
            logBuffer.delete(0, logBuffer.length());

            // Flag bit 2 marks a block prefixed by its int length, which is skipped whole: a
            // length of 6 moves pos by 10.
            if((flags&2) != 0){
                pos += byteBuffer.getInt(pos) + 4;
            }

            String tip = null;

            // Flag bit 4 adds one lead byte and then a byte string ended by zero. Its characters
            // are kept as the tip only when skins are shown and the cell is new or unnamed.
            if((flags&4) != 0){
                boolean collectTips = GameSettings.skinsShown;
                pos++;
                while ((byteBuffer.get(pos++) & 0xFFFF) != 0){
                    if(collectTips) {
                        try {
                            if (world.cellMap.get(cellId) == null || world.cellMap.get(cellId).name == null) {
                                world.logBuilder.append((char)(byteBuffer.get(pos -1) & 0xFFFF));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // The tip and the name share world.logBuilder, so the tip is copied out and the
                // builder cleared before the name is read.
                if(collectTips) {
                    tip = logBuffer.toString().toLowerCase();
                    logBuffer = world.logBuilder;
                    logBuffer.delete(0, logBuffer.length());
                }
            }

            for (char k = byteBuffer.getChar(pos); k != 0; k = byteBuffer.getChar(pos)) {
                logBuffer.append(k);
                pos += 2;
            }
            pos += 2;
            // Further flag bits: 8 adds a player id int, 0x80 a type byte, 16 marks hidden and 32
            // marked.
            boolean hasPlayerId = (flags & 8) != 0;
            playerId = 0;

            if (hasPlayerId) {
                playerId = byteBuffer.getInt(pos);
                pos += 4;

            }
            if ((flags & 0x80) != 0)
                type = byteBuffer.get(pos++);

            boolean isHidden = (flags & 16) != 0;
            boolean isMarked = (flags & 32) != 0;
            Cell cell = world.cellMap.get(cellId);

            // Existing cells restart interpolation from their current drawn state toward the new
            // target. Hidden, marked, name and player id are applied only when a cell is created.
            if (cell != null) {
                cell.interpolate();
                cell.startSize = cell.size;
                cell.startX = cell.x;
                cell.startY = cell.y;
                cell.targetX = targetX;
                cell.targetY = targetY;
                cell.targetSize = targetSize;
                cell.setSkin(color);
                if(cell.isOwn != isOwn)
                    cell.setOwn(isOwn);
            } else {
                // An empty name is passed as null.
                cell = new Cell(cellId, playerId, targetX, targetY, targetSize, color, isOwn,
                        logBuffer.length() == 0 ? null : logBuffer.toString(), tip, type);
                cell.isHidden = isHidden;
                cell.isMarked = isMarked;

            }
            cell.updateTime = world.lastUpdateTime;
            // A cell joins visibleCells when spatialIndex holds its id; the first cell to join
            // moves the camera to it.
            if (world.spatialIndex.contains(cellId) && !world.visibleCells.contains(cell)) {
                world.visibleCells.add(cell);
                if (world.visibleCells.size() == 1) {
                    world.camera.x = cell.x;
                    world.camera.y = cell.y;
                }
            }


        }

        // Skips the zero id that ended the record list.
        pos += 4;
        int removalCount = byteBuffer.getInt(pos);
        pos += 4;

        for (int i = 0; i < removalCount; i++) {
            int id = byteBuffer.getInt(pos);
            pos += 4;

            Cell removeCell = world.cellMap.get(id);
            if (removeCell != null)
                removeCell.remove();
        }

        // needsRefresh was reset at the top, so the world resumes only when it was set again
        // during this parse while no cell is visible.
        if(world.needsRefresh && world.visibleCells.size() == 0){
            world.resume();
        }

        if(eatPointsCount > 2){
            System.out.println();
        }
    }
}

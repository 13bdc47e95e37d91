/*
 * Assigns hat types from a packet. Every cell's hat is reset first. Then each of three slots names
 * a cell, and all cells of that cell's player take the slot number as their hat.
 */
package game.render;

import com.zalritra.ixsavex.Models.Hat;

import java.nio.ByteBuffer;

import app.game2.Cell;
import app.game2.GameWorld;

public class HatPacketParser {
    public static void parseHats(ByteBuffer buffer, GameWorld world) {

        for (int i = 0; i < world.cellList.size(); i++) {
            world.cellList.get(i).hatType = Hat.NO_HAT.id;
        }

        // The reads are absolute, so the buffer's position is left unchanged; byte 0 is skipped
        // and at least 7 bytes are required.
        int position = 1;
        // three hat slots, numbered from 1
        for (int hatSlot = 1; hatSlot <= 3; hatSlot++) {
            int cellId = buffer.getShort(position) & 0xFFFF;
            position += Short.BYTES;

            Cell relatedCell = world.cellMap.get(cellId);

            if (relatedCell == null)
                continue;
            int playerId = relatedCell.playerId;

            for (int j = 0; j < world.cellList.size(); j++) {
                Cell playerCell = world.cellList.get(j);

                if (playerCell.playerId == playerId) {
                    // Earlier slots win, since later ones only fill cells that are still hatless.
                    // The exception: a pirate hat already set, met by the slot equal to
                    // HAT_CROWN_G's id, becomes HAT_CROWN_BLOOD.
                    if (playerCell.hatType == Hat.HAT_PIRATE.id && hatSlot == Hat.HAT_CROWN_G.id) {
                        playerCell.hatType = Hat.HAT_CROWN_BLOOD.id;
                    } else if (playerCell.hatType == Hat.NO_HAT.id) {
                        playerCell.hatType = hatSlot;
                    }
                }
            }
        }
    }
}

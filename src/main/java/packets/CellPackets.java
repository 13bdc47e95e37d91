package packets;

import com.zalritra.ixsavex.Models.Hat;

import java.nio.ByteBuffer;

import app.game.GameObject;
import app.game.GameWorld;
import app.server.MiniMapUser;

/**
 * Hats of the snake server (packet 72), laid out as the blob hats (game.render.HatPacketParser):
 * three u16 cell ids at 1, 3 and 5 for the slots 1 to 3 (pirate, gold crown, silver crown). The
 * hat goes to every cell of the owning player, to that player's minimap entry, and to the world
 * when the cell is the player's own.
 */
public class CellPackets {

    public static void read(ByteBuffer buffer, GameWorld world) {
        synchronized (world.allCells) {
            for (int i = 0; i < world.allCells.size(); i++) {
                world.allCells.get(i).hatId = Hat.NO_HAT.id;
            }
        }
        synchronized (world.minimapUsers) {
            for (MiniMapUser user : world.minimapUsers) {
                user.hat = Hat.NO_HAT.id;
            }
        }
        world.hatId = Hat.NO_HAT.id;

        int position = 1;
        for (int hatSlot = 1; hatSlot <= 3; hatSlot++) {
            int cellId = buffer.getShort(position) & 0xFFFF;
            position += Short.BYTES;

            GameObject relatedCell = world.cellMap.get(cellId);
            if (relatedCell == null)
                continue;
            int playerId = relatedCell.playerId;

            synchronized (world.allCells) {
                for (int j = 0; j < world.allCells.size(); j++) {
                    GameObject playerCell = world.allCells.get(j);
                    if (playerCell.playerId == playerId) {
                        playerCell.hatId = nextHat(playerCell.hatId, hatSlot);
                    }
                }
            }
            synchronized (world.minimapUsers) {
                for (MiniMapUser user : world.minimapUsers) {
                    if (user.playerId == playerId) {
                        user.hat = nextHat(user.hat, hatSlot);
                    }
                }
            }
            if (world.cellIndex.contains(cellId)) {
                world.hatId = nextHat(world.hatId, hatSlot);
            }
        }
    }

    /**
     * A pirate who also holds the gold crown slot wears the blood crown; otherwise the first slot
     * wins and its number is the hat id.
     */
    private static int nextHat(int current, int hatSlot) {
        if (current == Hat.HAT_PIRATE.id && hatSlot == Hat.HAT_CROWN_G.id) {
            return Hat.HAT_CROWN_BLOOD.id;
        } else if (current == Hat.NO_HAT.id) {
            return hatSlot;
        }
        return current;
    }
}

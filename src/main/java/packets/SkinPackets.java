package packets;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.evnotec.SnakeListPacket;
import app.game.GameWorld;
import app.server.MiniMapUser;
import app.server.PlayerProfile;
import app.ui2.GameSettings;

/**
 * Minimap user list of the snake server (packet 67), laid out as the blob list
 * (app.evnotec.SnakeListPacket): i16 count at 1, then count x (int32 cellId, int32 playerId,
 * i16 x, i16 y), read from protocol 4 on.
 */
public class SkinPackets {

    private static final ArrayList<MiniMapUser> pending = new ArrayList<>(30);

    public static void read(ByteBuffer buffer, GameWorld world) {
        PlayerProfile profile;
        synchronized (world.minimapUsers) {
            pending.clear();
            world.listedPlayerIds.clear();
            int count = buffer.getShort(1);
            int pos = 3;
            for (int i = 0; i < count && AppController.protocolVersion >= 4; i++) {
                MiniMapUser user = new MiniMapUser(buffer.getInt(pos), buffer.getInt(pos + 4), buffer.getShort(pos + 8), buffer.getShort(pos + 10));
                pos += 12;
                // Kept when a profile is known for the cell id or all users are shown; kept
                // players show their names.
                if ((profile = AppController.playerProfiles.get(user.cellId)) != null || GameSettings.PlayerFlags.active) {
                    user.name = profile != null ? profile.name : null;
                    pending.add(user);
                    world.listedPlayerIds.add(user.playerId);
                }
            }
            // The drawn position carries over from the previous list, so the marker slides from
            // there to the new position (startX/startY).
            for (MiniMapUser user : pending) {
                int index = world.minimapUsers.indexOf(user);
                if (index != -1) {
                    MiniMapUser previous = world.minimapUsers.get(index);
                    user.x = user.drawX = previous.drawX;
                    user.y = user.drawY = previous.drawY;
                }
            }
            world.minimapUsers.clear();
            world.minimapUsers.addAll(pending);
        }
        // MiniMapUser.animate interpolates from this time.
        SnakeListPacket.lastUpdateTime = System.currentTimeMillis();
        world.updateCells();
    }
}

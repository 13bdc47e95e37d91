package app.evnotec;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.server.MiniMapUser;
import app.server.PlayerProfile;

import app.ui2.GameSettings;

import app.game2.GameWorld;

public class SnakeListPacket {

    public static long lastUpdateTime = System.currentTimeMillis();
    private static ArrayList<app.server.MiniMapUser> pendingSnakes = new ArrayList<>(30);



    /**
     * Rebuilds the minimap list. Byte 0 is skipped and the count is a signed short at offset 1, so
     * a count above 32767 reads negative and adds nothing. Below protocol 4 the list is still
     * cleared but stays empty.
     */
    public static void read(ByteBuffer packetBytes, GameWorld gameState) {
        PlayerProfile playerAtCell;
        synchronized (gameState.minimapUsers) {
            pendingSnakes.clear();
            gameState.listedPlayerIds.clear();
            int offset = 1;
            int snakeCount = packetBytes.getShort(offset);
            int pointer = offset + 2;
            // each entry is two ints followed by two shorts
            for (int i = 0; i < snakeCount && AppController.protocolVersion >= 4; i++) {
                app.server.MiniMapUser snake = new app.server.MiniMapUser(packetBytes.getInt(pointer), packetBytes.getInt(pointer + 4), packetBytes.getShort(pointer + 8), packetBytes.getShort(pointer + 10));
                pointer += 12;
                // An entry is kept only when a profile exists for its cell id or the player-flags
                // setting is on. Kept ids also go into listedPlayerIds.
                if ((playerAtCell = AppController.playerProfiles.get(snake.cellId)) != null || GameSettings.PlayerFlags.active) {
                    snake.name = (playerAtCell != null) ? playerAtCell.name : null;
                    pendingSnakes.add(snake);
                    gameState.listedPlayerIds.add(snake.playerId);
                }
            }
            // carry the drawn position over from the previous list entry
            for (MiniMapUser listedSnake : pendingSnakes) {
                int previousIndex = gameState.minimapUsers.indexOf(listedSnake);
                if (previousIndex != -1) {
                    app.server.MiniMapUser previousSnake = gameState.minimapUsers.get(previousIndex);
                    listedSnake.x = listedSnake.drawX = previousSnake.drawX;
                    listedSnake.y = listedSnake.drawY = previousSnake.drawY;
                }
            }
            // The list is swapped while the minimapUsers lock is held, so readers that take the same
            // lock never see a half-built list.
            gameState.minimapUsers.clear();
            gameState.minimapUsers.addAll(pendingSnakes);
        }
        lastUpdateTime = System.currentTimeMillis();
        gameState.updateAllCells();
    }
}

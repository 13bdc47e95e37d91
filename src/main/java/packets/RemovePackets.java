package packets;

import java.nio.ByteBuffer;

import app.evnotec.CalcPacket;
import app.game.GameSocket;

/**
 * Challenge of the snake server (packet 253): the same two ints and reply as the blob challenge,
 * so the answer is built by app.evnotec.CalcPacket.
 */
public class RemovePackets {

    public static void read(ByteBuffer buffer, GameSocket socket) {
        CalcPacket.sendCalcData(buffer, socket);
    }
}

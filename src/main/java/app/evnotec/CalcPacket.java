/*
 * Answers a server calculation request: it reads two ints from the request, combines them with a
 * formula chosen by protocol version, and sends back a 5-byte reply (marker 0xFD plus the result
 * in little-endian order) only while the socket is open.
 */
package app.evnotec;

import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;

public class CalcPacket {

    public static void sendCalcData(ByteBuffer bb, WebSocketClient connection){
        System.out.println("calc data");
        int inputA = bb.getInt(1);
        int inputB = bb.getInt(5);

        int result = 0;
        // flags feeds both formulas; in the newer one ^ binds tighter than |, so it reads ((inputA
        // >> inputB) ^ flags) | inputA.
        int flags = inputA & inputB;

        // the reply formula depends on the protocol version
        if(AppController.protocolVersion >= 7)
            result = (inputA >> inputB) ^ flags | inputA;
        else {
            result =  inputA ^ flags ^ (inputB << inputA);
        }

        ByteBuffer out = ByteBuffer.allocate(5);
        out.order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte)0xFD);
        out.putInt(result);

        if(connection.getReadyState() == ReadyState.OPEN)
            connection.send(out.array());

    }

}

/*
 * Sends the player's aim and control commands to the game server over the websocket connection.
 * While the connection is open, the thread's run loop turns the latest pointer position into a
 * world target every 10 ms, using the camera centre and scale from the game world, and sends it as
 * a code-16 packet. When boostPending is set, it also sends a burst of boost packets. Joystick and
 * command callers, on their own threads, update pointerX and pointerY or call sendCommand and
 * setBoost, and these calls also go through sendBytes. Until setScreenSize is called, pointer
 * offsets are measured from (0,0) rather than the real screen centre.
 */
package app.game;

import app.game2.ProtocolCodes;
import app.hud.Joystick;
import org.java_websocket.enums.ReadyState;
import com.zalritra.ixsavex.AppController;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

//Send touch input to the server
public class InputSender extends Thread implements Joystick.JoystickListener {

    /**
     * Last world target computed by sendPointer. It is static so it can be read without the
     * instance, and volatile because the sender thread writes it while other threads may read it.
     */
    public static volatile float targetX, targetY;

    public final GameSocket connection;
    private GameWorld gameWorld;

    /**
     * Screen pixels written by input callbacks and read by the sender thread, hence volatile.
     */
    public volatile float pointerX, pointerY;

    /**
     * Reused for every pointer packet: byte 0 holds the code, and bytes 1 to 4 and 5 to 8 hold the
     * target ints, little-endian. All 13 bytes are sent; bytes 9 to 12 are never written, so they
     * keep the zero they were allocated with.
     */
    private ByteBuffer packetBuffer;

    private int screenWidth, screenHeight;

    private float cameraX, cameraY, cameraScale;

    private static InputSender instance;

    /**
     * Only used below protocol version 10. While it is true, the run loop adds its burst of
     * packets on every pass.
     */
    private boolean boostPending = false;

    public InputSender(GameWorld world) {
        super();
        this.connection = world.socket;
        this.gameWorld = world;
        setName("GdxSendInputThread");
        packetBuffer = ByteBuffer.allocate(13);
        packetBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Each construction replaces the static instance returned by getInstance.
        instance = this;
    }

    //Map a joystick command to its packet, most commands send the pointer first
    private void sendAction(int action) {
        // Unlisted values, such as -4 or 10, match no case and send nothing. Cases -6, -5, 8 and 9
        // send their single byte with no pointer packet first. For 2 to 4, the action value itself
        // follows byte 17.
        switch (action) {
            case -6:
                sendBytes(new byte[]{42});
                break;
            case -5:
                sendBytes(new byte[]{41});
                break;
            case -3:
                sendPointer();
                break;
            case -2:
                sendPointer();
                sendBytes(new byte[]{ProtocolCodes.rebirthCode});
                break;
            case -1:
                sendPointer();
                sendBytes(new byte[]{18});
                break;
            case 0:
                sendPointer();
                sendBytes(new byte[]{21});
                break;
            case 1:
                sendPointer();
                sendBytes(new byte[]{17});
                break;
            case 2:
            case 3:
            case 4:
                sendPointer();
                sendBytes(new byte[]{17, (byte) action});
                break;
            case 5:
                sendPointer();
                sendBytes(new byte[]{22});
                break;
            case 6:
                sendPointer();
                sendBytes(new byte[]{23});
                break;
            case 7:
                sendPointer();
                sendBytes(new byte[]{24});
                break;
            case 8:
                sendBytes(new byte[]{32});
                break;
            case 9:
                sendBytes(new byte[]{33});
                break;
        }
    }

    public static InputSender getInstance() {
        return instance;
    }

    private void sendPointer() {
        cameraX = gameWorld.center.x;
        cameraY = gameWorld.center.y;
        cameraScale = gameWorld.center.z;

        // Offset from the screen centre. Offsets shorter than 2000 are stretched to a length of
        // exactly 2000, for example (300,400) becomes (1200,1600). Longer offsets are left as they
        // are, and a zero offset (the pointer at the centre) aims at the camera centre.
        float x = pointerX - (screenWidth / 2f);
        float y = pointerY - (screenHeight / 2f);

        float norm = x * x + y * y;
        float minLengthSquared = 2000 * 2000;
        if (norm > 0 && norm < minLengthSquared) {
            float stretch = (float) Math.sqrt(minLengthSquared / norm);
            x *= stretch;
            y *= stretch;
        }

        // Dividing by the scale turns the stretched screen offset into world units. For example,
        // camera (1000,500), scale 0.5, screen 800x600 and pointer (700,300) give offset (300,0),
        // which is stretched to (2000,0), so the target is (5000,500).
        targetX = cameraX + (x / cameraScale);
        targetY = cameraY + (y / cameraScale);

        ((Buffer) packetBuffer).clear();
        packetBuffer.put(0, (byte) 16);
        // The casts truncate toward zero, so the server receives whole-unit coordinates.
        packetBuffer.putInt(1, (int) targetX);
        packetBuffer.putInt(5, (int) targetY);

        sendBytes(packetBuffer.array());
    }

    private void sendBytes(byte[] bytes) {
        // Locking on the connection stops sends from this thread and from command callers from
        // interleaving. A send that throws is printed and dropped, not retried.
        synchronized (connection) {
            try {
                if (connection.getReadyState() == ReadyState.OPEN) {
                    connection.send(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setPointer(float x, float y) {
        pointerX = x;
        pointerY = y;
    }

    public void sendCommand(int command) {
        // Rebirth is preceded by three action-1 sends, so one call sends four pointer packets
        // before the rebirth code.
        if (command == -2) {
            sendAction(1);
            sendAction(1);
            sendAction(1);
        }
        sendAction(command);
    }

    public void updatePointer(float mouseX, float mouseY) {
        pointerX = mouseX;
        pointerY = mouseY;
    }

    public void setBoost(boolean boosting) {
        // From version 10, boosting is a single start or stop packet. Older protocols instead rely
        // on the run loop repeating its burst while the flag is set.
        if (AppController.protocolVersion >= 10) {
            if (boosting)
                sendAction(8);
            else
                sendAction(9);
        } else {
            boostPending = boosting;
        }
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }


    @Override
    public void run() {
        while (!isInterrupted()) {
            if (connection != null)
                if (connection.getReadyState() == ReadyState.OPEN) {
                    sendPointer();

                    //Send boost command
                    if (boostPending) {
                        // Eighteen separate one-byte packets go out after the pointer packet on
                        // each pass while boost is pending.
                        for (int i = 0; i < 18; i++)
                            sendBytes(new byte[]{21});
                    }
                }

            try {
                // Gives roughly 100 pointer packets per second, and keeps the loop from spinning
                // while the connection is not open.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Catching the exception clears the interrupt flag, so it is set again here so
                // that the loop condition ends the thread.
                Thread.currentThread().interrupt();
            }
        }
    }

}

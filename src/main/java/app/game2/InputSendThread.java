/*
 * Runs a background loop that, every 10 ms while the socket is open, turns the player's pointer
 * into a world target and writes it to the socket as a little-endian packet. The target comes
 * either from a screen pointer, converted with the camera position and zoom, or from a world point
 * set directly. UI threads write the volatile pointer fields and call sendAction or setSpeedBoost,
 * which send one-off byte messages, usually right after a fresh pointer packet. Every send locks
 * on the connection, so bytes from callers and the loop do not interleave. The last constructed
 * instance is kept statically.
 */
package app.game2;

import com.zalritra.ixsavex.AppController;

import com.badlogic.gdx.math.Vector2;

import app.hud.Joystick;

import org.java_websocket.enums.ReadyState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.server.Vec3;

import app.ui2.GameSettings;

public class InputSendThread extends Thread implements Joystick.JoystickListener {

    private final GameClient connection;
    private int viewWidth;
    private int viewHeight;
    private boolean boosting = false;
    public volatile float pointerX;
    public volatile float pointerY;
    private boolean useWorldTarget = false;
    public static volatile float targetX;
    public static volatile float targetY;
    private GameWorld game;

    private ByteBuffer buffer;


    public InputSendThread(GameWorld game) {
        connection = game.socket;
        this.game = game;
        setName("GdxSendInputThread");
        // The 13-byte size matches the full pointer packet: one code byte and three ints.
        buffer = ByteBuffer.allocate(13);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Only the most recently constructed thread is reachable through getInstance.
        instance = this;
    }

    private static InputSendThread instance;

    private void sendCode(int code) {
        // Codes not listed send nothing. Codes 8 and 9 skip the pointer packet, and codes 2 to 4
        // send their own value as a second byte.
        switch (code) {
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
            case 1:
                sendPointer();
                sendBytes(new byte[]{17});
                break;
            case 2:
            case 3:
            case 4:
                sendPointer();
                sendBytes(new byte[]{17, (byte) code});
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

    public static InputSendThread getInstance() {
        return instance;
    }

    private synchronized void sendPointer() {
        Vec3 pos = game.camera;
        float xPos = pos.x, yPos = pos.y;
        float zoom = pos.z;
        if (!useWorldTarget) {
            // The screen offset from the view centre is divided by zoom and added to the camera
            // position. For example, pointerX 900, viewWidth 1200, zoom 0.5 and camera x 1000 give
            // (900-600)/0.5+1000 = 1600. This is meaningful only after setViewSize has been
            // called.
            targetX = ((pointerX - (viewWidth / 2f)) / zoom) + xPos;
            targetY = ((pointerY - (viewHeight / 2f)) / zoom) + yPos;
        }

        // Reloading switches to a 5-byte form with two shorts. The float casts truncate toward
        // zero, and values beyond the short range wrap.
        if (GameSettings.reloading) {
            if (buffer.capacity() == 13) {
                buffer = ByteBuffer.allocate(5);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
            ((Buffer) buffer).clear();
            buffer.put(0, ProtocolCodes.shortPointerCode);
            buffer.putShort(1, ((short) targetX));
            buffer.putShort(3, ((short) targetY));
        } else {
            // On switching back from the short form, the call only reallocates and returns, so
            // nothing is sent until the next call.
            if (buffer.capacity() != 13) {
                buffer = ByteBuffer.allocate(13);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                return;
            }
            ((Buffer) buffer).clear();
            buffer.put(0, ProtocolCodes.pointerCode);
            buffer.putInt(1, ((int) targetX));
            buffer.putInt(5, ((int) targetY));
            buffer.putInt(9, 0);
        }

        // The whole backing array is sent, so the packet length equals the buffer capacity, either
        // 5 or 13.
        sendBytes(buffer.array());
    }

    private void sendBytes(byte[] bytes) {
        // Nothing is sent unless the socket reports OPEN. Send errors are printed rather than
        // thrown, so the loop keeps running.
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
        useWorldTarget = false;
    }

    public void updateTarget(Vector2 touchPoint) {
        if (AppController.directTarget) {
            setWorldTarget(touchPoint);
        } else {
            GameRenderer screen = game.gameRenderer;
            // A pointer at the renderer's view centre maps to the camera position, provided
            // setViewSize received the same size.
            setPointer(screen.viewWidth / 2f, screen.viewHeight / 2f);
        }
    }

    public void sendAction(int code) {
        // Code -2 is preceded by three code-1 messages, each with its own pointer packet.
        if (code == -2) {
            sendCode(1);
            sendCode(1);
            sendCode(1);
        }

        sendCode(code);
    }

    public void moveTo(float x, float y) {
        pointerX = x;
        pointerY = y;
        useWorldTarget = false;
    }

    public void setSpeedBoost(boolean boost) {
        // From protocol version 10, boosting is sent once as code 8 or 9. Older versions set the
        // flag that the run loop repeats every tick.
        if (AppController.protocolVersion >= 10)
            sendCode(boost ? 8 : 9);
        else
            boosting = boost;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setWorldTarget(Vector2 touchPoint) {
        // The flag stops sendPointer from overwriting the target with the converted screen
        // pointer.
        useWorldTarget = true;
        targetX = touchPoint.x;
        targetY = touchPoint.y;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            GameClient conn = connection;
            if (conn != null) {
                if (conn.getReadyState() == ReadyState.OPEN) {
                    sendPointer();
                    if (boosting) {
                        // Each tick while boosting sends the one-byte message 18 times.
                        for (int i = 0; i < 18; i++) {
                            sendBytes(new byte[]{21});
                        }
                    }
                }
            }
            // The pause runs whether or not the connection is open, so the loop does not spin
            // while connecting, after a close or during a replay.
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Sleep clears the interrupt flag, so it is restored here to end the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

}

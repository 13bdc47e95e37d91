package packets;

import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import java.nio.ByteBuffer;

import app.game.GameWorld;
import app.helpers.AppHelper;

/**
 * On-screen message of the snake server (packet 80), laid out as the blob message
 * (app.evnotec.StatusMessagePacket): u8 duration in 100 ms at 1, u8 animate (1) at 2, the UTF-16LE
 * zero-terminated icon name (a drawable name) and the UTF-16LE zero-terminated text. A repeat of
 * a "word N" message while the last one still shows adds up the counts.
 */
public class ScorePackets {

    private static String lastText;
    private static String lastName;
    private static long lastTime = System.currentTimeMillis();

    public static void read(ByteBuffer buffer, GameWorld world) {
        StringBuilder builder = new StringBuilder();

        int duration = (buffer.get(1) & 0xFF) * 100;
        boolean animate = (buffer.get(2) & 0xFF) == 1;
        int pos = 3;

        for (char ch = buffer.getChar(pos); ch != 0; ch = buffer.getChar(pos)) {
            builder.append(ch);
            pos += 2;
        }
        pos += 2;
        String name = builder.toString();
        builder.setLength(0);

        for (char ch = buffer.getChar(pos); ch != 0; ch = buffer.getChar(pos)) {
            builder.append(ch);
            pos += 2;
        }
        String text = builder.toString();

        long elapsed = System.currentTimeMillis() - lastTime;
        boolean showAnimated = animate;
        if (lastText != null && name.equals(lastName) && elapsed < duration * 1.3f) {
            try {
                String[] words = text.split(" ");
                int lastCount = Integer.parseInt(lastText.split(" ")[1]);
                text = words[0] + " +" + (Integer.parseInt(words[1]) + lastCount);
                showAnimated = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastName = name;
        lastText = text;
        lastTime = System.currentTimeMillis();

        SnakeGameActivity activity = SnakeGameActivity.instance;
        if (activity != null) {
            activity.gameHelper.showMessage(AppHelper.getIntConstant(name, R.drawable.class), text, -1, duration, showAnimated);
        }
    }
}

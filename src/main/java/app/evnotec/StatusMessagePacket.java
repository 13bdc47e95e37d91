/*
 * Decodes a status message from the packet bytes and shows it on GameActivity's UI, with an icon
 * found by the message's name among the drawables. When the same name repeats within 1.3 times the
 * duration since the last message, the counts in the two texts are summed into one "+N" text. The
 * last name, text and time are kept in static fields that every call shares.
 */
package app.evnotec;

import android.graphics.Color;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.R;

import app.game2.GameWorld;
import app.helpers.AppHelper;

import java.nio.ByteBuffer;

public class StatusMessagePacket {

    private static String lastText;
    private static String lastName;

    /**
     * With no GameActivity instance, the message is dropped.
     */
    private static void showMessage(final int iconRes, final String text, final int color, final int duration, final boolean animate) {
        GameActivity activity = GameActivity.instance;
        if (activity != null) {
            activity.uiController.showMessage(iconRes, text, color, duration, animate);
        }
    }

    private static long lastTime = System.currentTimeMillis();

    public static void handleMessage(ByteBuffer byteBuffer, GameWorld gameWorld) {
        StringBuilder textBuilder = new StringBuilder();

        // Byte 1 is the display time in tenths of a second, so 25 gives 2500 ms.
        int duration = (byteBuffer.get(1) & 0xFF) * 100;
        boolean animateRequested = (byteBuffer.get(2) & 0xFF) == 1;
        int pos = 3;

        // From offset 3 come two zero-terminated 16-bit character strings: the name, then the
        // text.
        char character = byteBuffer.getChar(pos);
        while (character != 0) {
            textBuilder.append(character);
            pos += 2;
            character = byteBuffer.getChar(pos);
        }

        pos += 2;
        String name = textBuilder.toString();
        textBuilder.setLength(0);

        character = byteBuffer.getChar(pos);
        while (character != 0) {
            textBuilder.append(character);
            pos += 2;
            character = byteBuffer.getChar(pos);
        }
        String text = textBuilder.toString();

        long elapsed = System.currentTimeMillis() - lastTime;
        boolean animate = false;

        // a repeat of the same message while the last one is still shown adds up their counts
        if(lastText != null && name.equals(lastName) && elapsed < duration * 1.3f) {
            // Both texts need a number as their second word: last "x +2" and new "x 3" give "x
            // +5". If parsing fails, the new text shows unmerged, animated as requested.
            try {
                String[] words = text.split(" ");
                int lastCount = Integer.valueOf(lastText.split(" ")[1]);
                int count = Integer.valueOf(words[1]);
                text = words[0] + " +" + (count+lastCount);
            }catch (Exception e){
                e.printStackTrace();
                animate = animateRequested;
            }
        } else {
            animate = animateRequested;
        }

        lastName = name;
        lastText = text;
        // The time resets on every message, so a steady run of repeats keeps merging.
        lastTime = System.currentTimeMillis();

        showMessage(AppHelper.getIntConstant(name, R.drawable.class), text, Color.WHITE, duration, animate);
    }
}

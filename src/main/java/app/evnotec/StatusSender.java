package app.evnotec;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.R;

import app.game2.GameWorld;
import app.helpers.AppHelper;

import java.nio.ByteBuffer;

public class StatusSender {

    private static String lastText;
    private static String lastName;

    private static void showMessage(final int action, final String text, final int border, final int flag2, final boolean updateBottomMargin) {
        GameActivity activity = GameActivity.instance;
        if (activity != null) {
            activity.uiController.showMessage(action, text, border, flag2, updateBottomMargin);
        }
    }

    private static long lastTime = System.currentTimeMillis();

    public static void handleMessage(ByteBuffer byteBuffer, GameWorld gameWorld) {
        StringBuilder textBuilder = new StringBuilder();

        int duration = (byteBuffer.get(1) & 0xFF) * 100;
        boolean showBorder = (byteBuffer.get(2) & 0xFF) == 1;
        int pos = 3;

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

        long d = System.currentTimeMillis() - lastTime;
        boolean fewContains = false;

        // a repeat of the same message while the last one is still shown adds up their counts
        if(lastText != null && name.equals(lastName) && d < duration * 1.3f) {
            try {
                String[] words2 = text.split(" ");
                int count2 = Integer.valueOf(lastText.split(" ")[1]);
                int count2_2 = Integer.valueOf(words2[1]);
                text = words2[0] + " +" + (count2_2+count2);
            }catch (Exception e){
                e.printStackTrace();
                fewContains = showBorder;
            }
        } else {
            fewContains = showBorder;
        }

        lastName = name;
        lastText = text;
        lastTime = System.currentTimeMillis();

        showMessage(AppHelper.getIntConstant(name, R.drawable.class), text, -1, duration, fewContains);
    }
}

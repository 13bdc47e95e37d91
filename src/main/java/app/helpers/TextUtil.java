/*
 * Formats text for display (win/loss ratios and elapsed time using resource suffixes) and reads
 * and writes the system clipboard. Time suffixes are loaded from resources when the class is first
 * used.
 */
package app.helpers;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TextUtil {

    public static String formatRatio(String rawRatio){
        // The fallback is "0/0 0%" for input "0", and the raw text otherwise. For "0", the split
        // gives no second part, so parsing throws and the fallback is kept.
        String result = rawRatio.equals("0") ? "0/0 0%" : rawRatio;

        try {
            String[] ratioParts = rawRatio.split("/");
            int wins = Integer.parseInt(ratioParts[0]);
            int losses = Integer.parseInt(ratioParts[1]);
            // For example, "3/1" gives 75.0. For "0/0", 0 divided by 0 is NaN, which is set to 0,
            // giving "0/0 0.0%".
            float winPercentage = ((float) wins / (float) (wins + losses)) * 100;
            if (Double.isNaN(winPercentage) == true || Double.isInfinite(winPercentage) == true) {
                winPercentage = 0;
            }

            // Locale.ROOT keeps a dot as the decimal separator whatever the device locale is.
            result = String.format(Locale.ROOT, "%d/%d %.1f%%", wins, losses, winPercentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void copyToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored as plain text with the label "test". The optional toast uses type 0,
        // the info style.
        clipboard.setPrimaryClip(ClipData.newPlainText("test", text));
        if (showToast == true) {
            String toastText = context.getString(R.string.copied);
            ToastDispatcher.showLongOfType(toastText + " " + text, 0);
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the first item of the clip is read; an item without text (a URI) gives "".
            CharSequence text = clipData.getItemAt(0).getText();
            return text != null ? text.toString() : "";
        }
        return "";
    }

    /**
     * These read AppController.getInstance() when the class loads, so the application must exist
     * before TextUtil is first used.
     */
    private static String hourSuffix = AppController.getInstance().getString(R.string.h);
    private static String minuteSuffix = AppController.getInstance().getString(R.string.m);
    private static String daySuffix = AppController.getInstance().getString(R.string.d);

    public static String timeAgo(Date date) {
        // Uses the server time when it is known and the device clock otherwise. The result
        // measures from that time to the given date.
        return AppController.serverTime != null ? (formatElapsed(AppController.serverTime, date, false)) : (formatElapsed(new Date(), date, false));
    }

    public static String timeAgo(Date date, boolean includeMinutes) {
        return AppController.serverTime != null ? (formatElapsed(AppController.serverTime, date, includeMinutes)) : (formatElapsed(new Date(), date, includeMinutes));
    }

    public static String formatElapsed(Date start, Date end, boolean includeMinutes) {
        if (end == null) {
            return "";
        }
        long diffMs = (end.getTime() - start.getTime());
        // A null date, or a date before the start, gives an empty string.
        if (diffMs < 0) {
            return "";
        }
        long days = TimeUnit.MILLISECONDS.toDays(diffMs);
        long hours = TimeUnit.MILLISECONDS.toHours(diffMs);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diffMs);
        String elapsedText = "";
        // Under an hour, only minutes are shown, so 0 means less than a minute. From 24 hours on,
        // whole days are shown. In between, hours are shown, with the minutes left over when
        // asked. For example, 90 minutes with includeMinutes gives "1" with the hour suffix, then
        // "30" with the minute suffix.
        if (hours >= 1) {
            if (hours >= 24) {
                elapsedText = days + TextUtil.daySuffix;
            } else {
                elapsedText = hours + TextUtil.hourSuffix;
                if (includeMinutes == true) {
                    elapsedText += " " + (minutes % 60) + TextUtil.minuteSuffix;
                }
            }
        } else {
            elapsedText = minutes + TextUtil.minuteSuffix;
        }
        return elapsedText;
    }

    public static String getPlainClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string unless there is a primary clip and its description has the
        // plain-text MIME type.
        if (!(clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            return "";
        }

        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        return item.getText().toString();
    }
}

/*
 * Shows a toast with a custom layout whose icon and background color come from a numeric type
 * code. showToast puts it at the bottom; showToastAt takes any gravity. Each call inflates a new
 * layout, tints the container's background, and shows a new Toast.
 */
package app.helpers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritra.ixsavex.R;

public class CustomToast {

    /**
     * These type codes are the toastType values passed in through ToastDispatcher. Any other value shows the
     * info icon and color.
     */
    private static final int INFO = 0;
    private static final int SUCCESS = 1;
    private static final int WARNING = 2;
    private static final int ERROR = 3;
    private static final int DELETED = 4;



    /**
     * Replaced with the newly built toast on every showToastAt call.
     */
    private static Toast currentToast;

    public static void showToast(Context context, String message, int type, int duration) {
        showToastAt(context, message, type, duration, Gravity.BOTTOM);
    }

    /**
     * The default is the info icon, so any unrecognised type falls back to it; getColorForType
     * uses the same rule for colors.
     */
    private static int getIconForType(int type) {
        int res = R.drawable.toasteroid_info;
        switch (type) {
            case SUCCESS:
                res = R.drawable.toasteroid_success;
                break;
            case WARNING:
                res = R.drawable.toasteroid_warning;
                break;
            case ERROR:
                res = R.drawable.toasteroid_error;
                break;
            case DELETED:
                res = R.drawable.toasteroid_delete;
        }

        return res;
    }

    private static int getColorForType(int type) {
        int res = R.color.toasteroid_info;
        switch (type)  {
            case SUCCESS:
                res = R.color.toasteroid_success;
                break;
            case WARNING:
                res = R.color.toasteroid_warning;
                break;
            case ERROR:
                res = R.color.toasteroid_error;
                break;
            case DELETED:
                res = R.color.toasteroid_deleted;
        }

        return res;
    }

    public static void showToastAt(Context context, String message, int type, int duration, int gravity) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toasteroid_layout, null);
        ImageView image = (ImageView) layout.findViewById(R.id.toastImage);
        TextView toastText = (TextView) layout.findViewById(R.id.toastMessage);
        ViewGroup container = (ViewGroup) layout.findViewById(R.id.toastContainer);
        // The padding dimension is used as the toast's vertical offset from its gravity edge.
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.padding);

        image.setImageResource(getIconForType(type));
        // The container's background must be a GradientDrawable for this cast to work.
        GradientDrawable drawable = (GradientDrawable) container.getBackground();
        drawable.setColor(context.getResources().getColor(getColorForType(type)));
        toastText.setText(message);
        currentToast = new Toast(context);
        currentToast.setDuration(duration);
        currentToast.setMargin(0, 0);
        currentToast.setGravity(gravity, 0, bottomMargin);
        currentToast.setView(layout);
        currentToast.show();
    }
}

/*
 * Builds and shows the app's alert dialog from one fixed layout. The constructor inflates that
 * layout, keeps its views in final fields, picks light or dark colours once from the static
 * darkStyle, and routes each button's clicks through onButtonClick. Since onButtonClick reads the
 * listener fields only at click time, listeners may be set before or after show. The setters
 * change the views at once, and many are aliases that delegate to a few core ones: showText,
 * showButton, setCustomView and the three listener setters. Every closing path ends in
 * dismissQuietly.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.R;

/**
 * The app's alert dialog: a title, a text, an optional image or custom view and up to three
 * buttons (cancel, neutral, confirm). Setters return the dialog, so it is built in one chain and
 * then shown. Title and text may hold HTML.
 * A button with a listener leaves closing to its listener; a button without one closes the dialog.
 * The confirm button shows "OK" until it is given another text or hidden.
 */
public class AlertDialogBuilder extends Dialog {
    /**
     * Values for the type argument; only ERROR_TYPE and WARNING_TYPE set and show the type image,
     * and any other value leaves that image as the layout has it.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;

    /** Dialogs built while this is set get the dark colours; the settings set it (dark dialogs), screens may change it. */
    public static boolean darkStyle;

    /**
     * The listener gets the dialog itself, so it decides whether and how to close it, for example
     * with dismissWithAnimation.
     */
    public interface ButtonListener {
        void onClick(AlertDialogBuilder dialog);
    }

    /**
     * Field initializers run after the super call, so this copies darkStyle as it was when the
     * dialog was built; changing darkStyle later does not restyle an existing dialog.
     */
    private final boolean dark = darkStyle;
    private final View root;
    private final TextView titleView;
    private final TextView contentView;
    private final ImageView customImage;
    private final FrameLayout customViewContainer;
    private final Button confirmButton;
    private final Button cancelButton;
    private final Button neutralButton;
    /**
     * Null means the button closes the dialog with the fade, as onButtonClick shows.
     */
    private ButtonListener confirmListener;
    private ButtonListener cancelListener;
    private ButtonListener neutralListener;

    public AlertDialogBuilder(Context context) {
        this(context, NORMAL_TYPE);
    }

    public AlertDialogBuilder(Context context, int type) {
        // The Holo theme also follows darkStyle at this moment; requestWindowFeature has to come
        // before setContentView, because the platform accepts window features only before content
        // is set.
        super(context, darkStyle ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Holo_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // A dialog's usual width: most of the phone's narrower side.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 x 2340 screen gives min 1080, times 9 divided by 10, so 972 px wide;
        // using the smaller side keeps the same width in landscape, and the integer division
        // truncates.
        getWindow().setLayout(Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        root = findViewById(R.id.dialog_root);
        titleView = findViewById(R.id.title_text);
        contentView = findViewById(R.id.content_text);
        customImage = findViewById(R.id.custom_image);
        customViewContainer = findViewById(R.id.custom_view_container);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        neutralButton = findViewById(R.id.neutral_button);
        ImageView typeImage = findViewById(R.id.type_image);
        if (type == ERROR_TYPE) {
            typeImage.setImageResource(R.drawable.dialog_error);
            typeImage.setVisibility(View.VISIBLE);
        } else if (type == WARNING_TYPE) {
            typeImage.setImageResource(R.drawable.dialog_warning);
            typeImage.setVisibility(View.VISIBLE);
        }
        // Only the dark style recolours; the light style keeps the layout's background and the
        // theme's text colours. fitTextColors later copies titleView's colour, so this colour also
        // reaches custom views.
        if (dark) {
            root.setBackgroundResource(R.drawable.dialog_background_dark);
            int textColor = context.getResources().getColor(R.color.dialog_text_dark);
            titleView.setTextColor(textColor);
            contentView.setTextColor(textColor);
        }
        // The platform's OK string is the default label; setConfirmText replaces it.
        confirmButton.setText(android.R.string.ok);
        // The lambdas read the listener fields when clicked, not now, so a listener set later
        // still takes effect.
        confirmButton.setOnClickListener(v -> onButtonClick(confirmListener));
        cancelButton.setOnClickListener(v -> onButtonClick(cancelListener));
        neutralButton.setOnClickListener(v -> onButtonClick(neutralListener));
    }

    /**
     * A present listener replaces closing entirely: the dialog stays up unless that listener calls
     * one of the dismiss methods.
     */
    private void onButtonClick(ButtonListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    /**
     * Null and empty both hide the view, so passing null removes a title or text set earlier; any
     * other string is parsed as HTML, so plain text containing '<' or '&' may be read as markup.
     */
    private static void showText(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(Html.fromHtml(text));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting a label also makes the button visible, including a confirm button hidden earlier by
     * hideConfirmButton.
     */
    private static void showButton(Button button, String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    public AlertDialogBuilder setTitleText(String text) {
        showText(titleView, text);
        return this;
    }

    public AlertDialogBuilder setTitle(String text) {
        return setTitleText(text);
    }

    public AlertDialogBuilder title(String text) {
        return setTitleText(text);
    }

    public AlertDialogBuilder setContentText(String text) {
        showText(contentView, text);
        return this;
    }

    /**
     * Resolves the string resource through the dialog's context and then takes the String path, so
     * the same HTML and empty-text rules apply.
     */
    public AlertDialogBuilder setContentText(int textId) {
        return setContentText(getContext().getString(textId));
    }

    public AlertDialogBuilder setMessage(String text) {
        return setContentText(text);
    }

    /** Text size of the content, in sp. */
    public AlertDialogBuilder setContentTextSize(int size) {
        // COMPLEX_UNIT_SP makes the size follow the user's font scale setting.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public AlertDialogBuilder setTextSize(int size) {
        return setContentTextSize(size);
    }

    public AlertDialogBuilder setCustomImage(Drawable drawable) {
        customImage.setImageDrawable(drawable);
        // Null clears the image and hides the view; any drawable shows it.
        customImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setCustomView(View view) {
        // Only one custom view is kept, since an earlier one is removed first; null just clears
        // and hides the container. A view that already has a parent makes addView throw.
        customViewContainer.removeAllViews();
        if (view != null) {
            customViewContainer.addView(view);
            // Runs after the view is added and covers its whole tree.
            fitTextColors(view);
        }
        customViewContainer.setVisibility(view == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * A custom view is made with its screen's theme, which may be the other style: its texts that
     * would be dark on the dark dialog, or light on the light one, take the dialog's text colour.
     */
    private void fitTextColors(View view) {
        // Walks the tree depth first; only leaf TextViews are recoloured, never the groups
        // themselves.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fitTextColors(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && (!(view instanceof Button) || view instanceof CompoundButton)) {
            int color = ((TextView) view).getCurrentTextColor();
            // Weighted brightness from 0 to 255 with the common 299/587/114 luma weights: white
            // gives 255 and black 0; mid grey (100,100,100) gives 100 and is kept in both styles.
            int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            // Only text below 90 on the dark dialog or above 160 on the light one is replaced;
            // titleView's current colour serves as the dialog's text colour.
            if (dark ? brightness < 90 : brightness > 160) {
                ((TextView) view).setTextColor(titleView.getCurrentTextColor());
            }
        }
    }

    public AlertDialogBuilder setView(View view) {
        return setCustomView(view);
    }

    public AlertDialogBuilder customView(View view) {
        return setCustomView(view);
    }

    public AlertDialogBuilder setConfirmText(String text) {
        showButton(confirmButton, text);
        return this;
    }

    public AlertDialogBuilder setConfirmClickListener(ButtonListener listener) {
        confirmListener = listener;
        return this;
    }

    public AlertDialogBuilder setConfirmButton(String text, ButtonListener listener) {
        // Label first, then listener; both return this, so the chain continues.
        return setConfirmText(text).setConfirmClickListener(listener);
    }

    public AlertDialogBuilder setConfirmButton(int textId, ButtonListener listener) {
        return setConfirmButton(getContext().getString(textId), listener);
    }

    public AlertDialogBuilder setConfirmButtonRes(int textId, ButtonListener listener) {
        return setConfirmButton(textId, listener);
    }

    public AlertDialogBuilder setPositiveButton(int textId, ButtonListener listener) {
        return setConfirmButton(textId, listener);
    }

    public AlertDialogBuilder positiveButton(String text, ButtonListener listener) {
        return setConfirmButton(text, listener);
    }

    public AlertDialogBuilder setPositiveLabel(String text) {
        return setConfirmText(text);
    }

    public AlertDialogBuilder setPositiveAction(ButtonListener listener) {
        return setConfirmClickListener(listener);
    }

    /** Sets the confirm button; the dialog is then ready to show. */
    public AlertDialogBuilder buildWithPositiveButton(String text, ButtonListener listener) {
        return setConfirmButton(text, listener);
    }

    /** Save button in the confirm place. */
    public AlertDialogBuilder setSaveButton(ButtonListener listener) {
        return setConfirmButton(R.string.save, listener);
    }

    /**
     * Only hides the button: a confirm listener stays set, and a later setConfirmText shows the
     * button again.
     */
    public AlertDialogBuilder hideConfirmButton() {
        confirmButton.setVisibility(View.GONE);
        return this;
    }

    public AlertDialogBuilder setCancelText(String text) {
        showButton(cancelButton, text);
        return this;
    }

    public AlertDialogBuilder setCancelClickListener(ButtonListener listener) {
        cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelButton(String text, ButtonListener listener) {
        return setCancelText(text).setCancelClickListener(listener);
    }

    public AlertDialogBuilder setCancelButton(int textId, ButtonListener listener) {
        return setCancelButton(getContext().getString(textId), listener);
    }

    public AlertDialogBuilder setCancelButtonRes(int textId, ButtonListener listener) {
        return setCancelButton(textId, listener);
    }

    public AlertDialogBuilder setNegativeButton(int textId, ButtonListener listener) {
        return setCancelButton(textId, listener);
    }

    public AlertDialogBuilder negativeButton(String text, ButtonListener listener) {
        return setCancelButton(text, listener);
    }

    public AlertDialogBuilder setNegativeLabel(String text) {
        return setCancelText(text);
    }

    /** Reset button in the cancel place. */
    public AlertDialogBuilder setResetButton(int textId, ButtonListener listener) {
        return setCancelButton(textId, listener);
    }

    public AlertDialogBuilder setNeutralText(String text) {
        showButton(neutralButton, text);
        return this;
    }

    public AlertDialogBuilder setNeutralClickListener(ButtonListener listener) {
        neutralListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(String text, ButtonListener listener) {
        return setNeutralText(text).setNeutralClickListener(listener);
    }

    /** Fades the dialog out, then dismisses it. */
    public void dismissWithAnimation() {
        // Fades root to transparent over 150 ms; dismissal happens only in the end action, so the
        // dialog is still showing during the fade.
        root.animate().alpha(0f).setDuration(150).withEndAction(this::dismissQuietly);
    }

    /** Dismisses at once, without the fade. */
    public void dismissQuietly() {
        // Dismisses first, then restores full alpha so that showing the same dialog again does not
        // leave it invisible after a faded close.
        super.dismiss();
        root.setAlpha(1f);
    }

    /**
     * close and closeDialog both fade out exactly like dismissWithAnimation.
     */
    public void close() {
        dismissWithAnimation();
    }

    public void closeDialog() {
        dismissWithAnimation();
    }
}

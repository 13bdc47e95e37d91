/*
 * Lets the user choose a background image, either from a gallery activity or by typing or pasting
 * a link, and shows a live preview of it. The flow starts with pickImage or
 * requestStoragePermission, which opens the settings dialog only once storage permission is
 * granted. From that dialog the select button opens a source list, and each path ends by writing
 * GameSettings.BackgroundSettings.backgroundLink and calling refreshPreview. A gallery pick
 * returns asynchronously, so the hosting activity must pass its results to onActivityResult for
 * the new link to be stored.
 */
package app.hud;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalritra.ixsavex.Activities.DiscordGalleryActivity;
import com.zalritra.ixsavex.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;

import app.ui2.GameSettings;

import androidx.appcompat.view.ContextThemeWrapper;

import dialogs.AlertDialogBuilder;

/**
 * Lets the user pick a custom background once storage permission is granted. The chosen link,
 * repeat flag and quality flag are written to GameSettings.BackgroundSettings.
 */
public class BackgroundPicker {
    private final Activity activity;
    /**
     * Preview view from the settings dialog; it stays null until showBackgroundDialog has run, and
     * refreshPreview checks this, so a link stored earlier only updates the settings.
     */
    private ImageView preview;

    public BackgroundPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adapter for the preview's click lambda: the view argument is ignored and the tap is
     * forwarded to the select button, so tapping the preview opens the same source list.
     */
    private static void clickButton(Button button, View view) {
        button.performClick();
    }

    /**
     * Writes the checkbox state straight into the shared settings on every toggle; there is no
     * confirm or cancel step to undo it.
     */
    private static void setRepeatEnabled(CompoundButton buttonView, boolean isChecked) {
        GameSettings.BackgroundSettings.repeat = isChecked;
    }

    private static void setHighQuality(CompoundButton buttonView, boolean isChecked) {
        GameSettings.BackgroundSettings.highQuality = isChecked;
    }

    /**
     * Item 0 starts the gallery activity for a result with request code 114 and extra type 1, and
     * its pick comes back through onActivityResult; item 1 opens the link entry dialog; any other
     * index does nothing.
     */
    private void onSourceChosen(DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                Intent intent = new Intent(activity, DiscordGalleryActivity.class);
                intent.putExtra("type", 1);
                activity.startActivityForResult(intent, 114);
                break;
            case 1:
                showLinkDialog();
                break;
        }
    }

    private void showSourceDialog(View buttonSelect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new String[]{"Discord Gallery", activity.getString(R.string.link_title)}, (dialog, which) -> onSourceChosen(dialog, which));
        builder.show();
    }

    private void pasteFromClipboard(EditText linkInput, AlertDialogBuilder dialog) {
        linkInput.setText(TextUtil.getClipboardText(activity));
    }

    private void applyLink(EditText linkInput, AlertDialogBuilder dialog) {
        // A trimmed link that is empty or equal to the stored one is ignored, so no reload
        // happens; for example "  abc " becomes "abc" and is stored only if it differs. The dialog
        // is dismissed in every case.
        String clipLink = linkInput.getText().toString().trim();
        if (!clipLink.isEmpty() && !GameSettings.BackgroundSettings.backgroundLink.equals(clipLink)) {
            GameSettings.BackgroundSettings.backgroundLink = clipLink;
            refreshPreview();
        }
        dialog.dismiss();
    }

    private void showBackgroundDialog() {
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_bg_params, null);
        CheckBox repeatCB = (CheckBox) layout.findViewById(R.id.cb_repeat);
        CheckBox highQ = (CheckBox) layout.findViewById(R.id.cb_high_q);
        Button buttonSelect = (Button) layout.findViewById(R.id.btn_select);
        preview = (ImageView) layout.findViewById(R.id.image);
        preview.setOnClickListener(v -> clickButton(buttonSelect, v));
        refreshPreview();
        // Each box is set from the settings before its listener is attached, so filling in the
        // initial state does not call the setters.
        repeatCB.setChecked(GameSettings.BackgroundSettings.repeat);
        repeatCB.setOnCheckedChangeListener((buttonView, isChecked) -> setRepeatEnabled(buttonView, isChecked));
        highQ.setChecked(GameSettings.BackgroundSettings.highQuality);
        highQ.setOnCheckedChangeListener((buttonView, isChecked) -> setHighQuality(buttonView, isChecked));
        buttonSelect.setOnClickListener(v -> showSourceDialog(v));
        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        AlertDialogBuilder.darkStyle = false;
        new AlertDialogBuilder(themedContext)
                .setView(layout)
                .show();

    }

    private void showLinkDialog() {
        EditText linkInput = new EditText(activity);
        linkInput.setHint(R.string.link_title);
        linkInput.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lay.gravity = Gravity.CENTER;
        linkInput.setLines(6);
        linkInput.setLayoutParams(lay);
        linkInput.setPadding(30, 0, 30, 0);
        linkInput.setMaxEms(15);
        linkInput.setMinEms(15);
        linkInput.setTextSize(12);
        // Only a stored link starting with http is prefilled; anything else, such as a URI
        // returned by the gallery, leaves the field empty.
        if (GameSettings.BackgroundSettings.backgroundLink.startsWith("http")) {
            linkInput.setText(GameSettings.BackgroundSettings.backgroundLink);
        }
        new AlertDialogBuilder(activity)
                .setView(linkInput)
                .setNeutralButton(activity.getString(android.R.string.paste), alertDialog -> pasteFromClipboard(linkInput, alertDialog))
                .setPositiveButton(R.string.ok, alertDialog -> applyLink(linkInput, alertDialog))
                .show();
    }

    private void refreshPreview() {
        try {
            // Nothing loads before the dialog has created the preview or while the activity is
            // finishing; any loader exception is printed and swallowed.
            if (preview != null && !activity.isFinishing()) {
                ImageLoader.getInstance().displayImage(GameSettings.BackgroundSettings.backgroundLink, preview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestStoragePermission() {
        // On grant the settings dialog opens; on denial only a toast is shown; when a rationale is
        // due, the request continues without showing one.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        showBackgroundDialog();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        ToastDispatcher.showLong("Can't work without STORAGE permission");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Accepts request codes 111 and 114, and only when a data URI is present; the URI's string
        // form becomes the new link and the preview reloads if the dialog is open.
        if ((requestCode == 111 || requestCode == 114) && data != null && data.getData() != null) {
            GameSettings.BackgroundSettings.backgroundLink = data.getData().toString();
            refreshPreview();
        }
    }

    /**
     * Same entry point as requestStoragePermission, so every pick starts with the permission
     * check.
     */
    public void pickImage() {
        requestStoragePermission();
    }
}

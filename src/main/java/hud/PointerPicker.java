/*
 * Drives the pointer-image settings through a chain of dialogs. pickImage asks for storage read
 * permission; once it is granted, the settings dialog opens. Its select button opens a source
 * choice, which leads either to the gallery activity, whose result comes back through
 * onActivityResult, or to a link dialog. Every control writes to GameSettings.PointerSettings at
 * once, with no undo. The preview field, set by the settings dialog, is the one piece of state
 * shared between these steps, and refreshPreview reloads it after each new image path.
 */
package hud;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.view.ContextThemeWrapper;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritra.ixsavex.Activities.DiscordGalleryActivity;
import com.zalritra.ixsavex.R;

import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;
import app.ui2.GameSettings;

/**
 * Lets the user pick a custom image for the direction pointer once storage permission is granted,
 * the way BackgroundPicker does for the background. The chosen link, the rotate flag and the size
 * are written to GameSettings.PointerSettings. Its request codes differ from BackgroundPicker's, because
 * the activity hands every result to both pickers.
 */
public class PointerPicker {

    /**
     * The gallery is started with this code, and onActivityResult reacts only to it.
     */
    private static final int REQUEST_GALLERY = 115;

    private final Activity activity;
    /**
     * Stays null until the settings dialog is first built, so a result arriving earlier only
     * stores the path; each later dialog replaces it with its own view.
     */
    private ImageView preview;

    public PointerPicker(Activity activity) {
        this.activity = activity;
    }

    /** The pointer dialog appears only after storage permission is granted. */
    public void pickImage() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        showPointerDialog();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        ToastDispatcher.showLong("Can't work without STORAGE permission");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes on to the system prompt without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both an intent and a URI inside it; results with other request codes pass through
        // untouched.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The URI is stored as a string in the same field a typed link uses, so the preview
            // loader gets either form.
            GameSettings.PointerSettings.imagePath = data.getData().toString();
            refreshPreview();
        }
    }

    private void showPointerDialog() {
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_pointer_params, null);
        CheckBox rotate = layout.findViewById(R.id.cb_rotate);
        SeekBar size = layout.findViewById(R.id.sb_size);
        Button select = layout.findViewById(R.id.btn_select);
        preview = layout.findViewById(R.id.image);
        // Tapping the preview does what the select button does.
        preview.setOnClickListener(v -> select.performClick());
        refreshPreview();

        rotate.setChecked(GameSettings.PointerSettings.rotate);
        // Writes straight to the setting; the dialog's OK button has no listener, so closing the
        // dialog keeps every change made.
        rotate.setOnCheckedChangeListener((buttonView, isChecked) -> GameSettings.PointerSettings.rotate = isChecked);
        // The size factor runs from 0 to 1 in steps of 0.01.
        size.setMax(100);
        // Example: a scale of 0.375 gives progress 37 after truncation. setProgress runs before
        // the listener is attached, so it does not write the scale back.
        size.setProgress((int) (GameSettings.PointerSettings.scale * 100));
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 37 stores 0.37.
                GameSettings.PointerSettings.scale = progress / 100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        select.setOnClickListener(v -> showSourceDialog());

        // The wrapper gives this dialog the MyPopupMenu style instead of the activity's theme.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyPopupMenu))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** 0 opens the Discord gallery of pointers, 1 asks for a link. */
    private void showSourceDialog() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Discord Gallery", activity.getString(R.string.link_title)}, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(activity, DiscordGalleryActivity.class);
                        // The gallery gets type 2 in its extras, and its answer returns with
                        // REQUEST_GALLERY.
                        intent.putExtra("type", 2);
                        activity.startActivityForResult(intent, REQUEST_GALLERY);
                    } else {
                        showLinkDialog();
                    }
                })
                .show();
    }

    /** An empty link is ignored. A link already starting with "http" prefills the field. */
    private void showLinkDialog() {
        // The padding values are pixels, so the margin changes with screen density.
        EditText linkInput = new EditText(activity);
        linkInput.setHint(R.string.link_title);
        linkInput.setGravity(Gravity.CENTER);
        linkInput.setPadding(30, 0, 30, 0);
        // Only a path starting with http prefills the field; any other stored path leaves the
        // input empty.
        if (GameSettings.PointerSettings.imagePath.startsWith("http")) {
            linkInput.setText(GameSettings.PointerSettings.imagePath);
        }
        // The neutral button gets a null listener here and its real one only after show, because
        // the dialog's buttons exist only once it is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(linkInput)
                .setNeutralButton(android.R.string.paste, null)
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                    // Surrounding spaces are trimmed, and a blank entry leaves the old path in
                    // place.
                    String link = linkInput.getText().toString().trim();
                    if (!link.isEmpty()) {
                        GameSettings.PointerSettings.imagePath = link;
                        refreshPreview();
                    }
                })
                .show();
        // Pasting keeps the dialog open, so the pasted link can still be checked.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> linkInput.setText(TextUtil.getClipboardText(activity)));
    }

    private void refreshPreview() {
        // Skips loading while there is no preview, once the activity is finishing, or when no path
        // is set.
        if (preview != null && !activity.isFinishing() && !GameSettings.PointerSettings.imagePath.isEmpty()) {
            ImageLoader.getInstance().displayImage(GameSettings.PointerSettings.imagePath, preview);
        }
    }
}

/*
 * Shows a full-screen libGDX preview of snake skins drawn by a SkinPreviewController, with next
 * and previous buttons to step through them, a checkbox that toggles ejects in the preview, and a
 * select button that hands the shown skin back to the calling activity. The controller reports
 * skin changes through a message callback. That callback posts a label refresh onto the UI thread,
 * which shows the skin name and colors the select button gray for the default skin and green for
 * any other.
 */
package com.zalritra.ixsavex.Snake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppHelper;
import app.input.SkinPreviewController;
import app.ui2.GameSettings;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.R;

public class SkinsPreviewActivity extends AndroidApplication implements View.OnClickListener {

    private TextView skinNameView;
    private Button selectButton;
    private Vibrator vibrator;
    private SkinPreviewController skinPreview;

    private void refreshSkinLabel() {
        final String skinName = skinPreview.getSkinName();

        skinNameView.setText(skinName);
        // A null name from the controller would fail here, so getSkinName is expected to return a
        // name once the preview has skins.
        final boolean isDefault = skinName.equals(GameSettings.defaultSkinName);
        selectButton.setBackgroundResource(isDefault ? R.drawable.gray_button_background : R.drawable.green_button_background);
    }

    private boolean handleSkinMessage(Message msg) {
        // Posting through the label view queues the refresh on the UI thread, so the controller
        // may call this callback from its render thread without touching views directly.
        skinNameView.post(this::refreshSkinLabel);

        return false;
    }

    private void onEjectsChanged(CompoundButton buttonView, boolean isChecked) {
        skinPreview.setEjects(isChecked);
    }

    private void returnPremiumSkin(String skin) {
        Intent result = new Intent();
        result.putExtra("prem", true);
        result.putExtra("skin", skin);
        // The result code is the premium category id rather than RESULT_OK, so the caller tells
        // premium picks apart by resultCode and reads the skin name from the "skin" extra.
        setResult(SkinCategory.PREMIUM.getId(), result);

        finish();
    }

    private static void pulseView(Activity activity, View v)
    {
        Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.click_pulse);
        // 100 ms with no repeats plays the pulse once per click.
        pulse.setDuration(100);
        pulse.setRepeatCount(0);
        v.setAnimation(pulse);
        v.animate();
    }

    @Override
    public void onClick(View v) {

        pulseView(this, v);

        // Every click pulses the view, but only these three ids do more; any other clicked view
        // just pulses.
        switch (v.getId()) {
            case R.id.btn_select:
                // Select vibrates before finishing, while next and previous change the skin first
                // and then vibrate.
                vibrator.vibrate(7);

                returnPremiumSkin(skinPreview.getSkinName());

                break;

            case R.id.btn_next:
                skinPreview.nextSkin();
                vibrator.vibrate(7);
                break;

            case R.id.btn_prev:
                skinPreview.previousSkin();
                vibrator.vibrate(7);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vibrator = (Vibrator) AppController.getInstance().getSystemService(VIBRATOR_SERVICE);

        AppHelper.reportTextEvent("BorderPreviewActivity", "action", "open");

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // The message callback is bound to this activity, so label refreshes follow every skin
        // change the controller reports.
        skinPreview =  new SkinPreviewController(this::handleSkinMessage, false);

        RelativeLayout extraScreenLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_skin_preview, null);

        // Index 0 puts the render view beneath the inflated label and buttons, so they are drawn
        // over the preview.
        extraScreenLayout.addView(initializeForView(skinPreview, config), 0);

        setContentView(extraScreenLayout);

        // Gives the next button initial focus for key and d-pad navigation.
        findViewById(R.id.btn_next).requestFocus();

        skinNameView = (TextView) extraScreenLayout.findViewById(R.id.tv_skin_name);

        selectButton = (Button) extraScreenLayout.findViewById(R.id.btn_select);
        selectButton.setOnTouchListener(widgets.TouchEffects.PRESS_EFFECT);


        CheckBox ejectButton = (CheckBox) extraScreenLayout.findViewById(R.id.cb_ejects);
        ejectButton.setOnCheckedChangeListener(this::onEjectsChanged);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on every resume brings the preview back up to date after the activity returns
        // from the background.
        skinPreview.refresh();
    }


}

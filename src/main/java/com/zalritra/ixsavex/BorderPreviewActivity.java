package com.zalritra.ixsavex;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.helpers.AppHelper;
import app.input.SkinPreviewController;

/**
 * Shows the VIP cell border on the premium skins, opened from the VIP description dialog. The
 * skins can be browsed; nothing is chosen or returned.
 */
public class BorderPreviewActivity extends AndroidApplication implements View.OnClickListener {

    private TextView skinNameView;
    private SkinPreviewController skinPreview;

    private boolean handleSkinMessage(Message msg) {
        // The message may come from any thread; the label is changed on the UI thread.
        skinNameView.post(() -> skinNameView.setText(skinPreview.getSkinName()));
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                skinPreview.nextSkin();
                break;
            case R.id.btn_prev:
                skinPreview.previousSkin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.reportTextEvent("BorderPreviewActivity", "action", "open");

        skinPreview = new SkinPreviewController(this::handleSkinMessage, true);

        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_border_preview, null);
        // At index 0 the render view stays below the label and the buttons.
        layout.addView(initializeForView(skinPreview, new AndroidApplicationConfiguration()), 0);
        setContentView(layout);

        skinNameView = layout.findViewById(R.id.tv_skin_name);
        findViewById(R.id.btn_next).requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinPreview.refresh();
    }
}

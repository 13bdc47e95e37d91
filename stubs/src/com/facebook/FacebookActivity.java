/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names.
 *
 * The SDK's own activity, shown for a login or a share. Login: the user id of an account of the
 * stand-in API server (field android:id/edit, user 1 at first), "Continue" (android:id/button1)
 * returns it, "Cancel" (android:id/button2) cancels; the access token is then "fb-token-<user id>".
 * Share: the text to post, "Post" posts it, "Cancel" cancels.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SHARE_TEXT = "share_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean share = ACTION_SHARE.equals(getIntent().getAction());
        setTitle("Facebook");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        layout.addView(message);
        EditText userId = new EditText(this);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        if (share) {
            message.setText("Share on Facebook:\n" + getIntent().getStringExtra(EXTRA_SHARE_TEXT));
            confirm.setText("Post");
            confirm.setOnClickListener(view -> {
                setResult(RESULT_OK);
                finish();
            });
        } else {
            message.setText("Log in to Facebook as user (ID):");
            userId.setId(android.R.id.edit);
            userId.setInputType(InputType.TYPE_CLASS_NUMBER);
            userId.setText("1");
            layout.addView(userId);
            confirm.setText("Continue");
            confirm.setOnClickListener(view -> {
                String id = userId.getText().toString().trim();
                if (!id.isEmpty()) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_USER_ID, id);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }
        cancel.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(confirm);
        layout.addView(cancel);
        setContentView(layout);
    }
}

/*
 * Stand-in for Google Sign-In of play-services-auth (com.google.android.gms.auth.api.signin), which
 * cannot sign in without Google Play services. Only the members the app calls, under their real
 * names.
 *
 * The account chooser: the user id of an account of the stand-in API server (field android:id/edit,
 * user 2 at first), "Continue" (android:id/button1) returns it, "Cancel" (android:id/button2)
 * cancels. The account's ID token is then "gp-token-<user id>".
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        message.setText("Choose an account (user ID):");
        layout.addView(message);
        EditText userId = new EditText(this);
        userId.setId(android.R.id.edit);
        userId.setInputType(InputType.TYPE_CLASS_NUMBER);
        userId.setText("2");
        layout.addView(userId);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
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
        layout.addView(confirm);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}

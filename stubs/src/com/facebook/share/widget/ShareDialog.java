/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Only link content can be shown by this stand-in. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new Sharer.Result());
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    /** Opens the share dialog; its result reaches the callback registered on the activity's CallbackManager. */
    public void show(ShareContent content) {
        StringBuilder text = new StringBuilder();
        if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getQuote() != null) {
            text.append(((ShareLinkContent) content).getQuote()).append('\n');
        }
        if (content.getContentUrl() != null) {
            text.append(content.getContentUrl()).append('\n');
        }
        ShareHashtag hashtag = content.getShareHashtag();
        if (hashtag != null && hashtag.getHashtag() != null) {
            text.append(hashtag.getHashtag());
        }
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.setAction(FacebookActivity.ACTION_SHARE);
        intent.putExtra(FacebookActivity.EXTRA_SHARE_TEXT, text.toString());
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }
}

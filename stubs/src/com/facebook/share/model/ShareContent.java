/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    private final Uri contentUrl;
    private final ShareHashtag shareHashtag;

    protected ShareContent(Uri contentUrl, ShareHashtag shareHashtag) {
        this.contentUrl = contentUrl;
        this.shareHashtag = shareHashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}

/*
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login/-share), which cannot
 * sign in without its service. Only the members the app calls, under their real names; logins are
 * for accounts of the stand-in API server (access token "fb-token-<user id>"), see FacebookActivity.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final String quote;

    private ShareLinkContent(Uri contentUrl, ShareHashtag shareHashtag, String quote) {
        super(contentUrl, shareHashtag);
        this.quote = quote;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, shareHashtag, quote);
        }
    }
}

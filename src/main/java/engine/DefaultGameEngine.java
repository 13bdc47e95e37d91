package engine;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalritra.ixsavex.AppController;

import ads.AdsHelper;
import app.activity.GameHost;

/**
 * Interstitial ads between rounds. An ad is loaded when the game starts and again after each one
 * shown; it is offered only to users without VIP once the ads-free play time is over.
 */
public class DefaultGameEngine implements GameEngine {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private final Activity activity;
    private InterstitialAd interstitialAd;
    private boolean destroyed;

    /** The activity must also be a GameHost: it shows the game-over dialog after the ad. */
    public DefaultGameEngine(Activity activity) {
        this.activity = activity;
        loadAd();
    }

    private void loadAd() {
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (!destroyed) {
                    interstitialAd = ad;
                }
            }
        });
    }

    @Override
    public boolean hasMoreRounds() {
        return interstitialAd != null && !AppController.currentUser.selected && AdsHelper.isAdsTime();
    }

    @Override
    public void advance() {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                onAdClosed();
            }
        });
        ad.show(activity);
    }

    private void onAdClosed() {
        if (destroyed) {
            return;
        }
        ((GameHost) activity).onPlayerDied(false);
        loadAd();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        interstitialAd = null;
    }
}

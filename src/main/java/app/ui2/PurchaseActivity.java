/*
 * Wraps a host activity so it can show a progress dialog during a purchase and then announce what
 * the purchase added. The player's coin score and VIP flag are captured when the object is
 * created, and checkPurchaseRewards compares them with the current profile. The object therefore
 * has to be created before the purchase and checked after it, through onPurchaseDone.
 */
package app.ui2;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.billingclient.api.SkuDetails;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.helpers.SoundPlayer;
import app.helpers.ToastDispatcher;
import app.api2.ApiRequests;

import java.util.List;

public class PurchaseActivity extends Activity {
    public final Activity activity ;
    protected int coinsAtStart = AppController.currentUser.getScore();
    private boolean vipAtStart = AppController.currentUser.selected;
    private ProgressDialog progressDialog;

    public PurchaseActivity(Activity activity) {
        attachBaseContext(activity);
        this.activity = activity;
    }

    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null )
        progressDialog.dismiss();
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getString(R.string.processing));
        progressDialog.show();
    }


    public void checkPurchaseRewards() {
        int coinsAtEnd = AppController.currentUser.getScore();
        // Coins are announced only when the starting score was non-zero and rose by more than
        // 1000; for example 500 to 2000 is a gain of 1500 and gets a toast, while 500 to 1400 does
        // not.
        if (this.coinsAtStart != 0 && coinsAtEnd - this.coinsAtStart > 1000) {
            ToastDispatcher.showLongOfType(String.format(this.activity.getString(R.string.bought_succeed), NumberFormatter.getFormat().format(coinsAtEnd - this.coinsAtStart) + " " + this.activity.getString(R.string.coins).toLowerCase()), 1);
            SoundPlayer.playSound(this.activity, R.raw.coins);
        }
        // VIP counts as bought only on a change from off to on; the profile is then reloaded.
        if (!this.vipAtStart && AppController.currentUser.selected) {
            ToastDispatcher.showLongOfType(String.format(this.activity.getString(R.string.bought_succeed), "VIP"), 1);
            ApiRequests.loadMyInfo(null);
            SoundPlayer.playSound(this.activity, R.raw.coins);
        }
    }

    public void onPurchaseDone() {
        checkPurchaseRewards();
    }

    public void onPurchasesUpdated(List<SkuDetails> purchases) {
    }
}

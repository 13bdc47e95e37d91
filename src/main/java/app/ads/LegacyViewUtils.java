/*
 * View and storage helpers for API 18 that override d1_2. The attachment check also accepts a view
 * that has a window ID, i reports free space on the data partition, and h returns a fixed 14.
 */
package app.ads;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.google.android.gms.ads.internal.util.d1_2;

@TargetApi(18)
public class LegacyViewUtils extends d1_2 {

    @Override
    public boolean g(View view) {
        // True when the superclass check passes or when getWindowId is non-null, which happens
        // only while the view is attached to a window.
        return super.g(view) || view.getWindowId() != null;
    }

    // Free space on the data partition in kilobytes
    @Override
    public final long i() {
        StatFs pathStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long bytesAvailable = pathStats.getAvailableBytes();
        // Integer division truncates, so 2047 available bytes give 1.
        return bytesAvailable / 1024;
    }

    @Override
    public final int h() {
        return 14;
    }

}

/*
 * Declares one Play services Feature, "additional_video_csi" at version 1, and an array listing
 * it.
 */
package factory.blocks;

import com.google.android.gms.common.Feature;

public final class CsiConstants {

    public static final Feature ADDITIONAL_VIDEO_CSI = new Feature("additional_video_csi", 1L);

    public static final Feature[] ALL_CSI = new Feature[]{
            ADDITIONAL_VIDEO_CSI
    };
}

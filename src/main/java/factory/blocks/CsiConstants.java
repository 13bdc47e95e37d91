package factory.blocks;

import features.CsiEntry;

public final class CsiConstants {

    public static final CsiEntry ADDITIONAL_VIDEO_CSI = new CsiEntry("additional_video_csi", 1L);

    /**
     * Lists every entry defined above; add any new entry here as well.
     */
    public static final CsiEntry[] ALL_CSI = new CsiEntry[]{
            ADDITIONAL_VIDEO_CSI
    };
}

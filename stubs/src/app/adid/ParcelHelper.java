package app.adid;

import android.os.Parcel;

/**
 * Stands in for play-services-ads-identifier's internal parcel helper (not served): a boolean
 * travels as an int, 1 or 0.
 */
final class ParcelHelper {

    private ParcelHelper() {
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}

/*
 * Parcelable subtype declaring a single string constant named NULL.
 */
package parcel;

import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public interface SafeParcelable extends Parcelable {
    @RecentlyNonNull
    String NULL = "SAFE_PARCELABLE_NULL_STRING";
}

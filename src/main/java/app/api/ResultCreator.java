/*
 * Parcelable creator that rebuilds a MethodInvocation from a safe-parcel stream. It reads the
 * object header, loops over tagged fields until the recorded end, and passes the collected values
 * to the constructor. newArray supplies typed arrays of the same class.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds a MethodInvocation from id-tagged fields. A field that never arrives keeps its starting
 * 0 or null.
 */
public final class ResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the position where this object's data ends. That position
        // bounds the loop below and is checked again after it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        long firstLong = 0L;
        long secondLong = 0L;
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        int fourthInt = 0;
        // Each pass reads one field header carrying the field's id and size. The matching read
        // moves the parcel past that field, so continue goes straight to the next header.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 1-3 and 8 fill the four ints, 4-5 the longs and 6-7 the strings. Any other id
            // goes to skipUnknownField.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    thirdInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 4:
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    continue;
                case 5:
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    continue;
                case 6:
                    firstString = SafeParcelReader.createString(parcel, header);
                    continue;
                case 7:
                    secondString = SafeParcelReader.createString(parcel, header);
                    continue;
                case 8:
                    fourthInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Confirms the reads finished exactly at end, neither short of it nor past it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor order differs from the id order: ints with ids 1 to 3, then the longs,
        // then the strings, and the id 8 int last.
        return new MethodInvocation(firstInt, secondInt, thirdInt, firstLong, secondLong, firstString, secondString, fourthInt);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MethodInvocation[size];
    }
}

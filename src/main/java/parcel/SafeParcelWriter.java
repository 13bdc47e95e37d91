/*
 * Writes tagged fields into an Android Parcel. Each field starts with an int header holding the
 * field id in its low 16 bits and the payload size in its high 16; fixed-size values put the size
 * inline, while variable ones write 0xFFFF there, reserve a size int and fill it once the payload
 * is written. Nullable object writers skip a null value entirely unless their final flag is true,
 * in which case they write a header of size 0. A whole object is bracketed by beginHeader and
 * finishHeader, and every begin must be finished before the enclosing one.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public class SafeParcelWriter {

    /**
     * 开始向parcel存储
     * @param parcel parcel
     * @return pos
     */
    public static int beginHeader(@RecentlyNonNull Parcel parcel) {
        // Opens the outer object the same way as a variable-size field, with a fixed id; the
        // position returned points just past the reserved size int.
        return beginObjectHeader(parcel, 20293);
    }

    /**
     * add the size of the written bytes to the parcel's header
     * @param parcel the Parcel object to which the header is going to be added.
     * @param i the data position returned by beginHeader.
     */
    public static void finishHeader(@RecentlyNonNull Parcel parcel, int i) {
        // Must be called after the last field so the reserved size int receives the byte count of
        // everything written since beginHeader.
        finishObjectHeader(parcel, i);
    }

    public static void writeBoolean(@RecentlyNonNull Parcel parcel, int i, boolean v) {
        writeHeader(parcel, i, 4);
        // Booleans take a 4-byte int slot holding 1 or 0, with size 4 in the header.
        parcel.writeInt(v ? 1 : 0);
    }

    public static void writeBooleanObject(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull Boolean bool, boolean z) {
        // With z false a null leaves no bytes, so the field is absent; with z true the header says
        // size 0.
        if (bool == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        writeHeader(parcel, i, 4);
        parcel.writeInt(bool ? 1 : 0);
    }

    public static void writeBundle(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull Bundle bundle, boolean z) {
        if (bundle == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        // The bundle's byte length isn't known up front, so the size int is reserved first and
        // patched afterwards.
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeBundle(bundle);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeByteArray(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull byte[] bArr, boolean z) {
        if (bArr == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeByteArray(bArr);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeDoubleObject(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull Double d, boolean z) {
        if (d == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        // Size 8 matches the double's byte width in the parcel.
        writeHeader(parcel, i, 8);
        parcel.writeDouble(d);
    }

    public static void writeFloat(@RecentlyNonNull Parcel parcel, int i, float f) {
        writeHeader(parcel, i, 4);
        parcel.writeFloat(f);
    }

    public static void writeFloatObject(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull Float f, boolean z) {
        if (f == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        writeHeader(parcel, i, 4);
        parcel.writeFloat(f);
    }

    public static void writeBinder(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull IBinder iBinder, boolean z) {
        if (iBinder == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        // Only the binder reference goes into the parcel; the reserved size covers whatever
        // writeStrongBinder emits.
        parcel.writeStrongBinder(iBinder);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeInt(@RecentlyNonNull Parcel parcel, int i, int i2) {
        writeHeader(parcel, i, 4);
        parcel.writeInt(i2);
    }

    public static void writeIntArray(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull int[] iArr, boolean z) {
        if (iArr == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeIntArray(iArr);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeIntList(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull List<Integer> list, boolean z) {
        if (list == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        // Writes the element count, then each value; a null element fails with a
        // NullPointerException when unboxed to int.
        int size = list.size();
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            parcel.writeInt(list.get(i2));
        }
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeLong(@RecentlyNonNull Parcel parcel, int i, long j) {
        writeHeader(parcel, i, 8);
        parcel.writeLong(j);
    }

    public static void writeLongObject(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull Long l, boolean z) {
        if (l == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
        } else {
            writeHeader(parcel, i, 8);
            parcel.writeLong(l);
        }
    }

    public static void writeParcelable(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull Parcelable parcelable, int i2, boolean z) {
        if (parcelable == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        // i2 is handed to the parcelable as its writeToParcel flags.
        parcelable.writeToParcel(parcel, i2);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeString(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull String str, boolean z) {
        if (str == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeString(str);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeStringArray(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull String[] strArr, boolean z) {
        if (strArr == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeStringArray(strArr);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeStringList(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull List<String> list, boolean z) {
        if (list == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeStringList(list);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static <T extends Parcelable> void writeParcelableArray(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull T[] parcelables, int i2, boolean z) {
        if (parcelables == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        int length = parcelables.length;
        // Element count first; each null slot is a single 0 int, and each other element goes
        // through writeNestedParcelable with the caller's flags.
        parcel.writeInt(length);
        for (int i3 = 0; i3 < length; i3++) {
            Parcelable parcelable = parcelables[i3];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, parcelable, i2);
            }
        }
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static <T extends Parcelable> void writeParcelableList(@RecentlyNonNull Parcel parcel, int i, @RecentlyNonNull List<T> list, boolean z) {
        if (list == null) {
            if (z) {
                writeHeader(parcel, i, 0);
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        int size = list.size();
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            Parcelable parcelable = list.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Unlike writeParcelableArray, list elements are always written with flags 0.
                writeNestedParcelable(parcel, parcelable, 0);
            }
        }
        finishObjectHeader(parcel, beginObjectHeader);
    }

    // field id in the low 16 bits, payload size in the high 16 bits
    private static void writeHeader(Parcel parcel, int fieldId, int size) {
        // Field id 2 with size 4 gives 2 | 0x40000 = 0x00040002. The id must fit in 16 bits, or it
        // spills into the size half.
        parcel.writeInt(fieldId | (size << 16));
    }

    // writes a header whose size follows as a separate int, filled in later by finishObjectHeader
    private static int beginObjectHeader(Parcel parcel, int fieldId) {
        // 0xFFFF in the high half marks that the size is in the next int rather than in the
        // header.
        parcel.writeInt(fieldId | 0xFFFF0000);
        parcel.writeInt(0);
        // Returns the position right after the zero placeholder, where the payload begins.
        return parcel.dataPosition();
    }

    private static void finishObjectHeader(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        // start - 4 is the placeholder slot; with start 24 and end 60 it receives 36, then the
        // position returns to 60 so later writes append.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    private static <T extends Parcelable> void writeNestedParcelable(Parcel parcel, T t, int flags) {
        int dataPosition = parcel.dataPosition();
        // The 1 only reserves an int slot; it is overwritten below with the element's byte length,
        // so the final slot holds that length, not 1.
        parcel.writeInt(1);
        int elementStart = parcel.dataPosition();
        t.writeToParcel(parcel, flags);
        int elementEnd = parcel.dataPosition();
        // Rewinds to the slot to write the length, then moves back to the element's end.
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(elementEnd - elementStart);
        parcel.setDataPosition(elementEnd);
    }
}

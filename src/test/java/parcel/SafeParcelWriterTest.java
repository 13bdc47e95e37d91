package parcel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The library copy needs no app: a plain Application keeps the app's startup out of this test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeParcelWriterTest {

    @Test
    public void parcelReadsBackWithSafeParcelReader() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 42);
        SafeParcelWriter.writeString(parcel, 2, "snake", false);
        SafeParcelWriter.writeLong(parcel, 3, 1234567890123L);
        SafeParcelWriter.writeIntList(parcel, 4, Arrays.asList(7, 8, 9), false);
        SafeParcelWriter.writeBoolean(parcel, 5, true);
        SafeParcelWriter.finishHeader(parcel, start);
        parcel.setDataPosition(0);

        int number = 0;
        String name = null;
        long time = 0;
        List<Integer> list = null;
        boolean flag = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    time = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    list = SafeParcelReader.createIntegerList(parcel, header);
                    break;
                case 5:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        parcel.recycle();

        assertEquals(42, number);
        assertEquals("snake", name);
        assertEquals(1234567890123L, time);
        assertEquals(Arrays.asList(7, 8, 9), list);
        assertEquals(true, flag);
    }
}

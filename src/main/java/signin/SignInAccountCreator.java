/*
 * Rebuilds a GoogleSignInAccount from a SafeParcel-encoded Parcel and creates typed arrays for it.
 * createFromParcel reads the object header to learn where the object ends. It then reads field
 * headers up to that position, stores each known field id in its own local and skips the rest. The
 * twelve locals go to the constructor in field-id order, so ids and argument positions must stay
 * aligned when either side changes.
 */
package signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // End offset of this object's payload; the loop below reads fields only while the position
        // is before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri uri = null;
        String field7 = null;
        String field9 = null;
        ArrayList scopes = null;
        String field11 = null;
        String field12 = null;
        // Fields absent from the parcel keep these defaults: null for the object fields, zero for
        // the int and the long.
        long field8 = 0L;
        int field1 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    // Field 6 is a nested parcelable, decoded through Uri.CREATOR rather than read
                    // as a string.
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    field7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    field11 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    field12 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel that carries extra
                    // fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, uri, field7, field8, field9, scopes, field11, field12);
    }

    @Override
    public final Object[] newArray(int size) {
        // Required by Parcelable.Creator so the platform can allocate arrays of the concrete
        // account type.
        return new GoogleSignInAccount[size];
    }
}

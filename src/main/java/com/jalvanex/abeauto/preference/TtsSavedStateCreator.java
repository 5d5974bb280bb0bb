/*
 * Lets a Parcel restore CustomTextToSpeechListPreference.SavedState: createFromParcel hands the
 * Parcel to its constructor, and newArray builds a typed array whose entries are null.
 */
package com.jalvanex.abeauto.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class TtsSavedStateCreator implements Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new CustomTextToSpeechListPreference.SavedState(parcel);
        }

        @Override
        public final Object[] newArray(int i)
        {
            return new CustomTextToSpeechListPreference.SavedState[i];
        }
    }

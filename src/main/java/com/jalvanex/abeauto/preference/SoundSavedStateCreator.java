/*
 * Rebuilds CustomSoundListPreference.SavedState objects from a Parcel and makes typed arrays of
 * them, as Parcelable.Creator requires.
 */
package com.jalvanex.abeauto.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class SoundSavedStateCreator implements Parcelable.Creator
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new CustomSoundListPreference.SavedState(parcel);
        }

        @Override
        public final Object[] newArray(int i)
        {
            // Every entry of the new array is null.
            return new CustomSoundListPreference.SavedState[i];
        }
    }

/*
 * Shows a single-choice dialog of sound entries and, on OK, stores a resource URI built from the
 * chosen entry's raw resource name rather than the entry value itself. selectedIndex holds the
 * choice in progress. It is looked up from the stored URI when the dialog opens, reaches the click
 * listener through this preference, survives recreation through SavedState, and goes back to -1 on
 * close. A new MediaPlayer is made for each dialog and released when it closes.
 */
package com.jalvanex.abeauto.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.jalvanex.abeauto.R;

/**
 * A list of the app's sounds that plays each one as it is chosen. Its entry values are the names
 * of raw sounds; it stores the chosen sound's resource URI, which the notifications play.
 */
public class CustomSoundListPreference extends ListPreference {

	/**
	 * -1 means no choice is in progress, so onPrepareDialogBuilder recovers the index from the
	 * stored value.
	 */
	int selectedIndex = -1;
	/**
	 * Read once in the constructor, so later changes to the entry values are not seen.
	 */
	CharSequence[] soundNames;
	MediaPlayer mediaPlayer;

	public CustomSoundListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		soundNames = getEntryValues();
	}

	private String soundUri(int index) {
		// Resolves the entry value as a raw resource name in this package; getIdentifier returns 0
		// when there is no such resource, and that 0 is then formatted into the URI.
		int resId = getContext().getResources().getIdentifier(soundNames[index].toString(), "raw", getContext().getPackageName());
		return String.format(getContext().getString(R.string.resource_sound), getContext().getPackageName(), resId);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		mediaPlayer = new MediaPlayer();
		// The lookup runs only when no index survived a rotation, so a restored index wins over
		// the stored value. If no URI matches, the index stays -1 and the list opens with nothing
		// checked.
		if (selectedIndex < 0) {
			for (int i = 0; i < soundNames.length; i++) {
				// There is no break, so if two entries give the same URI, the last match wins.
				if (soundUri(i).equals(getValue())) {
					selectedIndex = i;
				}
			}
		}
		builder.setSingleChoiceItems(getEntries(), selectedIndex, new SoundListClickListener(this));
		builder.setPositiveButton(android.R.string.ok, this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Released first, whichever button closed the dialog.
		mediaPlayer.release();
		if (positiveResult && selectedIndex >= 0) {
			String uri = soundUri(selectedIndex);
			if (callChangeListener(uri)) {
				setValue(uri);
			}
		}
		// Reset so that the next dialog looks the index up from the stored value again.
		selectedIndex = -1;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.selectedIndex = selectedIndex;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		selectedIndex = ((SavedState) state).selectedIndex;
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
	}

	/** Keeps the choice under way across a rotation. */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SoundSavedStateCreator();
		int selectedIndex;

		SavedState(Parcel source) {
			super(source);
			selectedIndex = source.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(selectedIndex);
		}
	}
}

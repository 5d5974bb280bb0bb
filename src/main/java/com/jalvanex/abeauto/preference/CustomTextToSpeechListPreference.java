/*
 * Shows a single-choice dialog over the entries and, on OK, stores the entry value at the chosen
 * index. A new TextToSpeech engine is created each time the dialog opens and shut down when it
 * closes. selectedIndex is the choice in progress: it is shared with TtsClickListener through this
 * preference and kept across recreation by SavedState.
 */
package com.jalvanex.abeauto.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;

/**
 * A list whose entries are spoken by the text-to-speech engine as each one is chosen.
 */
public class CustomTextToSpeechListPreference extends ListPreference implements TextToSpeech.OnInitListener {

	int selectedIndex = -1;
	CharSequence[] entries;
	TextToSpeech tts;

	public CustomTextToSpeechListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Entries are read once here, while entry values are read when the dialog closes.
		entries = getEntries();
	}

	@Override
	public void onInit(int status) {
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		tts = new TextToSpeech(getContext(), this);
		if (selectedIndex < 0) {
			// findIndexOfValue gives -1 when the stored value is not among the entry values, and
			// the list then opens with nothing checked.
			selectedIndex = findIndexOfValue(getValue());
		}
		builder.setSingleChoiceItems(entries, selectedIndex, new TtsClickListener(this));
		builder.setPositiveButton(android.R.string.ok, this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Shut down on every close, so onPrepareDialogBuilder must build a fresh engine for the
		// next dialog.
		tts.shutdown();
		if (positiveResult && selectedIndex >= 0) {
			// Indexes the entry values with a position from the entries list, so the two arrays
			// must line up.
			String value = getEntryValues()[selectedIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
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
		public static final Parcelable.Creator CREATOR = new TtsSavedStateCreator();
		int selectedIndex;

		SavedState(Parcel source) {
			super(source);
			// Read in the order writeToParcel writes: the super state first, then the index.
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

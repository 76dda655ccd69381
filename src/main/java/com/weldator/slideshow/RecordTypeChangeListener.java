/*
 * Keeps SettingActivity's record type, its three option label colours and its two value selectors
 * in step with the checked radio option.
 */
package com.weldator.slideshow;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.Magic.Photo.Frame.R;

/**
 * recordType is 0 for photo count, 1 for file size and 2 for music length. Only the matching
 * selector is enabled, and music length enables neither.
 */
class RecordTypeChangeListener implements OnCheckedChangeListener {

	final SettingActivity settings;
	RecordTypeChangeListener(SettingActivity settings) {
		this.settings = settings;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current check instead of checkedId; an id outside the three cases
		// changes nothing.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radio_record_photo_cnt:
			settings.recordType = 0;
			// In each case the chosen option's label gets enabledTextColor and the other two
			// labels get disabledTextColor.
			settings.photoCountButton.setTextColor(settings.enabledTextColor);
			settings.fileSizeButton.setTextColor(settings.disabledTextColor);
			settings.musicLengthButton.setTextColor(settings.disabledTextColor);
			settings.photoCountSelector.setEnable(true);
			settings.fileSizeSelector.setEnable(false);
			break;
		case R.id.radio_record_file_size:
			settings.recordType = 1;
			settings.fileSizeButton.setTextColor(settings.enabledTextColor);
			settings.musicLengthButton.setTextColor(settings.disabledTextColor);
			settings.photoCountButton.setTextColor(settings.disabledTextColor);
			settings.fileSizeSelector.setEnable(true);
			settings.photoCountSelector.setEnable(false);
			break;
		case R.id.radio_record_music_len:
			settings.recordType = 2;
			settings.musicLengthButton.setTextColor(settings.enabledTextColor);
			settings.fileSizeButton.setTextColor(settings.disabledTextColor);
			settings.photoCountButton.setTextColor(settings.disabledTextColor);
			settings.fileSizeSelector.setEnable(false);
			settings.photoCountSelector.setEnable(false);
			break;
		}
	}
	
}

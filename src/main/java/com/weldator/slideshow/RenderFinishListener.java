package com.weldator.slideshow;

import com.kuku.RenderCreator;

/**
 * Ends a RenderCreator recording the way the factory's renderers end theirs.
 */
class RenderFinishListener implements RenderCreator.OnFinishListener {
	final RecordDialog dialog;

	RenderFinishListener(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFinish() {
		dialog.onRecordFinished();
	}
}

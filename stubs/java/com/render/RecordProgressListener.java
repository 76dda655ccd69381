/*
 * Stand-in for the slideshow renderer library (com.render): what a recording reports to the
 * activity that holds it.
 */
package com.render;

public interface RecordProgressListener {
    /** progress runs from 0 to 1. */
    void onProgress(float progress);

    void onRecordFinished();
}

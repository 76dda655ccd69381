/*
 * Stand-in for the kuku video library (com.kuku): an activity that hosts a recording.
 */
package com.kuku;

public interface VideoRecorder {
    VideoRecorder getVideoRecorder();
}

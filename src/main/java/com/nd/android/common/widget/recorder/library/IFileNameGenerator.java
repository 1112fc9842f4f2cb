/*
 * Called on every press; the recorder creates the file's parent folders.
 */
package com.nd.android.common.widget.recorder.library;

/**
 * Names the file of the next recording.
 */
public interface IFileNameGenerator {
    String generate();
}

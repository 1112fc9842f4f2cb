/*
 * Random UUIDs make a repeated name practically impossible, so recordings don't overwrite each
 * other. A relative parent path is made absolute against the working directory.
 */
package com.nd.android.common.widget.recorder.library;

import java.io.File;
import java.util.UUID;

/**
 * Each recording gets a new random name (.amr) in the given folder.
 */
public class UUIDFileNameGenerator implements IFileNameGenerator {
    private final String mParentPath;

    public UUIDFileNameGenerator(String pParentPath) {
        mParentPath = pParentPath;
    }

    @Override
    public String generate() {
        return new File(mParentPath, UUID.randomUUID() + ".amr").getAbsolutePath();
    }
}

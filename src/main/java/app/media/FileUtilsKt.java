/*
 * Creates any missing parent directories for a file path, so a file can then be written there; a
 * path with no parent component, such as "photo.jpg", fails the not-null check and throws.
 */
package app.media;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileUtilsKt {
    public static final void createParentDirs(String path) {
        Intrinsics.checkNotNullParameter(path, "<this>");
        File file = new File(path);
        File parentFile = file.getParentFile();
        Intrinsics.checkNotNull(parentFile);
        if (!parentFile.exists()) {
            File parentFile2 = file.getParentFile();
            Intrinsics.checkNotNull(parentFile2);
            parentFile2.mkdirs();
        }
    }
}

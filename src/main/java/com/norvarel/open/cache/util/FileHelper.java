package com.norvarel.open.cache.util;

import java.io.File;

public class FileHelper {

    /**
     * Deletes the directory and all below it; false when it did not exist or could not be deleted.
     */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles gives null for a plain file or a missing path, which is where the recursion
        // stops.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The child's result is ignored. A child that stays makes the delete of its
                // directory return false.
                delete(child);
            }
        }
        return file.delete();
    }
}

/*
 * Small file-system helpers that report failure as false or null instead of exceptions.
 */
package com.norritra.decibel.meter.util;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    public static boolean createDir(String path) {
        File dir = new File(path);
        // An existing directory counts as success, and mkdirs also creates missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Gives a new empty file at the path, replacing an old one, or null when it cannot be made.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (file.exists() && !file.delete()) return null;
            // The result is ignored; a parent that could not be made surfaces as the IOException
            // caught below.
            createDir(file.getParent());
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}

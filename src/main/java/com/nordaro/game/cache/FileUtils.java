/*
 * Static helpers that write a whole byte array to a file after creating its parent directories,
 * and that check for blank or empty strings and existing files. I/O failures while writing or
 * closing are rethrown as unchecked exceptions, so writeBytes either returns true or throws.
 */
package com.nordaro.game.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static boolean writeBytes(File file, byte[] bytes) {
        FileOutputStream out = null;
        // The result is ignored; if the directories can't be made, opening the stream below throws
        // FileNotFoundException instead.
        createDirs(file.getAbsolutePath());
        try {
            // Passing false truncates and replaces any existing file rather than appending to it.
            out = new FileOutputStream(file, false);
            out.write(bytes, 0, bytes.length);
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, a string of only whitespace also counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isFile(String path) {
        if (isBlank(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean createDirs(String filePath) {
        String dir = getParentDir(filePath);
        if (isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // An existing directory counts as success; a plain file already at that path makes mkdirs
        // fail, so the result is false.
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static String getParentDir(String filePath) {
        if (isEmpty(filePath)) {
            return filePath;
        }

        // Cuts after the last platform separator and then after the last forward slash, keeping
        // the trailing slash, so "/data/cache/res/a.png" gives "/data/cache/res/"; a path with
        // neither separator is returned whole.
        int splitIndex = filePath.lastIndexOf(File.separator);
        String dir = splitIndex != -1 ? filePath.substring(0, splitIndex + 1) : filePath;

        splitIndex = dir.lastIndexOf("/");
        dir = splitIndex != -1 ? dir.substring(0, splitIndex + 1) : dir;

        return dir;
    }
}

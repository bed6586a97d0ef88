/*
 * Copies and deletes file trees, with each instance as the destination or target path. copyDir
 * creates this directory, then for each source entry builds a child instance from this path plus
 * the entry's name, recursing for subdirectories and calling copyFile for plain files. delete
 * empties a directory depth-first before removing it.
 */
package com.sollevel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class iPassFile extends File {

    public iPassFile(String pathname) {
        super(pathname);
    }

    /**
     * Copy the specified file to the destination path
     * 
     * @param source the file to be copied
     * @return always false
     * @throws Exception
     */
    public boolean copyFile(File source) throws Exception {

        OutputStream os = null;
        InputStream is = null;

        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(this);

            byte[] buffer = new byte[4096];
            int read = 0;
            // Writes only the count just read, so the final partial chunk is not padded; the loop
            // ends when read returns -1 at end of stream.
            while ((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return false;
    }

    public boolean copyDir(File source) throws Exception {
        // Creates this directory and any missing parents before children are written into it.
        mkdirs();
        File[] files = source.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                String subPath = this.getAbsolutePath() + "/" + file.getName();
                if (!new iPassFile(subPath).copyDir(file)) {
                    Log.e("iPassFile", "Failed to copy sub directory");
                }
            } else {
                String subPath = this.getAbsolutePath() + "/" + file.getName();
                new iPassFile(subPath).copyFile(file);
            }
        }

        return true;
    }

    @Override
    public boolean delete() {
        if (this.isFile()) {
            return super.delete();
        } else if (this.isDirectory()) {
            for (File file : listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    // Wrapping as iPassFile makes this override empty the subdirectory first,
                    // since File.delete removes only empty directories.
                    new iPassFile(file.getAbsolutePath()).delete();
                }
            }
            return super.delete();
        }

        return true;
    }
}

/*
 * Writes a zip archive of everything under a folder by walking it recursively. Each directory gets
 * its own entry ending in "/", and each file's bytes are streamed in through CacheUtil.copy. Entry
 * names are relative to the source folder, which gets no entry of its own.
 */
package com.elrovia.qxcollect.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips what a folder holds, sub-folders included, with paths relative to the folder.
 */
public class ZIP {

    public static void ZipFolder(String srcFolder, String zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addFolder(new File(srcFolder), "", out);
        }
    }

    private static void addFolder(File folder, String prefix, ZipOutputStream out) throws IOException {
        // listFiles returns null for a path that is not a readable folder; nothing is then added,
        // so a missing source produces an empty archive.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                // The directory entry is written before its contents, which keeps empty folders in
                // the archive.
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addFolder(file, name + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(name));
                // Each input file is closed as soon as it is copied, while the zip stream stays
                // open for the next entry.
                try (FileInputStream in = new FileInputStream(file)) {
                    CacheUtil.copy(in, out);
                }
                out.closeEntry();
            }
        }
    }
}

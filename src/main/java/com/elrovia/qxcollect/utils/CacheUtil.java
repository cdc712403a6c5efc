/*
 * Resolves named folders under the app's external files folder, creating them on every call, and
 * provides small file helpers built on one stream-copy loop. Photos are decoded and re-encoded as
 * JPEG at quality 80 under a random name. Server images are cached at quality 100 under their
 * server file name and looked up by that same name. The read and write helpers catch IOException,
 * print it, and report failure as null or false; copyFile reports nothing to its caller.
 */
package com.elrovia.qxcollect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrovia.qxcollect.GTApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The app's folders under its external files folder (photo, cache, mapcache, httpimage; their
 * paths hold the package name) and small file helpers.
 */
public class CacheUtil {

    private static String getFolder(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        // The result of mkdirs is not checked, so an existing folder passes silently, and a folder
        // that cannot be created only shows up later, when a file inside it is opened.
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getPhotoFolder(Context context) {
        return getFolder(context, "photo");
    }

    public static String getCachePath() {
        return getFolder(GTApplication.getContext(), "cache");
    }

    public static String getMapCache() {
        return getFolder(GTApplication.getContext(), "mapcache");
    }

    public static String getCurDateName() {
        // The stamp has the form yyyyMMddHHmmss, fourteen digits precise to the second, so two
        // calls within the same second return the same name.
        return TimeUtil.getTimeStamp();
    }

    /**
     * Decodes the image and writes it as a JPEG into the photo folder; returns its path.
     */
    public static String BitmapCompress(Context context, InputStream stream) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        // A UUID with its dashes removed leaves 32 hex characters, so each photo gets a distinct
        // name in the shared folder.
        File file = new File(getPhotoFolder(context), UUID.randomUUID().toString().replace("-", "") + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // A failure to close is only printed, and the path is returned regardless.
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    public static boolean WriteFile(String path, byte[] bytes) {
        // try-with-resources closes the stream; any IOException, including a missing parent
        // folder, returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] ReadFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is gathered in memory before the array is returned.
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copyFile(String from, String to) {
        // Both streams are closed on exit; if the copy fails, the destination may be left partly
        // written and the caller is not told.
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so that ZIP can reuse it; it copies in 8 KB chunks until read returns -1 and
     * closes neither stream, so the caller owns both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * The cached copy of a server image, by its server file name, or null when not cached.
     */
    public static String getLocalHttpImage(Context context, String name) {
        // Even a lookup creates the httpimage folder as a side effect of getFolder.
        File file = new File(getFolder(context, "httpimage"), name);
        return file.exists() ? file.getPath() : null;
    }

    public static void writeHttpImage(Context context, String name, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The boolean result of WriteFile is ignored, so a failed cache write goes unnoticed.
        WriteFile(new File(getFolder(context, "httpimage"), name).getPath(), out.toByteArray());
    }
}

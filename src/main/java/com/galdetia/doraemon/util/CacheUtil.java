package com.galdetia.doraemon.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text kept as one file per key in the app's cache directory.
 */
public class CacheUtil {

    private static File file(Context context, String key) {
        return new File(context.getCacheDir(), key);
    }

    /**
     * Replaces the text stored under key. A write error is only logged.
     */
    public static void write(Context context, String key, String text) {
        try (OutputStream out = new FileOutputStream(file(context, key))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.info("CacheUtil", "write " + key + " failed: " + e.getMessage());
        }
    }

    /**
     * The text stored under key, or null when there is none or it cannot be read.
     */
    public static String read(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int count = in.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return new String(bytes, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.info("CacheUtil", "read " + key + " failed: " + e.getMessage());
            return null;
        }
    }
}

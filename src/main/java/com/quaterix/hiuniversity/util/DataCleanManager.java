/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively and formatted from bytes into KB, MB or GB; clearing deletes everything under each
 * directory but keeps the directories themselves.
 */
package com.quaterix.hiuniversity.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除：内部缓存目录和外部缓存目录
 */
public class DataCleanManager {

    // 缓存大小，如"12 KB"、"1.5 MB"，没有缓存时为"0 KB"
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    // 清除缓存
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null directory, as an unavailable external cache gives, counts as 0, as does one whose
        // listing fails.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first, since a directory that still has content is not
                // deleted; failed deletes are ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024;
        int unit = 0;
        // Bytes become KB first, so KB is the smallest unit and GB the cap: 1572864 bytes give
        // 1536 KB, then 1.5 MB; 1500 bytes give 1.46 KB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        BigDecimal result = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.stripTrailingZeros().toPlainString() + " " + units[unit];
    }
}

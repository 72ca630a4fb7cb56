/*
 * Empties the app's internal and external cache directories by walking each tree depth first.
 */
package edu.evbetra.library.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理工具
 */
public class CacheUtil {

    /**
     * 清除应用的内部和外部缓存目录
     */
    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    /**
     * 删除文件或目录下的全部内容，目录本身保留
     */
    public static void delete(File file) {
        // The external cache directory can be null, for example when shared storage is
        // unavailable; that case returns early.
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which is then deleted itself.
        if (children == null) {
            file.delete();
            return;
        }
        for (File child : children) {
            // The recursion empties a child directory first, because File.delete only removes an
            // empty directory.
            delete(child);
            child.delete();
        }
    }
}

/*
 * Small file helpers: creating a directory and returning a path inside it, recursively emptying a
 * directory, and reporting the total size of a file tree as text. getSize sums the tree and treats
 * anything whose listFiles returns null as a plain file.
 */
package com.jalbetia.chengxiaoer.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtil {

    /**
     * 创建目录dir, 返回其中文件name的路径
     */
    public static String createFile(String dir, String name) {
        new File(dir).mkdirs();
        return dir + File.separator + name;
    }

    /**
     * 删除目录下的所有内容
     */
    public static void delDir(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    delDir(file.getPath());
                }
                // Children are emptied first because File.delete fails on a non-empty directory.
                // The directory at path itself is kept.
                file.delete();
            }
        }
    }

    /**
     * 文件或目录的大小, 为空时返回"0.0Byte"
     */
    public static String getCacheSize(File file) throws Exception {
        double size = getSize(file);
        if (size < 1024) {
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = -1;
        // Example: 1,572,864 bytes divide twice to 1.5, which gives "1.50MB". TB is the largest
        // unit, so larger sizes stay in TB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }
}

/*
 * Returns true only when the path names a regular file and deleting it succeeds; directories and
 * missing paths give false.
 */
package com.lannoria.ptr.videoutil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除文件，返回是否已删除
     */
    public static boolean delFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }
}

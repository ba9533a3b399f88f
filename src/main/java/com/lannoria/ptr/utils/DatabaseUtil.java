/*
 * Keeps a static database directory that each Context-taking method resets from the platform's
 * path for the database file, then checks for or copies the bundled file there. getDatabaseName
 * joins that directory with the fixed name.
 */
package com.lannoria.ptr.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地字典数据库：从assets/db/BaseDict.db3复制到应用的数据库目录
 */
public class DatabaseUtil {
    public static final String DB_NAME = "BaseDict.db3";
    /** 数据库目录，首次用到Context时取其数据库目录 */
    private static String databasePath = "/data/data/com.lannoria.ptr/databases";

    /**
     * Until existDatabase or copyDatabase has run, this returns the fixed default directory.
     */
    public static String getDatabasePath() {
        return databasePath;
    }

    public static String getDatabaseName() {
        return databasePath + "/" + DB_NAME;
    }

    public static boolean existDatabase(Context context) {
        databasePath = context.getDatabasePath(DB_NAME).getParent();
        return new File(getDatabaseName()).exists();
    }

    public static void copyDatabase(Context context) {
        databasePath = context.getDatabasePath(DB_NAME).getParent();
        // The directory is made first because FileOutputStream does not create missing parent
        // directories.
        new File(databasePath).mkdirs();
        // Copies in 8 KB chunks and overwrites any file already there. Errors are printed and not
        // rethrown.
        try (InputStream in = context.getAssets().open("db/" + DB_NAME);
             OutputStream out = new FileOutputStream(getDatabaseName())) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

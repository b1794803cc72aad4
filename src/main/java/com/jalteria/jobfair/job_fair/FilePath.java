package com.jalteria.jobfair.job_fair;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.jalteria.jobfair.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked image or document. A file: Uri gives its own path; a content: Uri the
 * MediaStore DATA column when the provider has one, else a copy of the stream in the cache,
 * under the document's display name so that its extension is kept.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            path = Utils.getPath(context, uri);
        } catch (IllegalArgumentException e) {
            // the provider has no DATA column
        }
        return path != null ? path : copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = "berkas";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}

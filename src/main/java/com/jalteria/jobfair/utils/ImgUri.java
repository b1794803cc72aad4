package com.jalteria.jobfair.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output files for the camera, in Pictures/JobFair on external storage. The path of the last file
 * made is kept, because from API 24 the camera is given a content Uri that hides it.
 */
public class ImgUri {

    private static String mCurrentPhotoPath;

    private static File newImageFile() throws IOException {
        // Under the external storage root, where res/xml/file_paths lets FileProvider share it.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/JobFair");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Tidak dapat membuat folder " + dir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File image = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /** For API 24 and up: the file that FileProvider turns into the camera's content Uri. */
    public static File createImageFileNogat() throws IOException {
        return newImageFile();
    }

    /** Below API 24: a file Uri whose path is the photo's path. */
    public static Uri getOutputMediaFileUri() throws IOException {
        return Uri.fromFile(newImageFile());
    }

    public static String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /** Restores the path when the screen that asked for the photo is created again. */
    public static void setmCurrentPhotoPath(String path) {
        mCurrentPhotoPath = path;
    }
}

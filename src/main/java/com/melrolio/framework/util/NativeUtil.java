package com.melrolio.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrolio.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's image loader, in Java. SetResourcePath keeps the application so that image paths
 * inside the package ("res/drawable-mdpi/x.png") can be read; absolute paths (images extracted
 * from the expansion file) are read from disk.
 */
public class NativeUtil {
    private static Context resourceContext = null;

    public static void SetResourcePath(Context context) {
        resourceContext = context;
    }

    /**
     * Decodes the image at the path. Returns the decoded bitmap, or the bitmap passed in when the
     * file can not be read.
     */
    public static Bitmap MelrolioLoadBitmapWithFile(String path, Bitmap bitmap, int flags) {
        InputStream stream = null;
        try {
            File file = new File(path);
            if (file.isAbsolute()) {
                stream = new FileInputStream(file);
            } else {
                stream = resourceContext.getAssets().openNonAsset(path);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeStream(stream, null, options);
            if (decoded != null) {
                bitmap = decoded;
            }
        } catch (IOException e) {
            Logger.error("NativeUtil.java", "Can not read image: " + path, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
}

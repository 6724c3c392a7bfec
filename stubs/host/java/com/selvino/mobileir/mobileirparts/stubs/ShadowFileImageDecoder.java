package com.selvino.mobileir.mobileirparts.stubs;

import android.graphics.ImageDecoder;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Stands in for what Robolectric's legacy graphics lacks at API 35: the native ImageDecoder
 * create-from-file-descriptor (ImageView.setImageURI on a file or content URI goes through it)
 * has no shadow there and gives no decoder. This one reads the file through the stream decoder.
 */
@Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.P, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = Build.VERSION_CODES.S)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) throws java.io.IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}

package com.selvino.mobileir.mobileirparts.stubs;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for Robolectric's ShadowToast where the host differs from Android: Android's
 * Toast.makeText takes a null text (OtherUtils makes its one reused toast that way and sets the
 * text afterwards), while the shadow's makeText throws on it. A null text is taken as no text.
 */
@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}

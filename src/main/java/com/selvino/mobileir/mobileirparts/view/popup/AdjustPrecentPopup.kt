/*
 * A screen-wide popup lets the user set brightness and contrast as percentages from 0 to 100. Each
 * value has a seek bar and a label showing the number followed by "%". The constructor inflates
 * the layout, applies the starting values from its arguments and then attaches the listeners. When
 * the user drags a bar, the stored value and its label are updated and the change is passed to an
 * optional SeekBarChangeListener, which is also told when the popup is dismissed. The public
 * setters change a bar and its label without calling that listener, because the handlers ignore
 * changes the user did not make.
 */
package com.selvino.mobileir.mobileirparts.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils

/**
 * brightnessProgress and contrastProgress start with the values passed by the caller. After that,
 * they hold the last value the user dragged each bar to.
 */
class AdjustPrecentPopup(private val ctx: Context, private var brightnessProgress: Int, private var contrastProgress: Int) : PopupWindow(ctx) {
    private var mContentView: View? = null
    private var mBrightnessText: TextView? = null
    private var mContrstText: TextView?   = null
    private var mBrightnessSeekBar: SeekBar? = null
    private var mBrightnessProgressTextView: TextView? = null
    private var mContrastSeekBar: SeekBar? = null
    private var mContrastProgressTextView: TextView? = null
    private var mSeekBarChangeListener: SeekBarChangeListener? = null

    /**
     * initView must run first because it creates mContentView and finds the seek bars.
     * setContentView and setListener both depend on those objects, so they would get null if the
     * order changed.
     */
    init {
        initView(ctx)
        setContentView(mContentView)
        width = ScreenUtils.getScreenWidth(ctx)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup is neither focusable nor outside-touchable, so it does not take key focus from
        // the screen underneath.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(BitmapDrawable())
        setListener()
    }

    @SuppressLint("SetTextI18n")
    private fun initView(ctx: Context) {
        mContentView = LayoutInflater.from(ctx).inflate(R.layout.view_custom_precent, null)
        mBrightnessText = mContentView?.findViewById(R.id.brightness_name_textview)
        mContrstText = mContentView?.findViewById(R.id.contrast_name_textview)
        mBrightnessSeekBar = mContentView?.findViewById(R.id.brightness_precent_seekbar)
        mBrightnessProgressTextView = mContentView?.findViewById(R.id.brightness_precent_textview)
        // Both bars use a range of 0 to 100, and each label shows the raw value passed in, so a
        // starting value of 40 appears as "40%".
        mBrightnessSeekBar?.max = 100
        mBrightnessSeekBar?.progress = brightnessProgress
        mBrightnessProgressTextView?.text = "$brightnessProgress%"
        mContrastSeekBar = mContentView?.findViewById(R.id.contrast_precent_seekbar)
        mContrastProgressTextView = mContentView?.findViewById(R.id.contrast_precent_textview)
        mContrastSeekBar?.max = 100
        mContrastSeekBar?.progress = contrastProgress
        mContrastProgressTextView?.text = "$contrastProgress%"
        // On API 12 to 18 only the navigation bar is hidden. On API 19 and later, immersive-sticky
        // is added so the bar comes back only briefly after a swipe. On API 11 and below, no flags
        // are set.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            mContentView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= 19) {
            mContentView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    private fun setListener() {

        mBrightnessSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The fromUser check stops programmatic changes, such as setBrightnessProgress,
                // from overwriting the stored value or reaching the external listener.
                if(fromUser) {
                    brightnessProgress = progress
                    mBrightnessProgressTextView?.text = "$brightnessProgress%"
                    mSeekBarChangeListener?.onBrightnessProgressChanged(seekBar, progress)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
              //none
            }
            override fun onStopTrackingTouch(p0: SeekBar?) {
               //none
            }
        })

        mContrastSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(fromUser) {
                    contrastProgress = progress
                    mContrastProgressTextView?.text = "$contrastProgress%"
                    mSeekBarChangeListener?.onContrastProgressChanged(seekBar, progress)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
              //none
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
               //none
            }

        })
        // Every dismissal, whatever causes it, is reported to the listener through dismiss().
        setOnDismissListener(object: PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mSeekBarChangeListener?.dismiss()
            }
        })
    }


    /**
     * The parameter hides the field of the same name, so this updates only the bar and its label.
     * The stored brightnessProgress keeps its old value.
     */
    fun setBrightnessProgress(brightnessProgress: Int) {
        mBrightnessSeekBar?.progress = brightnessProgress
        mBrightnessProgressTextView?.text = "$brightnessProgress%"
    }

    fun setContrastProgress(contrastProgress: Int) {
        mContrastSeekBar?.progress = contrastProgress
        mContrastProgressTextView?.text = "$contrastProgress%"
    }

    fun setBrightnessText() {
        mBrightnessText?.setText(R.string.brightness)
    }

    /**
     * Besides setting the label text, this resets the contrast bar and its label to the stored
     * contrastProgress, which is the last user-dragged value or the constructor value.
     */
    fun setContrastText() {
        mContrstText?.setText(R.string.contrast)
        mContrastSeekBar?.progress = contrastProgress
        mContrastProgressTextView?.text = "$contrastProgress%"
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one. Until this is called,
     * the callbacks are skipped.
     */
    fun setSeekBarChangeListener(seekBarChangeListener: SeekBarChangeListener) {
        mSeekBarChangeListener = seekBarChangeListener
    }

    interface SeekBarChangeListener {
        fun onBrightnessProgressChanged(seekBar: SeekBar?, progress: Int)
        fun onContrastProgressChanged(seekBar: SeekBar?, progress: Int)
        fun dismiss()
    }
}

/*
 * A full-width popup that shows palettes in a horizontal list, with arrows hinting that more items
 * can be scrolled to. Each tap, long press, custom-image tap or empty-area tap is passed to an
 * ItemClickListener set through setListener. While the popup is shown, an orientation sensor
 * listener switches the host Activity between portrait and reverse portrait. It also tells the
 * adapter to draw tiles at 0 or 180 degrees. The listener is created at construction, enabled in
 * showAtLocation and disabled in dismiss.
 */
package com.selvino.mobileir.mobileirparts.view.popup

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.hardware.SensorManager
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteModel
import com.selvino.mobileir.mobileirparts.other.RecyclerItemClickListener
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.view.ReboundRecyclerView

class RealTimeVideoPalettePopup(private val ctx: Context, private val paletteList: List<PaletteModel>) : PopupWindow(ctx) {
    private val TAG = "VideoPalettePopup"
    private var mContentView: View? = null
    private var mEmptyView: View? = null
    private var mRecyclerView: ReboundRecyclerView? = null
    private var mPaletteAdapter: RealTimeVideoPaletteAdapter? = null
    private var mItemClickListener: ItemClickListener? = null
    /**
     * Holds 0 after a switch to portrait and 2 after a switch to reverse portrait. It starts at 0,
     * so a first reading near 0 degrees changes nothing.
     */
    private var mLastOrientation: Int = 0
    private var mOrientationEventListener: OrientationEventListener? = null
    private var ivLeftArrow: ImageView? = null
    private var ivRightArrow: ImageView? = null

    /**
     * initView must run first so that mContentView exists before it becomes contentView. The popup
     * is screen-wide and four thirds as tall: 1080 px wide gives 1440 px high.
     */
    init {
        initView(ctx)

        contentView = mContentView
        width = ScreenUtils.getScreenWidth(ctx)
        height = width * 4 / 3
        setBackgroundDrawable(ColorDrawable(ctx.resources.getColor(R.color.black_50_color)))
        isFocusable = false
        isOutsideTouchable = false

        setBackgroundDrawable(BitmapDrawable())

        // The listener is only built here; it receives no sensor updates until showAtLocation
        // enables it.
        initOrientationEventListener()

    }

    private fun initView(ctx: Context) {

        mContentView = LayoutInflater.from(ctx).inflate(R.layout.view_palette_layout, null)
        mEmptyView = mContentView?.findViewById(R.id.empty_view)
        mRecyclerView = mContentView?.findViewById(R.id.palette_recyclerview)
        ivLeftArrow = mContentView?.findViewById(R.id.iv_left_arrow)
        ivRightArrow = mContentView?.findViewById(R.id.iv_right_arrow)

        mPaletteAdapter = RealTimeVideoPaletteAdapter(paletteList, ctx)
        val mLayoutManager = LinearLayoutManager(ctx)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        mRecyclerView?.let {
            it.layoutManager = mLayoutManager
        }

        mRecyclerView?.let {
            it.adapter = mPaletteAdapter
        }

        mRecyclerView?.oritation = 1

        // Clicks are passed on only once setListener has been called; before that they are
        // dropped.
        mEmptyView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (mItemClickListener != null) {

                    mItemClickListener?.let {
                        it.onEmptyViewClick()
                    }
                }
            }
        })

        // Taps, long presses and custom-image taps that RecyclerItemClickListener detects are
        // relayed to mItemClickListener with the same position, and dropped when no listener is
        // set.
        mRecyclerView?.let {
            it.addOnItemTouchListener(RecyclerItemClickListener(ctx, it,
                    object : RecyclerItemClickListener.OnItemClickListener {

                        override fun onItemClick(view: View, position: Int) {

                            if (mItemClickListener != null) {

                                mItemClickListener?.let {
                                    it.onItemClick(view, position)
                                }
                            }
                        }

                        override fun onLongItemClick(view: View?, position: Int) {

                            if (mItemClickListener != null) {

                                mItemClickListener?.let {
                                    it.onLongItemClick(view, position)
                                }
                            }
                        }

                        override fun onPaletteCustomImage(position: Int) {

                            if (mItemClickListener != null) {

                                mItemClickListener?.let {
                                    it.onPaletteCustomImage(position)
                                }
                            }
                        }
                    }))
        }

        // After every change of scroll state, the left arrow is hidden when scrollHorizontally is
        // -1 and the right arrow when it is 1; otherwise both show. Both arrows are dereferenced
        // with !!, so the layout must supply them.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mRecyclerView?.scrollHorizontally == -1) {
                    ivLeftArrow!!.visibility = View.GONE
                } else {
                    ivLeftArrow!!.visibility = View.VISIBLE
                }
                if (mRecyclerView?.scrollHorizontally == 1) {
                    ivRightArrow!!.visibility = View.GONE
                } else {
                    ivRightArrow!!.visibility = View.VISIBLE
                }
            }

        })
        // API 12 to 18 only hide the navigation bar. From API 19 immersive sticky is added, so the
        // bar comes back only briefly after an edge swipe.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            mContentView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= 19) {
            mContentView!!.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }


    }

    /**
     * The sensor listener is enabled only if the device can report orientation. The opening rotate
     * animation depends on MainApp.isScreenTotation.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        if (mOrientationEventListener?.canDetectOrientation() == true) {
            mOrientationEventListener?.enable()
        }
        if (MainApp.isScreenTotation) {
            OtherUtils.startRotateAnim(contentView, 0, 0f, 180f)
        } else {
            OtherUtils.startRotateAnim(contentView, 0, 270f, 360f)
        }
    }

    /**
     * Disabling before dismissing stops the sensor updates, so the Activity's orientation is no
     * longer changed once the popup is closed.
     */
    override fun dismiss() {
        mOrientationEventListener?.disable()
        super.dismiss()
    }

    /**
     * Non-null from construction on, because init calls initView, which creates the adapter.
     */
    fun getAdapter(): RealTimeVideoPaletteAdapter {

        return mPaletteAdapter!!
    }

    fun setListener(itemClickListener: ItemClickListener) {
        mItemClickListener = itemClickListener
    }

    /**
     * Any existing listener is disabled before it is replaced, so a repeated call leaves only one
     * registered.
     */
    private fun initOrientationEventListener() {


        if (mOrientationEventListener != null) {
            mOrientationEventListener?.disable()
        }

        mOrientationEventListener = object : OrientationEventListener(ctx, SensorManager.SENSOR_DELAY_NORMAL) {

            override fun onOrientationChanged(orientation: Int) {


                val mOrientationValue: Int
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }

                // Only readings within 10 degrees of a right angle are accepted; 45 or 135 returns
                // early. Readings in the 90 and 270 bands reach the checks below but change
                // nothing.
                if (orientation > 350 || orientation < 10) {
                    mOrientationValue = 0
                } else if (orientation > 80 && orientation < 100) {
                    mOrientationValue = 90
                } else if (orientation > 170 && orientation < 190) {
                    mOrientationValue = 180
                } else if (orientation > 260 && orientation < 280) {
                    mOrientationValue = 270
                } else {
                    return
                }

                // A reading of 175 maps to 180. If mLastOrientation is not already 2, it becomes
                // 2, reverse portrait is requested and the adapter gets 180. Repeated readings in
                // the same band request nothing more. ctx must be an Activity here, or the cast
                // throws.
                if (mOrientationValue == 0 && mLastOrientation != 0) {

                    mLastOrientation = 0
                    (ctx as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    mPaletteAdapter?.setRotation(0)

                } else if (mOrientationValue == 180 && mLastOrientation != 2) {

                    mLastOrientation = 2
                    (ctx as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    mPaletteAdapter?.setRotation(180)
                }
            }
        }

    }

    /**
     * Implemented by the popup's owner. onItemClick, onLongItemClick and onPaletteCustomImage
     * receive the adapter position from RecyclerItemClickListener, while onEmptyViewClick fires
     * for taps on the empty view.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onLongItemClick(view: View?, position: Int)

        fun onPaletteCustomImage(position: Int)

        fun onEmptyViewClick()
    }
}

/*
 * Holds small helpers: click debouncing, a reused toast, and mapping a range and gear pair to a
 * configuration index. It also offers a sleep that swallows interruption, view animations, and two
 * fixed formulas that turn an ad value into a temperature truncated to two decimals. The debounce
 * timestamp and the toast live in the companion and are shared by every caller.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

class OtherUtils {

    init {
        throw AssertionError("cannot be instantiated")
    }

    companion object {

        private val MIN_DELAY_TIME = 1000  // 两次点击间隔为1秒
        private var lastClickTime: Long = 0
        private val GEAR_INDEX_MAX = 2
        private val TEMP_RANGE_INDEX_MAX = 2
        private var toast: Toast? = null

        /**
         * True when under 1000 ms have passed since the previous read. The timestamp updates on
         * every read, fast or not, so a run of rapid taps keeps returning true. The first read
         * compares against 0 and returns false.
         */
        val isFastClick: Boolean
            get() {
                var flag = true
                val currentClickTime = System.currentTimeMillis()
                if (currentClickTime - lastClickTime < MIN_DELAY_TIME) {
                    flag = true
                } else {
                    flag = false
                }
                lastClickTime = currentClickTime
                return flag
            }

        /**
         * Out-of-range inputs throw; otherwise the loop counts cells of a 3×3 grid, giving
         * tempRangeIndex * 3 + gearIndex, so (1, 2) gives 5 and results run from 0 to 8.
         */
        fun getConfigIndex(tempRangeIndex: Int, gearIndex: Int): Int {
            val configIndex: Int
            configIndex = if (tempRangeIndex < 0 || TEMP_RANGE_INDEX_MAX < tempRangeIndex || gearIndex < 0 || GEAR_INDEX_MAX < gearIndex)
                throw IllegalArgumentException("tempRangeIndex or gearIndex err")
            else {
                var tempIndex = 0
                var configIndex = 0
                outer@ while (tempIndex <= TEMP_RANGE_INDEX_MAX) {
                    var gain = 0
                    while (gain <= GEAR_INDEX_MAX) {
                        if (tempRangeIndex == tempIndex && gearIndex == gain) {
                            break@outer
                        }
                        configIndex++
                        gain++
                    }
                    tempIndex++
                }
                configIndex
            }
            return configIndex
        }

        /**
         * One Toast is kept across calls; later calls only replace its text, and it stays tied to
         * the context it was first created with.
         */
        fun showToastShort(msg: String, ctx: Context) {
            if (toast == null) {
                toast = Toast.makeText(ctx, null as String?, LENGTH_SHORT)
                toast!!.setText(msg)
            } else {
                toast!!.setText(msg)
            }
            toast!!.setGravity(Gravity.BOTTOM, 0, 0)
            toast!!.show()
        }

        fun showToastShort(rid: Int, ctx: Context) {
            val msg = ctx.getString(rid)
            if (toast == null) {
                toast = Toast.makeText(ctx, msg, LENGTH_SHORT)
                toast!!.setText(msg)
            } else {
                toast!!.setText(msg)
            }
            toast!!.setGravity(Gravity.BOTTOM, 0, 0)
            toast!!.show()
        }

        /***
         * 线程睡眠
         *
         * @param millis 时长(毫秒)
         * @return void
         */
        fun sleep(millis: Long) {
            // An interrupt ends the sleep early and is swallowed; Thread.sleep clears the
            // interrupt flag when it throws, so the caller cannot see it.
            try {
                Thread.sleep(millis)
            } catch (e: InterruptedException) {

            }

        }

        /**
         * 防止快速双击，给控件加tag的方式
         * @param view 被点击的控件
         * @return 距上次点击超过500毫秒时为true
         */
        fun isNotFastDoubleClick(view: View): Boolean {
            val DOUBLE_CLICK_TIME = 500
            val key = view.id
            // The timestamp is stored as a view tag keyed by the view's own id and is overwritten
            // on every call, including blocked ones.
            val tag = view.getTag(key)
            val currentTime = System.currentTimeMillis()
            view.setTag(key, currentTime)
            return if (tag == null) {
                true
            } else {
                // A gap of exactly 500 ms still counts as fast and returns false.
                if (currentTime - tag as Long <= DOUBLE_CLICK_TIME) {
                    return false
                }
                return true
            }
        }


        fun startRotateAnim(view: View, time: Long, fromAngle: Float, toAngle: Float) {
            val animRotate = ObjectAnimator.ofFloat(view, "rotation", fromAngle, toAngle)
            animRotate.duration = time
            animRotate.start()
        }

        /***
         * 透明度移动动画
         */
        fun startAlphAndAtranslationYAnim(view: View, status: Int, time: Long, from: Float, to: Float, alphaFrom: Float, alphaTo: Float) {
            val animAlpha = ObjectAnimator.ofFloat(view, "alpha", alphaFrom, alphaTo)
            // Fading runs over the first half of the duration, while the move takes the whole of
            // it.
            animAlpha.duration = time / 2
            val animTranslationY = ObjectAnimator.ofFloat(view, "translationY", from, to)
            animTranslationY.duration = time
            animTranslationY.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // VISIBLE is applied at the start so the view shows while it moves in; any
                    // other status is applied at the end so the view stays visible while it moves
                    // out.
                    if (status != View.VISIBLE) {
                        return
                    }
                    view.visibility = status
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (status != View.VISIBLE) {
                        view.visibility = status
                    }
                }
            })
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animAlpha, animTranslationY)
            animatorSet.start()
        }

        /**
         * ad to temp
         */
        fun getTemp(ad: Int): Float {
            // A cubic polynomial in ad; multiplying by 100, calling toInt and dividing by 100
            // truncates toward zero to two decimals, so 23.4567 gives 23.45 and -1.239 gives
            // -1.23.
            return ((-(4.023500e-011 * ad * ad * ad) + 0.000001218402729 * ad * ad + -0.018218076216914 * ad + 127.361304901973) * 100).toInt() / 100.0f
        }

        fun getFPATemp(ad: Int): Float {
            // Linear in ad, truncated to two decimals the same way.
            return ((338180000 - ad * 18181.804) / 1000000 * 100).toInt() / 100.0f
        }
    }
}

/*
 * Builds a 256-colour ramp from three sliders and redraws a fixed-size preview through the native
 * core on every slider move. Callers set the mapping and then call reset, which loads the saved
 * slider values and draws once. OK stores the ramp and the values and marks the palette as
 * changed; callers read this back with isChangedPalette and getPaletteArry.
 */
package com.selvino.mobileir.mobileirparts.view.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils

/**
 * Custom palette of a saved photo: hue, saturation and lightness sliders colour a 256-step ramp,
 * previewed on the photo's Y16. OK writes the palette to path (the photo's Custom/<name>.raw, in
 * the 4-bytes-per-colour format the palette readers take) and the slider values to the settings
 * ("hue"/"saturation"/"lum", and per photo with the name appended), then tells the listener.
 */
class CustomPalettePopupWindow(private val ctx: Context, private val nativeCore: NativeCore, private val path: String,
                               private val y16: ShortArray, private val ifrRawName: String) : PopupWindow(ctx) {
    private val contentView0 = LayoutInflater.from(ctx).inflate(R.layout.view_custom_palette, null)
    /**
     * One preview bitmap is drawn into again on every refresh rather than made anew.
     */
    private val preview = Bitmap.createBitmap(270, 360, Bitmap.Config.ARGB_8888)
    private val hueBar: SeekBar = contentView0.findViewById(R.id.custom_palette_hue)
    private val saturationBar: SeekBar = contentView0.findViewById(R.id.custom_palette_saturation)
    private val lumBar: SeekBar = contentView0.findViewById(R.id.custom_palette_lum)
    /**
     * A new array replaces this on each refresh, so a reference taken from getPaletteArry keeps
     * the colours of that moment.
     */
    private var palette = IntArray(256)
    private var equalLine = EqualLine()
    private var maxY16: Short = 0
    private var minY16: Short = 0
    private var isAutoMapping = true
    private var isChanged = false
    private var listener: CustomPaletteChangedListener? = null

    init {
        contentView = contentView0
        width = ScreenUtils.getScreenWidth(ctx)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // Hue runs 0 to 360 degrees, saturation and lightness 0 to 100 per cent; the maxima are
        // set before the listeners are attached, so no preview is drawn while the window is built.
        hueBar.max = 360
        saturationBar.max = 100
        lumBar.max = 100
        val onChange = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = refresh()
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }
        hueBar.setOnSeekBarChangeListener(onChange)
        saturationBar.setOnSeekBarChangeListener(onChange)
        lumBar.setOnSeekBarChangeListener(onChange)
        contentView0.findViewById<TextView>(R.id.custom_palette_cancel).setOnClickListener { dismiss() }
        contentView0.findViewById<TextView>(R.id.custom_palette_ok).setOnClickListener { save() }
    }

    /** The photo's mapping, used for the preview. */
    fun setMapping(equalLine: EqualLine, maxY16: Short, minY16: Short, isAutoMapping: Boolean) {
        this.equalLine = equalLine
        this.maxY16 = maxY16
        this.minY16 = minY16
        this.isAutoMapping = isAutoMapping
    }

    /** Back to the saved slider values, nothing changed yet. */
    fun reset() {
        isChanged = false
        hueBar.progress = AppSettingsManager.userSp.getIntValue(ctx, "hue", 100)
        saturationBar.progress = AppSettingsManager.userSp.getIntValue(ctx, "saturation", 100)
        lumBar.progress = AppSettingsManager.userSp.getIntValue(ctx, "lum", 100)
        // A SeekBar only reports a change when its progress moves, so when the saved values equal
        // the current ones no listener fires and the preview is drawn here.
        refresh()
    }

    fun setListener(listener: CustomPaletteChangedListener) {
        this.listener = listener
    }

    fun getPaletteArry(): IntArray = palette

    fun isChangedPalette(): Boolean = isChanged

    private fun refresh() {
        val hsv = floatArrayOf(hueBar.progress.toFloat(), saturationBar.progress / 100f, 0f)
        palette = IntArray(256) { i ->
            hsv[2] = i / 255f * lumBar.progress / 100f
            Color.HSVToColor(hsv)
        }
        nativeCore.imageY16ToBitmap(y16, 3.0f, preview, equalLine, maxY16, minY16, isAutoMapping, palette)
        contentView0.findViewById<ImageView>(R.id.custom_palette_preview).setImageBitmap(preview)
    }

    private fun save() {
        FileUtils.saveFile(ByteUtils.intArray2ByteArray(palette), path, false)
        // The empty name writes the shared keys; with ifrRawName "a" the second pass writes
        // "huea", "saturationa" and "luma".
        for (name in listOf("", ifrRawName)) {
            AppSettingsManager.userSp.putIntValue(ctx, "hue$name", hueBar.progress)
            AppSettingsManager.userSp.putIntValue(ctx, "saturation$name", saturationBar.progress)
            AppSettingsManager.userSp.putIntValue(ctx, "lum$name", lumBar.progress)
        }
        // Set only here and cleared by reset, so isChangedPalette tells whether OK was pressed
        // since the last reset.
        isChanged = true
        listener?.onCustomPaletteChanged()
    }

    interface CustomPaletteChangedListener {
        fun onCustomPaletteChanged()
    }
}

package com.selvino.mobileir.mobileirparts.view.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils

/**
 * Editor of one photo's own palette: hue, saturation and lightness (100 = unchanged) applied to the
 * iron palette, previewed on the photo's Y16. OK writes the palette to the photo's palette file
 * (256 entries of B, G, R, A as IrUtils reads them), keeps the three values under SP
 * "hue/saturation/lum" + the photo's name and tells the listener.
 */
class CustomPalettePopupWindow(
    private val ctx: Context,
    private val nativeCore: NativeCore,
    private val palettePath: String,
    private val y16Arrays: ShortArray,
    private val fileName: String
) : PopupWindow(ctx) {

    interface CustomPaletteChangedListener {
        fun onCustomPaletteChanged()
    }

    private val basePalette = IrUtils.palette2Array(ctx, R.raw.palette1)
    private var paletteArray = basePalette
    private var isChanged = false
    private var listener: CustomPaletteChangedListener? = null
    private val previewBitmap = Bitmap.createBitmap(270, 360, Bitmap.Config.ARGB_8888)
    private var equalLine = EqualLine()
    private var dimmingMax: Short = 0
    private var dimmingMin: Short = 0
    private var isAutoMapping = true

    private val contentView = LayoutInflater.from(ctx).inflate(R.layout.view_custom_palette, null)
    private val previewIv: ImageView = contentView.findViewById(R.id.iv_custom_palette_preview)
    private val hueBar: SeekBar = contentView.findViewById(R.id.sb_custom_hue)
    private val saturationBar: SeekBar = contentView.findViewById(R.id.sb_custom_saturation)
    private val lumBar: SeekBar = contentView.findViewById(R.id.sb_custom_lum)

    init {
        setContentView(contentView)
        width = ScreenUtils.getScreenWidth(ctx)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(ctx.resources.getColor(R.color.black_50_color)))
        val onChange = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = updatePreview()
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        hueBar.setOnSeekBarChangeListener(onChange)
        saturationBar.setOnSeekBarChangeListener(onChange)
        lumBar.setOnSeekBarChangeListener(onChange)
        contentView.findViewById<TextView>(R.id.tv_custom_palette_cancel).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.tv_custom_palette_ok).setOnClickListener { save() }
    }

    fun setListener(listener: CustomPaletteChangedListener) {
        this.listener = listener
    }

    /** The mapping the photo is shown with, used for the preview. */
    fun setMapping(equalLine: EqualLine, dimmingMax: Short, dimmingMin: Short, isAutoMapping: Boolean) {
        this.equalLine = equalLine
        this.dimmingMax = dimmingMax
        this.dimmingMin = dimmingMin
        this.isAutoMapping = isAutoMapping
    }

    /** Starts editing from the values last saved for this photo (unchanged when none). */
    fun reset() {
        isChanged = false
        hueBar.progress = AppSettingsManager.userSp.getIntValue(ctx, "hue$fileName", 100)
        saturationBar.progress = AppSettingsManager.userSp.getIntValue(ctx, "saturation$fileName", 100)
        lumBar.progress = AppSettingsManager.userSp.getIntValue(ctx, "lum$fileName", 100)
        updatePreview()
    }

    fun getPaletteArry(): IntArray = paletteArray

    fun isChangedPalette(): Boolean = isChanged

    private fun updatePreview() {
        val hsv = FloatArray(3)
        val hueShift = (hueBar.progress - 100) * 1.8f
        paletteArray = IntArray(basePalette.size) {
            Color.colorToHSV(basePalette[it], hsv)
            hsv[0] = (hsv[0] + hueShift + 360f) % 360f
            hsv[1] = Math.min(1f, hsv[1] * saturationBar.progress / 100f)
            hsv[2] = Math.min(1f, hsv[2] * lumBar.progress / 100f)
            Color.HSVToColor(hsv)
        }
        nativeCore.imageY16ToBitmap(y16Arrays, 3.0f, previewBitmap, equalLine, dimmingMax, dimmingMin, isAutoMapping, paletteArray)
        previewIv.setImageBitmap(previewBitmap)
    }

    private fun save() {
        val bytes = ByteArray(paletteArray.size * 4)
        paletteArray.forEachIndexed { i, color ->
            bytes[i * 4] = Color.blue(color).toByte()
            bytes[i * 4 + 1] = Color.green(color).toByte()
            bytes[i * 4 + 2] = Color.red(color).toByte()
            bytes[i * 4 + 3] = 0xFF.toByte()
        }
        FileUtils.saveFile(bytes, palettePath, false)
        AppSettingsManager.userSp.putIntValue(ctx, "hue$fileName", hueBar.progress)
        AppSettingsManager.userSp.putIntValue(ctx, "saturation$fileName", saturationBar.progress)
        AppSettingsManager.userSp.putIntValue(ctx, "lum$fileName", lumBar.progress)
        isChanged = true
        listener?.onCustomPaletteChanged()
    }
}

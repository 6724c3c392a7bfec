/*
 * Binds a list of PaletteModel entries to horizontal palette tiles, each showing a bitmap, a name,
 * a selection look and an optional custom marker. Tile size comes from the screen width once, at
 * construction. The list passed to the constructor is kept by reference, not copied. Changes the
 * owner makes to an item's isSelect flag, or to the angle through setRotation, only appear when
 * rows are bound again.
 */
package com.selvino.mobileir.mobileirparts.view.popup

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteModel
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils

/**
 * Adapter for the palette list shown in the real-time video palette popup.
 */
class RealTimeVideoPaletteAdapter(galleryItems : List<PaletteModel>, private var ctx: Context) : RecyclerView.Adapter<RealTimeVideoPaletteAdapter.PaletteHolder>() {

    private val TAG = "PaletteAdapter"

    private var mPaletteItemList: List<PaletteModel>
    private var mItemClickListener: RealTimeVideoPalettePopup.ItemClickListener? = null

    private var roration = 0

    /**
     * Tile width in pixels is a fifth of the screen width, so about five tiles span the screen; a
     * 1080 px screen gives 216.
     */
    private var itemWidth :Float = 0F
    init {
        mPaletteItemList = galleryItems
        itemWidth = ScreenUtils.getScreenWidth(ctx)/5f
    }

    /**
     * No notify is issued here, so only rows bound after this call use the new angle; the popup
     * passes only 0 or 180.
     */
    fun setRotation(roration: Int){
        this.roration = roration
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): PaletteHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_palette, parent, false)

        return PaletteHolder(view)
    }

    override fun getItemCount(): Int {
        return mPaletteItemList.size
    }

    override fun onBindViewHolder(holder: PaletteHolder,
                                  position: Int) {

        val item = mPaletteItemList[position]
        // Height is four thirds of the width, truncated to an int: a width of 216 gives a height
        // of 288.
        val params = holder.infraredLayout?.layoutParams
        params?.width = itemWidth.toInt()
        params?.height = (itemWidth * 4/3f).toInt()
        holder.infraredLayout?.run {
            layoutParams = params
        }
        // For any angle other than 0 or 180, neither the rotation nor the bitmap is set in this
        // pass.
        when (roration) {
            0 -> {
                holder.infraredImageView?.rotation = 0f
                holder.infraredImageView?.setImageBitmap(item.bitmap)
            }
            180 -> {
                holder.infraredImageView?.rotation = 180f
                holder.infraredImageView?.setImageBitmap(item.bitmap)
            }
        }

        holder.nameTextView?.text = item.name

        if (position in 0 until mPaletteItemList.size) {
            // Both branches set the background and the text colour, so a recycled holder never
            // keeps the previous row's selection look.
            if (item.isSelect) {
                holder.infraredImageView?.setBackgroundResource(R.drawable.custom_shape_gray_square)
                holder.nameTextView?.setTextColor(ctx.resources.getColor(R.color.select_text_color))
            } else {
                holder.infraredImageView?.setBackgroundColor(ctx.resources.getColor(R.color.transparent))
                holder.nameTextView?.setTextColor(ctx.resources.getColor(R.color.white))
            }
        }
        // GONE also removes the marker from layout, not just from view, for entries without
        // isExistCustom.
        if (item.isExistCustom) {
            holder.paletteCustomImage?.visibility = View.VISIBLE
        } else {
            holder.paletteCustomImage?.visibility = View.GONE
        }
    }

    /**
     * Each of the four views is looked up once per inflated row and stored as non-null, so the row
     * layout must contain all four ids or construction throws.
     */
    class PaletteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val infraredLayout: FrameLayout = itemView.findViewById(R.id.palette_item_layout)
        val infraredImageView: ImageView = itemView.findViewById(R.id.palette_imageview)
        val paletteCustomImage: ImageView = itemView.findViewById(R.id.palette_custom01)
        val nameTextView: TextView = itemView.findViewById(R.id.palette_textview)
    }
}

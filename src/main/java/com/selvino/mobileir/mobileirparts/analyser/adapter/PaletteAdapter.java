/*
 * Feeds a RecyclerView of palette choices, each cell sized from the screen width and showing the
 * palette bitmap, its name and an optional custom marker. Entries come from PaletteModel objects,
 * and taps are reported through a PaletteItemClickListener with the adapter position at the moment
 * of the click. A selected entry shows its bitmap drawn with a thin border in the highlight colour
 * and a highlighted name; other entries show the plain bitmap with white text. updateData replaces
 * the whole list and rebinds every cell.
 */
package com.selvino.mobileir.mobileirparts.analyser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteViewHolder> {
    private Context mContext;
    private List<PaletteModel> paletteSelectList;
    private PaletteItemClickListener paletteItemClickListener;
    /**
     * Computed once in the constructor as one fifth of the screen width, so a later screen size
     * change is not picked up.
     */
    private float itemWidth = 0;


    public PaletteAdapter(Context context,List<PaletteModel> palettSelectList) {
        this.mContext = context;
        this.paletteSelectList = palettSelectList;
        // E.g. a 1080 px wide screen gives 216 px per cell, so five cells fill the width.
        itemWidth = ScreenUtils.Companion.getScreenWidth(mContext) / 5.0f;
    }

    /**
     * Holders take the listener when they are created, so it must be set before the RecyclerView
     * creates them or those holders keep a null listener and ignore taps.
     */
    public void setPaletteItemClickListener(PaletteItemClickListener listener) {
        this.paletteItemClickListener = listener;
    }

    public void updateData(List<PaletteModel> palettSelectList) {
        // The new list replaces the old reference without copying; null is allowed because
        // getItemCount then returns 0.
        this.paletteSelectList = palettSelectList;
        notifyDataSetChanged();
    }


    @Override
    public PaletteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_palette, parent, false);
        // The current listener is handed to the holder here; this is the only place holders
        // receive it.
        return new PaletteViewHolder(view,paletteItemClickListener);
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        PaletteModel paletteModel = paletteSelectList.get(position);
        Bitmap paletteBitmap = paletteModel.getBitmap();
        ViewGroup.LayoutParams params = holder.paletteItemLayout.getLayoutParams();
        // The float width is truncated to int, and the height is 4/3 of it, e.g. 216 px wide gives
        // 288 px tall.
        params.width = (int) itemWidth;
        params.height = (int) (itemWidth * 4 / 3);
        holder.paletteItemLayout.setLayoutParams(params);

        holder.paletteImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (paletteModel.isSelect()) {
            Bitmap bitmap;
            if (position >= 0 && position <= paletteSelectList.size() -1 ){
                 // The border is 0.5 dp converted to pixels for this device, in the
                 // select_text_color used for the selected name.
                 bitmap = BitmapUtils.Companion.borderBitmap(paletteBitmap,mContext.getResources().getColor(R.color.select_text_color), DensityUtils.Companion.dp2px(mContext,0.5f));
            }else{
                 bitmap = BitmapUtils.Companion.borderBitmap(paletteBitmap,mContext.getResources().getColor(R.color.transparent), DensityUtils.Companion.dp2px(mContext,0.5f));
            }

            holder.paletteImageView.setImageBitmap(bitmap);
            holder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.select_text_color));
        } else {
            // Setting both bitmap and text colour in each branch clears any highlight left on a
            // recycled holder.
            holder.paletteImageView.setImageBitmap(paletteModel.getBitmap());
            holder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        if (paletteModel.isExistCustom()) {
            holder.paletteCustomImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so cells with and without a
            // custom palette line up the same.
            holder.paletteCustomImage.setVisibility(View.INVISIBLE);
        }
        holder.nameTextView.setText(paletteModel.getName());
    }


    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of throwing.
        if (paletteSelectList == null) {
            return 0;
        }
        return paletteSelectList.size();
    }

    /**
     * Looks up the cell's views once and wires both click handlers to the listener given at
     * creation.
     */
    static class PaletteViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout paletteItemLayout;
        private ImageView paletteImageView;
        private ImageView paletteCustomImage;
        private TextView nameTextView;

        public PaletteViewHolder(View view,
                                  final PaletteItemClickListener paletteItemClickListener) {
            super(view);
            paletteItemLayout = view.findViewById(R.id.palette_item_layout);
            paletteImageView = view.findViewById(R.id.palette_item_imageview);
            paletteCustomImage = view.findViewById(R.id.palette_custom);
            nameTextView = view.findViewById(R.id.palette_item_textview);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (paletteItemClickListener != null) {
                        // getLayoutPosition is read at click time, so the reported index matches
                        // the entry currently bound to this recycled holder.
                        paletteItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            // The custom marker has its own click handler, so taps on it go to
            // onPaletteCustomImage and not to onItemClick.
            paletteCustomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paletteItemClickListener != null) {
                        paletteItemClickListener.onPaletteCustomImage(getLayoutPosition());
                    }
                }
            });
        }
    }


    /**
     * Callbacks receive positions in the current list; the adapter itself does not change any
     * selection state on a click.
     */
    public interface PaletteItemClickListener {
        public void onItemClick(int postion);

        public void onPaletteCustomImage(int postion);
    }


}

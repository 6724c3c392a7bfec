/*
 * Shows a horizontal, scrollable strip of palette entries in a popup as wide as the screen, and
 * keeps a single-selection flag on the palette models. Both constructors inflate the same layout,
 * bind a PaletteAdapter to the given list and set up the same scroll, key and click handling. They
 * differ only in an optional rotation of the content and in the background colour resource. A tap
 * in the adapter, or a call to setCurrentPalette, goes through selectCurrentPos, which rewrites
 * the flags on the shared model list and redraws the strip; adapter taps are then passed on to the
 * PaletteListener if one is set.
 */
package com.selvino.mobileir.mobileirparts.analyser.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteAdapter;
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteModel;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.view.ReboundRecyclerView;

import java.util.List;

/**
 * Full-screen-width horizontal strip of palettes. Selection flags are written to the PaletteModel
 * objects of the current list.
 */
public class PalettePopupWindow extends PopupWindow {
    private ReboundRecyclerView mPaletteRecyclerView;
    private PaletteAdapter mPaletteAdapter;
    /**
     * This is the same list instance the adapter was given, so flag changes made here are what the
     * adapter draws; updateData must replace both together.
     */
    private List<PaletteModel> mPaletteModelList;
    /**
     * Optional; while it is null, taps still move the selection but nothing outside is notified.
     */
    private PaletteListener mPaletteListener;
    private ImageView ivLeftArrow;
    private ImageView ivRightArrow;

    /**
     * Hands the new list to the adapter. selectCurrentPos and setCurrentPalette then use the new
     * list, for both its size and its flags.
     */
    public void updateData(List<PaletteModel> mPaletteModelList) {
        this.mPaletteModelList = mPaletteModelList;
        mPaletteAdapter.updateData(mPaletteModelList);
    }

    /**
     * Callbacks for the outer screen; each is called after the selection flags have already moved
     * to position.
     */
    public interface PaletteListener {
        void onItemClick(int position);

        void onPaletteCustomImage(int position);
    }

    public PalettePopupWindow(Context context, List<PaletteModel> mPaletteModelList) {
        super();
        this.mPaletteModelList = mPaletteModelList;
        View contentView = LayoutInflater.from(context).inflate(R.layout.guide_menu_palette, null);
        setContentView(contentView);
        mPaletteRecyclerView = contentView.findViewById(R.id.paletteRecyclerView);
        ivLeftArrow = contentView.findViewById(R.id.iv_left_arrow);
        ivRightArrow = contentView.findViewById(R.id.iv_right_arrow);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPaletteRecyclerView.setLayoutManager(manager);
        mPaletteAdapter = new PaletteAdapter(context, mPaletteModelList);
        mPaletteRecyclerView.setAdapter(mPaletteAdapter);
        mPaletteRecyclerView.setOritation(1);
        // Arrow visibility is recalculated only when the scroll state changes, so until the first
        // scroll the arrows keep the visibility the inflated layout gives them. Each arrow is
        // hidden only when getScrollHorizontally returns its matching value, -1 for the left and 1
        // for the right; any other value shows both arrows.
        mPaletteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mPaletteRecyclerView.getScrollHorizontally() == -1) {
                    ivLeftArrow.setVisibility(View.GONE);
                } else {
                    ivLeftArrow.setVisibility(View.VISIBLE);
                }
                if (mPaletteRecyclerView.getScrollHorizontally() == 1) {
                    ivRightArrow.setVisibility(View.GONE);
                } else {
                    ivRightArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        // The popup spans the full screen width and is as tall as its content.
        this.setWidth(ScreenUtils.Companion.getScreenWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.dialog_animation_style);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_50_color)));
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        contentView.setFocusableInTouchMode(true);
        // Any key press, whatever its keyCode, dismisses the popup and is consumed on ACTION_DOWN;
        // the matching key-up and other actions return false and pass on.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Must run after mPaletteAdapter is created, because it registers the click listener on
        // the adapter.
        setListener();
    }

    /**
     * Palette popup with a transparent background; the content is rotated for positions 1 and 3.
     */
    public PalettePopupWindow(Context context, List<PaletteModel> mPaletteModelList, int position) {
        super();
        this.mPaletteModelList = mPaletteModelList;
        View contentView = LayoutInflater.from(context).inflate(R.layout.guide_menu_palette, null);
        setContentView(contentView);
        // The rotation is applied to the content view before the child views are looked up; any
        // position other than 1 or 3 leaves the content unrotated.
        if (position == 3){
            OtherUtils.Companion.startRotateAnim(contentView,0,0,180);
        } else if (position == 1){
            OtherUtils.Companion.startRotateAnim(contentView,0,270,360);
        }
        mPaletteRecyclerView = contentView.findViewById(R.id.paletteRecyclerView);
        ivLeftArrow = contentView.findViewById(R.id.iv_left_arrow);
        ivRightArrow = contentView.findViewById(R.id.iv_right_arrow);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPaletteRecyclerView.setLayoutManager(manager);
        mPaletteAdapter = new PaletteAdapter(context, mPaletteModelList);
        mPaletteRecyclerView.setAdapter(mPaletteAdapter);
        mPaletteRecyclerView.setOritation(1);
        mPaletteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mPaletteRecyclerView.getScrollHorizontally() == -1) {
                    ivLeftArrow.setVisibility(View.GONE);
                } else {
                    ivLeftArrow.setVisibility(View.VISIBLE);
                }
                if (mPaletteRecyclerView.getScrollHorizontally() == 1) {
                    ivRightArrow.setVisibility(View.GONE);
                } else {
                    ivRightArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        this.setWidth(ScreenUtils.Companion.getScreenWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.dialog_animation_style);
        // This background and the rotation above are the only differences from the two-argument
        // constructor.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setListener();
    }

    /**
     * The selection is updated before the outer listener is told, so a listener that reads the
     * model flags already sees position as the only selected item.
     */
    private void setListener() {
        mPaletteAdapter.setPaletteItemClickListener(new PaletteAdapter.PaletteItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectCurrentPos(position);
                if (mPaletteListener != null) {
                    mPaletteListener.onItemClick(position);
                }

            }

            @Override
            public void onPaletteCustomImage(int position) {
                selectCurrentPos(position);
                if (mPaletteListener != null) {
                    mPaletteListener.onPaletteCustomImage(position);
                }
            }
        });
    }

    /**
     * Leaves exactly one model selected. position must be a valid index into the current list;
     * otherwise get() throws after every flag has already been cleared. The whole list is redrawn,
     * not only the two changed items.
     */
    private void selectCurrentPos(int position) {
        // Example: with three models and position 2, the loop clears all three flags, then only
        // index 2 is set to true, giving false, false, true.
        for (int i = 0; i < mPaletteModelList.size(); i++) {
            mPaletteModelList.get(i).setSelect(false);
        }
        mPaletteModelList.get(position).setSelect(true);
        mPaletteAdapter.notifyDataSetChanged();
    }

    public void setCurrentPalette(int position) {
        // Out-of-range values are ignored silently and leave the current flags untouched; with
        // five models, -1 or 5 does nothing. Adapter taps skip this check and call
        // selectCurrentPos directly.
        if (position < 0 || position >= mPaletteModelList.size()) return;
        selectCurrentPos(position);
    }

    public void setPaletteListener(PaletteListener paletteListener) {
        mPaletteListener = paletteListener;
    }
}

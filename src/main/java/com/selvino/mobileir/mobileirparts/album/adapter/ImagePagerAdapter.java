/*
 * Shows a list of GuideFile records as ViewPager pages, each a fresh zoomable PhotoView filled by
 * the Universal Image Loader from the file's storage path. Entries whose type is not 0 also get a
 * play button that opens VideoPlayActivity, or shows a one-button dialog when the file is gone.
 * setData swaps the list and notifies the pager. Pages are never recycled: destroyItem only
 * detaches them. Once setDelete has run, getItemPosition forces every live page to be rebuilt on
 * each notify.
 */
package com.selvino.mobileir.mobileirparts.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.activity.VideoPlayActivity;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.dialog.DialogWithSingleBtn;
import com.selvino.mobileir.mobileirparts.utils.FileUtils;
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册详情页适配器
 *
 */

public class ImagePagerAdapter extends PagerAdapter {
    private static final String TAG = "ImagePagerAdapter";
    /**
     * Read by getCount and instantiateItem by index; may be null, which getCount reports as zero
     * pages.
     */
    private List<GuideFile> localDbFilelist;
    private Context context;
    private DisplayImageOptions options;
    private int currentPosition;//当前的图像位置
    private int index;
    private float angle;
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;
    private boolean isRotation;

    /**
     * Set only by setDelete and cleared nowhere in this class, so once true every later
     * notifyDataSetChanged rebuilds all pages.
     */
    private boolean isDelete = false;


    public ImagePagerAdapter(Context context, List<GuideFile> localDbFilelist) {
        this.context = context;
        this.localDbFilelist = localDbFilelist;
        // Missing or failed loads show error_pic. Bitmaps are cached in memory only, scaled
        // EXACTLY and decoded as ARGB_8888 (4 bytes per pixel).
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.error_pic)
                .showImageOnFail(R.drawable.error_pic)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
    }

    /**
     * Without a prior setDelete, getItemPosition keeps the default answer, so pages already
     * attached keep their old content after this notify.
     */
    public void setData(List<GuideFile> localDbFilelist) {
        this.localDbFilelist = localDbFilelist;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }


    @Override
    public int getCount() {
        // A null list yields 0, so the pager never calls instantiateItem.
        return localDbFilelist == null ? 0 : localDbFilelist.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is dropped, not pooled; the next instantiateItem for this position inflates a
        // new one.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GuideFile guideFile = localDbFilelist.get(position);
        int type = guideFile.getType();
        // One path feeds both the image load and the play button's existence check.
        final String ifrPath = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context);
        // Inflated without a parent; it is attached by container.addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.album_image_edit_item, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.imageView_ifr);
        ImageView imageViewPlay = (ImageView) view.findViewById(R.id.videoView_play);
        photoView.enable();
        // Only type 0 hides the play button. Any other value takes the video branch, which loads
        // the same file URI into the PhotoView and overlays the play icon.
        if (type == 0) {//图片
            imageViewPlay.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("file://" + ifrPath, photoView, options, mImageLoadingListenerImpl);
        } else {//视频
            imageViewPlay.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + ifrPath, photoView, options, mImageLoadingListenerImpl);
            imageViewPlay.setImageResource(R.drawable.video_play);
        }

        isRotation = false;

        // Also attached for images, but there the button is GONE and cannot be tapped.
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existence is checked at tap time, so a file removed after the page was built
                // still leads to the dialog.
                if (FileUtils.Companion.isFileExist(ifrPath)) {
                    Intent intent = new Intent();
                    intent.setClass(context, VideoPlayActivity.class);
                    intent.putExtra("LOCAL_DBFILE", ifrPath);
                    context.startActivity(intent);
                } else {
                    final DialogWithSingleBtn dialog = new DialogWithSingleBtn(context,
                            context.getResources().getString(R.string.warm_prompt),
                            context.getResources().getString(R.string.video_can_not_play_tip),
                            context.getResources().getString(R.string.i_know));
                    // The callback is empty; the dialog only informs.
                    dialog.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
                        @Override
                        public void dialogWithSingleBtnOnClick() {
                        }
                    });
                }

            }
        });

        // The returned view is the key object that isViewFromObject compares by identity.
        container.addView(view, 0);
        return view;
    }

    public void setDelete() {
        isDelete = true;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy this page and call instantiateItem again.
        if (isDelete) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Records the URI of each image that loaded with a non-null bitmap. The contains check keeps a
     * URI from being added twice when the same file loads again. The list only grows.
     */
    private class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
        private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && !displayedImages.contains(imageUri)) {
                displayedImages.add(imageUri);
            }
        }
    }
}

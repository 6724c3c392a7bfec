/*
 * Binds the cloud album RecyclerView, whose list interleaves date header rows and file cells, each
 * marked by its item's isHeader flag. Content cells load a remote thumbnail with Glide from a URL
 * built from the file's md5, extension and a type-specific query suffix. Selection and download
 * state set the cell's overlays and alpha. The constructor attaches a scroll listener that pauses
 * the Universal Image Loader singleton while the list is dragged or settling and resumes it when
 * idle.
 */
package com.selvino.mobileir.mobileirparts.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.bean.YunAlbumDetailFile;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;

import java.util.List;

public class YunAlbumAdapter extends RecyclerView.Adapter<YunAlbumHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_HEADER = 0x01;
    public static final int VIEW_TYPE_CONTENT = 0x00;
    /**
     * Held by reference, not copied. Header and content items share one index space, so a position
     * maps straight to an item.
     */
    private List<YunAlbumDetailFile> yunAlbumDetailFileList;
    private OnPauseScrollListener mOnPauseScrollListener;
    private RecyclerView mRecyclerView;

    private FrameLayout.LayoutParams frameLayoutParams;

    private String TAG = "YunAlbumAdapter";

    private ImageLoader imageLoader;
    /**
     * Overwritten on every content bind; holds only the last URL built.
     */
    private String url;

    /**
     * Query suffix appended after "md5.ext" for non-video thumbnails.
     */
    private String mthumbJPG = "?x-oss-process=image/resize,h_200";
    /**
     * Query suffix appended after "md5.ext" for video thumbnails (type 1).
     */
    private String mthumbMp4 = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_200,h_200,m_fast";

    private Context context;

    public YunAlbumAdapter(Context context, RecyclerView mRecyclerView, List<YunAlbumDetailFile> yunFileList) {
        Log.e(TAG, "YunAlbumAdapter");
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // No external listener is passed, so onScrolled forwards nothing.
        mOnPauseScrollListener = new OnPauseScrollListener(imageLoader, null);

        this.yunAlbumDetailFileList = yunFileList;
        this.mRecyclerView = mRecyclerView;
        this.mRecyclerView.addOnScrollListener(mOnPauseScrollListener);

        // Square cells a quarter of the screen wide, e.g. 1080 gives 270 by 270. This single
        // LayoutParams object is set on every content image.
        int gridWidth = ScreenUtils.Companion.getScreenWidth(context) / 4;
        frameLayoutParams = new FrameLayout.LayoutParams(gridWidth, gridWidth, Gravity.CENTER);
    }

    @Override
    public YunAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows are inflated with no parent, so the root's layout_* attributes from XML are
        // not applied. Content rows pass the parent with attach false, which keeps them.
        if (viewType == VIEW_TYPE_HEADER) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_header, null, false);
            return new YunAlbumHolder(item, VIEW_TYPE_HEADER);
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.yun_album_item_content,
                parent, false);
        return new YunAlbumHolder(item, VIEW_TYPE_CONTENT);
    }

    @Override
    public void onBindViewHolder(@NonNull YunAlbumHolder holder, int position) {
        YunAlbumDetailFile yunAlbumDetailFile = yunAlbumDetailFileList.get(position);
        boolean isSelect = yunAlbumDetailFile.isSelected();
        int isDownload = yunAlbumDetailFile.isDownload();
        GuideFile guideFile = yunAlbumDetailFile.getGuideFile();

        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            Log.e(TAG, "VIEW_TYPE_CONTENT:0");
            holder.contentIv.setLayoutParams(frameLayoutParams);

            // Type 1 shows the video marker, uses the video suffix and lets Glide cache on disk.
            // Every other type hides the marker and skips the disk cache.
            if (guideFile.getType() == 1) {
                holder.videoIv.setVisibility(View.VISIBLE);

                // The URL is base + md5 + "." + ext + suffix. For md5 "abc" and ext "jpg" the path
                // part is "abc.jpg" followed by the suffix, so the extension must come without a
                // leading dot.
                url = String.format("%s%s.%s%s",
                        "http://cloud-album.example/",
                        guideFile.getMd5(),
                        guideFile.getFile_ext(),
                        mthumbMp4);
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.contentIv);
            } else {
                holder.videoIv.setVisibility(View.GONE);

                url = String.format("%s%s.%s%s",
                        "http://cloud-album.example/",
                        guideFile.getMd5(),
                        guideFile.getFile_ext(),
                        mthumbJPG);
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.contentIv);
            }

            // The download block below sets alpha again. For example, a selected item with
            // isDownload 0 first gets 0.7, then ends at 1. Any of the values 1, 2 or 3 ends at
            // 0.7.
            if (isSelect) {
                holder.frameLayout.setAlpha(0.7f);
                holder.chooseIv.setVisibility(View.VISIBLE);
            } else {
                holder.frameLayout.setAlpha(1f);
                holder.chooseIv.setVisibility(View.GONE);
            }

            // Value 1 shows downloadIv, 2 shows the progress view instead, and 3 sets downloadIv
            // to bar2_dot_h and shows it. Any other value hides both.
            if (isDownload == 1) {
                holder.frameLayout.setAlpha(0.7f);
                holder.downloadIv.setVisibility(View.VISIBLE);
                holder.downloadProgressIv.setVisibility(View.GONE);
            } else if (isDownload == 2) {
                holder.frameLayout.setAlpha(0.7f);
                holder.downloadIv.setVisibility(View.GONE);
                holder.downloadProgressIv.setVisibility(View.VISIBLE);
            } else if (isDownload == 3) {
                holder.frameLayout.setAlpha(0.7f);
                holder.downloadIv.setImageResource(R.drawable.bar2_dot_h);
                holder.downloadIv.setVisibility(View.VISIBLE);
                holder.downloadProgressIv.setVisibility(View.GONE);
            } else {
                holder.frameLayout.setAlpha(1f);
                holder.downloadIv.setVisibility(View.GONE);
                holder.downloadProgressIv.setVisibility(View.GONE);
            }
        }

        // Header rows get only their date text; none of the content views above are touched.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            holder.header.setText(StringUtils.Companion.currentTimesToCB360DateString(yunAlbumDetailFile.getDate()));
            Log.e("date","yunAlbumDetailFile.getDate():" + yunAlbumDetailFile.getDate());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType");
        // Decided per item, so where headers appear depends only on how the list was built.
        return yunAlbumDetailFileList.get(position).isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return yunAlbumDetailFileList.size();
    }

    /**
     * Same flag as getItemViewType, for callers outside the adapter.
     */
    public boolean isHeader(int position) {
        return yunAlbumDetailFileList.get(position).isHeader();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View v, boolean isNew);
    }

    /**
     * 网络文件列表页滑动处理
     */
    public class OnPauseScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Paused on drag or settle and resumed when the list goes idle.
         */
        private ImageLoader imageLoaderScroll;
        private RecyclerView.OnScrollListener externalListener;

        public OnPauseScrollListener(ImageLoader imageLoader, RecyclerView.OnScrollListener externalListener) {
            this.externalListener = externalListener;
            this.imageLoaderScroll = imageLoader;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Forwards scroll deltas when an outer listener was supplied.
            if (externalListener != null) {
                externalListener.onScrolled(recyclerView, dx, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only these three states are handled. Pausing in both DRAGGING and SETTLING keeps
            // loads held during a fling until SCROLL_STATE_IDLE resumes them.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    imageLoaderScroll.resume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    imageLoaderScroll.pause();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    imageLoaderScroll.pause();
                    break;
            }
        }
    }
}

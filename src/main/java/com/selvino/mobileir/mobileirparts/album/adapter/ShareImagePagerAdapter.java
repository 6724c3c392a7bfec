/*
 * Lets the user pick which album files to share, one file per ViewPager page. Each GuideFile is
 * wrapped in an AlbumDetailFile that holds its selected and visSelected flags, and selectCount
 * mirrors how many wrappers are selected. Click handlers flip the wrapper flags, redraw the
 * checkmarks, adjust selectCount and report the new count to the listener. Detached page views go
 * into viewPool and are re-bound through their ViewHolder tag. Because getItemPosition always
 * answers POSITION_NONE, every notifyDataSetChanged rebuilds the pages from the wrappers. Callers
 * read the result through getShareFileList.
 */
package com.selvino.mobileir.mobileirparts.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.activity.VideoPlayActivity;
import com.selvino.mobileir.mobileirparts.album.bean.AlbumDetailFile;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.dialog.DialogWithSingleBtn;
import com.selvino.mobileir.mobileirparts.utils.FileUtils;
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Pager for choosing what to share. Selection state lives in the AlbumDetailFile wrappers, not in
 * the views. The wrappers are built in the constructor and rebuilt by setData.
 */
public class ShareImagePagerAdapter extends PagerAdapter {

    /**
     * Receives the total number of selected files after each tap on a main checkbox.
     */
    public interface OnItemSelectChangeListener {
        void onItemSelectChange(int num);
    }

    private List<GuideFile> fileList;
    private Context context;
    /**
     * Kept equal to the number of wrappers with selected true: set by the constructors and
     * setData, then moved by one on each main-checkbox tap.
     */
    private int selectCount;
    /**
     * FIFO of detached page views. Each one carries its ViewHolder as tag, set when it was
     * inflated.
     */
    private Queue<View> viewPool;
    /**
     * Index-aligned with fileList; instantiateItem reads the wrapper at the page position.
     */
    private List<AlbumDetailFile> shareFileList = new ArrayList<>();
    private ShareImagePagerAdapter.OnItemSelectChangeListener onItemSelectChangeListener;

    /**
     * Starts with every file and its vis image selected, so selectCount equals the list size.
     * fileList must be non-null here, unlike in setData.
     */
    public ShareImagePagerAdapter(Context context, List<GuideFile> fileList) {
        this.viewPool = new LinkedList<>();
        this.context = context;
        this.fileList = fileList;

        for (GuideFile guideFile : fileList) {
            shareFileList.add(new AlbumDetailFile(guideFile, true, true));
        }
        selectCount = fileList.size();
    }

    /**
     * Only the file at fileIndex starts selected (with its visible image); -1 selects none.
     */
    public ShareImagePagerAdapter(Context context, List<GuideFile> fileList, int fileIndex) {
        this.viewPool = new LinkedList<>();
        this.context = context;
        this.fileList = fileList;
        for (int i = 0; i < fileList.size(); i++) {
            // Example: with 5 files and fileIndex 2, only the third wrapper is selected and the
            // count is 1. An index of 7 or -1 matches no i, so nothing is selected and the count
            // is 0.
            shareFileList.add(new AlbumDetailFile(fileList.get(i), i == fileIndex, i == fileIndex));
        }
        selectCount = fileIndex >= 0 && fileIndex < fileList.size() ? 1 : 0;
    }

    /**
     * Only the files named in selectNames start selected (with their visible images).
     */
    public ShareImagePagerAdapter(Context context, List<GuideFile> fileList, ArrayList<String> selectNames) {
        this.viewPool = new LinkedList<>();
        this.context = context;
        this.fileList = fileList;
        for (GuideFile guideFile : fileList) {
            // Matching is by name. Two files sharing a listed name are both selected and both
            // counted, so selectNames ["a"] with two files named "a" gives selectCount 2.
            boolean selected = selectNames.contains(guideFile.getName());
            shareFileList.add(new AlbumDetailFile(guideFile, selected, selected));
            if (selected) {
                selectCount++;
            }
        }
    }

    /**
     * Rebuilds the wrappers and keeps a previous wrapper when the very same GuideFile object (==)
     * is still present, so its selection survives. New objects, including equal but distinct
     * instances, start unselected. A null list empties everything and sets the count to 0. The
     * listener is not told the recomputed count.
     */
    public void setData(List<GuideFile> fileList) {
        this.fileList = fileList;
        List<AlbumDetailFile> newShareFileList = new ArrayList<>();
        selectCount = 0;
        if (fileList != null) {
            for (GuideFile guideFile : fileList) {
                AlbumDetailFile albumDetailFile = new AlbumDetailFile(guideFile, false, false);
                // Linear search of the old wrappers for each new file, so cost grows as old size
                // times new size.
                for (AlbumDetailFile oldFile : shareFileList) {
                    if (oldFile.getGuideFile() == guideFile) {
                        albumDetailFile = oldFile;
                        break;
                    }
                }
                newShareFileList.add(albumDetailFile);
                if (albumDetailFile.isSelected()) {
                    selectCount++;
                }
            }
        }
        // Clearing and refilling keeps the same list instance, so a list obtained earlier from
        // getShareFileList shows the new contents.
        shareFileList.clear();
        shareFileList.addAll(newShareFileList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts fileList. shareFileList has the same size after construction or setData, which
        // instantiateItem relies on when indexing it.
        return fileList == null ? 0 : this.fileList.size();
    }

    /**
     * Returns the live list, not a copy: edits by the caller change what the pages show and what
     * is shared.
     */
    public List<AlbumDetailFile> getShareFileList() {
        return shareFileList;
    }

    public void setOnItemSelectedListener(ShareImagePagerAdapter.OnItemSelectChangeListener onItemSelectChangeListener) {
        this.onItemSelectChangeListener = onItemSelectChangeListener;
    }

    /**
     * Caches a page's child views. llImageWidth is the row width from the layout XML, captured
     * once so a reused view can get it back after the single-image branch widened the row.
     */
    static class ViewHolder {
        LinearLayout llImageView;
        ImageView ifrImageView;
        ImageView visImageView;
        FrameLayout flIfrView;
        FrameLayout flVisView;
        FrameLayout flVideoView;
        ImageView ifrVideoPlayView;
        ImageView videoPlayView;
        ImageView ivIfrSelect;
        ImageView ivVisSelect;
        ImageView videoSelect;
        int llImageWidth;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // Queued so a later instantiateItem reuses it instead of inflating.
        this.viewPool.offer(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        final AlbumDetailFile albumDetailFile = shareFileList.get(position);
        GuideFile guideFile = albumDetailFile.getGuideFile();
        int type = guideFile.getType();
        final String ifrPath = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context);
        // Whether this derived file exists selects the two-pane or the single-pane image layout
        // below.
        String visPath = StringUtils.Companion.getVisPathByIfrPath(ifrPath);
        File visPathFile = new File(visPath);
        View view;
        final ViewHolder holder;
        // reuse a destroyed page view when one is available
        if (this.viewPool.size() > 0) {
            // The tag is always present because it is set right after inflation, before the view
            // can ever be pooled.
            view = this.viewPool.poll();
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.album_image_share_item, null);
            holder = new ViewHolder();
            holder.llImageView = (LinearLayout) view.findViewById(R.id.ll_imageView);
            holder.ifrImageView = (ImageView) view.findViewById(R.id.pv_imageView_ifr);
            holder.ivIfrSelect = (ImageView) view.findViewById(R.id.iv_imageView_ifr_select);
            holder.visImageView = (ImageView) view.findViewById(R.id.pv_imageView_vis);
            holder.ivVisSelect = (ImageView) view.findViewById(R.id.iv_imageView_vis_select);
            holder.flVideoView = (FrameLayout) view.findViewById(R.id.fl_videoView);
            holder.ifrVideoPlayView = (ImageView) view.findViewById(R.id.pv_videoView_ifr);
            holder.videoPlayView = (ImageView) view.findViewById(R.id.videoView_play);
            holder.videoSelect = (ImageView) view.findViewById(R.id.iv_videoView_select);
            holder.flIfrView = (FrameLayout) view.findViewById(R.id.fl_imageView_ifr);
            holder.flVisView = (FrameLayout) view.findViewById(R.id.fl_imageView_vis);
            // Saved before any branch changes the width.
            holder.llImageWidth = holder.llImageView.getLayoutParams().width;
            view.setTag(holder);
        }
        // Three layouts share one view: image with a vis file, image alone, and video. Each branch
        // sets every visibility it depends on, because a pooled view still carries the last page's
        // state.
        if (type == 0) {//图片
            if (visPathFile.exists()) {
                RelativeLayout.LayoutParams playPlayViewParams = (RelativeLayout.LayoutParams) holder.llImageView
                        .getLayoutParams();
                // Restores the XML width. Height is screenWidth*4/6, e.g. 1080 gives 720.
                playPlayViewParams.width = holder.llImageWidth;
                playPlayViewParams.height = ScreenUtils.Companion.getScreenWidth(context) * 4 / 6;
                holder.llImageView.setLayoutParams(playPlayViewParams);

                holder.flVideoView.setVisibility(View.GONE);
                holder.llImageView.setVisibility(View.VISIBLE);
                holder.flVisView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + ifrPath, holder.ifrImageView, null, null);
                ImageLoader.getInstance().displayImage("file://" + visPath, holder.visImageView, null, null);

                // The vis checkbox is shown only while the main file is selected, and then
                // reflects visSelected.
                if (albumDetailFile.isSelected()) {
                    holder.ivIfrSelect.setImageResource(R.mipmap.icon_share_selected);
                    holder.ivVisSelect.setVisibility(View.VISIBLE);
                    if (albumDetailFile.isVisSelected()) {
                        holder.ivVisSelect.setImageResource(R.mipmap.icon_share_selected);
                    } else {
                        holder.ivVisSelect.setImageResource(R.mipmap.icon_share_unselect);
                    }
                } else {
                    holder.ivIfrSelect.setImageResource(R.mipmap.icon_share_unselect);
                    holder.ivVisSelect.setVisibility(View.INVISIBLE);
                }
            } else {
                RelativeLayout.LayoutParams playPlayViewParams = (RelativeLayout.LayoutParams) holder.llImageView
                        .getLayoutParams();
                // The single-pane row is twice the screen width: on a 1080-pixel screen it is 2160
                // wide and 720 tall.
                int ifrWidth = 2 * ScreenUtils.Companion.getScreenWidth(context);
                playPlayViewParams.width = ifrWidth;
                playPlayViewParams.height = ScreenUtils.Companion.getScreenWidth(context) * 4 / 6;
                holder.llImageView.setLayoutParams(playPlayViewParams);

                holder.flVideoView.setVisibility(View.GONE);
                holder.llImageView.setVisibility(View.VISIBLE);
                holder.flVisView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + ifrPath, holder.ifrImageView, null, null);
                if (albumDetailFile.isSelected()) {
                    holder.ivIfrSelect.setImageResource(R.mipmap.icon_share_selected);
                } else {
                    holder.ivIfrSelect.setImageResource(R.mipmap.icon_share_unselect);
                }

            }
        } else {//视频
            RelativeLayout.LayoutParams playPlayViewParams = (RelativeLayout.LayoutParams) holder.flVideoView
                    .getLayoutParams();
            // Integer arithmetic left to right: for 1080, width is 2160/3 = 720 and height is
            // 4320/3 = 1440, then 2880/3 = 960. The int cast changes nothing.
            playPlayViewParams.width = 2 * ScreenUtils.Companion.getScreenWidth(context) / 3;
            playPlayViewParams.height = (int) ((ScreenUtils.Companion.getScreenWidth(context)) * 4 / 3 * 2 / 3);
            holder.flVideoView.setLayoutParams(playPlayViewParams);

            holder.llImageView.setVisibility(View.GONE);
            holder.flVideoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + ifrPath, holder.ifrVideoPlayView, null, null);

            if (albumDetailFile.isSelected()) {
                holder.videoSelect.setImageResource(R.mipmap.icon_share_selected);
            } else {
                holder.videoSelect.setImageResource(R.mipmap.icon_share_unselect);
            }
        }

        // Listeners are set again on every bind so that a pooled view's handlers capture this
        // page's path and wrapper, not the previous page's.
        holder.videoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    dialog.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
                        @Override
                        public void dialogWithSingleBtnOnClick() {

                        }
                    });
                }

            }
        });

        // Unselecting also clears and hides the vis choice. Selecting turns vis on as well.
        // setOnItemSelectedListener must have been called before any tap, because the listener is
        // invoked with no null check.
        holder.ivIfrSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumDetailFile.isSelected()) {
                    albumDetailFile.setSelected(false);
                    holder.ivIfrSelect.setImageResource(R.mipmap.icon_share_unselect);
                    albumDetailFile.setVisSelected(false);
                    holder.ivVisSelect.setVisibility(View.INVISIBLE);
                    holder.ivVisSelect.setImageResource(R.mipmap.icon_share_unselect);
                    selectCount--;
                } else {
                    albumDetailFile.setSelected(true);
                    holder.ivIfrSelect.setImageResource(R.mipmap.icon_share_selected);
                    albumDetailFile.setVisSelected(true);
                    holder.ivVisSelect.setVisibility(View.VISIBLE);
                    holder.ivVisSelect.setImageResource(R.mipmap.icon_share_selected);
                    selectCount++;
                }
                onItemSelectChangeListener.onItemSelectChange(selectCount);
            }
        });
        // Changes only visSelected: selectCount and the listener are untouched, since the file
        // itself stays selected.
        holder.ivVisSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumDetailFile.isVisSelected()) {
                    albumDetailFile.setVisSelected(false);
                    holder.ivVisSelect.setImageResource(R.mipmap.icon_share_unselect);
                } else {
                    albumDetailFile.setVisSelected(true);
                    holder.ivVisSelect.setImageResource(R.mipmap.icon_share_selected);
                }
            }
        });

        // Videos have no vis image, so only the selected flag and the count change.
        holder.videoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumDetailFile.isSelected()) {
                    albumDetailFile.setSelected(false);
                    holder.videoSelect.setImageResource(R.mipmap.icon_share_unselect);
                    selectCount--;
                } else {
                    albumDetailFile.setSelected(true);
                    holder.videoSelect.setImageResource(R.mipmap.icon_share_selected);
                    selectCount++;
                }
                onItemSelectChangeListener.onItemSelectChange(selectCount);
            }
        });

        // The returned view is the key object matched by identity in isViewFromObject.
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged destroys and re-instantiates all attached pages. Their views
        // pass through viewPool and are re-bound from the wrappers.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

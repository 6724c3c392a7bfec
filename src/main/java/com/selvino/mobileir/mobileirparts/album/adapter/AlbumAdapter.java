package com.selvino.mobileir.mobileirparts.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.bean.AlbumDetailFile;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;

import java.util.List;

/**
 * Grid of the local album: day headers and file cells share one list (the activity's), the
 * isHeader flag picks the row type. A cell shows the file's thumbnail, a play mark for videos and
 * a check mark while selected; a tap is handed to the listener with the cell's selection.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public static final int VIEW_TYPE_HEADER = 0x01;
    public static final int VIEW_TYPE_CONTENT = 0x00;

    public interface OnItemClickListener {
        void onItemClick(int position, boolean isT);
    }

    private final Context context;
    private final List<AlbumDetailFile> albumDetailFileList;
    private final int gridWidth;
    private OnItemClickListener onItemClickListener;

    public AlbumAdapter(Context context, RecyclerView recyclerView, List<AlbumDetailFile> albumDetailFileList) {
        this.context = context;
        this.albumDetailFileList = albumDetailFileList;
        // Square cells: the screen width over the grid's columns, less the item margins.
        int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        gridWidth = ScreenUtils.Companion.getScreenWidth(context) / spanCount
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.album_item_margin);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isHeader(int position) {
        return albumDetailFileList.get(position).isHeader();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return albumDetailFileList.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_HEADER ? R.layout.album_item_header : R.layout.album_item_content;
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumHolder holder, int position) {
        AlbumDetailFile albumDetailFile = albumDetailFileList.get(position);
        if (albumDetailFile.isHeader()) {
            holder.header.setText(StringUtils.Companion.currentTimesToCB360DateString(albumDetailFile.getDate()));
            return;
        }
        GuideFile guideFile = albumDetailFile.getGuideFile();
        holder.contentIv.setLayoutParams(new FrameLayout.LayoutParams(gridWidth, gridWidth));
        String path = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context);
        ImageLoader.getInstance().displayImage("file://" + path, holder.contentIv);
        holder.videoIv.setVisibility(guideFile.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.chooseIv.setVisibility(albumDetailFile.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(current, albumDetailFileList.get(current).isSelected());
                }
            }
        });
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        TextView header;
        ImageView contentIv;
        ImageView videoIv;
        ImageView chooseIv;

        AlbumHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tv_album_header);
            contentIv = itemView.findViewById(R.id.iv_album_content);
            videoIv = itemView.findViewById(R.id.iv_album_video);
            chooseIv = itemView.findViewById(R.id.iv_album_choose);
        }
    }
}

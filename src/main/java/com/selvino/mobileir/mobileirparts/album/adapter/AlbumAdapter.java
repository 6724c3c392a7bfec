/*
 * Binds a flat list of album entries to a RecyclerView grid, where each entry is either a date
 * header or one saved file. The view type comes from the entry's header flag, so
 * onCreateViewHolder inflates the header or the cell layout and onBindViewHolder fills only the
 * matching views. Taps on file cells go to the listener set by setOnItemClickListener, with the
 * tapped position and the entry's current selection. Changing the selection and refreshing the
 * list are left to the caller.
 */
package com.selvino.mobileir.mobileirparts.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Grid adapter of the local album: day headers and file cells share one list (as in
 * YunAlbumAdapter); a cell shows the file's picture, a video mark and its selection.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    /**
     * Header and content use different layouts, so a holder is only reused for entries of the same
     * kind.
     */
    public static final int VIEW_TYPE_HEADER = 0x01;
    public static final int VIEW_TYPE_CONTENT = 0x00;

    private final Context context;
    private final List<AlbumDetailFile> albumDetailFileList;
    /**
     * Side of each square thumbnail in pixels, fixed when the adapter is built; on a
     * 1080-pixel-wide screen it is 1080 / 4 = 270.
     */
    private final int gridWidth;
    private OnItemClickListener onItemClickListener;

    public AlbumAdapter(Context context, RecyclerView recyclerView, List<AlbumDetailFile> albumDetailFileList) {
        this.context = context;
        this.albumDetailFileList = albumDetailFileList;
        // Four square cells a row, as the activity's grid has four columns.
        gridWidth = ScreenUtils.Companion.getScreenWidth(context) / 4;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
        // Headers get only the formatted date and no click listener.
        if (albumDetailFile.isHeader()) {
            holder.header.setText(StringUtils.Companion.currentTimesToCB360DateString(albumDetailFile.getDate()));
            return;
        }
        GuideFile guideFile = albumDetailFile.getGuideFile();
        // The size is set before the image loads, so the cell is square before ImageLoader fills
        // it.
        holder.contentIv.getLayoutParams().width = gridWidth;
        holder.contentIv.getLayoutParams().height = gridWidth;
        ImageLoader.getInstance().displayImage("file://" + SDCardUtils.Companion.getGuideFilePath(guideFile, 0, context), holder.contentIv);
        // Both marks are set on every bind, because a recycled holder still shows the previous
        // file's state.
        holder.videoIv.setVisibility(guideFile.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.chooseIv.setVisibility(albumDetailFile.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, since entries may
                // have moved; NO_POSITION means the item is being removed or not yet laid out.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition, albumDetailFileList.get(adapterPosition).isSelected());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return albumDetailFileList.size();
    }

    public boolean isHeader(int position) {
        return albumDetailFileList.get(position).isHeader();
    }

    public interface OnItemClickListener {
        /** position in the list; isSelected whether the file was selected before the tap */
        void onItemClick(int position, boolean isSelected);
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        TextView header;
        ImageView contentIv;
        ImageView videoIv;
        ImageView chooseIv;

        AlbumHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.album_header_date);
            contentIv = itemView.findViewById(R.id.album_content_iv);
            videoIv = itemView.findViewById(R.id.album_video_iv);
            chooseIv = itemView.findViewById(R.id.album_choose_iv);
        }
    }
}

/*
 * Shows the locally saved photos and videos in a four-column grid, grouped under a date header for
 * each day, and lets the user select items to share or delete. On start, RefreshFileTask compares
 * the database row count with the local file count and syncs the two when they differ. It then
 * loads fileList, drops rows with repeated shot times, and has convertFile2AlbumDetailFile turn
 * fileList into albumDetailFileList, the mixed header and file list the adapter draws. Selection
 * mode, tracked by isCancelMode and toggled through albumTextView, switches item clicks from
 * opening AnalyzeActivity to toggling selection. DeleteFileTask removes the selected files on a
 * copy of the list, swaps the copy back in, and calls refreshUI to leave selection mode and
 * recount.
 */
package com.selvino.mobileir.mobileirparts.album.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.adapter.AlbumAdapter;
import com.selvino.mobileir.mobileirparts.album.bean.AlbumDetailFile;
import com.selvino.mobileir.mobileirparts.album.view.MarginDecoration;
import com.selvino.mobileir.mobileirparts.analyser.activity.AnalyzeActivity;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper;
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange;
import com.selvino.mobileir.mobileirparts.dialog.DialogCircleProgress;
import com.selvino.mobileir.mobileirparts.dialog.DialogShare;
import com.selvino.mobileir.mobileirparts.utils.DataUtils;
import com.selvino.mobileir.mobileirparts.utils.GuideDateUtils;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 根据 Date 分组显示
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    private                           String               TAG = AlbumActivity.class.getSimpleName();
    /**
     * Gates the Log.d calls in RefreshFileTask and in the item click handler.
     */
    private                           boolean              DEBUG            = true;
    /**
     * Four columns; the span lookup set in init makes each header row take the whole width.
     */
    private                           GridLayoutManager    gridLayoutManager;
    private                           RecyclerView         mRecyclerView;
    private                           TextView             albumTextView;
    private                           ImageView            selectIv;
    private                           TextView             tvSelect;
    private                           ImageView            shareIv;
    private                           TextView             tvShare;
    private                           ImageView            delectIv;
    private                           TextView             tvDelect;
    private                           TextView             albumTitle;          // 顶部标题栏
    private                           AlbumAdapter         mAlbumAdapter;
    /**
     * Shared between the background tasks and the UI thread. RefreshFileTask.doInBackground writes
     * it and DeleteFileTask.onPostExecute reloads it. convertFile2AlbumDetailFile reads it for
     * grouping and refreshUI reads it for the photo and video counts.
     */
    private                           List<GuideFile>      fileList;            // 从数据库加载的文件列表
    private                           Dialog               dialog;
    private                           Context              mContext;            //上下文对象
    private                           ImageView            backClickImageView;  //返回键
    /**
     * The same instance is handed to AlbumAdapter in init, and every rebuild clears and refills it
     * in place instead of assigning a new list. Each entry is either a date header without a file
     * or a file entry.
     */
    private                           List<AlbumDetailFile> albumDetailFileList = new ArrayList<AlbumDetailFile>();
    /**
     * Totals of type 0 (photo) and type 1 (video) entries in fileList, recomputed by refreshUI.
     * The select-all title and the all-selected check in the item click handler compare against
     * them.
     */
    private                           int                  imgCount;
    private                           int                  videoCount;
    private                           String               LoginToken;          // 登录Token
    private                           String               fileName;
    private                           String               MD5;
    private                           String               palettlePath;
    private                           DialogShare          shareDialog;
    private                           DialogAbandonChange  delectDialog ;       // 危险操作弹出正常对话框
    /**
     * Created once in init and shown, then cancelled, by each DeleteFileTask run.
     */
    private                           DialogCircleProgress delectFileDp;        // 删除文件对话框
    /**
     * Created only when RefreshFileTask finds that the database and local counts differ, so
     * onPostExecute checks it for null before cancelling it.
     */
    private                           DialogCircleProgress refreshDialogCircleProgress; // 刷新数据对话框
    private                           boolean              isSelectAll;          // 是否全选
    /**
     * True while selection mode is on, when item clicks toggle selection instead of opening
     * AnalyzeActivity. DeleteFileTask sets it to true so that refreshUI's reset branch runs and
     * leaves selection mode.
     */
    private                           boolean              isCancelMode         = false; // 是否是取消模式
    /**
     * Set by every share click so that returning from AlbumShareActivity reloads the list in
     * onResume, which clears it again once the reload has started.
     */
    private                           boolean              isRefreshData        = false; // 是否刷新数据
    /**
     * Read from the launching intent with a default of 1. It decides the rotation in onCreate and
     * is passed on to the share screen, the analyze screen and the delete confirmation.
     */
    private                           int                  orientation;          // 物理传感器方向
    private LinearLayout editLayout;
    /**
     * Decided on the UI thread in RefreshFileTask.onPreExecute and read by doInBackground of the
     * same run.
     */
    private boolean isNeedSync;         // 是否需要同步数据库和本地的文件
    private TextView countTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){ //21版本以上
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));//虚拟导航键
        }

        // On notched screens the status bar setup waits until the decor view has laid out. The
        // listener removes itself, so initStatusBar runs once and not on every later layout
        // change.
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true);
            // 监听到DecorView布局发生了变化，也就说监听到View树已经构建完了，再初始化状态栏
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    initStatusBar();
                    getWindow().getDecorView().removeOnLayoutChangeListener(this);
                }
            });
        } else {
            hideStatusBar();
        }
        mContext = this;
        // Only the values 3 and 1 trigger a rotation below; any other value leaves the root layout
        // as it is.
        orientation = getIntent().getIntExtra("orientation", 1);
        if (orientation == 3) { // 传感器方向为3时，界面旋转180度
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.album_activity_parent), 0L, 0.0F, 180.0F); // 旋转180度
        } else if (orientation == 1) { // 传感器方向为默认
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.album_activity_parent), 0L, 270.0F, 360.0F); // 从270度旋转到360度
        }
        // initViews must run first: init builds the adapter on mRecyclerView, sets the span lookup
        // on gridLayoutManager and attaches listeners to the views found there.
        initViews();
        init();
    }

    /**
     * Looks up every view once and sets up the grid. setHasFixedSize tells the RecyclerView that
     * content changes do not alter its own size.
     */
    private void initViews() {
        backClickImageView = findViewById(R.id.album_back);
        countTv = findViewById(R.id.count_tv);
        editLayout = findViewById(R.id.edit_layout);
        albumTextView = findViewById(R.id.album_textView);
        selectIv = findViewById(R.id.iv_select);
        tvSelect = findViewById(R.id.tv_select);
        shareIv = findViewById(R.id.iv_share);
        tvShare = findViewById(R.id.tv_share);
        delectIv = findViewById(R.id.iv_delete);
        tvDelect = findViewById(R.id.tv_delete);
        albumTitle = findViewById(R.id.album_title);
        mRecyclerView = findViewById(R.id.album_recyclerView);
        mRecyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new MarginDecoration(this)); // 设置item间距
    }

    /**
     * Wires up the adapter, the span sizes and the three reusable dialogs, attaches the listeners,
     * and then starts the first RefreshFileTask. The grid stays empty until that task's
     * onPostExecute fills albumDetailFileList.
     */
    private void init() {
        mAlbumAdapter = new AlbumAdapter(this, mRecyclerView, albumDetailFileList);
        mRecyclerView.setAdapter(mAlbumAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 4, a header position returns 4 and fills a row on
                // its own, while each file returns 1, so up to four files share each row beneath
                // it.
                return mAlbumAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1; //如果是Header,跨越整行
            }
        });

        delectFileDp = new DialogCircleProgress(mContext, mContext.getString(R.string.delete_tip));
        // The delete confirmation is anchored at the top and offset by one third of the screen
        // height.
        delectDialog = new DialogAbandonChange(MainApp.getContext().getResources().getString(R.string.sure2delete), R.layout.dialog_delete, mContext, Gravity.TOP, ScreenUtils.Companion.getScreenHeight(mContext)/3);
        shareDialog = new DialogShare(getResources().getString(R.string.shareto), R.layout.dialog_share, mContext); // 分享对话框
        // setListener registers a listener on mAlbumAdapter, so it has to come after the adapter
        // is created above.
        setListener();
        RefreshFileTask refreshFileTask = new RefreshFileTask();
        refreshFileTask.execute();
    }

    /**
     * Reloads the album in three stages. A count check and optional progress dialog run on the UI
     * thread; the sync, loading and removal of duplicates run in the background; the display list
     * and button states are rebuilt back on the UI thread. Started from init and from onResume
     * after a share.
     */
    private class RefreshFileTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            // Both counts are taken on the UI thread before the background work starts. A mismatch
            // is the only thing that triggers the sync and the progress dialog.
            int dataBaseSize = GuideFileHelper.getInstance().getAllAscByTime().size();
            int localFileCount = DataUtils.getLocalFileCount(mContext);
            if(DEBUG) {
                Log.d(TAG, "dataBaseSize=" + dataBaseSize);
                Log.d(TAG, "localFileCount=" + localFileCount);
            }
            isNeedSync = dataBaseSize != localFileCount;
            if(isNeedSync) { // 数据库与本地文件数量不一致时需要同步
                refreshDialogCircleProgress = new DialogCircleProgress(mContext, mContext.getString(R.string.refresh_tip));
                refreshDialogCircleProgress.show();
            }
        }

        /**
         * Runs off the UI thread, so the sync, the database reads and the duplicate deletions do
         * not block the screen.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            if(isNeedSync) {
                DataUtils.syncDataBaseOnLocal(AlbumActivity.this); // 比较然后同步数据库和本地
            }

            // Replaces fileList wholesale, so any earlier list, including one reloaded after a
            // delete, is discarded here.
            fileList = GuideFileHelper.getInstance().getAllAscByTimeDesc();

            // 根据shottime过滤fileList，发现表里相同的时间点数据，就删除表中后面的数据
            for (int i = 0; i < fileList.size() - 1; i++) {
                for (int j = fileList.size() - 1; j > i; j--) { //从后面跟第i个数比较，如果重复就删除后一个
                    if (fileList.get(j).getShottime().equals(fileList.get(i).getShottime())) {   //判断是否重复
                        // Deletes the database row as well as the list entry, so the duplicate is
                        // not loaded again next time. Because j walks down to i+1, a removal only
                        // shifts entries already compared. Example: shot times [5, 7, 5, 5] lose
                        // index 3 and then index 2 when i=0, leaving [5, 7], so the first
                        // occurrence is the one kept.
                        GuideFileHelper.getInstance().deleteFile(fileList.get(j));
                        fileList.remove(j);
                    }
                }
            }

            // Always true; onPostExecute ignores the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            // Runs on the UI thread, where the display list is rebuilt. The share and delete buttons are
            // then enabled or disabled to match whether anything is still selected.
            if (fileList != null) {
                convertFile2AlbumDetailFile();
            }
            refreshUI();
            // Button state follows isSelected over the rebuilt list, not any earlier selection
            // flags.
            if (isSelected()) {
                shareIv.setImageResource(R.mipmap.icon_share);
                tvShare.setTextColor(getResources().getColor(R.color.point_selected));
                shareIv.setClickable(true);
                delectIv.setImageResource(R.mipmap.icon_delete_normal);
                tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
                delectIv.setClickable(true);
            } else {
                shareIv.setImageResource(R.mipmap.icon_unshare);
                tvShare.setTextColor(getResources().getColor(R.color.point_no_selected));
                shareIv.setClickable(false);
                delectIv.setImageResource(R.mipmap.icon_undelete);
                tvDelect.setTextColor(getResources().getColor(R.color.point_no_selected));
                delectIv.setClickable(false);
            }
            // The rebuild above edits the adapter's list in place, and this notify is what makes
            // the grid show it.
            mAlbumAdapter.notifyDataSetChanged();

            if (refreshDialogCircleProgress != null && refreshDialogCircleProgress.isShowing()) {
                refreshDialogCircleProgress.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs on first start, but the flag is false then, so only the task started
        // in init loads the data.
        if(isRefreshData){
            RefreshFileTask refreshFileTask = new RefreshFileTask();
            refreshFileTask.execute();
            isRefreshData = false;
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle_button:
                dialog.dismiss();
                delectIv.setImageResource(R.mipmap.icon_delete_normal);
                tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
                break;
            case R.id.delete_ok_button:
                dialog.dismiss();
                deletefile();
                break;
        }
    }

    /**
     * 将文件列表转成相册详情列表，加入日期头
     */
    private void convertFile2AlbumDetailFile() {
        // Starts empty, so the first file always gets a header.
        String lastValidTime = ""; // 最后一个有意义的时间(去掉时分秒,保留到天)
        albumDetailFileList.clear();
        for (GuideFile guideFile : fileList) {
            long fileShotTime = guideFile.getShottime();
            // The pattern puts the day in its first ten characters, so substring(0,10) keeps the
            // date and drops the underscore and time.
            String curFileValidTime = GuideDateUtils.Companion.guideFormatDate("yyyy.MM.dd_HHmmss", fileShotTime).substring(0,10); //经过处理后,时间格式为2018.06.06
            boolean isCurFileValidTimeSame = StringUtils.Companion.equals(lastValidTime, curFileValidTime); // 判断文件的有效时间是否相同

            // Headers only mark changes between neighbouring files, so a day that is split by
            // other days gets a second header. Example: shots at 2018.06.06 10:00, 2018.06.06
            // 09:00 and 2018.06.05 12:00 give [header 2018.06.06, file, file, header 2018.06.05,
            // file].
            if (!isCurFileValidTimeSame) { // 如果文件的时间有效部分不一样,则插入时间头
                AlbumDetailFile afile = new AlbumDetailFile(null, curFileValidTime, true, false);
                albumDetailFileList.add(afile);
                lastValidTime = curFileValidTime;
            }

            // 处理原始文件
            AlbumDetailFile aFile = new AlbumDetailFile(guideFile, null, false, false);
            albumDetailFileList.add(aFile);
        }
    }

    /**
     * Updates the count label. When selection mode is on, it also leaves that mode and resets the
     * select-all, share and delete controls to their unselected look.
     */
    private void refreshUI() {
        // Counts are recomputed only when the list size differs from the last photo plus video
        // total. Example: after deleting 2 of 10 files, size 8 differs from 10, so both counters
        // restart at zero and are rebuilt. Types other than 0 and 1 are counted in neither.
        if (fileList.size() != (imgCount + videoCount)) { // 刷新个数
            imgCount = 0;
            videoCount = 0;
            for (GuideFile model : fileList) {
                int type = model.getType();
                if (type == 0) { // 图片
                    imgCount++;
                } else if (type == 1) { // 视频
                    videoCount++;
                }
            }
            countTv.setText(imgCount + getResources().getString(R.string.photo_unit) + getResources().getString(R.string.photo) + "，" + videoCount + getResources().getString(R.string.video_unit) + getResources().getString(R.string.video));
        } else if (fileList.size() == 0) { // 空数据
            countTv.setText("0" + getResources().getString(R.string.photo_unit) + getResources().getString(R.string.photo) + "，0" + getResources().getString(R.string.video_unit) + getResources().getString(R.string.video));
        }

        if (isCancelMode) { // 重览工程数据，退出选择状态
            // Clearing the flag ends selection mode, so the item click handler goes back to
            // opening files.
            isCancelMode = false;

            isSelectAll = false;
            albumTextView.setText(getResources().getString(R.string.select));
            albumTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            albumTitle.setText(getResources().getString(R.string.local_album));
            selectIv.setImageResource(R.mipmap.icon_unselect_all);
            tvSelect.setTextColor(getResources().getColor(R.color.point_no_selected));
            tvSelect.setText(getResources().getString(R.string.select_all));
            shareIv.setImageResource(R.mipmap.icon_unshare);
            tvShare.setTextColor(getResources().getColor(R.color.point_no_selected));
            delectIv.setImageResource(R.mipmap.icon_undelete);
            tvDelect.setTextColor(getResources().getColor(R.color.point_no_selected));
        }
    }

    /**
     * Registers every click handler. All of them run on the UI thread and read or write the shared
     * mode flags and albumDetailFileList.
     */
    private void setListener() {
        backClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 销毁Activity
            }
        });

        // 进入编辑或取消编辑
        albumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving selection mode clears the flag on every entry, headers included, so no
                // selection carries over into the next time the mode is entered.
                if (isCancelMode) {
                    isCancelMode = false;
                    isSelectAll = false;

                    albumTextView.setText(getResources().getString(R.string.select));
                    albumTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    albumTitle.setText(getResources().getString(R.string.local_album));
                    selectIv.setImageResource(R.mipmap.icon_unselect_all);
                    tvSelect.setTextColor(getResources().getColor(R.color.point_no_selected));
                    tvSelect.setText(getResources().getString(R.string.select_all));
                    shareIv.setImageResource(R.mipmap.icon_unshare);
                    tvShare.setTextColor(getResources().getColor(R.color.point_no_selected));
                    delectIv.setImageResource(R.mipmap.icon_undelete);
                    tvDelect.setTextColor(getResources().getColor(R.color.point_no_selected));
                    for(AlbumDetailFile detailFile : albumDetailFileList) {
                        detailFile.setSelected(false);
                    }
                    mAlbumAdapter.notifyDataSetChanged();
                } else {
                    // Entering selection mode only changes labels and icons. Share and delete stay
                    // greyed until an item is picked, and their clickable state is not touched
                    // here.
                    isCancelMode = true;

                    albumTextView.setText(getResources().getString(R.string.cancel));
                    albumTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    albumTitle.setText(getResources().getString(R.string.select_project));
                    selectIv.setImageResource(R.mipmap.icon_select_all);
                    tvSelect.setTextColor(getResources().getColor(R.color.point_selected));
                    shareIv.setImageResource(R.mipmap.icon_unshare);
                    tvShare.setTextColor(getResources().getColor(R.color.point_no_selected));
                    delectIv.setImageResource(R.mipmap.icon_undelete);
                    tvDelect.setTextColor(getResources().getColor(R.color.point_no_selected));
                }
            }
        });

        //全选
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCancelMode) { // 如果不是选择模式，不响应选项
                    return;
                }

                if (isSelectAll) {//全部选中，点击之后进入全部取消选中状态
                    selectIv.setImageResource(R.mipmap.icon_select_all);
                    tvSelect.setTextColor(getResources().getColor(R.color.point_selected));
                    tvSelect.setText(getResources().getString(R.string.select_all));

                    int size = 0;
                    // Every non-header item is cleared, so size ends at 0 and both buttons are
                    // disabled.
                    for (AlbumDetailFile detailFile : albumDetailFileList) {
                        if(detailFile.isHeader()) {
                            continue; // 如果是header类型,则不处理选中状态
                        }

                        detailFile.setSelected(false);

                        if (detailFile.isSelected()) {
                            size++;
                            break;
                        }
                    }
                    mAlbumAdapter.notifyDataSetChanged();
                    isSelectAll = false;
                    albumTitle.setText(getResources().getString(R.string.album));
                    if (size > 0) { //全部取消选中之后还有其余选中项
                        shareIv.setImageResource(R.mipmap.icon_share);
                        tvShare.setTextColor(getResources().getColor(R.color.point_selected));
                        shareIv.setClickable(true);
                        delectIv.setImageResource(R.mipmap.icon_delete_normal);
                        tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
                        delectIv.setClickable(true);
                    } else { //全部取消选中之后没有选中项
                        shareIv.setImageResource(R.mipmap.icon_unshare);
                        tvShare.setTextColor(getResources().getColor(R.color.point_no_selected));
                        shareIv.setClickable(false);
                        delectIv.setImageResource(R.mipmap.icon_undelete);
                        tvDelect.setTextColor(getResources().getColor(R.color.point_no_selected));
                        delectIv.setClickable(false);
                    }
                } else { //没有全部选中，点击之后全部选中
                    selectIv.setImageResource(R.mipmap.icon_select_all_press);
                    tvSelect.setTextColor(getResources().getColor(R.color.point_selected_text));
                    tvSelect.setText(getResources().getString(R.string.anti_election));
                    // Headers are skipped, so only file entries get their flag set and later end
                    // up in the share or delete work.
                    for(AlbumDetailFile detailFile : albumDetailFileList) {
                        if(detailFile.isHeader()) {
                            continue; // 如果是header类型,则不处理选中状态
                        }
                        detailFile.setSelected(true);
                    }
                    mAlbumAdapter.notifyDataSetChanged();
                    isSelectAll = true;
                    // Example: with 3 photos and 1 video, the title reads the selected label, then
                    // "3" with the photo unit and photo text, then "1" with the video unit and
                    // video text. A zero count drops its part.
                    String isphoto = "";
                    String isVideo = "";
                    if (imgCount != 0) {
                        isphoto = imgCount + getResources().getString(R.string.photo_unit) + getResources().getString(R.string.photo);
                    }

                    if (videoCount != 0) {
                        isVideo = videoCount + getResources().getString(R.string.video_unit) + getResources().getString(R.string.video);
                    }
                    albumTitle.setText(getResources().getString(R.string.selected) + isphoto + isVideo);


                    shareIv.setImageResource(R.mipmap.icon_share);
                    tvShare.setTextColor(getResources().getColor(R.color.point_selected));
                    shareIv.setClickable(true);
                    delectIv.setImageResource(R.mipmap.icon_delete_normal);
                    tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
                    delectIv.setClickable(true);
                }
            }
        });

        //分享
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelected()) {
                    Intent intent = new Intent(mContext, AlbumShareActivity.class);
                    ArrayList<String> selectedFileNames = new ArrayList<>();
                    // Collects the names of entries whose selected flag is set. AlbumShareActivity
                    // receives them under the key selectedFileNames, together with the
                    // orientation.
                    for(int i = 0; i < albumDetailFileList.size();i++) {
                        if(albumDetailFileList.get(i).isSelected()) {
                            selectedFileNames.add(albumDetailFileList.get(i).getGuideFile().getName());
                        }
                    }
                    intent.putStringArrayListExtra("selectedFileNames", selectedFileNames);
                    intent.putExtra("orientation", orientation);
                    startActivity(intent);
                } else {
                    OtherUtils.Companion.showToastShort(R.string.select_resource, mContext);
                }
                // Set even when nothing was selected and no activity was started, so the next
                // onResume reloads the list in either case.
                isRefreshData = true;
            }
        });

        //删除
        delectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelected()) {
                    delectIv.setImageResource(R.mipmap.icon_delete);
                    tvDelect.setTextColor(getResources().getColor(R.color.point_selected_text));
                    // The delete icon keeps its pressed look until the OK or cancel handler in
                    // delect restores it.
                    delect();
                } else {
                    OtherUtils.Companion.showToastShort(R.string.select_resource, mContext);
                }
            }
        });

        // The adapter passes the clicked position and a flag isT, which the handler negates and
        // stores as that entry's new selection state.
        mAlbumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isT) {
                if (DEBUG) {
                    Log.d(TAG, "position:" + position + "  isSelect:" + isT);
                }
                if (isCancelMode) {
                    // Totals are copied before counting, so the all-selected check compares the
                    // selection against the album's full photo and video counts.
                    int tempImgCount = imgCount;
                    int tempVideoCount = videoCount;
                    // 处理选择事件
                    albumDetailFileList.get(position).setSelected(!isT);
                    mAlbumAdapter.notifyDataSetChanged();

                    int imgSize = 0;
                    int videoSize = 0;
                    //计算当前被选中的图片和视频的数量
                    for (AlbumDetailFile afile : albumDetailFileList) {
                        if (!afile.isSelected() || afile.isHeader()) { // 如果当前是未选中状态,则跳过,如果是Header,则跳过
                            continue;
                        }

                        int type = afile.getGuideFile().getType();
                        if (type == 0) { // 图片
                            imgSize++;
                        }

                        if (type == 1) { // 视频
                            videoSize++;
                        }
                    }

                    if (isSelected()) { // 有选中的文件
                        shareIv.setImageResource(R.mipmap.icon_share);
                        tvShare.setTextColor(getResources().getColor(R.color.point_selected));
                        shareIv.setClickable(true);
                        delectIv.setImageResource(R.mipmap.icon_delete_normal);
                        tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
                        delectIv.setClickable(true);
                        String isphoto = "";
                        if (imgSize != 0) {
                            isphoto = imgSize + getResources().getString(R.string.photo_unit) + getResources().getString(R.string.photo);
                        }

                        String isVideo = "";
                        if (videoSize != 0) {
                            isVideo = videoSize + getResources().getString(R.string.video_unit) + getResources().getString(R.string.video);
                        }
                        // Example: selecting 2 photos and no video sets the title to the selected
                        // label, followed by "2", the photo unit and the photo text.
                        albumTitle.setText(getResources().getString(R.string.selected) + isphoto + isVideo);
                        // 判断选中的数量是否等于全部文件,从而切换全选/反选的显示
                        if (imgSize == tempImgCount && videoSize == tempVideoCount) {
                            selectIv.setImageResource(R.mipmap.icon_select_all_press);
                            tvSelect.setTextColor(getResources().getColor(R.color.point_selected_text));
                            tvSelect.setText(getResources().getString(R.string.anti_election));
                            isSelectAll = true;
                        } else {
                            selectIv.setImageResource(R.mipmap.icon_select_all);
                            tvSelect.setTextColor(getResources().getColor(R.color.point_selected));
                            tvSelect.setText(getResources().getString(R.string.select_all));
                            isSelectAll = false;
                        }

                        mAlbumAdapter.notifyDataSetChanged();
                    } else { //当前没有选中的文件
                        shareIv.setImageResource(R.mipmap.icon_unshare);
                        tvShare.setTextColor(getResources().getColor(R.color.point_no_selected));
                        shareIv.setClickable(false);
                        delectIv.setImageResource(R.mipmap.icon_undelete);
                        tvDelect.setTextColor(getResources().getColor(R.color.point_no_selected));
                        delectIv.setClickable(false);
                        albumTitle.setText(getResources().getString(R.string.local_album));
                    }
                } else {
                    // Outside selection mode a click opens the file in AnalyzeActivity, passing
                    // its name as ifr_name along with the current orientation.
                    GuideFile file = albumDetailFileList.get(position).getGuideFile();
                    Intent intent = new Intent(mContext, AnalyzeActivity.class);
                    intent.putExtra("ifr_name",file.getName());
                    intent.putExtra("orientation", orientation);
                    startActivity(intent);
                }
            }
        });
    }

    private boolean isSelected() { // 判断是否有选中状态为true
        int selectNum = 0;
        // Returns true as soon as one non-header entry is selected. The break means selectNum is
        // only ever 0 or 1.
        for(AlbumDetailFile detailFile : albumDetailFileList) {
            if(detailFile.isSelected() && !detailFile.isHeader()) { // 如果是标题,则跳过,因为即使它的选择状态为true,它也是非法的
                selectNum++;
                break;
            }
        }

        if(selectNum > 0) {
            return true;
        }

        return false;
    }

    /**
     * Shows the confirmation dialog turned to match orientation. OK restores the delete icon and
     * starts deletefile; cancel only restores the icon and keeps the selection.
     */
    private void delect() {
        delectDialog.show(new DialogAbandonChange.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                delectDialog.dismiss();
                delectIv.setImageResource(R.mipmap.icon_delete_normal);
                tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
                deletefile();
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
                delectIv.setImageResource(R.mipmap.icon_delete_normal);
                tvDelect.setTextColor(getResources().getColor(R.color.point_selected));
            }
        },orientation);
    }

    private void deletefile() { // 点击删除后，被删除的文件被剔除了
        // Each call starts a new task instance, since an AsyncTask can be executed only once.
        DeleteFileTask deleteFileTask = new DeleteFileTask();
        deleteFileTask.execute();
    }

    /**
     * Deletes each selected entry from storage, the palette folder and the database. It works on a
     * copy, so the adapter's list is left alone while the background thread runs.
     */
    private class DeleteFileTask extends AsyncTask<String, Integer, Boolean> {
        private List<AlbumDetailFile> keptList; // 后台删除时操作的副本

        @Override
        protected void onPreExecute() {
            // The copy is made on the UI thread before doInBackground starts, and onPostExecute
            // later copies the result back into albumDetailFileList.
            keptList = new ArrayList<AlbumDetailFile>(albumDetailFileList);
            if (delectFileDp != null) {
                if (!delectFileDp.isShowing()) {
                    delectFileDp.show();
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Walking backwards means that removing entry i, or the header at i-1, only shifts
            // entries that were already visited.
            for (int i = keptList.size() - 1; i >= 0; i--) {
                AlbumDetailFile albumDetailFile = keptList.get(i);
                if (keptList.size() != 0 && albumDetailFile.isSelected()) {
                    GuideFile model = albumDetailFile.getGuideFile();
                    SDCardUtils.Companion.deleteFile(model, mContext); // 删除SD卡上的文件

                    if (model.getType() == 0) {
                        // The palette file name puts IMG before the name for type 0 and VID for
                        // type 1. fileName and palettlePath are activity fields written from this
                        // background thread.
                        fileName = String.format("IMG%s", model.getName());
                    } else if (model.getType() == 1) {
                        fileName = String.format("VID%s", model.getName());
                    }

                    palettlePath = SDCardUtils.Companion.getCustomPalettePath(1, mContext) + fileName + ".raw"; // 删除调色板文件
                    File file1 = new File(palettlePath);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    // The row is deleted after the files, so the reload in onPostExecute no longer
                    // returns it.
                    GuideFileHelper.getInstance().deleteFile(model);

                    // 内存数据
                    // The header goes only with the last file left of its day.
                    if(i > 0 && keptList.get(i-1).isHeader() && (i + 1 == keptList.size() || keptList.get(i + 1).isHeader())) { // 如果上一个是标题，则删除标题
                        // 看看当前文件所属的标题栏
                        long fileShotTime = model.getShottime();
                        // Example: in [header 06.06, a, header 06.05, b], deleting b at index 3
                        // finds a header at index 2 and index 4 past the end. If the dates match,
                        // i becomes 2 and the header is removed, b slides to index 2, and the
                        // remove below drops it, leaving [header 06.06, a].
                        String curFileValidTime = GuideDateUtils.Companion.guideFormatDate("yyyy.MM.dd_HHmmss", fileShotTime).substring(0,10); //经过处理后,时间格式为2018.06.06
                        if(keptList.get(i-1).getDate().equals(curFileValidTime)) { // 如果是同一天，则删除Header
                            i--;
                            keptList.remove(i); // 删除后当前文件前移到下标i
                        }
                    }
                    keptList.remove(i); // 剔除当前文件
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Cleared and refilled rather than reassigned, which keeps the instance held by the
            // adapter.
            albumDetailFileList.clear();
            albumDetailFileList.addAll(keptList);
            // Setting this to true makes the refreshUI call at the end run its reset branch, which
            // leaves selection mode and restores the controls.
            isCancelMode = true;
            //删除之后为未选中状态
            for(AlbumDetailFile model : albumDetailFileList) {
                model.setSelected(false);
            }

            // Reloaded from the database so refreshUI sees the smaller size and recounts photos
            // and videos.
            fileList = GuideFileHelper.getInstance().getAllAscByTimeDesc();
            mAlbumAdapter.notifyDataSetChanged();

            if (delectFileDp != null) {
                if (delectFileDp.isShowing()) {
                    delectFileDp.cancel(); // 取消进度条对话框
                }
            }

            // 总数为0要刷新全部文件的个数
            refreshUI();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

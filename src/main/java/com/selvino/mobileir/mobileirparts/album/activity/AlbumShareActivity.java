/*
 * Lets the user pick album files in a swipeable pager and share them. On a share-button tap it
 * copies the adapter's selection into shareFileList and runs one of four share routines. Each
 * routine walks the selected non-header entries and counts images (type 0) and videos (type 1).
 * For an image whose visible-light companion exists and is ticked, it builds a side-by-side JPEG
 * through merge, newBitmap and save. Unless every selected item is an image or every one is a
 * video, it shows a toast; otherwise it sends a single-item or multi-item share intent.
 */
package com.selvino.mobileir.mobileirparts.album.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.album.adapter.ShareImagePagerAdapter;
import com.selvino.mobileir.mobileirparts.album.bean.AlbumDetailFile;
import com.selvino.mobileir.mobileirparts.album.view.ReboundViewPager;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper;
import com.selvino.mobileir.mobileirparts.utils.AvilibleUtils;
import com.selvino.mobileir.mobileirparts.utils.ImageUtils;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AlbumShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tvCancel;
    private TextView tvName;
    private LinearLayout llShareWx;
    private LinearLayout llShareWxpyq;
    private LinearLayout llShareQq;
    private LinearLayout llShareMore;
    private ReboundViewPager vpViewPager;
    private String TAG = "AlbumShareActivity";
    /**
     * Every guide file from the database, in the order getAllAscByTimeDesc returns them. The pager
     * adapter and the name search in init both read this list.
     */
    private List<GuideFile> fileList = new ArrayList<>();
    private ShareImagePagerAdapter mShareImagePagerAdapter = null;
    /**
     * Refreshed from the adapter on each share-button tap in onClick. All four share routines and
     * isShareHasSelect read this field, so it must be set before any of them runs.
     */
    private List<AlbumDetailFile> shareFileList = null;
    /**
     * Position in fileList of the file the pager shows first. It stays -1 when no name matches,
     * and init then opens the pager at item 0.
     */
    private int fileIndex = -1;
    private Context mContext;
    /**
     * Read from the launching intent with a default of 1. Only the values 3 and 1 start a rotation
     * of the root view; any other value leaves it unrotated.
     */
    private int orientation;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        //设置导航栏背景色为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
        // On a notch screen the status bar is set up only after the first layout pass. The
        // listener removes itself, so initStatusBar runs once. On other screens the status bar is
        // hidden instead.
        if (judgeNotchUtils.hasNotchScreen(AlbumShareActivity.this)) {
            changeStatusBarTextImgColor(true);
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
        // For example orientation 3 rotates the root view from 0 to 180 degrees, and the default
        // of 1 rotates it from 270 to 360 degrees.
        orientation = getIntent().getIntExtra("orientation", 1);
        if (orientation == 3) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.activity_share_parent), 0, 0f, 180f);
        } else if (orientation == 1) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.activity_share_parent), 0, 270f, 360f);
        }
        // Views must be found before init runs, because init writes the title into tvName and sets
        // the pager adapter.
        initViews();

        init();


    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_share_title_cancel);
        tvCancel.setOnClickListener(this);
        tvName = findViewById(R.id.tv_share_title_name);
        vpViewPager = findViewById(R.id.vp_share_image_viewpager);
        llShareWx = findViewById(R.id.ll_sharewx);
        llShareWx.setOnClickListener(this);
        llShareWxpyq = findViewById(R.id.ll_sharewxpyq);
        llShareWxpyq.setOnClickListener(this);
        llShareQq = findViewById(R.id.ll_shareqq);
        llShareQq.setOnClickListener(this);
        llShareMore = findViewById(R.id.ll_sharemore);
        llShareMore.setOnClickListener(this);

    }

    /**
     * Runs in single-file mode when a non-empty ifr_name extra is present, and otherwise in
     * multi-select mode driven by the selectedFileNames list. In both modes a linear scan that
     * stops at the first match sets fileIndex; in multi-select mode it searches for the first
     * selected name. For example, with three selected names the title shows share_selected_count
     * with 3, and the pager opens on the first of those names.
     */
    private void init() {
        String ifr_name = getIntent().getStringExtra("ifr_name");

        ArrayList<String> selectNames = getIntent().getStringArrayListExtra("selectedFileNames");

        // Loaded fresh on each call, and both modes search this list by name.
        fileList = GuideFileHelper.getInstance().getAllAscByTimeDesc();

        int selectImageCount = 1;
        if (ifr_name != null && !"".equals(ifr_name)) {
            selectImageCount = 1;
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getName().equals(ifr_name)) {
                    fileIndex = i;
                    break;
                }
            }

            // The single-file adapter receives the found index, so it knows which one item is the
            // share target.
            mShareImagePagerAdapter = new ShareImagePagerAdapter(AlbumShareActivity.this, fileList, fileIndex);

        } else {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getName().equals(selectNames.get(0))) {
                    fileIndex = i;
                    break;
                }
            }
            // The title count is the number of names passed in, even if some of them are not found
            // in fileList.
            selectImageCount = selectNames.size();
            mShareImagePagerAdapter = new ShareImagePagerAdapter(AlbumShareActivity.this, fileList, selectNames);
        }


        tvName.setText(this.getResources().getString(R.string.share_selected_count, selectImageCount));
        // Keeps the title count in step with the selections the user toggles inside the pager.
        mShareImagePagerAdapter.setOnItemSelectedListener(new ShareImagePagerAdapter.OnItemSelectChangeListener() {
            @Override
            public void onItemSelectChange(int num) {
                tvName.setText(AlbumShareActivity.this.getResources().getString(R.string.share_selected_count, num));
            }
        });
        vpViewPager.setAdapter(mShareImagePagerAdapter);
        // -1 means no name matched, so the pager falls back to its first item.
        if (fileIndex == -1) {
            vpViewPager.setCurrentItem(0);
        } else {
            vpViewPager.setCurrentItem(fileIndex);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Each share button first copies the adapter's current selection into shareFileList. It then
     * requires a non-empty list with at least one selected non-header entry. The three buttons
     * that target a specific app also check that the app is installed. When a check fails, a toast
     * says which requirement was not met.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_title_cancel:
                finish();
                break;
            case R.id.ll_sharemore:
                shareFileList = mShareImagePagerAdapter.getShareFileList();
                if (shareFileList.size() > 0 && isShareHasSelect()) {
                    share();
                } else {
                    OtherUtils.Companion.showToastShort(R.string.select_resource, mContext);
                }
                break;

            case R.id.ll_shareqq:
                shareFileList = mShareImagePagerAdapter.getShareFileList();
                if (shareFileList.size() > 0 && isShareHasSelect()) {
                    if (AvilibleUtils.isQQAvilible(mContext)) {
                        shareQQ();
                    } else {
                        OtherUtils.Companion.showToastShort(R.string.install_qq, mContext);
                    }

                } else {
                    OtherUtils.Companion.showToastShort(R.string.select_resource, mContext);
                }

                break;
            case R.id.ll_sharewx:
                shareFileList = mShareImagePagerAdapter.getShareFileList();
                if (shareFileList.size() > 0 && isShareHasSelect()) {
                    if (AvilibleUtils.isWeixinAvilible(mContext)) {
                        shareWXpy();
                    } else {
                        OtherUtils.Companion.showToastShort(R.string.install_wx, mContext);
                    }
                } else {
                    OtherUtils.Companion.showToastShort(R.string.select_resource, mContext);

                }

                break;
            case R.id.ll_sharewxpyq:
                shareFileList = mShareImagePagerAdapter.getShareFileList();
                if (shareFileList.size() > 0 && isShareHasSelect()) {
                    if (AvilibleUtils.isWeixinAvilible(mContext)) {
                        shareweipyq();
                    } else {
                        OtherUtils.Companion.showToastShort(R.string.install_wx, mContext);
                    }

                } else {
                    OtherUtils.Companion.showToastShort(R.string.select_resource, mContext);

                }
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity here, and the event is still passed on to the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享到微信好友
     */
    private void shareWXpy() {
        // Builds one URI per selected file that exists on disk, using the merged image whenever
        // merge succeeds. After the loop, type and guideFile hold the last selected entry. Once
        // the mixed-type check passes, that type stands for the whole selection.
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        GuideFile guideFile = null;
        int type = 0;
        int typeImage = 0;
        int typeVideo = 0;
        int selectCount = 0;
        for (AlbumDetailFile file : shareFileList) {
            // Header rows in the adapter list are skipped, so only real files are counted and
            // shared.
            if (file.isSelected() && !file.isHeader()) {
                guideFile = file.getGuideFile();
                type = guideFile.getType();
                selectCount++;
                if (type == 0) {
                    typeImage++;
                }
                if (type == 1) {
                    typeVideo++;
                }
                String origPath = SDCardUtils.Companion.getGuideFilePath(file.getGuideFile(), 0, mContext);
                String resultPath = origPath;
                // 判断是否支持可见光
                if (type == 0) {
                    // 判断本地是否存在可见光文件并且选中了可见光文件
                    String visPath = StringUtils.Companion.getVisPathByIfrPath(origPath);
                    File visFile = new File(visPath);
                    // Merging needs both conditions: the visible-light file derived from the
                    // infrared path must exist, and the user must have ticked it for this entry.
                    if (visFile.exists() && file.isVisSelected()) {
                        String albumName = file.getGuideFile().getName() + "_merge";
                        String mergePath = merge(origPath, visPath, albumName);
                        // merge returns an empty string on any failure, so the share falls back to
                        // the original infrared image.
                        if (mergePath == null || mergePath.equals("")) {
                            resultPath = origPath;
                        } else {
                            resultPath = mergePath;
                        }
                    }
                }


                // A file missing on disk is left out of the URI list, but it has already been
                // counted in selectCount and the type totals.
                File f1 = new File(resultPath);
                if (f1.exists()) {
                    // The URI from getImageContentUri is what the multi-item intent carries.
                    Uri u1 = ImageUtils.Companion.getImageContentUri(mContext, f1);
                    imageUris.add(u1);
                }
            }
        }
        // Passes only when every selected entry is an image or every one is a video. For example,
        // two images and one video give typeImage 2, typeVideo 1 and selectCount 3, so the toast
        // is shown instead.
        if (typeImage == selectCount || typeVideo == selectCount) {
            // Exactly one video is sent with ACTION_SEND and a file URI rebuilt from guideFile,
            // which is that video. Every other case, including a single image, goes through
            // ACTION_SEND_MULTIPLE with the URIs collected above.
            if (typeVideo == 1) {
                // 单个选择直接分享
                String origPath = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, mContext);
                File file = new File(origPath);
                if (file.exists()) {
                    Uri fileUri = Uri.fromFile(file);
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_SEND);
                    mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mIntent.setType("video/*");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    mIntent.setComponent(comp);
                    startActivity(Intent.createChooser(mIntent, mContext.getString(R.string.share_picture)));
                }

            } else {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                // The same fixed component receives both the single-item and the multi-item
                // intent, each wrapped in a chooser.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                share_intent.setComponent(comp);
                if (type == 0) {
                    share_intent.setType("image/*");     //分享图片
                } else {
                    share_intent.setType("video/*");     //分享视频
                }
                startActivity(Intent.createChooser(share_intent, "开始分享"));
            }
        } else {
            OtherUtils.Companion.showToastShort(R.string.select_image_or_video,mContext);
        }
    }


    /**
     * 朋友圈分享
     */
    private void shareweipyq() {
        // Same selection walk as shareWXpy, with two differences: the URIs are plain file URIs,
        // and sharePath remembers the last selected file's final path, merged or not, for the
        // single-item branches.
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        int type = 0;
        int typeImage = 0;
        int typeVideo = 0;
        int selectCount = 0;
        // 最后一个选中文件的分享路径（可能为合成图）
        String sharePath = "";
        for (AlbumDetailFile file : shareFileList) {
            if (file.isSelected() && !file.isHeader()) {
                type = file.getGuideFile().getType();
                selectCount++;
                if (type == 0) {
                    typeImage++;
                }
                if (type == 1) {
                    typeVideo++;
                }
                String origPath = SDCardUtils.Companion.getGuideFilePath(file.getGuideFile(), 0, mContext);
                String resultPath = origPath;
                // 判断是否支持可见光
                if (type == 0) {
                    // 判断本地是否存在可见光文件并且选中了可见光文件
                    String visPath = StringUtils.Companion.getVisPathByIfrPath(origPath);
                    File visFile = new File(visPath);
                    if (visFile.exists() && file.isVisSelected()) {
                        String mergePath;
                        String albumName = file.getGuideFile().getName() + "_merge";
                        mergePath = merge(origPath, visPath, albumName);
                        if (mergePath == null || mergePath.equals("")) {
                            resultPath = origPath;
                        } else {
                            resultPath = mergePath;
                        }
                    }
                }
                sharePath = resultPath;

                File f1 = new File(resultPath);
                if (f1.exists()) {
                    // This routine uses Uri.fromFile, while the other three routines take their
                    // URIs from ImageUtils.
                    Uri u1 = Uri.fromFile(f1);
                    imageUris.add(u1);
                }
            }
        }
        if (typeImage == selectCount || typeVideo == selectCount) {
            // One video or one image is sent alone with ACTION_SEND from sharePath. With only one
            // selected file, that path belongs to it, so a merged image is shared merged here.
            if (typeVideo == 1) {

                File file = new File(sharePath);
                if (file.exists()) {
                    Uri fileUri = Uri.fromFile(file);

                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_SEND);
                    mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mIntent.setType("video/*");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    mIntent.setComponent(comp);
                    startActivity(Intent.createChooser(mIntent, mContext.getString(R.string.share_video)));
                }

            } else if (typeImage == 1) {

                File file = new File(sharePath);
                if (file.exists()) {
                    Uri fileUri = Uri.fromFile(file);
                    Intent mIntent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    mIntent.setComponent(comp);
                    mIntent.setAction(Intent.ACTION_SEND);
                    mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mIntent.setType("image/*");
                    startActivity(Intent.createChooser(mIntent, mContext.getString(R.string.share_picture)));
                }
            } else {
                Intent share_intent = new Intent();
                share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For two or more files of one type, the installed app's version code is read
                // first. At 1380 or above, a toast is shown and nothing is sent.
                int weixinVision = AvilibleUtils.getVersionCode(mContext, "com.tencent.mm");
                if (weixinVision >= 1380) {
                    OtherUtils.Companion.showToastShort("微信7.0以上不支持多个文件同时分享", mContext);
                    return;
                }
                share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                if (type == 0) {
                    share_intent.setType("image/*");     //分享图片
                } else {
                    share_intent.setType("video/*");     //分享视频
                }
                //通过组件分享到朋友圈
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                share_intent.setComponent(comp);
                startActivity(Intent.createChooser(share_intent, mContext.getString(R.string.share_picture)));
            }
        } else {
            OtherUtils.Companion.showToastShort(R.string.select_image_or_video,mContext);
        }
    }

    /**
     * 分享到QQ
     */
    private void shareQQ() {
        // Follows the same walk, type check, single-video branch and multi-item branch as
        // shareWXpy; only the target component differs.
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        GuideFile guideFile = null;
        int type = 0;
        int typeImage = 0;
        int typeVideo = 0;
        int selectCount = 0;
        for (AlbumDetailFile file : shareFileList) {
            if (file.isSelected() && !file.isHeader()) {
                guideFile = file.getGuideFile();
                type = guideFile.getType();
                selectCount++;
                if (type == 0) {
                    typeImage++;
                }
                if (type == 1) {
                    typeVideo++;
                }
                String origPath = SDCardUtils.Companion.getGuideFilePath(file.getGuideFile(), 0, mContext);
                String resultPath = origPath;
                // 判断是否支持可见光
                if (type == 0) {
                    // 判断本地是否存在可见光文件并且选中了可见光文件
                    String visPath = StringUtils.Companion.getVisPathByIfrPath(origPath);
                    File visFile = new File(visPath);
                    if (visFile.exists() && file.isVisSelected()) {
                        String albumName = file.getGuideFile().getName() + "_merge";
                        String mergePath = merge(origPath, visPath, albumName);
                        if (mergePath == null || mergePath.equals("")) {
                            resultPath = origPath;
                        } else {
                            resultPath = mergePath;
                        }
                    }
                }

                File f1 = new File(resultPath);
                if (f1.exists()) {
                    Uri u1 = ImageUtils.Companion.getImageContentUri(mContext, f1);
                    imageUris.add(u1);
                }
            }
        }

        if (typeImage == selectCount || typeVideo == selectCount) {
            if (typeVideo == 1) {
                // 单个选择直接分享
                String origPath = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, mContext);
                File file = new File(origPath);
                if (file.exists()) {
                    Uri fileUri = Uri.fromFile(file);
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_SEND);
                    mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mIntent.setType("video/*");
                    ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    mIntent.setComponent(comp);
                    startActivity(Intent.createChooser(mIntent, mContext.getString(R.string.share_picture)));
                }
            } else {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                //通过组件分享QQ
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                share_intent.setComponent(comp);
                if (type == 0) {
                    share_intent.setType("image/*");     //分享图片
                } else {
                    share_intent.setType("video/*");     //分享视频
                }
                startActivity(Intent.createChooser(share_intent, "开始分享"));
            }
        } else {
            OtherUtils.Companion.showToastShort(R.string.select_image_or_video,mContext);
        }
    }

    /**
     * 更多分享
     */
    private void share() {
        // Same selection walk and type check as the other routines, but these intents name no
        // component, so the system chooser lists every app that accepts them.
        GuideFile guideFile = null;
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        int type = 0;
        int typeImage = 0;
        int typeVideo = 0;
        int selectCount = 0;
        for (AlbumDetailFile file : shareFileList) {
            if (file.isSelected() && !file.isHeader()) {
                guideFile = file.getGuideFile();
                type = guideFile.getType();
                selectCount++;
                if (type == 0) {
                    typeImage++;
                }
                if (type == 1) {
                    typeVideo++;
                }
                String origPath = SDCardUtils.Companion.getGuideFilePath(file.getGuideFile(), 0, mContext);
                String resultPath = origPath;
                // 判断是否支持可见光
                if (type == 0) {
                    // 判断本地是否存在可见光文件并且选中了可见光文件
                    String visPath = StringUtils.Companion.getVisPathByIfrPath(origPath);
                    File visFile = new File(visPath);
                    if (visFile.exists() && file.isVisSelected()) {
                        String albumName = file.getGuideFile().getName() + "_merge";
                        String mergePath = merge(origPath, visPath, albumName);
                        if (mergePath == null || mergePath.equals("")) {
                            resultPath = origPath;
                        } else {
                            resultPath = mergePath;
                        }
                    }
                }

                File f1 = new File(resultPath);
                if (f1.exists()) {
                    Uri u1 = ImageUtils.Companion.getImageContentUri(mContext, f1);
                    imageUris.add(u1);
                }
            }
        }
        if (typeImage == selectCount || typeVideo == selectCount) {
            if (typeVideo == 1) {
                // 单个选择直接分享
                String origPath = SDCardUtils.Companion.getGuideFilePath(guideFile, 0, mContext);
                File file = new File(origPath);
                if (file.exists()) {
                    Uri fileUri = Uri.fromFile(file);
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_SEND);
                    mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The single video intent grants read access on the file URI. The multi-item
                    // branch below grants both read and write on the collected URIs.
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    mIntent.setType("video/*");
                    startActivity(Intent.createChooser(mIntent, mContext.getString(R.string.share_to)));
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                if (type == 0) {
                    intent.setType("image/*");     //分享图片
                } else {
                    intent.setType("video/*");     //分享视频
                }
                startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_to)));
            }
        } else {
            OtherUtils.Companion.showToastShort(R.string.select_image_or_video,mContext);
        }

    }


    /**
     * Decodes both images, joins them side by side with newBitmap, and writes the result as a JPEG
     * to the file createGuideFile returns for albumName. Returns that file's absolute path on
     * success and an empty string otherwise. Any exception is caught and printed, including the
     * one newBitmap throws when a decode yields null, so callers only need their empty-string
     * fallback.
     */
    private String merge(String irImgPath, String visImgPath, String albumName) {
        File irImgFile = new File(irImgPath);
        File visImgFile = new File(visImgPath);
        String mergePath = "";
        try {
            FileInputStream irInputStream = new FileInputStream(irImgFile);
            Bitmap irBitmap = BitmapFactory.decodeStream(irInputStream);
            irInputStream.close();
            FileInputStream visInputStream = new FileInputStream(visImgFile);
            Bitmap visBitmap = BitmapFactory.decodeStream(visInputStream);
            visInputStream.close();
            Bitmap newBitmap = newBitmap(irBitmap, visBitmap);
            File mergeFile = SDCardUtils.Companion.createGuideFile(1, albumName, 1, mContext);
            // createNewFile runs only when the file is absent; an existing file is simply
            // overwritten by the FileOutputStream in save.
            if (!mergeFile.exists()) {
                mergeFile.createNewFile();
            }
            // mergePath stays empty if save reports false, for example for a zero-sized bitmap.
            boolean result = save(newBitmap, mergeFile, Bitmap.CompressFormat.JPEG, true);
            if (result) {
                mergePath = mergeFile.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mergePath;
    }

    // 新建图片：红外图与可见光图左右拼接
    public static Bitmap newBitmap(Bitmap irBitmap, Bitmap visBitmap) {
        // The output height is always the infrared height, with the infrared image at x 0 and the
        // visible image to its right. When the heights differ, the visible image is scaled to that
        // height with its aspect ratio kept. For example, infrared 240x320 with visible 480x640
        // gives newWidth 480*320/640 = 240 and a 480x320 result.
        Bitmap newBitmap;
        if (visBitmap.getHeight() != irBitmap.getHeight()) {
            // Integer division drops any fraction, so the scaled width is rounded down.
            int newWidth = visBitmap.getWidth() * irBitmap.getHeight() / visBitmap.getHeight();
            // ARGB_8888 uses four bytes per pixel, so the 480x320 example needs 614400 bytes.
            newBitmap = Bitmap.createBitmap(irBitmap.getWidth() + newWidth, irBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Bitmap resizeVisBitmap = resizeBitmap(visBitmap, newWidth, irBitmap.getHeight());
            canvas.drawBitmap(irBitmap, 0, 0, null);
            canvas.drawBitmap(resizeVisBitmap, irBitmap.getWidth(), 0, null);
        } else {
            newBitmap = Bitmap.createBitmap(irBitmap.getWidth() + visBitmap.getWidth(), visBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(irBitmap, 0, 0, null);
            canvas.drawBitmap(visBitmap, irBitmap.getWidth(), 0, null);
        }

        return newBitmap;
    }

    /**
     * Scales each axis separately to reach about newWidth by newHeight. For example, 480x640 to
     * 240x320 gives factors of 0.5 and 0.5. The final true turns on filtering for smoother
     * scaling.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        float scaleWidth = ((float) newWidth) / bitmap.getWidth();
        float scaleHeight = ((float) newHeight) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    /**
     * 保存图片文件
     *
     * @param src     源图片
     * @param file    要保存到的文件
     * @param format  格式
     * @param recycle 是否回收
     * @return 图片是否压缩
     */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        // A null or empty bitmap returns false without opening the file.
        if (isEmptyBitmap(src)) return false;
        BufferedOutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest setting, though JPEG output is still lossy. The returned
            // value is exactly what compress reports.
            ret = src.compress(format, 100, os);
            os.close();
            // Recycling happens only after a write that threw no IOException. When recycle is
            // true, the caller must not use src afterwards.
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A bitmap with zero width or zero height counts as empty, as does null.
     */
    public static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }


    /**
     * The loop stops at the first selected non-header entry, so selectCount is only 0 or 1. The
     * result just says whether any real file is selected.
     */
    private boolean isShareHasSelect() {
        int selectCount = 0;
        for (AlbumDetailFile file : shareFileList) {
            if (file.isSelected() && !file.isHeader()) {
                selectCount++;
                break;
            }
        }
        if (selectCount > 0) {
            return true;
        } else {
            return false;
        }

    }
}

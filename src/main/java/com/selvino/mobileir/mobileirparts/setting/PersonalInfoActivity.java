/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday and avatar, each read from
 * and written to the account server with the stored token. On create and on every resume it posts
 * the token to getinfo, parses the reply into shared fields and fills the views. If the nickname
 * is null after parsing, it disables the edit rows and clears the stored preferences. The avatar
 * goes from a bottom dialog through the camera or gallery, then the system crop activity, then a
 * multipart upload; the mark that upload returns is saved as the portrait through updateinfo. The
 * birthday picker formats the chosen date, shows it and posts it to updateinfo.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper;
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils;
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil;
import com.selvino.mobileir.mobileirparts.setting.dialog.SexDialog;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "PersonalInfoActivity";
    /**
     * Request codes that onActivityResult switches on; they must stay distinct so camera, crop and
     * gallery results each reach the right step.
     */
    private static final int REQUEST_TAKE_PHOTO = 0;
    private static final int REQUEST_CROP = 1;
    private static final int SCAN_OPEN_PHONE = 2;
    private LinearLayout picture_info,name_info,sex_info,age_info;
    private ImageView mine_img;
    private String fileName;
    /**
     * Set true by checkPermissions only when storage and camera are both granted, or below API 23;
     * nothing here sets it back to false, so once true it stays true for this instance.
     */
    private boolean hasPermission = false;
    private static final int REQUEST_PERMISSION = 100;
    private Uri imgUri;
    private File imgFile;
    /**
     * Static, so it holds the view of the most recently created instance and can be reached
     * without a reference to the activity.
     */
    public static TextView presonal_sex;
    private int mYear, mMonth, mDay;
    private TextView personal_name,age;
    /**
     * Reset to null by every parse, so a failed or data-less reply leaves it null, which onResume
     * treats as an invalid token.
     */
    public static String mNickname;//保存名字
    private String mPortrait;//保存头像名字
    public static String mSex;
    private String mBirth;
    private String mBirthDay;
    private SexDialog mSexDialog;
    private Dialog dialog;
    private JSONObject jsonObject,dataJson,jsonObjectImage,dataJsonImage;
    private String LoginToken;
    private Request request;
    private String type = "image/jpeg";
    /**
     * Base client for uploads; uploadImage derives a per-call copy with its own read timeout.
     */
    private final OkHttpClient client = new OkHttpClient();
    private String mark;//解析出的图片地址
    private String uploadName;//文件名
    private String uploadMd5;//MD5
    private long uploadSize;
    /**
     * uploadFile and mCutUri are set together in cropPhoto and name the same file, which the crop
     * app writes and the REQUEST_CROP branch uploads.
     */
    private File uploadFile;
    private Uri mCutUri;//裁剪文件的Uri


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info);

        picture_info = findViewById(R.id.picture_info);
        name_info =  findViewById(R.id.name_info);
        sex_info = findViewById(R.id.sex_info);
        age_info = findViewById(R.id.age_info);


        findViewById(R.id.personal_back).setOnClickListener(this);
        picture_info.setOnClickListener(this);
        name_info.setOnClickListener(this);
        sex_info.setOnClickListener(this);
        age_info.setOnClickListener(this);

        // Notched screens keep the status bar and switch its text and icon colour; other screens
        // hide it.
        if (judgeNotchUtils.hasNotchScreen(this)){
            //刘海屏修改状态栏
            changeStatusBarTextImgColor(true);
        }else {
            hideStatusBar();
        }

        //初始化控件
        mine_img = findViewById(R.id.mine_img);
        personal_name = findViewById(R.id.personal_name);
        presonal_sex = findViewById(R.id.presonal_sex);
        age = findViewById(R.id.age);

        //给年龄设初值
        mBirthDay = age.toString();

        mSexDialog = new SexDialog(this);

        // Asks for storage and camera up front, so the avatar choices are more likely to work when
        // the dialog is opened.
        checkPermissions();

        LoginToken = SharePreferenceUtil.getToken(MainApp.getContext());


        // Same getinfo request as onResume, but here only the avatar is loaded; since onResume
        // follows onCreate, both requests fire on first launch.
        OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/getinfo")
                .addParams("token", LoginToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        parseJSONWithUserInfo(response);  //解析服务返回数据userinfo

                        //设置头像
                        final String mUrl = Constants.accountServer() + "/files/get/" + mPortrait;
                        if (mPortrait != null && !mPortrait.equals("")){
                            Glide.with(MainApp.getContext())
                                    .load(mUrl)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(mine_img);
                        }

                    }
                });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest one rather than the
        // launching intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //获取keyToken
        LoginToken = SharePreferenceUtil.getToken(MainApp.getContext());

        //刷新个人信息界面信息
        OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/getinfo")
                .addParams("token", LoginToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseJSONWithUserInfo(response);

                        // A null nickname means the reply had no readable data.nickname, which is
                        // taken as an expired token: the edit rows are disabled and the stored
                        // preferences cleared, while the fallbacks below still fill the views.
                        if (mNickname == null){
                            Toast.makeText(PersonalInfoActivity.this,R.string.token_useness,Toast.LENGTH_LONG).show();
                            picture_info.setEnabled(false);
                            name_info.setEnabled(false);
                            sex_info.setEnabled(false);
                            age_info.setEnabled(false);
                            SharePreferenceUtil.clean(MainApp.getContext());

                        }

                        //设置名字
                        if (mNickname == null || mNickname.equals("")){
                            personal_name.setText(R.string.app_name);
                        }else {
                            personal_name.setText(mNickname);
                        }

                        //设置性别
                        if (mSex == null || mSex.equals("")){
                            presonal_sex.setText(R.string.man);
                        }else {
                            presonal_sex.setText(mSex);
                        }

                        //设置年龄
                        if (mBirth == null || mBirth.equals("")){
                            age.setText("2019-4-2");
                        }else {
                            age.setText(mBirth);
                        }
                    }
                });
    }



    //解析服务返回的userinfo
    private void parseJSONWithUserInfo(String jsonData){
        try {
            // Clears all four first so values from an earlier reply never survive a failed parse.
            mNickname = mSex = mBirth = mPortrait = null;
            jsonObject = new JSONObject(jsonData);
            // getJSONObject and getString throw when a key is missing, and the catch stops parsing
            // at that point; for example, data holding nickname and sex but no birthday sets those
            // two and leaves mBirth and mPortrait null.
            dataJson = jsonObject.getJSONObject("data");
            if (dataJson != null){
                mNickname = dataJson.getString("nickname");
                mSex = dataJson.getString("sex");
                mBirth = dataJson.getString("birthday");
                mPortrait = dataJson.getString("portrait");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's rows and the three buttons of the picture dialog, because
        // showChoosePicDialog registers this activity as their listener.
        switch (v.getId()){
            case R.id.personal_back:
                finish();
                break;
            case R.id.picture_info:
                showChoosePicDialog();
                break;
            case R.id.name_info:
                startActivity(new Intent(this, NameInfoActivity.class));
                break;
            case R.id.sex_info:
                mSexDialog.showSexDialog();
                break;
            case R.id.age_info:
                ShowBirthDialog();
                break;
            case R.id.btn_open_photo_album:
                // dialog was assigned by showChoosePicDialog when it inflated these buttons.
                dialog.dismiss();
                // Permission is checked again; if it has to be requested, hasPermission stays
                // false and nothing opens on this tap, so the user taps again after granting.
                checkPermissions();
                if (hasPermission){
                    openGallery();//打开相册
                }
                break;
            case R.id.btn_takephoto:
                dialog.dismiss();
                checkPermissions();
                if (hasPermission){
                     takePhoto();//到这说明有权限，打开相机
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }

    }

    /*打开相册*/
    private void openGallery(){
        // Picker limited to JPEG; the chosen image's Uri comes back through data.getData() under
        // SCAN_OPEN_PHONE.
        Intent intent1 = new Intent(Intent.ACTION_PICK);
        intent1.setType("image/jpeg");
        startActivityForResult(intent1, SCAN_OPEN_PHONE);

    }

    /*关于拍照的相关工作*/
    private void takePhoto(){
        // A 14-digit stamp to the second, giving names like photo_ followed by that stamp; two
        // photos within one second would share a name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String time = sdf.format(new Date());
        fileName = "photo_" + time;

        //在Environment目录下新建take_photo目录
        File fileDir = Environment.getExternalStorageDirectory();
        String path = fileDir + "/take_photo";
        File cameraDir = new File(path);
        if (!cameraDir.exists()){
            cameraDir.mkdirs();
        }
        //在take_photo目录下新建要保存的文件
        imgFile = new File(cameraDir, fileName+".jpeg");

        /*适配android7.0需要单独处理文件的URI格式，不能直接用imgFile.getPath()*/
        imgUri = LoginHelper.getUriForFile(this,imgFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        //true代表返回缩率图，false代表不返回任何值
        intent.putExtra("return-data", false);
        startActivityForResult(intent,REQUEST_TAKE_PHOTO);

    }

    /*关于权限的*/
    private void checkPermissions(){
        //说明版本是在6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //如果读写权限申请通过
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED){
                hasPermission = true;
            }else {
                //检查是否能用，不能再申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            }

        }else {
            // Below API 23 permissions are granted at install time, so no runtime check is made.
            hasPermission = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK为-1 RESULT_CANCELED为0
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK is handled; a cancelled camera, picker or crop changes nothing and
            // uploads nothing.
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO://拍照
                    // Camera photos and gallery picks both go to crop first, so every upload
                    // starts from the REQUEST_CROP branch.
                    cropPhoto(imgUri);
                    break;
                case REQUEST_CROP://裁剪成功
                    //将裁剪后的图片显示到Imageview上
                    mine_img.setImageURI(mCutUri);
                    //文件大小
                    uploadSize = uploadFile.length();
                    //上传图片至服务器接口
                    uploadImage(type, uploadMd5, uploadName, uploadFile, uploadSize);
                    break;
                case SCAN_OPEN_PHONE:
                    // data is the picker's result intent, and getData gives the chosen image's
                    // Uri.
                    Uri uri = data.getData();//获取从相册图片资源的路径
                    cropPhoto(uri);
                    break;
            }
        }
    }

    /**
     * Sends the whole file as one multipart form, with chunks 1 and chunk 0 marking it as a single
     * piece, along with token, name, type, md5 and size; if the reply yields a mark, it then posts
     * that mark as the new portrait.
     */
    private void uploadImage(String filetype,String filemd5,String filename,File uploadFile,long filesize) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), uploadFile);
        LoginToken = SharePreferenceUtil.getToken(MainApp.getContext());
        RequestBody mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file",filename,fileBody)
                .addFormDataPart("token",LoginToken)
                .addFormDataPart("name",filename)
                .addFormDataPart("type",filetype)
                .addFormDataPart("md5",filemd5)
                .addFormDataPart("size",String.valueOf(filesize))
                .addFormDataPart("chunks","1")
                .addFormDataPart("chunk","0")
                .build();
        request = new Request.Builder()
                .url(Constants.accountServer() + "/files/upload")
                .post(mBody)
                .build();
        // newBuilder shares the base client's pool and settings but sets a 5000 ms read timeout
        // for this call only.
        Call call = client.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build().newCall(request);
        // OkHttp runs this callback on a worker thread, not the UI thread, and the callback
        // touches no views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole reply body and closes it.
                final String jsonimage = response.body().string();
                //解析服务器返回的头像地址
                parseJSONWithImageInfo(jsonimage);
                // mark stays null when the reply has no data.mark, so a failed upload never
                // overwrites the stored portrait.
                if (mark == null) return;

                //将头像地址传到服务器保存
                OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/updateinfo")
                        .addParams("token", LoginToken)
                        .addParams("portrait", mark)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
            }
        });
    }

    /*解析返回的图像信息*/
    private void parseJSONWithImageInfo(String jsonDataImage){
        try {
            // Reset first so a mark from an earlier upload is never sent again.
            mark = null;
            jsonObjectImage = new JSONObject(jsonDataImage);
            dataJsonImage = jsonObjectImage.getJSONObject("data");
            if (dataJsonImage != null){
                mark = dataJsonImage.getString("mark");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*将图片发送给裁剪窗口*/
    private void cropPhoto(Uri uri) {
        // A fresh stamp for the crop output, so the crop is written to its own file in take_photo
        // rather than over the source image.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String time = sdf.format(new Date());

        //通过Intent调用系统裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The extras below ask for a square 1:1 crop scaled to 200x200 and saved as JPEG at
        // EXTRA_OUTPUT, instead of being returned in the result intent.
        intent.setDataAndType(uri,"image/*");
        //设置裁剪
        intent.putExtra("crop","true");
        // 授予URI临时访问权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // These grants let the crop app read the source Uri and write the output.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        //裁剪框比例
        intent.putExtra("scale",true);//设置是否保留比例
        intent.putExtra("aspectX",1);//宽的比例
        intent.putExtra("aspectY",1); // 裁剪区的高的比例

        //返回数据大小
        intent.putExtra("outputX", 200); // 剪裁图片的宽
        intent.putExtra("outputY", 200); // 剪裁图片的高

        intent.putExtra("noFaceDetection", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);

        //上传服务器文件的文件名
        fileName = "photo_" + time;

        //创建上传服务器文件的实例接口
        uploadFile = new File(Environment.getExternalStorageDirectory() + "/take_photo/", fileName + ".jpeg");
        //文件的路径
        if (!uploadFile.getParentFile().exists()) uploadFile.getParentFile().mkdirs();
        mCutUri = Uri.fromFile(uploadFile);

        //获取文件名
        uploadName =fileName+".jpeg";
        //获取文件MD5码
        uploadMd5 = MD5Utils.md5(uploadName);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        Toast.makeText(this, R.string.corp_pic,Toast.LENGTH_SHORT).show();
        //通知系统数据库更新
        Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast names the source image's Uri, not the crop output.
        intent1.setData(uri);
        this.sendBroadcast(intent1);
        // Launched last, after every upload field is set, so the REQUEST_CROP branch finds them
        // ready.
        startActivityForResult(intent, REQUEST_CROP);

    }

    // 填写出生信息
    private void ShowBirthDialog() {
        // Opens on today's date; Calendar's month is zero-based, the same as DatePickerDialog
        // expects.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // From API 21 the custom alert theme styles the picker; older versions use the default
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.My_Theme_Dialog_Alert, mDateSetListener, mYear, mMonth, mDay);
            dialog.show();
        }else {
            DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
            dialog.show();
        }

    }

    /*这个方法是定义一个时间监听器，根据监听器选择日期将年月日显示在TextView上*/
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Acts only while the picker view is visible on screen.
            if (view.isShown()){
                String monthOfYear;
                String dayOfMonth1;
                mYear = year;
                // month is zero-based, so month < 9 covers display months 1 to 9, which get a
                // leading zero: month 2 gives mMonth 3 and "03", while month 10 gives "11".
                if (month < 9){
                    mMonth = month + 1;
                    monthOfYear = "0"+mMonth;
                }else {
                    mMonth = month + 1;
                    monthOfYear = String.valueOf(mMonth);
                }
                // Days below 10 are padded too; month 3, day 5 gives "04" and "05" in the saved
                // string.
                if (dayOfMonth < 10){
                    mDay = dayOfMonth;
                    dayOfMonth1 = "0"+mDay;
                }else {
                    mDay = dayOfMonth;
                    dayOfMonth1 = String.valueOf(mDay);
                }
                // mMonth goes back to the zero-based value the picker passed.
                mMonth = month;
                mBirthDay = mYear + "-" + monthOfYear + "-" + dayOfMonth1;
                age.setText(mBirthDay);

                //重新编辑出生年月保存修改到服务器
                OkHttpUtils.post().url(Constants.accountServer() + "/v1/user/updateinfo")
                        .addParams("token", LoginToken)
                        .addParams("birthday", mBirthDay)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
            }
        }
    };

    private void showChoosePicDialog(){
        //先初始化一个dialog对象
        dialog = new Dialog(this, R.style.My_Theme_Dialog_Alert);
        Context context = this;
        //新建LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(context);
        //找到对应的View
        View view = inflater.inflate(R.layout.dialog_choosepic_layout,null);
        //添加控件
        View takephoto = view.findViewById(R.id.btn_takephoto);
        takephoto.setOnClickListener(this);
        View photo_album = view.findViewById(R.id.btn_open_photo_album);
        photo_album.setOnClickListener(this);
        View photo_cancel = view.findViewById(R.id.btn_cancel);
        photo_cancel.setOnClickListener(this);

        dialog.setContentView(view);
        //得到Window 对象
        Window dialogWindow = dialog.getWindow();
        // getWindow may return null, and then the dialog is built but never shown.
        if (dialogWindow == null){
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        // With bottom gravity, y of 20 lifts the dialog 20 pixels above the bottom edge.
        layoutParams.y = 20;

        dialogWindow.setAttributes(layoutParams);
        dialog.show();

    }

}

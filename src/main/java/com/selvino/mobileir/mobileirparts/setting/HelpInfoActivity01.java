/*
 * Shows the help menu. Each tappable item opens UseHelpInfoActivity with a "usehelp_url" extra
 * that points to an .htm page in the app's packaged assets under help/. Each page's file name
 * matches the view id that opens it, and the back item closes the screen. initView registers this
 * activity as the click listener for every item, and onClick turns the tapped view's id into the
 * page address.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

public class HelpInfoActivity01 extends BaseActivity implements View.OnClickListener{
	private LinearLayout startedpage;
	/**
	 * Set in onCreate before initView registers any listener, so it is never null when onClick
	 * builds an Intent with it.
	 */
	private Context mContext;
	private String urlHead="file:///android_asset/help/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info01);
		mContext=this;
        // On screens with a notch the status bar stays visible and its text and icon colour is
        // changed; on other screens the bar is hidden.
        if (judgeNotchUtils.hasNotchScreen(HelpInfoActivity01.this)){
            changeStatusBarTextImgColor(true);
        }else {
            hideStatusBar();
        }
		initView();

	}
	/**
	 * Registers the listener for 31 views, which must all exist in activity_help_info01. For a
	 * missing id, findViewById returns null and the setOnClickListener call throws
	 * NullPointerException.
	 */
	private void initView() {
		findViewById(R.id.help_back).setOnClickListener(this);
		findViewById(R.id.startedpage).setOnClickListener(this);
		findViewById(R.id.line_say).setOnClickListener(this);
		findViewById(R.id.camera_title).setOnClickListener(this);
		findViewById(R.id.center_temp).setOnClickListener(this);
		findViewById(R.id.pic_mirror).setOnClickListener(this);
		findViewById(R.id.light_comp).setOnClickListener(this);
		findViewById(R.id.album_seeback).setOnClickListener(this);
		findViewById(R.id.ribbon).setOnClickListener(this);
		findViewById(R.id.picture_video).setOnClickListener(this);
		findViewById(R.id.picture_video_end).setOnClickListener(this);
		findViewById(R.id.open_pip).setOnClickListener(this);
		findViewById(R.id.scene_selection).setOnClickListener(this);
		findViewById(R.id.user_registration).setOnClickListener(this);
		findViewById(R.id.user_login).setOnClickListener(this);
		findViewById(R.id.mine).setOnClickListener(this);
		findViewById(R.id.personal_info).setOnClickListener(this);
		findViewById(R.id.album).setOnClickListener(this);
		findViewById(R.id.usehelp).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.yun_album).setOnClickListener(this);
		findViewById(R.id.album_local).setOnClickListener(this);
		findViewById(R.id.picture_help).setOnClickListener(this);
		findViewById(R.id.choose_cancel).setOnClickListener(this);
		findViewById(R.id.change_palette).setOnClickListener(this);
		findViewById(R.id.open_vis).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.delete_album).setOnClickListener(this);
		findViewById(R.id.notes).setOnClickListener(this);
		findViewById(R.id.contact).setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		
		// Every id registered in initView has its own case here. Adding a help item takes three
		// matching steps: register its view, add a case, and ship the .htm file under assets/help.
		switch (v.getId()) {
		// Back only closes this screen and opens nothing.
		case R.id.help_back:
			finish();
			break;
		case R.id.startedpage:
			// A new Intent is built on every tap, so the same page can be opened again after
			// returning.
			Intent it01=new Intent(mContext, UseHelpInfoActivity.class);
			it01.putExtra("usehelp_url", urlHead+"startedpage.htm");
			startActivity(it01);
			break;
		case R.id.line_say:
			Intent it02=new Intent(mContext, UseHelpInfoActivity.class);
			it02.putExtra("usehelp_url", urlHead+"line_say.htm");
			startActivity(it02);
			break;
		case R.id.camera_title:
			Intent it03=new Intent(mContext, UseHelpInfoActivity.class);
			it03.putExtra("usehelp_url", urlHead+"camera_title.htm");
			startActivity(it03);
			break;
		case R.id.center_temp:
			Intent it04=new Intent(mContext, UseHelpInfoActivity.class);
			it04.putExtra("usehelp_url", urlHead+"center_temp.htm");
			startActivity(it04);
			break;
		// Case order has no effect on which case matches, so the cases do not follow the
		// registration order in initView.
		case R.id.light_comp:
			Intent it06=new Intent(mContext, UseHelpInfoActivity.class);
			it06.putExtra("usehelp_url", urlHead+"light_comp.htm");
			startActivity(it06);
			break;
		case R.id.album_seeback:
			Intent it07=new Intent(mContext, UseHelpInfoActivity.class);
			it07.putExtra("usehelp_url", urlHead+"album_seeback.htm");
			startActivity(it07);
			break;
		case R.id.ribbon:
			Intent it08=new Intent(mContext, UseHelpInfoActivity.class);
			it08.putExtra("usehelp_url", urlHead+"ribbon.htm");
			startActivity(it08);
			break;
		case R.id.picture_video:
			Intent it09=new Intent(mContext, UseHelpInfoActivity.class);
			it09.putExtra("usehelp_url", urlHead+"picture_video.htm");
			startActivity(it09);
			break;
		case R.id.picture_video_end:
			Intent it10=new Intent(mContext, UseHelpInfoActivity.class);
			it10.putExtra("usehelp_url", urlHead+"picture_video_end.htm");
			startActivity(it10);
			break;
		case R.id.open_pip:
			Intent it11=new Intent(mContext, UseHelpInfoActivity.class);
			it11.putExtra("usehelp_url", urlHead+"open_pip.htm");
			startActivity(it11);
			break;
		case R.id.scene_selection:
			Intent it12=new Intent(mContext, UseHelpInfoActivity.class);
			it12.putExtra("usehelp_url", urlHead+"scene_selection.htm");
			startActivity(it12);
			break;
		case R.id.user_registration:
			Intent it13=new Intent(mContext, UseHelpInfoActivity.class);
			it13.putExtra("usehelp_url", urlHead+"user_registration.htm");
			startActivity(it13);
			break;
		case R.id.user_login:
			Intent it14=new Intent(mContext, UseHelpInfoActivity.class);
			it14.putExtra("usehelp_url", urlHead+"user_login.htm");
			startActivity(it14);
			break;
		case R.id.mine:
			Intent it15=new Intent(mContext, UseHelpInfoActivity.class);
			it15.putExtra("usehelp_url", urlHead+"mine.htm");
			startActivity(it15);
			break;
		case R.id.personal_info:
			Intent it16=new Intent(mContext, UseHelpInfoActivity.class);
			it16.putExtra("usehelp_url", urlHead+"personal_info.htm");
			startActivity(it16);
			break;
		case R.id.album:
			Intent it17=new Intent(mContext, UseHelpInfoActivity.class);
			it17.putExtra("usehelp_url", urlHead+"album.htm");
			startActivity(it17);
			break;
		case R.id.usehelp:
			Intent it18=new Intent(mContext, UseHelpInfoActivity.class);
			it18.putExtra("usehelp_url", urlHead+"usehelp.htm");
			startActivity(it18);
			break;
		case R.id.about:
			Intent it19=new Intent(mContext, UseHelpInfoActivity.class);
			it19.putExtra("usehelp_url", urlHead+"about.htm");
			startActivity(it19);
			break;
		// pic_mirror is registered near the top of initView, but its case appears here; it works
		// the same as the others.
		case R.id.pic_mirror:
			Intent it20=new Intent(mContext, UseHelpInfoActivity.class);
			it20.putExtra("usehelp_url", urlHead+"pic_mirror.htm");
			startActivity(it20);
			break;
		case R.id.setting:
			Intent it21=new Intent(mContext, UseHelpInfoActivity.class);
			it21.putExtra("usehelp_url", urlHead+"setting.htm");
			startActivity(it21);
			break;
		case R.id.yun_album:
			Intent it22=new Intent(mContext, UseHelpInfoActivity.class);
			it22.putExtra("usehelp_url", urlHead+"yun_album.htm");
			startActivity(it22);
			break;
		case R.id.album_local:
			Intent it23=new Intent(mContext, UseHelpInfoActivity.class);
			it23.putExtra("usehelp_url", urlHead+"album_local.htm");
			startActivity(it23);
			break;
		case R.id.picture_help:
			Intent it24=new Intent(mContext, UseHelpInfoActivity.class);
			it24.putExtra("usehelp_url", urlHead+"picture_help.htm");
			startActivity(it24);
			break;
		case R.id.choose_cancel:
			Intent it25=new Intent(mContext, UseHelpInfoActivity.class);
			it25.putExtra("usehelp_url", urlHead+"choose_cancel.htm");
			startActivity(it25);
			break;
		case R.id.change_palette:
			Intent it26=new Intent(mContext, UseHelpInfoActivity.class);
			it26.putExtra("usehelp_url", urlHead+"change_palette.htm");
			startActivity(it26);
			break;
		case R.id.open_vis:
			Intent it27=new Intent(mContext, UseHelpInfoActivity.class);
			it27.putExtra("usehelp_url", urlHead+"open_vis.htm");
			startActivity(it27);
			break;
		case R.id.share:
			Intent it28=new Intent(mContext, UseHelpInfoActivity.class);
			it28.putExtra("usehelp_url", urlHead+"share.htm");
			startActivity(it28);
			break;
		case R.id.delete_album:
			Intent it29=new Intent(mContext, UseHelpInfoActivity.class);
			it29.putExtra("usehelp_url", urlHead+"delete_album.htm");
			startActivity(it29);
			break;
		case R.id.notes:
			Intent it30=new Intent(mContext, UseHelpInfoActivity.class);
			it30.putExtra("usehelp_url", urlHead+"notes.htm");
			startActivity(it30);
			break;
		// Like every other entry, the contact page is a local asset file, and this tap sends no
		// network request.
		case R.id.contact:
			Intent it31=new Intent(mContext, UseHelpInfoActivity.class);
			it31.putExtra("usehelp_url", urlHead+"contact.htm");
			startActivity(it31);
			break;
		// Only views registered in initView call this method, and each of them has a case, so this
		// branch does nothing for the current layout.
		default:
			break;
		}

	}


}

/*
 * Builds the content of the login guide dialog in code: a fixed-width card with a close button, an
 * icon, a label, a login button, a quick-play button and an underlined link. The two buttons get
 * their listeners later through setContent, and the close button dismisses the dialog held by
 * GameSdk. Tapping the link opens a cached url at once, or first fetches the url on a background
 * thread. The request result returns through despatch to the handler, which caches the url and
 * opens it; errors come back through handleErrorInfo and are shown as a toast.
 */
package com.garlevel.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.MainRequestNew;

import java.io.IOException;
import java.util.HashMap;

public class LoginGuideView extends LinearLayout implements HttpMsg{

	TextView regist_tv;
	Button button_login,button_quick;
	Context context;
	/**
	 * Download link, null until the first successful fetch; once it is set, later taps skip the
	 * network request.
	 */
	String url;

	ImageButton imageButton;

	/**
	 * Sizes in dp. Buttons are total_width minus margin on each side: 280 - 2*30 = 220 dp.
	 */
	private int total_width = 280;
	private int margin = 30;

	public LoginGuideView(Context context) {
		super(context);
		init(context);
	}

	public LoginGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Builds the hierarchy this, then parent_ll (centered), then layout (the card), which holds
	 * the close row, icon, label, buttons and link in that vertical order.
	 */
	private void init(Context context){
		this.context = context;
		LinearLayout parent_ll = new LinearLayout(context);
		parent_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent_ll.setBackgroundColor(Color.TRANSPARENT);
		parent_ll.setOrientation(LinearLayout.VERTICAL);
		parent_ll.setGravity(Gravity.CENTER);
		this.addView(parent_ll);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The card width is total_width dp converted to pixels. The same params object is reused
		// for the close row, so that row spans the full card width.
		LinearLayout.LayoutParams layoutParams =  new LayoutParams(CommTool.dip2px(context, total_width), LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);

		// Any failure while decoding the nine-patch leaves the card without a background instead
		// of stopping the layout.
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog.9.png");
			byte [] chunk = bitmap_normal.getNinePatchChunk();
			// An empty Rect gives the drawable zero padding.
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);
			layout.setBackgroundDrawable(nine_patchy_normal);
		} catch (Exception e) {
		}
		parent_ll.addView(layout);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(layoutParams);
		layout.addView(relativeLayout);
		
		imageButton = new ImageButton(context);
		// Removing the background leaves only the close bitmap visible.
		imageButton.setBackground(null);
		RelativeLayout.LayoutParams close_layoutparams =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		close_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Pinned to the top right, 12 dp from the top and 4 dp from the right edge.
		close_layoutparams.setMargins(0, CommTool.dip2px(context, 12), CommTool.dip2px(context, 4), 0);
		imageButton.setLayoutParams(close_layoutparams);

		try {
			Bitmap bitmap = CommTool.decodeAsset(context.getAssets(), "ic_close_normal.png");
			imageButton.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Dismisses the dialog kept by GameSdk rather than a parent reference; when none is
		// registered, the tap does nothing.
		imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null!=GameSdk.defaultSDK().getLoginGuideDiolog()) {
					GameSdk.defaultSDK().getLoginGuideDiolog().dismiss();
				}
			}
		});
		relativeLayout.addView(imageButton);

		ImageView icon_img = new ImageView(context);
		// The icon is 50 by 50 dp with 16 dp of space above it.
		LinearLayout.LayoutParams icon_layoutParams =  new LinearLayout.LayoutParams(CommTool.dip2px(context, 50), 
				CommTool.dip2px(context, 50));
		icon_layoutParams.setMargins(0, CommTool.dip2px(context, 16),0, 0);
		icon_img.setLayoutParams(icon_layoutParams);

		try {
			Bitmap bitmap = CommTool.decodeAsset(context.getAssets(), "ic_garlevel.png");
			icon_img.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout.addView(icon_img);

		LinearLayout.LayoutParams text_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_layoutParams.setMargins(0, CommTool.dip2px(context, 6), 0, CommTool.dip2px(context, 24));
		TextView textView = new TextView(context);
		textView.setTextSize(14);
		textView.setSingleLine(true);
		textView.setText(Html.fromHtml("<font color='#878377'>" + "恋恋游戏" + "<font/>"));
		textView.setLayoutParams(text_layoutParams);
		layout.addView(textView);

		button_login = new Button(context);
		// Both buttons share this params object, so each is 36 dp tall with 12 dp above it, and
		// any change here affects both buttons.
		LinearLayout.LayoutParams button_layoutParams =  new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width-margin*2), CommTool.dip2px(context, 36));
		button_layoutParams.setMargins(0, CommTool.dip2px(context, 12), 0, 0);

		button_login.setGravity(Gravity.CENTER);
		button_login.setTextColor(Color.WHITE);
		button_login.setTextSize(16);
		button_login.setText("恋恋帐号登录");
		button_login.setLayoutParams(button_layoutParams);
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_red_normal.9.png");
			byte [] chunk = bitmap_normal.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);

			Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "btn_red_press.9.png");
			byte [] chunk_press = bitmap_press.getNinePatchChunk();
			NinePatchDrawable nine_patchy_press = new NinePatchDrawable(bitmap_press, chunk_press, new Rect(), null);

			// Order matters here: a StateListDrawable uses the first entry whose states match, so
			// the pressed and focused entries must come before the plain enabled one, or the
			// normal image would always win.
			StateListDrawable login_btn = new StateListDrawable();
			login_btn.addState(View.PRESSED_ENABLED_STATE_SET,nine_patchy_press);
			login_btn.addState(View.ENABLED_FOCUSED_STATE_SET,nine_patchy_press);
			login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);
			button_login.setBackgroundDrawable(login_btn);
		} catch (Exception e) {
		}
		layout.addView(button_login);

		button_quick = new Button(context);
		// Builds the same two-state background as the login button from the gray assets; a failure
		// leaves the default button background in place.
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_gray_normal.9.png");
			byte [] chunk = bitmap_normal.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);

			Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "btn_gray_press.9.png");
			byte [] chunk_press = bitmap_press.getNinePatchChunk();
			NinePatchDrawable nine_patchy_press = new NinePatchDrawable(bitmap_press, chunk_press, new Rect(), null);

			StateListDrawable quick_btn = new StateListDrawable();
			quick_btn.addState(View.PRESSED_ENABLED_STATE_SET,nine_patchy_press);
			quick_btn.addState(View.ENABLED_FOCUSED_STATE_SET,nine_patchy_press);
			quick_btn.addState(View.ENABLED_STATE_SET,nine_patchy_normal);
			button_quick.setBackgroundDrawable(quick_btn);
		} catch (Exception e) {
		}
		button_quick.setGravity(Gravity.CENTER);
		button_quick.setTextColor(Color.WHITE);
		button_quick.setTextSize(16);
		button_quick.setText("快速游戏");
		button_quick.setLayoutParams(button_layoutParams);
		layout.addView(button_quick);

		LinearLayout.LayoutParams regist_layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 18 dp above the link and 24 dp below it close off the card.
		regist_layoutparams.setMargins(0, CommTool.dip2px(context, 18), 0, CommTool.dip2px(context, 24));
		regist_tv = new TextView(context);
		regist_tv.setLayoutParams(regist_layoutparams);
		regist_tv.setTextSize(14);
		regist_tv.setSingleLine(true);
		regist_tv.setText(Html.fromHtml("<font color='#878377'>" + "下载&注册恋恋" + "<font/>"));
		regist_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		layout.addView(regist_tv);

		// Open the download link if already known, otherwise fetch it first
		regist_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommTool.stringValid(url)) {
					downLoad(url);
				}else {
					requestData();
				}

			}
		});	
	}

	/**
	 * Shows a loading dialog and requests the link with type 1000004, sending GameSdk's game id as
	 * gameCode. That type comes back as msg.what and selects the url branch of the handler.
	 */
	private void requestData(){
		CommLoadingDialog.showDialog(context, "正在加载数据...");
		new Thread(){
			public void run() {
				super.run();


				MainRequestNew mainRequestNew = new MainRequestNew(IHttpUrl.URL_APK, LoginGuideView.this, 1000004, context);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("gameCode", GameSdk.defaultSDK().gameId);
				mainRequestNew.requestData(map);
			}
		}.start();
	}

	/**
	 * Bound to the Looper of the constructing thread, so the view must be created on a thread with
	 * a Looper. Every message closes the loading dialog first, and codes other than 1000004 and
	 * 100000 do nothing more.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommLoadingDialog.closeDialog();
			if (msg.what==1000004) {
				// The result is cached before it is opened, so a second tap goes straight to
				// downLoad.
				url = String.valueOf(msg.obj);
				downLoad(url);
			}else if (msg.what==100000) {
				CommTool.showCommToast(String.valueOf(msg.obj), context);
			}
		};
	};

	/**
	 * Does nothing for an invalid url. The ACTION_VIEW intent lets the system pick an app, and any
	 * exception, such as having no app to handle the link, is swallowed.
	 */
	private void downLoad(String url) {
		if (CommTool.stringValid(url)) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e1) {

			}
		}

	}

	/**
	 * Only result1 and type are used; type becomes msg.what for the handler.
	 */
	@Override
	public void despatch(Object result1, Object result2, Object result3,
			int type, int page, int count) {
		Message message = new Message();
		message.what = type;
		message.obj = result1;
		handler.sendMessage(message);
	}

	/**
	 * Code and type are carried in arg1 and arg2, but the handler reads only obj and shows it as a
	 * toast.
	 */
	@Override
	public void handleErrorInfo(String error_msg, int error_code, int type) {
		Message message = new Message();
		message.what = 100000;
		message.obj = error_msg;
		message.arg1 = error_code;
		message.arg2 = type;
		handler.sendMessage(message);
	}

	/**
	 * Must be called before the two buttons react to taps; each call replaces the earlier
	 * listeners.
	 */
	public void setContent(OnClickListener quickClickListener,OnClickListener loginClickListener){
		button_login.setOnClickListener(loginClickListener);
		button_quick.setOnClickListener(quickClickListener);
	}

}

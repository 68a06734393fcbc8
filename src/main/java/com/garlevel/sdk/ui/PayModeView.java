/*
 * Builds in code a fixed-width payment-method picker: a title bar with a close button, a row
 * showing the product icon, name and price, and tappable rows for Alipay and UnionPay. The
 * constructor lays out the views once through init, and setPayInfo later fills the product row and
 * starts a background download of its icon, which reaches the view through the handler. Tapping a
 * method row sends the current PayInfo's order fields, the session token and the GameSdk
 * singleton's ids to the server through PayList. The callback then hands the result to the
 * matching payment SDK or to a further card dialog. State shared across these steps is the
 * PayInfo, the token and the downloaded bitmap field.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.pay.Alipay;
import com.garlevel.sdk.pay.PayList;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class PayModeView extends LinearLayout{
	private Activity context;
	private PayInfo payInfo;
	private TextView price_tv, count_tv;
	private String token;
	/**
	 * Width in dip for the column, the title bar, the bottom block, each item row and the
	 * separator row; each use passes it through CommTool.dip2px.
	 */
	private int total_width = 280;
	/**
	 * Written by the download thread in loadImage and read by the handler; an exception before
	 * decoding leaves the previous value in place.
	 */
	Bitmap bitmap=null;
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * view. Message 1 moves the downloaded bitmap into icon_img on that thread rather than on the
	 * download thread, and does nothing while bitmap is null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (bitmap != null && icon_img != null) {
					icon_img.setImageBitmap(bitmap);
				}
			}
		};
	};
	private ImageView icon_img;
	/**
	 * The token is kept for the order requests made when a method row is tapped; init runs here,
	 * so all child views exist before setPayInfo can be called.
	 */
	public PayModeView(Activity context,String token) {
		super(context);
		this.context = context;
		this.token = token;
		init();
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	/**
	 * Fields are filled only when payInfo is non-null. A null name shows as empty text, and a null
	 * icon URL becomes an empty string, which new URL rejects, so the icon stays as it was. The
	 * price shows as the yuan sign followed by the price, so a price of 6 shows as ￥6. The stored
	 * PayInfo is read again when a row is clicked.
	 */
	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
		if (this.payInfo!=null&&count_tv!=null) {
			count_tv.setText((payInfo.getName() == null ? "" : payInfo.getName()));
			price_tv.setText("￥" + (payInfo.getPrice()));
			loadImage(payInfo.getIcon()==null?"":payInfo.getIcon());
		}
	}
	public void loadImage(final String image_url) {
		// Downloads on a new thread because network access blocks. Both timeouts are 5000 ms, so a
		// stalled server gives up after about five seconds of connecting or of waiting for data.
		// Any exception is swallowed and the handler is still signalled, and it ignores a null
		// bitmap.
		new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(image_url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置网络连接的超时时间
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    //设置请求的方式
                    conn.setRequestMethod("GET");
                    InputStream inStream = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    conn.disconnect();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
	
	/**
	 * Wraps a fixed-width vertical column in a full-size centered container, then stacks into the
	 * column the title bar, divider lines, the price row, more dividers and the bottom block
	 * holding the method rows; the order in which views are added is the order they are displayed.
	 */
	private void init() {
		
		LinearLayout parent_ll = new LinearLayout(context);
		parent_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent_ll.setOrientation(LinearLayout.VERTICAL);
		parent_ll.setGravity(Gravity.CENTER);
		addView(parent_ll);
		
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(CommTool.dip2px(context, total_width),
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		parent_ll.addView(layout);
		
		//title
		RelativeLayout title_rl = new RelativeLayout(context);
		title_rl.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width), CommTool.dip2px(context, 44)));
		Bitmap bitmap_normal = null;
		try {
			// The title background is a nine-patch asset; if decoding or building it throws, the
			// title has no background and layout continues.
			bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_top.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);
			title_rl.setBackgroundDrawable(nine_patchy_normal);
		} catch (Exception e) {
		}
		layout.addView(title_rl);
		
		
		// The close button is 32 dip square, pinned to the right edge and vertically centered with
		// a 4 dip right margin; it dismisses the pay dialog held by GameSdk when one exists.
		ImageButton imageButton = new ImageButton(context);
		imageButton.setBackground(null);
		RelativeLayout.LayoutParams close_layoutparams = new RelativeLayout.LayoutParams(CommTool.dip2px(context,32), CommTool.dip2px(context,32));
		close_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close_layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
		close_layoutparams.setMargins(0, 0, CommTool.dip2px(context,4), 0);
		imageButton.setLayoutParams(close_layoutparams);
		
		Bitmap bitmap;
		try {
			bitmap = CommTool.decodeAsset(context.getAssets(), "ic_close_normal.png");
			imageButton.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GameSdk.defaultSDK().getPayDiolog() != null){
					GameSdk.defaultSDK().getPayDiolog().dismiss();
				}
				
			}
		});
		title_rl.addView(imageButton);
		
		
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView textView = new TextView(context);
		textView.setTextSize(16f);
		textView.setSingleLine(true);
		textView.setLayoutParams(rLayoutParams);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText("选择支付方式");
		title_rl.addView(textView);
		
		// The first call adds only a 1 px line under the title. The second, with a height of 6
		// dip, adds a tinted gap strip and then another line, giving a line, gap, line band above
		// the price row.
		addLine(layout, CommTool.dip2px(context, 0));
		addLine(layout, CommTool.dip2px(context, 6));
		
		//price
		LinearLayout price_ll = new LinearLayout(context);
		price_ll.setOrientation(LinearLayout.HORIZONTAL);
		price_ll.setGravity(Gravity.CENTER_VERTICAL);
		price_ll.setPadding(CommTool.dip2px(context,12),0,CommTool.dip2px(context,12),0);
		LayoutParams priceParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				CommTool.dip2px(context, 44));
		price_ll.setLayoutParams(priceParams);
		price_ll.setBackgroundColor(Color.parseColor("#FFFFFA"));
		layout.addView(price_ll);
		
		// Product icon, filled later by the handler once loadImage finishes.
		icon_img = new ImageView(context);
		icon_img.setLayoutParams(new LayoutParams(CommTool.dip2px(context,24),CommTool.dip2px(context,24)));
		price_ll.addView(icon_img);
		
		price_tv = new TextView(context);
		price_tv.setTextSize(16f);
		price_tv.setSingleLine(true);
		price_tv.setTextColor(Color.parseColor("#333333"));
		// Weight 1 lets the price text take the row's free width, pushing count_tv, which
		// setPayInfo fills with the product name, to the right edge.
		LinearLayout.LayoutParams price_tvLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
		price_tvLayoutParams.setMargins(CommTool.dip2px(context,8), 0, 0, 0);
		price_tv.setLayoutParams(price_tvLayoutParams);
		price_ll.addView(price_tv);
		
		
		count_tv = new TextView(context);
		count_tv.setTextSize(16f);
		count_tv.setSingleLine(true);
		count_tv.setTextColor(Color.parseColor("#309a01"));
		price_ll.addView(count_tv);
		
		addLine(layout, 0);
		addLine(layout, CommTool.dip2px(context, 6));
		
		// The bottom block uses the bg_dialog_bottom1 nine-patch as its background; a decode
		// failure again just leaves it without one.
		LinearLayout bottomLayout = new LinearLayout(context);
		Bitmap bitmap_presss = null;
		try {
			bitmap_presss = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom1.9.png");
			byte[] chunk = bitmap_presss.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_presss, chunk, new Rect(), null);
			bottomLayout.setBackgroundDrawable(nine_patchy_normal);
		} catch (Exception e) {
		}
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width),
				LayoutParams.WRAP_CONTENT));
		layout.addView(bottomLayout);
		
		// Rows are built for indices 0 and 1, Alipay then UnionPay, each with its own click
		// handler from getOnClickListener.
		addItem(0,bottomLayout);
		addItem(1,bottomLayout);
	}
	
	/**
	 * Adds a full-width 1 px line in #dbdbdb, and when top is positive, first adds a strip of that
	 * height in #F6F6EC. For example, top 0 adds one view, while the pixel value of 6 dip adds
	 * two.
	 */
	private void addLine(LinearLayout parent,int top){
		View lineview1 = new View(context);
		LayoutParams linelLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		if (top>0) {
			View view=new View(context);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, top));
			view.setBackgroundColor(Color.parseColor("#F6F6EC"));
			parent.addView(view);
		}
		lineview1.setLayoutParams(linelLayoutParams);
		lineview1.setBackgroundColor(Color.parseColor("#dbdbdb"));
		parent.addView(lineview1);
	}
	
	/**
	 * Builds one tappable row 56 dip high: an icon, a weighted block holding a name and a
	 * description, and a trailing arrow. The index picks the background, icon asset, labels and
	 * click action: 0 is Alipay, 1 is UnionPay, and any other value is the card option.
	 */
	private void addItem(final int index,LinearLayout parent){
		LinearLayout item_ll = new LinearLayout(context);
		// Index 0 gets the plain pressed and normal bitmaps; every other index gets the bottom
		// nine-patch pair.
		if (index==0) {
			setCommbg(item_ll);
		}else {
			setCommbgBottom(item_ll);
		}
		item_ll.setOrientation(LinearLayout.HORIZONTAL);
		item_ll.setGravity(Gravity.CENTER_VERTICAL);
		item_ll.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width),
				CommTool.dip2px(context, 56)));
		item_ll.setOnClickListener(getOnClickListener(index));
		
		parent.addView(item_ll);
		
		ImageView paymode_icon = new ImageView(context);
		LayoutParams paymode_iconLayoutParams=new LayoutParams(CommTool.dip2px(context,32),CommTool.dip2px(context,32));
		paymode_iconLayoutParams.setMargins(CommTool.dip2px(context,12), 0, CommTool.dip2px(context,8), 0);
		paymode_icon.setLayoutParams(paymode_iconLayoutParams);
		Bitmap bitmap;
		try {
			bitmap = CommTool.decodeAsset(context.getAssets(), index==0?"icon_pay_alipay.png":(index==1?"icon_pay_union.png":"icon_pay_card.png"));
			paymode_icon.setImageBitmap(bitmap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		item_ll.addView(paymode_icon);
		
		LinearLayout nameLayout = new LinearLayout(context);
		// Weight 1 makes the text block fill the space between the icon and the arrow, so the
		// ellipsized description is cut at the row width.
		nameLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		nameLayout.setOrientation(LinearLayout.VERTICAL);
		item_ll.addView(nameLayout);
		TextView mode_name = new TextView(context);
		mode_name.setTextSize(16f);
		mode_name.setSingleLine(true);
		mode_name.setTextColor(Color.parseColor("#333333"));
		mode_name.setText((index==0?"支付宝":(index==1?"银联支付":"充值卡支付")));
		nameLayout.addView(mode_name);
		
		TextView mode_dec_name = new TextView(context);
		mode_dec_name.setTextSize(14f);
		mode_dec_name.setSingleLine(true);
		mode_dec_name.setEllipsize(TextUtils.TruncateAt.END);
		mode_dec_name.setTextColor(Color.parseColor("#878377"));
		mode_dec_name.setText((index==0?"单笔超过500元请用支付宝余额支付":(index==1?"带有银联标识的储蓄卡、信用卡":"移动、联通、电信全国卡以及游戏点卡")));
		nameLayout.addView(mode_dec_name);
		
		
		ImageView next_img = new ImageView(context);
		LayoutParams next_imgLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		next_imgLayoutParams.setMargins(CommTool.dip2px(context,8), 0, CommTool.dip2px(context,8), 0);
		next_img.setLayoutParams(next_imgLayoutParams);
		try {
			bitmap = CommTool.decodeAsset(context.getAssets(), "ic_list_next.png");
			next_img.setImageBitmap(bitmap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		item_ll.addView(next_img);
		
		// After the first row only, adds a separator row: a 52 dip blank spacer, which equals the
		// 12 dip margin plus the 32 dip icon plus the 8 dip margin before the text, then a line
		// over the rest. The divider therefore starts under the text rather than under the icon.
		if (index==0) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(
					CommTool.dip2px(context, total_width), 1));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			parent.addView(layout);
			View view=new View(context);
			view.setLayoutParams(new LayoutParams(CommTool.dip2px(context,52),1));
			layout.addView(view);
			View view2=new View(context);
			view2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
			view2.setBackgroundColor(Color.parseColor("#dbdbdb"));
			layout.addView(view2);
		}
	}
	
	/**
	 * Any failure while loading or building the backgrounds is swallowed, leaving the view without
	 * a background.
	 */
	private void setCommbg(View view) {
		Bitmap bitmap_normal = null, bitmap_press = null;
		try {
			bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_normal.png");
			bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_press.png");
			BitmapDrawable bitmapDrawable_normal = new BitmapDrawable(
					bitmap_normal);
			BitmapDrawable bitmapDrawable_press = new BitmapDrawable(
					bitmap_press);
			// StateListDrawable uses the first entry that matches, so the pressed and focused
			// entries must come before the plain enabled one, which matches every enabled state.
			StateListDrawable login_btn = new StateListDrawable();
			login_btn.addState(View.PRESSED_ENABLED_STATE_SET,
					bitmapDrawable_press);
			login_btn.addState(View.ENABLED_FOCUSED_STATE_SET,
					bitmapDrawable_press);
			login_btn.addState(View.ENABLED_STATE_SET, bitmapDrawable_normal);
			view.setBackgroundDrawable(login_btn);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Uses the same state order as setCommbg, but with nine-patch drawables, so both images
	 * stretch to the row size by their nine-patch rules.
	 */
	private void setCommbgBottom(View view) {
		Bitmap bitmap_normal = null, bitmap_press = null;
		try {
			bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom1.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);
			
			bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom_press.9.png");
			byte[] chunk_press = bitmap_press.getNinePatchChunk();
			NinePatchDrawable nine_patchy_press = new NinePatchDrawable(bitmap_press, chunk_press, new Rect(), null);
			
			StateListDrawable login_btn = new StateListDrawable();
			login_btn.addState(View.PRESSED_ENABLED_STATE_SET,nine_patchy_press);
			login_btn.addState(View.ENABLED_FOCUSED_STATE_SET,nine_patchy_press);
			login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);
			view.setBackgroundDrawable(login_btn);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Each branch posts form fields through PayList.requestData, with its own URL, request code
	 * and loading message, and acts in the callback. The Alipay and UnionPay branches call
	 * getCode, getPrice and getName on payInfo, so setPayInfo must have stored a non-null PayInfo
	 * before those rows are tapped.
	 */
	private OnClickListener getOnClickListener(final int index){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index==0) {
					PayList payList = new PayList(new GameCallbackListener() {
						@Override
						public void callback(int code, Object object) {
							// The dialog is dismissed whatever the code; Alipay starts only on
							// code 0 with a non-null result, and the result's string form is
							// passed to it.
							GameSdk.defaultSDK().dissmissDialog();
							if (code == 0 && object != null) {
								new Alipay(context, String.valueOf(object));
							}
						}
					});
					HashMap<String, Object> map=new  HashMap<String, Object>();
					map.put ("appid",GameSdk.defaultSDK().gameId);
					map.put ("chargeType","ALIPAY");
					map.put ("token",PayModeView.this.token);
					// extData and channel are sent only when set, so the key is absent rather than
					// mapped to null.
					if (GameSdk.defaultSDK().extData != null) {
						map.put("extData", GameSdk.defaultSDK().extData);
					}
					if (GameSdk.defaultSDK().channel!= null) {
						map.put("channel", GameSdk.defaultSDK().channel);
					}
					map.put ("code",PayModeView.this.payInfo.getCode());
					map.put ("price",PayModeView.this.payInfo.getPrice());
					map.put ("name",PayModeView.this.payInfo.getName());
					payList.requestData(context, IHttpUrl.URL_PAY_ORDER,100104, map, "正在加载数据...");
				}else if (index==1) {
					PayList payList = new PayList(new GameCallbackListener() {
						@Override
						public void callback(int code, Object object) {
							// Unlike the Alipay branch, this branch closes the dialog only on code
							// 0. The result's string form is handed to startPayByJAR, with
							// PayActivity as the payment screen.
							if (code == 0) {
								String order = String.valueOf(object);
								GameSdk.defaultSDK().dissmissDialog();
								UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, order, "00");
							}
						}
					});
					HashMap<String, Object> map=new  HashMap<String, Object>();
					map.put ("appid",GameSdk.defaultSDK().gameId);
					map.put ("chargeType","UNIONPAY");
					map.put ("token",PayModeView.this.token);
					map.put ("price",PayModeView.this.payInfo.getPrice());
					map.put ("name",PayModeView.this.payInfo.getName());
					if (GameSdk.defaultSDK().extData != null) {
						map.put("extData", GameSdk.defaultSDK().extData);
					}
					if (GameSdk.defaultSDK().channel!= null) {
						map.put("channel", GameSdk.defaultSDK().channel);
					}
					map.put ("code",PayModeView.this.payInfo.getCode());
					payList.requestData(context, IHttpUrl.URL_PAY_ORDER,100103, map, "正在加载数据...");
				}else if (index==2) {
					PayList payList = new PayList(new GameCallbackListener() {
						@Override
						public void callback(int code, Object object) {
							if (code == 0) {
								if (GameSdk.defaultSDK().getPayDiolog()!=null) {
									// Unchecked cast: the card-list request's result is treated as
									// a List of PayInfo and passed to the card dialog.
									List<PayInfo> payInfos=(List<PayInfo>)object;
									GameSdk.defaultSDK().getPayDiolog().showPayModeCardDialog(payInfos, true);
								}
							}
						}
					});
					HashMap<String, Object> map=new  HashMap<String, Object>();
					map.put ("appid",GameSdk.defaultSDK().gameId);
					// The card-list request sends only appid and type 2, with no token or order
					// fields.
					map.put ("type",2);
					payList.requestData(context, IHttpUrl.URL_PAY_LIST,100101, map, "正在加载数据...");
				}
			}
		};
	}
	
}

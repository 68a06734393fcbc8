/*
 * Builds, in code, a prepaid-card payment form inside a LinearLayout: a title bar with a back
 * link, tappable type and amount rows, card number and password inputs, a recharge button and a
 * notice. The constructor lays out all views first and then, when a price list is given, sorts its
 * PayInfo entries into seven per-card-type lists by face value. The chosen type and amount reach
 * this view through the public setters, which store them and update the row labels. The amount row
 * opens the list for the current type through the SDK pay dialog. The recharge button checks every
 * field, maps the type index to a backend type code and posts an order request carrying the chosen
 * entry's code.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.pay.PayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值卡支付
 */
public class PayModeCardView extends LinearLayout {

	/**
	 * Activity used to create every child view, load assets and show toasts.
	 */
	private Activity context;

	private LinearLayout card_money_ll, card_type_ll;

	private TextView type_tv, money_tv;

	/**
	 * Width in dp of the content column and of the inset dividers; it is converted with
	 * CommTool.dip2px wherever it is used.
	 */
	private int total_width = 280;

	/**
	 * Display names indexed by card_type; this order must match the mobilePrice_N lists picked in
	 * showMoneyDialog and the bossType mapping in the recharge handler.
	 */
	private String[] card_type_list = { "神州行充值卡", "联通充值卡", "电信充值卡", "盛大一卡通",
			"完美一卡通", "搜狐一卡通", "网易一卡通" };

	/**
	 * -1 means no type is chosen; the amount row refuses to open while it stays -1, and clearData
	 * resets it to -1.
	 */
	private int card_type = -1;

	private EditText card_num_edittext, card_password_edittext;

	private TextView title_left_tv;

	private Button btn_recharge;

	private String token;

	/**
	 * The list that money_position indexes; it is set together with the index in setMoney_position
	 * and read at submit to get the order code.
	 */
	private List<PayInfo> myPriceInfos;

	/**
	 * Index of the chosen amount within myPriceInfos; clearData resets it to 0.
	 */
	private int money_position;

	// 神州行充值卡
	private List<PayInfo> mobilePrice_1 = new ArrayList<PayInfo>();;

	// 联通充值卡
	private List<PayInfo> mobilePrice_2 = new ArrayList<PayInfo>();;

	// 电信充值卡
	private List<PayInfo> mobilePrice_3 = new ArrayList<PayInfo>();;

	// 盛大一卡通
	private List<PayInfo> mobilePrice_4 = new ArrayList<PayInfo>();;

	// 完美一卡通
	private List<PayInfo> mobilePrice_5 = new ArrayList<PayInfo>();;

	// 搜狐一卡通
	private List<PayInfo> mobilePrice_6 = new ArrayList<PayInfo>();;

	// 网易一卡通
	private List<PayInfo> mobilePrice_7 = new ArrayList<PayInfo>();;

	/**
	 * Raw price list passed to the constructor; while it is null the amount row asks for a refresh
	 * and the recharge button does nothing.
	 */
	private List<PayInfo> mobilePrice_total;

	/**
	 * A null mPay leaves mobilePrice_total null and every per-type list empty.
	 */
	public PayModeCardView(Activity context, List<PayInfo> mPay, String token) {
		super(context);
		this.context = context;
		this.token = token;
		init();
		if (mPay != null) {
			this.mobilePrice_total = mPay;
			devidePrice();
		}
	}

	/**
	 * 卡类型
	 */
	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		// Only a real change clears the amount label, because the previous amount came from
		// another type's list; choosing the same type again keeps it. money_position and
		// myPriceInfos are left as they were. The index must be 0 to 6, or the card_type_list
		// lookup throws.
		if (this.card_type != card_type) {
			this.card_type = card_type;
			if (money_tv != null) {
				money_tv.setText("");
				type_tv.setText(card_type_list[card_type]);
			}
		}
	}

	public int getMoney_position() {
		return money_position;
	}

	public void setMoney_position(int money_position,
			List<PayInfo> myPriceInfo) {
		// The list is stored with the index because submit reads the code from myPriceInfos, not
		// from the per-type lists; an index outside the list throws here. Example: a list with
		// prices 10, 20, 30 and position 2 shows "30元".
		this.money_position = money_position;
		this.myPriceInfos = myPriceInfo;
		money_tv.setText(myPriceInfos.get(money_position).getPrice() + "元");
	}

	/**
	 * Nests parent_ll, then content_ll at the fixed width, then the title bar, a divider and a
	 * ScrollView whose bottomLayout holds the rows. Every view read later (type_tv, money_tv, both
	 * EditTexts, btn_recharge) is created here or by the helpers called from here.
	 */
	private void init() {
		LinearLayout parent_ll = new LinearLayout(context);
		parent_ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		parent_ll.setOrientation(LinearLayout.VERTICAL);
		parent_ll.setGravity(Gravity.CENTER);
		parent_ll.setPadding(0, CommTool.dip2px(context, 16), 0,
				CommTool.dip2px(context, 16));
		addView(parent_ll);

		LinearLayout content_ll = new LinearLayout(context);
		content_ll.setLayoutParams(new LayoutParams(CommTool.dip2px(context,
				total_width), LayoutParams.WRAP_CONTENT));
		content_ll.setOrientation(LinearLayout.VERTICAL);
		content_ll.setGravity(Gravity.CENTER);
		parent_ll.addView(content_ll);

		// 44dp title bar; the back group is vertically centred on the left, and the title text is
		// centred in the whole bar.
		RelativeLayout title_rl = new RelativeLayout(context);
		title_rl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, CommTool.dip2px(
						context, 44)));
		title_rl.setPadding(CommTool.dip2px(context, 12), 0,
				CommTool.dip2px(context, 12), 0);
		content_ll.addView(title_rl);

		// 左侧 箭头+文字 （左边部分）
		LinearLayout title_left_layout = new LinearLayout(context);
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		title_left_layout.setLayoutParams(rLayoutParams);
		title_left_layout.setOrientation(LinearLayout.HORIZONTAL);
		title_left_layout.setGravity(Gravity.CENTER_VERTICAL);
		title_rl.addView(title_left_layout);

		// 返回箭头
		ImageView imageView = new ImageView(context);
		title_left_layout.addView(imageView);
		title_left_tv = new TextView(context);

		title_left_tv.setTextSize(16);
		title_left_tv.setSingleLine(true);
		title_left_tv.setTextColor(Color.parseColor("#333333"));
		title_left_tv.setText("返回");

		title_left_tv.setPadding(CommTool.dip2px(context, 4), 0, 0, 0);
		title_left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the payment mode choice through the SDK pay dialog; the click is
				// skipped when no pay dialog exists.
				if (GameSdk.defaultSDK().getPayDiolog() != null) {
					GameSdk.defaultSDK().getPayDiolog().setPayModeDialog();
				}
			}
		});

		// The nine-patch chunk read from the decoded bitmap lets the title background stretch. Any
		// load failure is swallowed, leaving the bar without a background and the arrow without an
		// image.
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_back.png");
			imageView.setImageBitmap(bitmap_normal);
			bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_top.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			final NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
					bitmap_normal, chunk, new Rect(), null);
			title_rl.setBackgroundDrawable(nine_patchy_normal);
		} catch (Exception e) {

		}

		title_left_layout.addView(title_left_tv);

		TextView title_tv = new TextView(context);
		title_tv.setTextSize(16);
		title_tv.setSingleLine(true);
		title_tv.setTextColor(Color.parseColor("#333333"));
		title_tv.setText("充值卡支付");

		RelativeLayout.LayoutParams title_LayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		title_LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title_tv.setLayoutParams(title_LayoutParams);
		title_rl.addView(title_tv);

		addLine(content_ll, CommTool.dip2px(context, 0));

		// Wraps the rows so they can scroll when they are taller than the space the dialog gives.
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			final NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
					bitmap_normal, chunk, new Rect(), null);
			scrollView.setBackgroundDrawable(nine_patchy_normal);
		} catch (Exception e) {

		}

		content_ll.addView(scrollView);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		bottomLayout.setLayoutParams(new LayoutParams(
				CommTool.dip2px(context, total_width),
				LayoutParams.WRAP_CONTENT));
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(bottomLayout);

		addLine(bottomLayout, CommTool.dip2px(context, 6));

		// 类型
		LinearLayout.LayoutParams item_linearLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CommTool.dip2px(context, 44));
		card_type_ll = new LinearLayout(context);
		card_type_ll.setOrientation(LinearLayout.HORIZONTAL);
		setCommbg(card_type_ll);

		card_type_ll.setGravity(Gravity.CENTER_VERTICAL);

		card_type_ll.setLayoutParams(item_linearLayout);
		// Tapping the type row opens the card type chooser through the SDK pay dialog.
		card_type_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GameSdk.defaultSDK().getPayDiolog().showPayModeCardTypeDialog();
			}
		});
		bottomLayout.addView(card_type_ll);
		addNameTextView(card_type_ll, "类型");
		addLine(bottomLayout);
		// 金额
		card_money_ll = new LinearLayout(context);
		card_money_ll.setOrientation(LinearLayout.HORIZONTAL);
		setCommbg(card_money_ll);

		card_money_ll.setGravity(Gravity.CENTER_VERTICAL);

		card_money_ll.setLayoutParams(item_linearLayout);
		card_money_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: missing price data first, then no type, so the amount list
				// is never opened for card_type -1.
				if (mobilePrice_total == null) {
					CommTool.showCommToast("请刷新获取数据", context);
				} else {
					if (card_type == -1) {
						CommTool.showCommToast("请先选择卡类型", context);
					} else {
						showMoneyDialog();
					}
				}
			}
		});

		bottomLayout.addView(card_money_ll);
		addNameTextView(card_money_ll, "金额");
		// A margin of 0 draws only a full-width line closing the group; the next call with 6dp
		// adds a tinted gap before the input group.
		addLine(bottomLayout, 0);

		addLine(bottomLayout, CommTool.dip2px(context, 6));
		// addEdittext chooses which field to create from the label, so these two calls are what
		// assign card_num_edittext and card_password_edittext.
		addEdittext(bottomLayout, "卡号");
		addLine(bottomLayout);
		addEdittext(bottomLayout, "密码");
		addLine(bottomLayout, 0);

		// 充值
		btn_recharge = new Button(context);

		LinearLayout.LayoutParams btn_layout_params = new LinearLayout.LayoutParams(
				CommTool.dip2px(context, 232), CommTool.dip2px(context, 36));
		btn_layout_params.setMargins(0, CommTool.dip2px(context, 12), 0, 0);
		btn_recharge.setLayoutParams(btn_layout_params);
		btn_recharge.setGravity(Gravity.CENTER);
		btn_recharge.setTextColor(Color.WHITE);
		btn_recharge.setTextSize(16);
		btn_recharge.setText("充值");
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_red_normal.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			final NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
					bitmap_normal, chunk, new Rect(), null);

			Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "btn_red_press.9.png");
			byte[] chunk_press = bitmap_press.getNinePatchChunk();
			final NinePatchDrawable nine_patchy_press = new NinePatchDrawable(
					bitmap_press, chunk_press, new Rect(), null);

			// StateListDrawable uses the first state that matches, so pressed and focused come
			// before the plain enabled fallback.
			StateListDrawable login_btn = new StateListDrawable();
			login_btn.addState(View.PRESSED_ENABLED_STATE_SET,
					nine_patchy_press);
			login_btn.addState(View.ENABLED_FOCUSED_STATE_SET,
					nine_patchy_press);
			login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);
			btn_recharge.setBackgroundDrawable(login_btn);
		} catch (Exception e1) {
		}
		bottomLayout.addView(btn_recharge);

		TextView textView = new TextView(context);
		textView.setTextSize(12);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lParams.setMargins(CommTool.dip2px(context, 24),
				CommTool.dip2px(context, 12), CommTool.dip2px(context, 24),
				CommTool.dip2px(context, 12));
		textView.setLayoutParams(lParams);

		textView.setTextColor(0xff878377);
		// Tells the user to pick the card's full face value, since a single card cannot be split
		// across several top-ups.
		textView.setText("一张充值卡不可分开多次充值，请全额充值，否则会导致余额丢失。如：100元移动充值卡，请务必选择100元，不可分拆2个50元。");
		bottomLayout.addView(textView);

		btn_recharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mobilePrice_total != null) {
					// Validation stops at the first empty field and toasts about it. money_tv only
					// gets text from setMoney_position, so a non-empty amount means myPriceInfos
					// and money_position have been set.
					if (type_tv.getText().toString().trim().equals("")) {
						CommTool.showCommToast("请先选择卡类型", context);
					} else if (money_tv.getText().toString().trim().equals("")) {
						CommTool.showCommToast("请选择卡金额", context);
					} else if (card_num_edittext.getText().toString().trim()
							.equals("")) {
						CommTool.showCommToast("请输入充值卡号", context);
					} else if (card_password_edittext.getText().toString()
							.trim().equals("")) {
						CommTool.showCommToast("请输入充值卡卡密码", context);
					} else {
						// Maps the list index to the backend code: 0→0, 1→1, 2→3, 3→10, and the
						// rest add 8, so 4→12, 5→13, 6→14.
						int bossType;
						if (card_type == 2) {
							bossType = card_type + 1;
						} else if (card_type == 0 || card_type == 1) {
							bossType = card_type;
						} else if (card_type == 3) {
							bossType = 10;
						} else {
							bossType = card_type + 8;
						}
						// extData and channel are sent only when the SDK has them; the card number
						// and password are trimmed the same way as in the checks above.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("chargeType", "CARD");
						map.put("appid", GameSdk.defaultSDK().gameId);
						map.put("token", token);
						if (GameSdk.defaultSDK().extData != null) {
							map.put("extData", GameSdk.defaultSDK().extData);
						}
						if (GameSdk.defaultSDK().channel != null) {
							map.put("channel", GameSdk.defaultSDK().channel);
						}
						map.put("code",
								myPriceInfos.get(money_position).getCode());
						map.put("cardNumber", card_num_edittext.getText()
								.toString().trim());
						map.put("cardPwd", card_password_edittext.getText()
								.toString().trim());
						map.put("bossType", bossType);

						// Any result, whatever its code, closes the SDK dialog and shows the
						// returned data as a toast.
						PayList payList = new PayList(new GameCallbackListener() {

							@Override
							public void callback(int code, Object data) {
								GameSdk.defaultSDK().dissmissDialog();
								CommTool.showCommToast(String.valueOf(data),
										context);

							}

						});
						payList.requestData(context, IHttpUrl.URL_PAY_ORDER,
								100105, map, "正在操作中，请稍后...");
					}
				}
			}
		});

	}

	/**
	 * 输入框
	 * 
	 * @param parent
	 * @param text
	 */
	private void addEdittext(LinearLayout parent, String text) {
		// Builds a 44dp row with a label and an input. The label "卡号" yields the card number
		// field, and any other label yields the password field.
		LinearLayout.LayoutParams item_linearLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, CommTool.dip2px(context, 44));

		LinearLayout layout = new LinearLayout(context);

		layout.setPadding(CommTool.dip2px(context, 12), 0,
				CommTool.dip2px(context, 12), 0);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#FFFFFA"));

		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(item_linearLayout);
		parent.addView(layout);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(context);

		textView.setTextSize(16);
		textView.setSingleLine(true);
		textView.setLayoutParams(layoutParams);

		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(text);
		layout.addView(textView);

		if (text.equals("卡号")) {
			card_num_edittext = new EditText(context);
			// IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen extract
			// editor, so the form stays visible while typing.
			card_num_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			card_num_edittext.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			card_num_edittext.setBackgroundDrawable(null);
			card_num_edittext.setPadding(CommTool.dip2px(context, 12), 0,
					CommTool.dip2px(context, 12), 0);
			card_num_edittext.setHint("请输入卡号");
			card_num_edittext.setTextSize(16);
			card_num_edittext.setTextColor(Color.parseColor("#333333"));

			card_num_edittext.setSingleLine(true);

			layout.addView(card_num_edittext);
		} else {
			card_password_edittext = new EditText(context);
			card_password_edittext
					.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			card_password_edittext.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			card_password_edittext.setBackgroundDrawable(null);
			card_password_edittext.setSingleLine(true);
			card_password_edittext.setPadding(CommTool.dip2px(context, 12), 0,
					CommTool.dip2px(context, 12), 0);
			// The password input type together with PasswordTransformationMethod masks the typed
			// characters.
			card_password_edittext.setInputType(EditorInfo.TYPE_CLASS_TEXT
					| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
			card_password_edittext
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			card_password_edittext.setHint("请输入密码");
			card_password_edittext.setTextSize(16);
			card_password_edittext.setTextColor(Color.parseColor("#333333"));

			layout.addView(card_password_edittext);
		}

	}

	/**
	 * 分割线
	 * 
	 * @param parent
	 */
	private void addLine(LinearLayout parent) {
		// Draws a 1px row of total_width dp: an empty 12dp spacer, then a grey line filling the
		// rest, giving a divider inset from the left edge.
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(
				context, total_width), 1));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(layout);

		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(
				context, 12), 1));
		layout.addView(view);

		view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		view.setBackgroundColor(Color.parseColor("#dbdbdb"));
		layout.addView(view);
	}

	/**
	 * 类型，金额
	 * 
	 * @param layout
	 * @param text
	 */
	private void addNameTextView(LinearLayout layout, String text) {
		// Weight 1 makes the value text fill the space between the label and the arrow, with its
		// text right-aligned next to the arrow. The label "类型" creates type_tv, and any other
		// label creates money_tv.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		TextView textView = new TextView(context);
		textView.setPadding(CommTool.dip2px(context, 12), 0, 0, 0);
		textView.setTextSize(16);
		textView.setSingleLine(true);

		textView.setTextColor(Color.parseColor("#333333"));
		textView.setText(text);
		layout.addView(textView);
		if (text.equals("类型")) {
			type_tv = new TextView(context);
			type_tv.setGravity(Gravity.RIGHT);

			type_tv.setLayoutParams(layoutParams);
			type_tv.setPadding(CommTool.dip2px(context, 6), 0,
					CommTool.dip2px(context, 6), 0);
			type_tv.setTextColor(Color.parseColor("#333333"));
			type_tv.setTextSize(16);
			type_tv.setSingleLine(true);
			type_tv.setHint("请选择充值卡类型");

			layout.addView(type_tv);
		} else {
			money_tv = new TextView(context);
			money_tv.setGravity(Gravity.RIGHT);

			money_tv.setLayoutParams(layoutParams);
			money_tv.setPadding(CommTool.dip2px(context, 6), 0,
					CommTool.dip2px(context, 6), 0);
			money_tv.setTextColor(Color.parseColor("#333333"));
			money_tv.setTextSize(16);
			money_tv.setSingleLine(true);
			money_tv.setHint("请选择充值卡金额");
			layout.addView(money_tv);
		}

		ImageView next_img = new ImageView(context);
		LinearLayout.LayoutParams next_imgLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		next_imgLayoutParams.setMargins(CommTool.dip2px(context, 8), 0,
				CommTool.dip2px(context, 12), 0);
		next_img.setLayoutParams(next_imgLayoutParams);
		try {
			Bitmap bitmap = CommTool.decodeAsset(context.getAssets(), "ic_list_next.png");
			next_img.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout.addView(next_img);

	}

	/**
	 * 分割线
	 * 
	 * @param parent
	 */
	public void addLine(LinearLayout parent, int marginTop) {
		// marginTop is a height in pixels. When it is positive, a tinted gap of that height goes
		// above a full-width 1px grey line; when it is zero or negative, only the line is drawn.
		View lineview1 = new View(context);
		LinearLayout.LayoutParams linelLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);

		if (marginTop > 0) {
			View topview = new View(context);
			LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, marginTop);

			topview.setLayoutParams(marginLayoutParams);
			topview.setBackgroundColor(Color.parseColor("#F6F6EC"));
			parent.addView(topview);
		}
		lineview1.setLayoutParams(linelLayoutParams);
		lineview1.setBackgroundColor(Color.parseColor("#dbdbdb"));
		parent.addView(lineview1);
	}

	/**
	 * 根据返回数据将金额分类
	 */
	private void devidePrice() {
		// Clearing first keeps a repeated call from duplicating entries.
		mobilePrice_1.clear();
		mobilePrice_2.clear();
		mobilePrice_3.clear();
		mobilePrice_4.clear();
		mobilePrice_5.clear();
		mobilePrice_6.clear();
		mobilePrice_7.clear();
		// Each entry goes into every type list that offers its face value, so one PayInfo can sit
		// in several lists. For example, 30 lands in every list except the 电信 one, and 45 lands
		// only in the 电信 list. Values with no case are dropped.
		for (int i = 0; i < mobilePrice_total.size(); i++) {
			int price = mobilePrice_total.get(i).getPrice();
			switch (price) {
			case 10:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 网易一卡通
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 20:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				// 联通
				mobilePrice_2.add(mobilePrice_total.get(i));
				// 网易一卡通
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 30:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				// 联通
				mobilePrice_2.add(mobilePrice_total.get(i));
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 完美一卡通
				mobilePrice_5.add(mobilePrice_total.get(i));
				// 搜狐
				mobilePrice_6.add(mobilePrice_total.get(i));
				// 网易一卡通
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 50:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				// 联通
				mobilePrice_2.add(mobilePrice_total.get(i));
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 完美一卡通
				mobilePrice_5.add(mobilePrice_total.get(i));
				// 电信
				mobilePrice_3.add(mobilePrice_total.get(i));
				// 网易一卡通
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 100:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				// 联通
				mobilePrice_2.add(mobilePrice_total.get(i));
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 完美一卡通
				mobilePrice_5.add(mobilePrice_total.get(i));
				// 电信
				mobilePrice_3.add(mobilePrice_total.get(i));
				// 搜狐
				mobilePrice_6.add(mobilePrice_total.get(i));
				break;
			case 15:
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 完美一卡通
				mobilePrice_5.add(mobilePrice_total.get(i));
				// 搜狐
				mobilePrice_6.add(mobilePrice_total.get(i));
				// 网易一卡通
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 25:
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				break;
			case 35:
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 完美一卡通
				mobilePrice_5.add(mobilePrice_total.get(i));
				break;
			case 45:
				// 电信
				mobilePrice_3.add(mobilePrice_total.get(i));
				break;
			case 500:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				break;
			case 300:
				// 神州行
				mobilePrice_1.add(mobilePrice_total.get(i));
				break;
			case 5:
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				// 搜狐
				mobilePrice_6.add(mobilePrice_total.get(i));
				break;
			case 40:
				// 搜狐
				mobilePrice_6.add(mobilePrice_total.get(i));
				break;
			case 350:
				// 盛大一卡通
				mobilePrice_4.add(mobilePrice_total.get(i));
				break;
			}

		}
	}

	/**
	 * Picks the list by card_type, in the same order as card_type_list. An index outside 0 to 6
	 * leaves it null and nothing happens. An empty list, meaning no returned price fits that card,
	 * shows a toast asking the user to choose the type again.
	 */
	private void showMoneyDialog() {
		List<PayInfo> dialog_info = null;
		System.out.println("card_type:" + card_type);
		switch (card_type) {
		case 0:
			dialog_info = mobilePrice_1;
			break;
		case 1:
			dialog_info = mobilePrice_2;
			break;
		case 2:
			dialog_info = mobilePrice_3;
			break;
		case 3:
			dialog_info = mobilePrice_4;
			break;
		case 4:
			dialog_info = mobilePrice_5;
			break;
		case 5:
			dialog_info = mobilePrice_6;
			break;
		case 6:
			dialog_info = mobilePrice_7;
			break;
		}
		if (dialog_info != null) {
			if (dialog_info.size() < 1) {
				CommTool.showCommToast("请重新选择充值卡类型", context);
				return;
			}
			GameSdk.defaultSDK().getPayDiolog()
					.showPayModeCardMoneyDialog(dialog_info);
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Resets the inputs and labels. Setting card_type back to -1 makes setCard_type treat the
		// next selection, even the same index, as a change and refresh the label. myPriceInfos is
		// not cleared.
		card_num_edittext.setText("");
		card_password_edittext.setText("");
		money_tv.setText("");
		type_tv.setText("");
		card_type = -1;
		money_position = 0;
	}

	// 普通状态背景
	private void setCommbg(View view) {
		// Shows bg_press when the view is pressed or focused and bg_normal otherwise. Load
		// failures are swallowed, and the view keeps its default background.
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_normal.png");
			Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_press.png");
			BitmapDrawable bitmapDrawable_normal = new BitmapDrawable(
					bitmap_normal);
			BitmapDrawable bitmapDrawable_press = new BitmapDrawable(
					bitmap_press);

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
}

/*
 * Builds the card-amount picker: a 280dp-wide panel with a title bar holding a back control and a
 * centered title, a divider, and a scrollable list with one tappable row per price. The layout
 * tree is created once in init; setContent later clears and refills bottomLayout from a list of
 * PayInfo. Tapping a row sends its index and the list to the shared dialog's card view. "返回" sends
 * the dialog back to the card view without changing its data. Backgrounds are decoded from asset
 * images, and any decode failure is ignored, leaving the view's default background.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.info.PayInfo;

import java.util.List;

/*
 * 支付界面
 */
public class PayModeCardMoneyView extends LinearLayout {
	private Activity context;
	/**
	 * In dp, converted to pixels with dip2px; it sets the width of the content panel, the row
	 * container and the indented dividers.
	 */
	private int total_width = 280;
	/**
	 * The container inside the ScrollView that holds the rows; it is kept as a field because
	 * setContent rebuilds its children.
	 */
	LinearLayout bottomLayout;
	public PayModeCardMoneyView(Activity context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LinearLayout parent_ll = new LinearLayout(context);
		parent_ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		parent_ll.setOrientation(LinearLayout.VERTICAL);
		parent_ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		parent_ll.setPadding(0, CommTool.dip2px(context, 16), 0, CommTool.dip2px(context, 16));
		this.addView(parent_ll);

		LinearLayout content_ll = new LinearLayout(context);
		content_ll.setLayoutParams(new LinearLayout.LayoutParams(
				CommTool.dip2px(context, total_width), LinearLayout.LayoutParams.WRAP_CONTENT));
		content_ll.setOrientation(LinearLayout.VERTICAL);
		content_ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		parent_ll.addView(content_ll);

		RelativeLayout title_rl = new RelativeLayout(context);
		title_rl.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, CommTool.dip2px(context, 44)));
		title_rl.setPadding(CommTool.dip2px(context, 12), 0, CommTool.dip2px(context, 12), 0);
		content_ll.addView(title_rl);
		LinearLayout title_left_layout = new LinearLayout(context);
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout
				.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		title_left_layout.setLayoutParams(rLayoutParams);
		title_left_layout.setOrientation(LinearLayout.HORIZONTAL);
		title_left_layout.setGravity(Gravity.CENTER_VERTICAL);
		title_rl.addView(title_left_layout);

		ImageView imageView = new ImageView(context);
		title_left_layout.addView(imageView);

		TextView title_left_tv = new TextView(context);
		title_left_tv.setTextSize(16);
		title_left_tv.setSingleLine(true);
		title_left_tv.setTextColor(Color.parseColor("#333333"));
		title_left_tv.setText("返回");
		title_left_tv.setPadding(CommTool.dip2px(context, 4), 0, 0, 0);
		// Only the text is clickable; the arrow image beside it has no listener.
		title_left_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameSdk.defaultSDK().getPayDiolog()!=null) {
					GameSdk.defaultSDK().getPayDiolog().showPayModeCardDialog(null, false);
				}
			}
		});

		// The back arrow and the title-bar background share one try block, so if the arrow fails
		// to decode, the nine-patch background is skipped too.
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_back.png");
			imageView.setImageBitmap(bitmap_normal);

			Bitmap bitmap = CommTool.decodeAsset(context.getAssets(), "bg_dialog_top.9.png");
			byte[] chunk = bitmap.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap,
					chunk, new Rect(), null);
			title_rl.setBackgroundDrawable(nine_patchy_normal);
		}catch (Exception e) {
		}
		
		// Added after the image, so the arrow sits to the left of the text in the horizontal
		// layout.
		title_left_layout.addView(title_left_tv);

		TextView title_tv = new TextView(context);
		title_tv.setTextSize(16);
		title_tv.setSingleLine(true);
		title_tv.setTextColor(Color.parseColor("#333333"));
		title_tv.setText("选择卡金额");
		
		RelativeLayout.LayoutParams title_LayoutParams = new RelativeLayout
				.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		title_LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title_tv.setLayoutParams(title_LayoutParams);
		title_rl.addView(title_tv);

		// A marginTop of 0 adds only the 1px divider, with no tinted strip above it.
		addLine(content_ll, CommTool.dip2px(context, 0));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollView.setVerticalScrollBarEnabled(false);
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom1.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal,
					chunk, new Rect(), null);
			scrollView.setBackgroundDrawable(nine_patchy_normal);
		}catch (Exception e) {
		}
		content_ll.addView(scrollView);


		// Its width is set explicitly, not fill-parent, so it matches the 280dp panel inside the
		// ScrollView.
		bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
				CommTool.dip2px(context, total_width),LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollView.addView(bottomLayout);

		// This strip and line are a placeholder until setContent replaces them.
		addLine(bottomLayout, CommTool.dip2px(context, 6));
	}

	List<PayInfo> mobilePrice;
	/**
	 * A null list stores null but leaves the previous rows on screen. An empty list leaves only
	 * the 6px strip and its line. Otherwise one row is added per entry, in list order.
	 */
	public void setContent(List<PayInfo> mobilePrice) {
		this.mobilePrice = mobilePrice;
		if (mobilePrice!=null) {
			// Clearing also removes the strip and line added in init, so they are re-added first
			// to keep them above the rows.
			bottomLayout.removeAllViews();
			addLine(bottomLayout, CommTool.dip2px(context, 6));
			for (int i = 0; i < mobilePrice.size(); i++) {
				addItem(bottomLayout, i);
			}
		}
	}

	/**
	 * Reads the entry at index from the mobilePrice field, so setContent must set that field
	 * before rows are built.
	 */
	private void addItem(LinearLayout parent, int index) {
		LinearLayout.LayoutParams item_linearLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, CommTool.dip2px(context, 44));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(item_linearLayout);
		// The last row gets the bottom-edge background and every earlier row the plain one; for
		// three entries, rows 0 and 1 use setCommbg and row 2 uses setCommbgBottom.
		if (index == mobilePrice.size()-1) {
			setCommbgBottom(layout);
		}else {
			setCommbg(layout);
		}
		
		parent.addView(layout);

		TextView price_tv = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommTool.dip2px(context, 55),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(CommTool.dip2px(context, 12), 0, 0, 0);
		price_tv.setLayoutParams(layoutParams);
		price_tv.setTextSize(16);
		price_tv.setSingleLine(true);
		price_tv.setTextColor(Color.parseColor("#333333"));
		// A price of 10 is shown as "10元".
		price_tv.setText(mobilePrice.get(index).getPrice()+"元");
		
		layout.addView(price_tv);

		TextView count_tv = new TextView(context);
		count_tv.setPadding(0, 0, CommTool.dip2px(context, 12), 0);
		count_tv.setTextSize(16);
		count_tv.setSingleLine(true);
		count_tv.setTextColor(Color.parseColor("#878377"));

		// Built as HTML so that Html.fromHtml can color only the count green. For a count of 60
		// with no dec that stringValid accepts, the text reads "(可充值60钻石)"; a valid dec replaces
		// "钻石".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("(可充值<font color='#53d769'>");
		stringBuffer.append(mobilePrice.get(index).getCount());
		stringBuffer.append("</font>");
		stringBuffer.append(CommTool.stringValid(mobilePrice.get(index).getDec())?mobilePrice.get(index).getDec():"钻石");
		stringBuffer.append(")");
		
		count_tv.setText(Html.fromHtml(stringBuffer.toString()));
		layout.addView(count_tv);

		// Dividers go only between rows, so the last row is followed by no line.
		if (index<mobilePrice.size()-1) {
			addLine(parent);
		}
		

		// Captures this row's index; the list is read from the field when the row is tapped.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameSdk.defaultSDK().getPayDiolog()!=null) {
					GameSdk.defaultSDK().getPayDiolog().showPayModeCardDialog(index,mobilePrice);
				}
			}
		});
	}

	/**
	 * Draws a 1px divider indented by a 12dp transparent spacer on the left, with the rest of the
	 * width filled by the #dbdbdb line.
	 */
	private void addLine(LinearLayout parent) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				CommTool.dip2px(context, total_width), 1));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(layout);

		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(context, 12), 1));
		layout.addView(view);

		View view2 = new View(context);
		view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		view2.setBackgroundColor(Color.parseColor("#dbdbdb"));
		layout.addView(view2);
	}

	/**
	 * marginTop is in pixels; when positive, a strip of that height in #F6F6EC precedes the 1px
	 * line.
	 */
	public void addLine(LinearLayout parent ,int marginTop) {
		View lineview1 = new View(context);
		LinearLayout.LayoutParams linelLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		if (marginTop>0) {
			View view = new View(context);
			view.setLayoutParams(new LinearLayout
					.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,marginTop));
			view.setBackgroundColor(Color.parseColor("#F6F6EC"));
			parent.addView(view);
		}
		lineview1.setLayoutParams(linelLayoutParams);
		lineview1.setBackgroundColor(Color.parseColor("#dbdbdb"));
		parent.addView(lineview1);
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the pressed and focused entries
	 * must come before the plain enabled entry, which would otherwise match every state and the
	 * press image would never appear.
	 */
	private void setCommbg(View view) {
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_normal.png");

			Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_press.png");

			BitmapDrawable bitmapDrawable_normal = new BitmapDrawable(bitmap_normal);
			BitmapDrawable bitmapDrawable_press = new BitmapDrawable(bitmap_press);

			StateListDrawable login_btn = new StateListDrawable();
			login_btn.addState(View.PRESSED_ENABLED_STATE_SET, bitmapDrawable_press);
			login_btn.addState(View.ENABLED_FOCUSED_STATE_SET, bitmapDrawable_press);
			login_btn.addState(View.ENABLED_STATE_SET, bitmapDrawable_normal);

			view.setBackgroundDrawable(login_btn);
		}catch (Exception e) {
		}

	}

	/**
	 * Same state order as setCommbg, but uses nine-patch images so the bottom edge of the panel
	 * stretches to the row size.
	 */
	private void setCommbgBottom(View view) {
		try {
			Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom1.9.png");
			byte[] chunk = bitmap_normal.getNinePatchChunk();
			NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal,
					chunk, new Rect(), null);

			Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom_press.9.png");
			byte[] chunk_press = bitmap_press.getNinePatchChunk();
			NinePatchDrawable nine_patchy_press = new NinePatchDrawable(bitmap_press,
					chunk_press, new Rect(), null);

			StateListDrawable login_btn = new StateListDrawable();
			login_btn.addState(View.PRESSED_ENABLED_STATE_SET, nine_patchy_press);
			login_btn.addState(View.ENABLED_FOCUSED_STATE_SET, nine_patchy_press);
			login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);

			view.setBackgroundDrawable(login_btn);
		}catch (Exception e) {
		}

	}

}

/*
 * Builds, in code, a picker panel where the user chooses a prepaid card type. It has a title bar
 * with a back link, then a scrolling list of seven rows, each with an asset icon and a label.
 * Tapping a row passes that row's index to the pay dialog held by GameSdk. The back link asks the
 * same dialog to show its card screen with null and false. Every image comes from the app's
 * assets, and any decode failure is swallowed, so the panel still builds without that image.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;

/**
 * 选择卡片类型
 */
public class PayModeCardTypeView extends LinearLayout {

    private Activity context;
    /**
     * Width in dp, scaled through CommTool.dip2px. The content column, the scrolling list body and
     * each inset divider row all use it.
     */
    private int total_width = 280;
    /**
     * Row labels. These are read by the same index as card_type_list_img, so both arrays must keep
     * equal length and order.
     */
    private String[] card_type_list = new String[]{
            "神州行充值卡",
            "联通充值卡",
            "电信充值卡",
            "盛大一卡通",
            "完美一卡通",
            "搜狐一卡通",
            "网易一卡通"};
    /**
     * Asset file names of the row icons, matched by index to card_type_list.
     */
    private String[]  card_type_list_img = new String[]{
            "ic_card1.png",
            "ic_card2.png",
            "ic_card3.png",
            "ic_card4.png",
            "ic_card5.png",
            "ic_card6.png",
            "ic_card7.png"};

    public PayModeCardTypeView(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {

        // Full-size outer container that centres the fixed-width column, with 16 dp padding above
        // and below.
        LinearLayout parent_ll = new LinearLayout(context);
        parent_ll.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent_ll.setOrientation(LinearLayout.VERTICAL);
        parent_ll.setGravity(Gravity.CENTER);
        parent_ll.setPadding(0, CommTool.dip2px(context, 16), 0, CommTool.dip2px(context, 16));
        addView(parent_ll);

        LinearLayout content_ll = new LinearLayout(context);
        // Fixed-width column holding the title bar, a divider and the scrolling list, in that
        // order.
        content_ll.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        content_ll.setOrientation(LinearLayout.VERTICAL);
        content_ll.setGravity(Gravity.CENTER);
        parent_ll.addView(content_ll);


        // Title bar 44 dp high. It holds a left-aligned back group and a title centred on its own
        // rules.
        RelativeLayout title_rl = new RelativeLayout(context);
        title_rl.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 44)));
        title_rl.setPadding(CommTool.dip2px(context, 12), 0, CommTool.dip2px(context, 12), 0);
        content_ll.addView(title_rl);

        // Back group: icon then label, vertically centred in the bar.
        LinearLayout title_left_layout = new LinearLayout(context);
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title_left_layout.setLayoutParams(rLayoutParams);
        title_left_layout.setOrientation(LinearLayout.HORIZONTAL);
        title_left_layout.setGravity(Gravity.CENTER_VERTICAL);
        title_rl.addView(title_left_layout);

        ImageView imageView = new ImageView(context);
        title_left_layout.addView(imageView);

        final TextView title_left_tv = new TextView(context);
        title_left_tv.setTextSize(16);
        title_left_tv.setSingleLine();
        title_left_tv.setTextColor(Color.parseColor("#333333"));
        title_left_tv.setText("返回");
        title_left_tv.setPadding(CommTool.dip2px(context, 4), 0, 0, 0);
        // Only the label gets the click listener. A tap on the back arrow icon does nothing.
        title_left_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay dialog may be absent. In that case the tap is ignored.
                if (GameSdk.defaultSDK().getPayDiolog() != null)
                    GameSdk.defaultSDK().getPayDiolog().showPayModeCardDialog(null, false);
            }
        });

        // If either asset fails to load, the arrow stays empty and the bar keeps no background.
        // The code goes on regardless.
        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_back.png");
            imageView.setImageBitmap(bitmap_normal);


            Bitmap bitmap = CommTool.decodeAsset(context.getAssets(), "bg_dialog_top.9.png");
            byte[] chunk = bitmap.getNinePatchChunk();
            // An empty Rect gives the nine-patch zero padding, so the bar's own 12 dp padding
            // alone sets the inset.
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            title_rl.setBackgroundDrawable(nine_patchy_normal);
        }catch (Exception e){

        }

        // The label is added after the icon, so it sits to the icon's right in the horizontal
        // group.
        title_left_layout.addView(title_left_tv);

        // Centred in the whole bar, so the back group's width does not shift it.
        TextView title_tv = new TextView(context);
        title_tv.setTextSize(16);
        title_tv.setSingleLine();
        title_tv.setTextColor(Color.parseColor("#333333"));
        title_tv.setText("选择卡类型");
        RelativeLayout.LayoutParams title_LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title_tv.setLayoutParams(title_LayoutParams);
        title_rl.addView(title_tv);


        // A marginTop of 0 fails the > 0 test in addLine, so only the 1-pixel grey line is added,
        // with no spacer.
        addLine(content_ll, CommTool.dip2px(context, 0));

        // Lets the seven 44 dp rows scroll when the screen is shorter than the list.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setVerticalScrollBarEnabled(false);
        try {
            // Uses the same nine-patch as the last row's normal state, so the list's bottom edge
            // matches it.
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom1.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);
            scrollView.setBackgroundDrawable(nine_patchy_normal);
        }catch (Exception e){

        }

        content_ll.addView(scrollView);


        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomLayout.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes a single direct child, so every row goes into this column.
        scrollView.addView(bottomLayout);
        // 6 dp tinted spacer, then a full-width line, above the first row.
        addLine(bottomLayout, CommTool.dip2px(context, 6));

        // Indices 0 to 6 cover all seven entries of both arrays.
        addItem(bottomLayout, 0);
        addItem(bottomLayout, 1);
        addItem(bottomLayout, 2);
        addItem(bottomLayout, 3);
        addItem(bottomLayout, 4);
        addItem(bottomLayout, 5);
        addItem(bottomLayout, 6);
    }

    /**
     * Adds one 44 dp clickable row for index, plus an inset divider below it unless it is the last
     * entry.
     */
    private void addItem(LinearLayout parent, final int index) {
        LinearLayout.LayoutParams item_linearLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 44));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(item_linearLayout);
        // Only index 6 gets the bottom-edge background. With seven entries that is the last row,
        // the same row that gets no divider below.
        if (index == 6)
            setCommbgBottom(layout);
        else
            setCommbg(layout);
        parent.addView(layout);

        ImageView imageView = new ImageView(context);
        LayoutParams icon_lParams = new LayoutParams(CommTool.dip2px(context, 24), CommTool.dip2px(context, 24));
        icon_lParams.setMargins(CommTool.dip2px(context, 12), 0, 0, 0);
        imageView.setLayoutParams(icon_lParams);

        try {
            // If the icon fails to decode, the 24 dp slot stays blank but still holds its space,
            // so labels stay aligned.
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), card_type_list_img[index]);
            imageView.setImageBitmap(bitmap_normal);
        }catch (Exception e){

        }
        layout.addView(imageView);


        TextView title_tv = new TextView(context);
        title_tv.setTextSize(16);
        title_tv.setSingleLine();
        title_tv.setTextColor(Color.parseColor("#333333"));
        title_tv.setPadding(CommTool.dip2px(context,12), 0,  CommTool.dip2px(context,12), 0);
        title_tv.setText(card_type_list[index]);

        layout.addView(title_tv);
        // With seven labels, length − 1 is 6. Index 5 gets a divider below it, index 6 does not.
        if (index < card_type_list.length - 1)
            addLine(parent);

        // index is captured as final and passed to the single-argument showPayModeCardDialog, so
        // each row reports its own position.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameSdk.defaultSDK().getPayDiolog() != null)
                    GameSdk.defaultSDK().getPayDiolog().showPayModeCardDialog(index);
            }
        });
    }

    /**
     * Row-separating divider, 1 pixel high, indented so it starts under the labels rather than the
     * icons.
     */
    private void addLine(LinearLayout parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), 1));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(layout);

        View view = new View(context);
        // 48 dp blank lead: the icon's 12 dp margin plus its 24 dp width plus the label's 12 dp
        // left padding.
        view.setLayoutParams(new LayoutParams(CommTool.dip2px(context, 48), 1));
        layout.addView(view);

        View view2 = new View(context);
        view2.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view2.setBackgroundColor(Color.parseColor("#dbdbdb"));
        layout.addView(view2);
    }

    /**
     * Adds a 1-pixel full-width divider. A positive marginTop, in pixels, first adds a tinted
     * spacer of that height. Zero or less adds the line alone.
     */
    public void addLine(LinearLayout parent, int marginTop) {
        View lineview1 = new View(context);
        LayoutParams linelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        if (marginTop > 0) {
            View view = new View(context);
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop));
            view.setBackgroundColor(Color.parseColor("#F6F6EC"));
            parent.addView(view);
        }
        // Set after the optional spacer is added, so the spacer always sits above the line.
        lineview1.setLayoutParams(linelLayoutParams);
        lineview1.setBackgroundColor(Color.parseColor("#dbdbdb"));
        parent.addView(lineview1);
    }

    /**
     * Gives a normal row a background that swaps to the pressed bitmap when the row is pressed or
     * focused.
     */
    private void setCommbg(View view) {
        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_normal.png");
            Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_press.png");

            BitmapDrawable bitmapDrawable_normal = new BitmapDrawable(bitmap_normal);
            BitmapDrawable bitmapDrawable_press = new BitmapDrawable(bitmap_press);
            StateListDrawable login_btn = new StateListDrawable();
            // A StateListDrawable uses the first entry that matches. The pressed and focused
            // entries must come before the plain enabled one, or the enabled entry would match
            // first and hide them.
            login_btn.addState(View.PRESSED_ENABLED_STATE_SET, bitmapDrawable_press);
            login_btn.addState(View.ENABLED_FOCUSED_STATE_SET, bitmapDrawable_press);
            login_btn.addState(View.ENABLED_STATE_SET, bitmapDrawable_normal);
            view.setBackgroundDrawable(login_btn);
        }catch (Exception e){

        }
    }

    /**
     * Same pressed-or-focused swap for the last row, but with nine-patch images so its bottom edge
     * matches the list's background. If decoding fails, the row keeps no background.
     */
    private void setCommbgBottom(View view) {
        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom1.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(bitmap_normal, chunk, new Rect(), null);

            final Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "bg_dialog_bottom_press.9.png");
            byte[] chunk_press = bitmap_press.getNinePatchChunk();
            NinePatchDrawable nine_patchy_press = new NinePatchDrawable(bitmap_press, chunk_press, new Rect(), null);


            StateListDrawable login_btn = new StateListDrawable();
            login_btn.addState(View.PRESSED_ENABLED_STATE_SET, nine_patchy_press);
            login_btn.addState(View.ENABLED_FOCUSED_STATE_SET, nine_patchy_press);
            login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);
            view.setBackgroundDrawable(login_btn);
        }catch (Exception e){

        }
    }

}

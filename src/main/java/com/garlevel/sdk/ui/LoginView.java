/*
 * Builds a fixed-width login card entirely in code and drives a login and captcha exchange with a
 * server. The login button checks the fields and then calls login(), which sends the request from
 * a worker thread. Results come back through despatch or handleErrorInfo, which turn them into
 * Messages for handler. The handler runs on the thread that built the view and branches on the
 * request type: 100002 is a successful login, 100000 is an error, and 100003 means a captcha is
 * required. For 100003 it shows the captcha row and calls loadImage, which posts message 1 when
 * the download ends. The loading flag blocks a second request until the handler clears it.
 */
package com.garlevel.sdk.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.MainRequestNew;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Implements HttpMsg so that each MainRequestNew created below can report its results back to this
 * view through despatch and handleErrorInfo.
 */
public class LoginView extends LinearLayout implements HttpMsg {

    /**
     * Kept for toasts, loading dialogs and request construction long after init returns.
     */
    Context context;

    /**
     * Close button at the top right; it dismisses the guide dialog held by GameSdk.
     */
    ImageButton imageButton;

    /**
     * Card width in dp. Inner rows are total_width - margin * 2 wide: 280 - 30 * 2 = 220 dp.
     */
    private int total_width = 280;
    private int margin = 30;

    private EditText accountEditText;

    private EditText passwordEditText;

    /**
     * Numeric captcha input. Its text is checked and sent as loginCode only while codeLinearLayout
     * is visible.
     */
    private EditText codeEditText;

    /**
     * Its visibility acts as state: GONE until the server answers with 100003. Both the login
     * button check and login() read it to decide whether a captcha is needed.
     */
    private LinearLayout codeLinearLayout;
    private ImageView codeImageView;

    Button button_back;
    Button button_login;

    /**
     * Set by the loadImage worker thread and read by handler case 1, where null means the download
     * or decode failed.
     */
    private Bitmap bitmap;

    public LoginView(Context context) {
        super(context);
        init(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        // Builds the whole view tree once. Every size goes through CommTool.dip2px, so the card
        // keeps the same dp size on any screen density.
        this.context=context;

        // Full-size vertical wrapper with centered gravity, so the 280 dp card sits in the middle
        // of whatever space this view gets.
        LinearLayout parent_ll = new LinearLayout(context);
        parent_ll.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent_ll.setOrientation(LinearLayout.VERTICAL);
        parent_ll.setGravity(Gravity.CENTER);
        addView(parent_ll);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                CommTool.dip2px(context, total_width), LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // Any failure while loading the nine-patch is swallowed, and the card is then shown
        // without a background instead of failing to build.
        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "bg_dialog.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
                    bitmap_normal, chunk, new Rect(), null);
            layout.setBackgroundDrawable(nine_patchy_normal);
        } catch (Exception e) {
        }
        parent_ll.addView(layout);

        // 关闭
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Reuses the card's LayoutParams instance: 280 dp wide with wrapped height. Changing that
        // object later would resize both views.
        relativeLayout.setLayoutParams(layoutParams);
        layout.addView(relativeLayout);
        imageButton = new ImageButton(context);
        imageButton.setBackground(null);

        RelativeLayout.LayoutParams close_layoutparams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the close button to the right edge, 12 dp from the top and 4 dp from the right.
        close_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_layoutparams.setMargins(0, CommTool.dip2px(context, 12), CommTool.dip2px(context, 4), 0);
        imageButton.setLayoutParams(close_layoutparams);
        AssetManager am;
        // This local shadows the captcha bitmap field, so the icon decoding below never touches
        // the image that handler case 1 shows.
        Bitmap bitmap;

        try {
            am = context.getAssets();
            bitmap = CommTool.decodeAsset(am, "ic_close_normal.png");// 读取图片
            imageButton.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guide dialog is checked for null before use, because this view may be shown
                // when GameSdk holds no such dialog.
                if (GameSdk.defaultSDK().getLoginGuideDiolog() != null) {
                    GameSdk.defaultSDK().getLoginGuideDiolog().dismiss();
                }
            }
        });
        relativeLayout.addView(imageButton);


        LinearLayout icon_LinearLayout = new LinearLayout(context);
        icon_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams icon_title_Params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon_title_Params.setMargins(0, CommTool.dip2px(context, 6), 0, CommTool.dip2px(context, 16));
        icon_LinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        icon_LinearLayout.setLayoutParams(icon_title_Params);
        layout.addView(icon_LinearLayout);
        ImageView icon_img = new ImageView(context);
        LinearLayout.LayoutParams icon_layoutParams = new LayoutParams(
                CommTool.dip2px(context, 27), CommTool.dip2px(context, 27));
        icon_layoutParams.setMargins(0, 0, CommTool.dip2px(context, 6), 0);
        icon_img.setLayoutParams(icon_layoutParams);


        try {
            am = context.getAssets();
            bitmap = CommTool.decodeAsset(am, "ic_garlevel.png");// 读取图片
            icon_img.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        icon_LinearLayout.addView(icon_img);

        final TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setSingleLine(true);
        // 	字体颜色	878377
        textView.setText(Html
                .fromHtml("<font color='#878377'>星辰游戏<font/>"));
        icon_LinearLayout.addView(textView);

        LinearLayout editLinearLayout = new LinearLayout(context);
        // Fields panel width is (280 - 30 * 2) = 220 dp, matching the captcha row and button row
        // below.
        editLinearLayout.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width - margin * 2),
                LayoutParams.WRAP_CONTENT));
        editLinearLayout.setOrientation(LinearLayout.VERTICAL);

        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_white_normal.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
                    bitmap_normal, chunk, new Rect(), null);
            editLinearLayout.setBackgroundDrawable(nine_patchy_normal);
        } catch (Exception e) {
        }

        layout.addView(editLinearLayout);

        LinearLayout account_ll = new LinearLayout(context);
        account_ll.setOrientation(LinearLayout.HORIZONTAL);
        account_ll.setGravity(Gravity.CENTER_VERTICAL);
        // Each input row is a fixed 40 dp tall, and the icon and field inside are centered
        // vertically.
        account_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                CommTool.dip2px(context, 40)));
        ImageView account_ic = new ImageView(context);
        LinearLayout.LayoutParams account_icLayoutParams = new LayoutParams(CommTool.dip2px(context, 18),
                CommTool.dip2px(context, 18));
        account_icLayoutParams.setMargins(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
        account_ic.setLayoutParams(account_icLayoutParams);


        try {
            am = context.getAssets();
            bitmap = CommTool.decodeAsset(am, "ic_user.png");// 读取图片
            account_ic.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        account_ll.addView(account_ic);
        View line1 = new View(context);
        // Divider width is 1 raw pixel, not dp, because it is not passed through dip2px. It stays
        // a hairline on every density.
        line1.setLayoutParams(new LayoutParams(1, CommTool.dip2px(context, 23)));
        line1.setBackgroundColor(Color.parseColor("#dbdbdb"));
        account_ll.addView(line1);

        accountEditText = new EditText(context);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from covering the dialog with its full-screen
        // edit box in landscape.
        accountEditText
                .setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        accountEditText.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        accountEditText.setBackgroundDrawable(null);
        accountEditText.setPadding(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10),
                0);
        accountEditText.setHint("手机号、星辰号或邮箱");
        accountEditText.setTextSize(14);
        accountEditText.setTextColor(Color.parseColor("#333333"));
        accountEditText.setSingleLine(true);

        account_ll.addView(accountEditText);
        editLinearLayout.addView(account_ll);

        View line3 = new View(context);
        line3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line3.setBackgroundColor(Color.parseColor("#dbdbdb"));
        editLinearLayout.addView(line3);

        LinearLayout pwd_ll = new LinearLayout(context);
        pwd_ll.setOrientation(LinearLayout.HORIZONTAL);
        pwd_ll.setGravity(Gravity.CENTER_VERTICAL);
        pwd_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                CommTool.dip2px(context, 40)));
        ImageView pwd_ic = new ImageView(context);
        // Shares the account icon's LayoutParams object, so both icons get the same 18 dp size and
        // 10 dp side margins.
        pwd_ic.setLayoutParams(account_icLayoutParams);

        try {
            am = context.getAssets();
            bitmap = CommTool.decodeAsset(am, "ic_psw.png");// 读取图片
            pwd_ic.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        pwd_ll.addView(pwd_ic);

        View line2 = new View(context);
        line2.setLayoutParams(new LayoutParams(1, CommTool.dip2px(context, 23)));
        line2.setBackgroundColor(Color.parseColor("#dbdbdb"));
        pwd_ll.addView(line2);

        passwordEditText = new EditText(context);
        passwordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordEditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        passwordEditText.setBackgroundDrawable(null);
        passwordEditText.setSingleLine(true);
        passwordEditText.setPadding(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10),
                0);
        // The password input type together with PasswordTransformationMethod masks the typed
        // characters and turns off text suggestions for this field.
        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        passwordEditText
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        passwordEditText.setHint("请输入登录密码");
        passwordEditText.setTextSize(14);
        passwordEditText.setTextColor(Color.parseColor("#333333"));
        pwd_ll.addView(passwordEditText);
        editLinearLayout.addView(pwd_ll);


        codeLinearLayout = new LinearLayout(context);
        codeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams code_llParams = new LayoutParams(
                CommTool.dip2px(context, total_width - margin * 2), CommTool.dip2px(context, 36));
        code_llParams.setMargins(0, CommTool.dip2px(context, 8), 0, 0);
        codeLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        codeLinearLayout.setLayoutParams(code_llParams);

        codeEditText = new EditText(context);
        codeEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeEditText.setLayoutParams(new LayoutParams(
                CommTool.dip2px(context, 133), CommTool.dip2px(context, 36)));

        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_white_normal.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
                    bitmap_normal, chunk, new Rect(), null);
            codeEditText.setBackgroundDrawable(nine_patchy_normal);
        } catch (Exception e) {
        }

        codeEditText.setPadding(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
        codeEditText.setHint("请输入验证码");
        codeEditText.setTextSize(14);
        codeEditText.setTextColor(Color.parseColor("#333333"));
        codeEditText.setSingleLine(true);
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeLinearLayout.addView(codeEditText);

        codeImageView = new ImageView(context);
        LinearLayout.LayoutParams code_image_LayoutParams = new LayoutParams(
                CommTool.dip2px(context, 75), CommTool.dip2px(context, 36));
        code_image_LayoutParams.setMargins(CommTool.dip2px(context, 12), 0, 0, 0);
        codeImageView.setLayoutParams(code_image_LayoutParams);

        codeLinearLayout.addView(codeImageView);
        // Hidden at start. Only handler case 100003 shows it, and clear() hides it again.
        codeLinearLayout.setVisibility(View.GONE);

        // A tap on the row outside the input, including on the captcha image, which is not itself
        // clickable, asks the server for a new captcha.
        codeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVertifyCodeImage();
            }
        });
        layout.addView(codeLinearLayout);


        LinearLayout button_LinearLayout = new LinearLayout(context);
        button_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        button_LinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams button_LinearLayout_LayoutParams = new LayoutParams(
                CommTool.dip2px(context, total_width - margin * 2), CommTool.dip2px(context, 36));
        button_LinearLayout_LayoutParams.setMargins(0, CommTool.dip2px(context, 18), 0, CommTool.dip2px(context, 24));
        button_LinearLayout.setLayoutParams(button_LinearLayout_LayoutParams);

        // Back button: reopens the guide dialog through showDialog. It has the same width and 12
        // dp gap as the captcha image above it, so 75 + 12 + 133 = 220 dp lines up with the row
        // above.
        button_back = new Button(context);
        LinearLayout.LayoutParams button_layoutParams = new LayoutParams(
                CommTool.dip2px(context, 75), CommTool.dip2px(context, 36));
        button_layoutParams.setMargins(0, 0, CommTool.dip2px(context, 12), 0);
        button_back.setGravity(Gravity.CENTER);
        button_back.setTextColor(Color.parseColor("#878377"));
        button_back.setTextSize(16);
        button_back.setText("返回");
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameSdk.defaultSDK().getLoginGuideDiolog() != null) {
                    GameSdk.defaultSDK().getLoginGuideDiolog().showDialog();
                }
            }
        });
        button_back.setLayoutParams(button_layoutParams);
        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_white_normal.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
                    bitmap_normal, chunk, new Rect(), null);

            Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "btn_white_press.9.png");
            byte[] chunk_press = bitmap_press.getNinePatchChunk();
            NinePatchDrawable nine_patchy_press = new NinePatchDrawable(
                    bitmap_press, chunk_press, new Rect(), null);

            // StateListDrawable uses the first state set that matches. The pressed and focused
            // entries must therefore come before plain ENABLED, or the normal image would always
            // win.
            StateListDrawable login_btn = new StateListDrawable();
            login_btn.addState(View.PRESSED_ENABLED_STATE_SET, nine_patchy_press);
            login_btn.addState(View.ENABLED_FOCUSED_STATE_SET, nine_patchy_press);
            login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);
            button_back.setBackgroundDrawable(login_btn);
        } catch (Exception e) {
        }
        button_LinearLayout.addView(button_back);


        button_login = new Button(context);
        button_login.setLayoutParams(new LayoutParams(
                CommTool.dip2px(context, 133), CommTool.dip2px(context, 36)));
        button_login.setGravity(Gravity.CENTER);
        button_login.setTextColor(Color.WHITE);
        button_login.setTextSize(16);
        button_login.setText("登录");
        try {
            Bitmap bitmap_normal = CommTool.decodeAsset(context.getAssets(), "btn_red_normal.9.png");
            byte[] chunk = bitmap_normal.getNinePatchChunk();
            NinePatchDrawable nine_patchy_normal = new NinePatchDrawable(
                    bitmap_normal, chunk, new Rect(), null);

            Bitmap bitmap_press = CommTool.decodeAsset(context.getAssets(), "btn_red_press.9.png");
            byte[] chunk_press = bitmap_press.getNinePatchChunk();
            NinePatchDrawable nine_patchy_press = new NinePatchDrawable(
                    bitmap_press, chunk_press, new Rect(), null);

            StateListDrawable login_btn = new StateListDrawable();
            login_btn.addState(View.PRESSED_ENABLED_STATE_SET, nine_patchy_press);
            login_btn.addState(View.ENABLED_FOCUSED_STATE_SET, nine_patchy_press);
            login_btn.addState(View.ENABLED_STATE_SET, nine_patchy_normal);
            button_login.setBackgroundDrawable(login_btn);
        } catch (Exception e) {
        }
        button_LinearLayout.addView(button_login);

        layout.addView(button_LinearLayout);

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account and password are checked first, then the captcha while its row shows.
                if (!CommTool.stringValid(accountEditText.getText().toString().trim())
                        || !CommTool.stringValid(passwordEditText.getText().toString().trim())) {
                    // Blank account or password stops here, before the captcha is checked and
                    // before any request is sent.
                    Toast.makeText(context, "请输入帐号密码", Toast.LENGTH_SHORT).show();
                } else if(codeLinearLayout.getVisibility() == VISIBLE
                        && !CommTool.stringValid(codeEditText.getText().toString().trim())){
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Every check has passed. The captcha is required only while its row is
                    // visible.
                    login();
                }
            }
        });
    }

    /**
     * Guards against overlapping requests. It is set to true before each request and cleared in
     * handler cases 1, 100000 and 100002.
     */
    private boolean loading;

    /**
     * Bound to the looper of the thread that built the view, so all view and dialog updates for
     * the worker threads run here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by loadImage whether it succeeded or failed. This is the point where the
                // captcha request's loading state and dialog finally end.
                case 1:
                    loading = false;
                    CommLoadingDialog.closeDialog();
                    if(bitmap!=null) {
                        // 加载图片到控件上
                        codeImageView.setImageBitmap(bitmap);
                    }else{
                        CommTool.showCommToast("图片下载失败",context);
                    }
                    break;
                // All errors arrive here, with the failed request's type in arg2. A failed login
                // (100002) is reported to the login callback with code -1. Any other failure, such
                // as a captcha request (100003), is only shown as a toast.
                case 100000:
                    loading = false;
                    CommLoadingDialog.closeDialog();
                    if(msg.arg2==100002) {
                        if (GameSdk.defaultSDK().getLoginCallbackListener() != null) {
                            GameSdk.defaultSDK().getLoginCallbackListener().callback(-1, String.valueOf(msg.obj));
                        }
                    }else{
                        CommTool.showCommToast(String.valueOf(msg.obj),context);
                    }
                    break;
                // Successful login: closes the loading dialog and the SDK dialog, then passes the
                // result object as a string to the callback with code 0.
                case 100002:
                    loading = false;
                    CommLoadingDialog.closeDialog();
                    GameSdk.defaultSDK().dissmissDialog();

                    if (GameSdk.defaultSDK().getLoginCallbackListener() != null) {
                        GameSdk.defaultSDK().getLoginCallbackListener().callback(0, String.valueOf(msg.obj));
                    }
                    break;
                // The server wants a captcha. An optional message arrives in the Bundle under
                // "msg", and obj holds the image URL. loading and the loading dialog are left as
                // they are here, because case 1 clears them once the image download ends.
                case 100003:
                    if(CommTool.stringValid(msg.getData().getString("msg"))) {
                        CommTool.showCommToast(msg.getData().getString("msg"), context);
                    }
                    codeLinearLayout.setVisibility(VISIBLE);
                    loadImage(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Sends the login with request type 100002. That number comes back as the type in despatch or
     * handleErrorInfo and selects the handler branch.
     */
    private void login() {
        if (!loading) {
            loading = true;
            CommLoadingDialog
                    .showDialog(context, "正在登录...");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MainRequestNew mainRequestNew = new MainRequestNew(
                            IHttpUrl.URL_LOGIN, LoginView.this, 100002, context);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // Field values are trimmed, matching the checks done in the login button
                    // handler.
                    hashMap.put("pwd", passwordEditText.getText()
                            .toString().trim());
                    hashMap.put("number", accountEditText
                            .getText().toString().trim());
                    hashMap.put("gameCode", GameSdk.defaultSDK().gameId);
                    // loginCode is sent only while the captcha row shows, so a login made before
                    // any captcha request carries no code.
                    if(codeLinearLayout.getVisibility() == VISIBLE){
                        hashMap.put("loginCode", codeEditText
                                .getText().toString().trim());
                    }
                    mainRequestNew.requestData(hashMap);
                }
            });
            thread.start();
        }
    }

    /**
     * Uses the same login URL as login() but sends no password, and passes type 100003, so a
     * successful answer goes to the captcha branch of the handler.
     */
    private void getVertifyCodeImage() {
        if (!loading) {
            loading = true;
            CommLoadingDialog
                    .showDialog(context, "正在加载数据...");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MainRequestNew mainRequestNew = new MainRequestNew(
                            IHttpUrl.URL_LOGIN, LoginView.this, 100003, context);
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("number", accountEditText
                            .getText().toString().trim());
                    hashMap.put("gameCode", GameSdk.defaultSDK().gameId);
                    mainRequestNew.requestData(hashMap);
                }
            });
            thread.start();
        }
    }

    /**
     * Downloads the captcha image on its own thread and hands the result to the handler through
     * the bitmap field.
     */
    private void loadImage(final String image_url) {

        new Thread() {

            @Override
            public void run() {
                super.run();
                // Cleared first, so a failed download leaves null and case 1 shows the failure
                // toast instead of the old image.
                bitmap=null;
                try {
                    URL url = new URL(image_url);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // 5000 ms connect and read timeouts.
                    conn.setConnectTimeout(5000);
                    // With 5000 ms for both connect and read, a stalled server ends the attempt in
                    // about ten seconds at most, not forever.
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    // 获取网络输入流
                    InputStream inStream = conn.getInputStream();

                    bitmap = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    conn.disconnect();

                } catch (Exception e) {
                } catch (OutOfMemoryError error){
                }
                // Reached after success, exception or OutOfMemoryError alike, so loading is always
                // cleared and the dialog always closed.
                handler.sendEmptyMessage(1);

            }
        }.start();
    }


    /**
     * Turns a request result into a Message: type becomes what, and result1 becomes obj. This way
     * handling runs on the handler's thread, whichever thread calls this.
     */
    @Override
    public void despatch(Object result1, Object result2, Object result3,
                         int type, int page, int count) {
        Message message = new Message();
        message.what = type;
        message.obj = result1;
        // result2 is kept only for captcha responses, where it carries the optional message that
        // case 100003 shows as a toast.
        if(result2 != null && type == 100003){
            message.getData().putString("msg", String.valueOf(result2));
        }
        handler.sendMessage(message);
    }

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
     * 清空
     */
    public void clear(){
        // Empties all three fields and hides the captcha row again, so the next login neither asks
        // for nor sends loginCode. Any exception here is ignored.
        try{
            accountEditText.setText("");
            passwordEditText.setText("");
            codeEditText.setText("");
            codeLinearLayout.setVisibility(GONE);
        }catch (Exception e){

        }
    }

}

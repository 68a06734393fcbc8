/*
 * Drives the SDK's payment dialog under Robolectric against the game server. showPayMode opens it
 * for one 6-yuan item with a freshly issued token. Tests then pick a pay method by clicking the
 * row holding its label, or open the prepaid-card screens with the card list the server returns
 * for type 2. They check the item shown, the wallet outcome toast, the PayActivity intent, the
 * card order toast, each missing-field toast and the amounts offered per card type.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.pay.PayList;
import com.garlevel.sdk.ui.PayDiolog;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    private PayDiolog showPayMode() throws Exception {
        PayInfo payInfo = new PayInfo();
        // Price 6 is shown as ￥6 and the name as the item text; the icon is left empty.
        payInfo.parseInfo(new JSONObject("{\"name\":\"60钻石\",\"price\":6,\"code\":\"d60\",\"count\":60,\"icon\":\"\"}"));
        sdk.showPayMode(activity, payInfo, "ext", "ch", server.issueToken("10001"));
        return sdk.getPayDiolog();
    }

    /** The clickable row that holds the text. */
    private static View row(PayDiolog dialog, String text) {
        View view = text(dialog, text);
        // Labels sit inside a clickable row, so parents are climbed until one handles clicks; a
        // label that is clickable itself is returned as is.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The card screens with the server's pay list. */
    private PayDiolog showCardScreens() throws Exception {
        PayDiolog dialog = showPayMode();
        List<List<PayInfo>> list = new ArrayList<List<PayInfo>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", 2);
        // PayList calls back off the main thread with the parsed items, which the list collects
        // until waitFor sees one.
        new PayList((code, data) -> list.add((List<PayInfo>) data))
                .requestData(activity, IHttpUrl.URL_PAY_LIST, 100101, map, null);
        waitFor(() -> !list.isEmpty());
        dialog.showPayModeCardDialog(list.get(0), true);
        return dialog;
    }

    private static void chooseCardType(PayDiolog dialog, String type) {
        // The type row opens a chooser, and clicking a type label there selects it.
        row(dialog, "类型").performClick();
        row(dialog, type).performClick();
    }

    /** The amounts the amount screen offers for the card type. */
    private static List<String> amounts(PayDiolog dialog, String type) {
        chooseCardType(dialog, type);
        row(dialog, "金额").performClick();
        List<String> amounts = new ArrayList<String>();
        // The whole window tree is walked in child order, so amounts come back in on-screen order
        // and are compared as an ordered list.
        collect(dialog.getWindow().getDecorView(), amounts);
        return amounts;
    }

    private static void collect(View view, List<String> amounts) {
        // The pattern must match the whole text: "50元" is collected, but a longer label containing
        // it is not.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+元")) {
            amounts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), amounts);
            }
        }
    }

    private static String clickForToast(View view) {
        // Reset before the click, so a null result means this click showed no toast.
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payModeShowsItemAndAlipayEndsUnpaid() throws Exception {
        PayDiolog dialog = showPayMode();
        assertTrue(dialog.isShowing());
        assertNotNull(text(dialog, "￥6"));
        assertNotNull(text(dialog, "60钻石"));

        row(dialog, "支付宝").performClick();
        // The toast is posted to the main thread after the payment SDK answers off-thread. The
        // unpaid text means the answer's resultStatus was not 9000.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unionPayStartsPayActivityWithServersTn() throws Exception {
        PayDiolog dialog = showPayMode();
        row(dialog, "银联支付").performClick();
        // The trade number is fetched from the server first, hence waiting for the started
        // activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // The server's trade number is twelve digits, and mode "00" is sent with it.
        assertTrue(intent.getStringExtra("tn").matches("\\d{12}"));
        assertEquals("00", intent.getStringExtra("mode"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardPaymentSendsCardOrder() throws Exception {
        PayDiolog dialog = showCardScreens();
        chooseCardType(dialog, "联通充值卡");
        assertNotNull(text(dialog, "联通充值卡"));
        row(dialog, "金额").performClick();
        row(dialog, "50元").performClick();
        assertNotNull(text(dialog, "50元"));
        ((EditText) text(dialog, "请输入卡号")).setText("8888");
        ((EditText) text(dialog, "请输入密码")).setText("secret");

        ShadowToast.reset();
        row(dialog, "充值").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast echoes the card number entered and the amount chosen.
        assertEquals("充值卡8888已提交，金额50元", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardPaymentAsksForEachMissingField() throws Exception {
        PayDiolog dialog = showCardScreens();
        View pay = row(dialog, "充值");
        // Checks run in order: card type, amount, card number, password. The amount row itself
        // refuses to open until a type is chosen.
        assertEquals("请先选择卡类型", clickForToast(row(dialog, "金额")));
        assertEquals("请先选择卡类型", clickForToast(pay));
        chooseCardType(dialog, "电信充值卡");
        assertEquals("请选择卡金额", clickForToast(pay));
        row(dialog, "金额").performClick();
        row(dialog, "100元").performClick();
        assertEquals("请输入充值卡号", clickForToast(pay));
        ((EditText) text(dialog, "请输入卡号")).setText("8888");
        assertEquals("请输入充值卡卡密码", clickForToast(pay));
    }

    @Test
    public void amountsFollowCardType() throws Exception {
        PayDiolog dialog = showCardScreens();
        assertEquals(List.of("45元", "50元", "100元"), amounts(dialog, "电信充值卡"));
        // Back returns from the amount screen to the card screen, so the next type can be chosen;
        // each type offers its own amounts.
        row(dialog, "返回").performClick();
        assertEquals(List.of("5元", "10元", "15元", "25元", "30元", "35元", "50元", "100元", "350元"),
                amounts(dialog, "盛大一卡通"));
        row(dialog, "返回").performClick();
        assertEquals(List.of("10元", "20元", "30元", "50元", "100元", "300元", "500元"), amounts(dialog, "神州行充值卡"));
    }
}

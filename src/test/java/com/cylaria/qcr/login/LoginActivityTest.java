/*
 * Drives the login screen's views under Robolectric and talks over real HTTP to the server at
 * ApiUrls.BASE_URL. Replies come from worker threads and are posted to the main looper, so helpers
 * poll with short real sleeps while idling the looper until a condition holds. The captcha is
 * solved by finding the black hole in the picture, and the SMS code is read from the file under
 * /tmp that the server writes for the test phone.
 */
package com.cylaria.qcr.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.login.request.BaseActivityRequest;
import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.executor.RequestExecutor;
import com.cylaria.qcr.utils.PrefsUtils;
import com.cylaria.qcr.view.widget.captcha.SlideVerifyView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs against the API stand-in, stubs/api/server.py, which must be running. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13800138000";
    private static final File SMS = new File("/tmp/qcr-sms-" + PHONE + ".txt");

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s of real time, idling the looper each round so
        // posted replies run; the closing assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle(Duration time) {
        // Advances the main looper's clock by time and runs every task that falls due, which is
        // how delayed posts such as the countdown are driven.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** ButterKnife ignores a click until the main looper has run after the previous one. */
    private static void click(View view) {
        view.performClick();
        idle(Duration.ZERO);
    }

    private static LoginActivity start() {
        // setup() takes the screen through create, start, resume and visible, so views are bound
        // and initViews has run.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * No await follows the click, so the toast must be shown synchronously by the click handler.
     */
    private static void check(LoginActivity activity, View button, String phone, String code, String toast) {
        activity.phoneEdit.setText(phone);
        activity.loginByMsgEtInputreg.setText(code);
        click(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static SlideVerifyView openSlide(LoginActivity activity) throws InterruptedException {
        activity.phoneEdit.setText(PHONE);
        click(activity.loginByMsgObtainreg);
        await(() -> ShadowDialog.getLatestDialog() != null);
        return (SlideVerifyView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Bitmap bigImage(SlideVerifyView view) {
        // Child 0 is the frame, whose child 0 is the picture, in SlideVerifyView's build order.
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
    }

    /** Slides the piece onto the hole (black) in the picture, plus an offset. */
    private static void slide(SlideVerifyView view, int offset) {
        // Samples the row 5 px below the piece's top edge, which lies inside the hole.
        int y = (int) ((ViewGroup) view.getChildAt(0)).getChildAt(1).getTranslationY() + 5;
        int x = 0;
        // The first black pixel from the left is the hole's left edge; a row with none runs x past
        // the width and getPixel throws.
        while (bigImage(view).getPixel(x, y) != Color.BLACK) {
            x++;
        }
        SeekBar slider = (SeekBar) view.getChildAt(1);
        // Offset 0 puts the piece on the hole; 20 lands it 20 px right of it, a try the server
        // should refuse.
        slider.setProgress(x + offset);
        // Called by hand, since setProgress does not fire the touch callbacks.
        view.onStopTrackingTouch(slider);
    }

    @Test
    public void startShowsSavedPhoneClearsPrefsAndLinksTheAgreements() {
        // Saved before start so onCreate can read it; the empty-map assert below shows the screen
        // then clears the whole file.
        PrefsUtils.put("mobile", PHONE);
        LoginActivity activity = start();
        assertTrue(activity.getActionBar().isShowing());
        assertEquals(PHONE, activity.phoneEdit.getText().toString());
        assertTrue(PrefsUtils.getPrefs().getAll().isEmpty());
        Spanned text = (Spanned) activity.tvAgreementYs.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            int start = text.getSpanStart(span);
            assertEquals(0xFF4279FF, text.getSpans(start, start, ForegroundColorSpan.class)[0].getForegroundColor());
        }
    }

    @Test
    public void agreementBoxFlipsIconAndStoresTheChoice() {
        LoginActivity activity = start();
        click(activity.imageCheck);
        assertEquals(R.mipmap.check_icon, shadowOf(activity.imageCheck.getDrawable()).getCreatedFromResId());
        assertTrue(MMKV.defaultMMKV().decodeBool("isAgree"));
        click(activity.imageCheck);
        assertEquals(R.mipmap.check_icon_nucheckpng, shadowOf(activity.imageCheck.getDrawable()).getCreatedFromResId());
        assertFalse(MMKV.defaultMMKV().decodeBool("isAgree"));
    }

    @Test
    public void agreementSpansOpenTheirShippedPages() throws Exception {
        LoginActivity activity = start();
        Spanned text = (Spanned) activity.tvAgreementYs.getText();
        String[] pages = {"fuwu", "yinsi"};
        for (int i = 0; i < 2; i++) {
            text.getSpans(0, text.length(), ClickableSpan.class)[i].onClick(activity.tvAgreementYs);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("file:///android_asset/" + pages[i] + ".html", intent.getStringExtra("url"));
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals(intent.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
            page.getAssets().open(pages[i] + ".html").close();
        }
    }

    @Test
    public void getCodeChecksPhoneThenSlidesAndCountsDown() throws Exception {
        LoginActivity activity = start();
        check(activity, activity.loginByMsgObtainreg, "", "", "请输入手机号");
        check(activity, activity.loginByMsgObtainreg, "1380013800", "", "手机号格式不正确");
        // Removes a code left by an earlier run, so the later read proves a fresh send.
        SMS.delete();
        SlideVerifyView view = openSlide(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap first = bigImage(view);
        slide(view, 20);
        awaitToast("验证失败，请重试");
        // Reference inequality shows a new picture was loaded while the dialog stayed open.
        await(() -> bigImage(view) != first && dialog.isShowing());

        slide(view, 0);
        awaitToast("短信发送成功");
        assertFalse(dialog.isShowing());
        assertTrue(new String(Files.readAllBytes(SMS.toPath())).matches("\\d{6}"));
        String shown = " ";
        // Samples the label every half second of fake time, up to 130 steps (65 s), until the
        // button is enabled again.
        for (int i = 0; i < 130 && !activity.loginByMsgObtainreg.isEnabled(); i++) {
            shown += activity.loginByMsgObtainreg.getText() + " ";
            idle(Duration.ofMillis(500));
        }
        // Each sample is padded by spaces, so " 5秒 " can't match inside " 15秒 ".
        for (int second = 59; second > 0; second--) {
            assertTrue(shown, shown.contains(" " + second + "秒 "));
        }
        assertEquals("获取验证码", activity.loginByMsgObtainreg.getText().toString());
    }

    @Test
    public void loginChecksInOrderThenStoresUserOpensMainAndRecordsAnalytics() throws Exception {
        LoginActivity activity = start();
        View commit = activity.loginByMsgCommit;
        // Checks fire in this order: empty phone, bad format, empty code, unticked agreement; each
        // case passes the checks before it.
        check(activity, commit, "", "", "请输入手机号");
        check(activity, commit, "23800138000", "", "手机号格式不正确");
        check(activity, commit, PHONE, "", "请输入验证码");
        check(activity, commit, PHONE, "123456", "请勾选协议");
        assertNull(ShadowDialog.getLatestDialog());

        slide(openSlide(activity), 0);
        awaitToast("短信发送成功");
        String code = new String(Files.readAllBytes(SMS.toPath()));
        click(activity.imageCheck);
        // One above the real code, wrapped to six digits: 999999 becomes 000000.
        activity.loginByMsgEtInputreg.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(commit);
        awaitToast("验证码错误");
        assertFalse(activity.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

        activity.loginByMsgEtInputreg.setText(code);
        click(commit);
        // Polled because the login reply lands on the main looper later.
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SensorsDataAPI analytics = SensorsDataAPI.sharedInstance();
        assertFalse(PrefsUtils.getUserId().isEmpty());
        // SensorsDataAPI keeps a login and profile only once started, so these also show analytics
        // was started before login was recorded.
        assertEquals(PrefsUtils.getUserId(), analytics.getLoginId());
        assertEquals(PHONE, analytics.getProfile().getString("phone_number"));
        assertTrue(analytics.getProfile().has("last_login_time"));
        CharSequence shown = activity.loginByMsgObtainreg.getText();
        // Called directly, then a minute of fake time passes; an unchanged label shows the
        // countdown no longer updates.
        activity.onDestroy();
        idle(Duration.ofMinutes(1));
        assertEquals(shown, activity.loginByMsgObtainreg.getText());
        assertEquals(PHONE, start().phoneEdit.getText().toString());
    }

    @Test
    public void activityStatusHidesLoadingOnSuccessAndWhenServerIsDown() throws Exception {
        LoginActivity activity = start();
        // Restored in finally so later tests reach the server even if an await fails.
        String server = ApiUrls.BASE_URL;
        try {
            // Port 1 on localhost is expected to refuse the connection, so the second round takes
            // the -1 failure path.
            for (String url : new String[]{server, "http://localhost:1/"}) {
                ApiUrls.BASE_URL = url;
                // Shown by the test, so the await passes only if the same lazily made dialog gets
                // dismissed by the executor or the request's callbacks.
                activity.showLoading();
                Dialog loading = ShadowDialog.getLatestDialog();
                RequestExecutor.execute(new BaseActivityRequest(activity));
                await(() -> !loading.isShowing());
            }
        } finally {
            ApiUrls.BASE_URL = server;
        }
    }
}

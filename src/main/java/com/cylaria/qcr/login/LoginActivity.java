/*
 * Drives a phone-number login screen in two steps: getting an SMS code, then submitting it.
 * Tapping the code button checks the phone and starts CaptchaImageRequest. Its slide puzzle leads
 * to SlideVerifyRequest and then SendSmsRequest, whose success posts event 1001, which onEvent
 * turns into a 60-second countdown that keeps the button disabled. Tapping commit checks the
 * phone, the code and the agreement checkbox before sending LoginRequest. The isAgree flag is
 * shared between the checkbox handler and the commit check, and onDestroy cancels the countdown
 * timer.
 */
package com.cylaria.qcr.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.AnalyticsInitializer;
import com.cylaria.qcr.BaseApp;
import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.net.http.executor.RequestExecutor;
import com.cylaria.qcr.login.request.CaptchaImageRequest;
import com.cylaria.qcr.login.request.LoginRequest;
import com.cylaria.qcr.utils.PhoneValidator;
import com.cylaria.qcr.utils.PrefsUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.event.EventMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mmkv.MMKV;

public class LoginActivity extends AbsBaseActivity {


    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.login_by_msg_et_inputreg)
    EditText loginByMsgEtInputreg;
    @BindView(R.id.login_by_msg_obtainreg)
    TextView loginByMsgObtainreg;
    @BindView(R.id.login_by_msg_commit)
    Button loginByMsgCommit;
    @BindView(R.id.image_check)
    ImageView imageCheck;
    @BindView(R.id.tv_agreement_ys)
    TextView tvAgreementYs;


    private String phone;
    /**
     * Starts false each time the activity is created, so commit is refused until the checkbox has
     * been tapped an odd number of times.
     */
    private boolean isAgree = false;
    /**
     * The span offsets in initViews are fixed character indices into this text, so changing its
     * wording means updating them too.
     */
    private String agreementText = "阅读并同意《用户服务协议》及《隐私协议》";
    /**
     * Null until the first 1001 event, which is why onDestroy checks it before cancelling.
     */
    private SmsCountDownTimer countDownTimer;

    @Override
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // Event 1001 is posted by SendSmsRequest after the SMS is sent. The button is disabled
            // and blanked so it cannot request another code, and onTick fills in the seconds left.
            case 1001:
                // 60000 ms in total with 1000 ms ticks, ending in onFinish, which restores the
                // button text and enables the button again.
                countDownTimer = new SmsCountDownTimer(60000, 1000, BaseApp.context);
                countDownTimer.start();
                loginByMsgObtainreg.setEnabled(false);
                loginByMsgObtainreg.setText("");
                break;
        }
    }

    @OnClick({R.id.login_by_msg_commit, R.id.login_by_msg_obtainreg, R.id.image_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The checks run in order and stop at the first problem: empty phone, invalid phone,
            // empty code, then an unticked agreement. Only when all of them pass is the login
            // request sent.
            case R.id.login_by_msg_commit:
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.please_enter_phone_num_str);
                    return;
                }
                if (!PhoneValidator.isValid(phone)) {
                    showToast(R.string.illegal_phone_num_str);
                    return;
                }
                String pswCode = loginByMsgEtInputreg.getText().toString().trim();
                if (TextUtils.isEmpty(pswCode)) {
                    showToast(R.string.please_enter_password_str);
                    return;
                }
                if (!isAgree) {
                    ToastUtils.show("请勾选协议");
                    return;
                }
                // Runs only after the agreement check above has passed.
                AnalyticsInitializer.startIfAgreed();
                RequestExecutor.execute(new LoginRequest(this, phone, pswCode));
                break;
            // Requesting a code needs only a valid phone; the agreement box is not checked here.
            // The captcha request is the first step of the slide-puzzle and SMS chain.
            case R.id.login_by_msg_obtainreg:
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.please_enter_phone_num_str);
                    return;
                }
                if (!PhoneValidator.isValid(phone)) {
                    showToast(R.string.illegal_phone_num_str);
                    return;
                }
                RequestExecutor.execute(new CaptchaImageRequest(this, phone));
                break;
            // The icon is chosen from the old value before the flip: if isAgree was true, the
            // unchecked icon is shown and isAgree becomes false. The new value is then stored in
            // MMKV under the key isAgree.
            case R.id.image_check:
                if (isAgree) {
                    imageCheck.setImageResource(R.mipmap.check_icon_nucheckpng);
                } else {
                    imageCheck.setImageResource(R.mipmap.check_icon);
                }
                isAgree = !isAgree;
                MMKV.defaultMMKV().encode("isAgree", isAgree);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        setupToolbar();
        // The saved phone is read before PrefsUtils.getPrefs() is cleared below, so the prefill
        // uses the value stored before this screen opened.
        String phone = PrefsUtils.getPhone();
        phoneEdit.setText(phone);
        PrefsUtils.getPrefs().edit().clear().apply();
        // In the 20-character agreement text, indices 5 to 12 (end 13, exclusive) cover the first
        // bracketed title and 14 to 19 (end 20) cover the second. Each range gets a click span and
        // a blue colour span, and the character at 13 between them stays plain.
        SpannableString spannableString = new SpannableString(agreementText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4279FF"));
        // The string resource given here is passed to AgreementActivity as its url extra when the
        // span is tapped.
        AgreementSpan span = new AgreementSpan(getResources().getString(R.string.fuwu));
        spannableString.setSpan(span, 5, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 5, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#4279FF"));
        AgreementSpan span1 = new AgreementSpan(getResources().getString(R.string.yinsi));
        spannableString.setSpan(span1, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan1, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvAgreementYs.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementYs.setText(spannableString);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * A clickable agreement title that opens AgreementActivity with its url in the bundle under
     * the key url.
     */
    class AgreementSpan extends ClickableSpan {

        private String url;

        public AgreementSpan(String url) {
            super();
            this.url = url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            TextView tv = (TextView) widget;
            // A transparent highlight stops the TextView from tinting the tapped span.
            tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            startActivity(AgreementActivity.class, bundle);
            // Reports the click to Sensors Data auto-tracking after the new screen has been
            // started.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//不显示下划线
        }
    }


    /**
     * Writes straight to loginByMsgObtainreg on every tick, so it must not outlive the activity's
     * views; onDestroy cancels it before they go away.
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            loginByMsgObtainreg.setText(R.string.get_verification_Code_str);
            loginByMsgObtainreg.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division; for example, 59400 ms left shows as 59秒.
            loginByMsgObtainreg.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}

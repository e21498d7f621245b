/*
 * Submits the distance slid in the captcha puzzle for a phone number and reports the outcome to a
 * SlideVerifyCallback, which CaptchaImageRequest implements.
 */
package com.cylaria.qcr.login.request;

import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.request.BaseRequest;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class SlideVerifyRequest extends BaseRequest<LoginActivity, String> {

    private final String code;
    private float width;
    private SlideVerifyCallback callback;

    public SlideVerifyRequest(LoginActivity activity, String phone, float width, CaptchaImageRequest callback) {
        super(activity, true);
        code = phone;
        this.width = width;
        this.callback = callback;
        addParam("code", code);
        // The float is sent as its decimal string; for example, 123.5f becomes 123.5.
        addParam("width", String.valueOf(this.width));
    }

    @Override
    public String getUrl() {
        return ApiUrls.SLIDE_VERIFY_URL;
    }

    @Override
    public void onProgress(LoginActivity instance, long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(LoginActivity instance, int requestCode, final String message, final String msg,
                          JSONObject rawJson) {
        // The server's string result is passed on as the token.
        callback.onSuccess(message);
    }

    @Override
    public void onFailure(LoginActivity instance, int failureCode, String message, String msg) {
        ToastUtils.show(msg);
        // The toast comes first, then onFail, which in CaptchaImageRequest fetches a new puzzle.
        callback.onFail();
    }
    /**
     * Package-private, so only types in this package can implement it.
     */
    interface SlideVerifyCallback {
        /**
         * 验证成功
         */
        void onSuccess(String token);
        /**
         * 验证失败
         */
        void onFail();
    }
}

/*
 * Fetches a slide-puzzle captcha for a phone number and carries it through to an SMS send. The
 * server's Base64 images are decoded and shown in one SlideVerifyView, which this request keeps
 * and reuses. A finished slide sends SlideVerifyRequest with this object as its callback, and a
 * failed slide or a rejected check runs this same request again for a new puzzle. Once the check
 * succeeds, SendSmsRequest is sent and the view is reset.
 */
package com.cylaria.qcr.login.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.request.BaseRequest;
import com.cylaria.qcr.net.http.executor.RequestExecutor;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.login.bean.ImgCodeDao;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.view.widget.captcha.SlideVerifyListener;
import com.cylaria.qcr.view.widget.captcha.SlideVerifyView;

import org.json.JSONObject;

public class CaptchaImageRequest extends BaseRequest<LoginActivity, ImgCodeDao> implements SlideVerifyRequest.SlideVerifyCallback {

    private String phone;
    private LoginActivity activity;
    private SlideVerifyView slideVerifyView;

    public CaptchaImageRequest(LoginActivity instance, String phone) {
        super(instance);
        this.phone = phone;
        this.activity = instance;
        // The phone is sent under the parameter name code.
        addParam("code", phone);
    }

    /**
     * Returns null when the string is not valid Base64, because that exception is caught, or when
     * BitmapFactory cannot decode the bytes.
     */
    public Bitmap decodeBitmap(String bitmap) {
        try {
            byte[] bytes = Base64.decode(bitmap, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onFail() {
        // Called by SlideVerifyRequest when the server rejects the slide; running this request
        // again fetches a fresh puzzle.
        RequestExecutor.execute(this);
    }

    @Override
    public String getUrl() {
        return ApiUrls.CAPTCHA_IMG_URL;
    }

    @Override
    public void onSuccess(LoginActivity instance, int requestCode, ImgCodeDao message, String msg, JSONObject rawJson) {

        // Either bitmap may be null if decoding failed; both are passed on as they are.
        showSlideVerify(decodeBitmap(message.getBigImage()), decodeBitmap(message.getSmallImage()), message.getHeight());
    }

    @Override
    public void onFailure(LoginActivity instance, int failureCode, ImgCodeDao message, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onProgress(LoginActivity instance, long currentSize, long totalSize) {

    }

    public void showSlideVerify(Bitmap big, Bitmap small, double height) {
        // Created on first use and kept, so retries reuse the same view instead of building a new
        // one.
        if (slideVerifyView == null) {
            slideVerifyView = new SlideVerifyView(activity);
        }
        // Reset before the new images are set, so slider state from an earlier attempt does not
        // carry over.
        slideVerifyView.reset();
        slideVerifyView.setImages(big, small, height);
        slideVerifyView.setListener(new SlideVerifyListener() {
                    @Override
                    public void onSuccess(float width) {
                        // The slid width is what the server checks, and this request is passed as
                        // the callback so that its onSuccess and onFail receive the result.
                        RequestExecutor.execute(new SlideVerifyRequest(activity, phone, width, CaptchaImageRequest.this));
                    }

                    @Override
                    public void onFail() {
                     RequestExecutor.execute(CaptchaImageRequest.this);
                    }
                });


    }

    @Override
    public void onSuccess(String token) {
        RequestExecutor.execute(new SendSmsRequest(activity, phone));
        // slideVerifyView is set here, because verification can only start from the listener that
        // showSlideVerify installs.
        slideVerifyView.reset();
    }
}

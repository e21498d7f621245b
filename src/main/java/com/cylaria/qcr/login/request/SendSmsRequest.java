/*
 * Asks the server to send a login or registration SMS code to a phone number. On success it shows
 * a toast and posts EventMessage 1001, which LoginActivity.onEvent turns into the resend
 * countdown. On failure it shows the server message.
 */
package com.cylaria.qcr.login.request;

import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.request.BaseRequest;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.event.EventBus;
import com.cylaria.qcr.utils.event.EventMessage;

import org.json.JSONObject;

public class SendSmsRequest extends BaseRequest<LoginActivity, Boolean> {

    public SendSmsRequest(LoginActivity activity) {
        super(activity);
    }

    public SendSmsRequest(LoginActivity activity, String phone) {
        super(activity);
        addParam("mobile",phone);
        // operate and sign are fixed values, sent with every code request this constructor builds.
        addParam("operate","login_or_regist");
        addParam("sign","qcr");
    }




    @Override
    public String getUrl() {
        return ApiUrls.SEND_SMS_URL;
    }

    @Override
    public void onProgress(LoginActivity instance, long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(LoginActivity instance, int requestCode, Boolean message, String msg, JSONObject rawJson) {
        ToastUtils.show("短信发送成功");
        EventBus.post(new EventMessage(1001));
    }

    @Override
    public void onFailure(LoginActivity instance, int failureCode, Boolean message, String msg) {
        ToastUtils.show(msg);
    }

}

/*
 * Sends the phone number and SMS code to the login endpoint, along with the device brand and
 * model. For a non-null user it saves the user, opens MainActivity and closes the login screen. It
 * then records the last login time and phone number in the Sensors Data profile and logs the user
 * in there by id. A null user on success leaves the screen as it is, and a failure shows the
 * server message.
 */
package com.cylaria.qcr.login.request;

import android.os.Build;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.request.BaseRequest;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.login.bean.UserBean;
import com.cylaria.qcr.utils.PrefsUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.UserUtils;
import com.cylaria.qcr.utils.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest<LoginActivity, UserBean> {

    public LoginRequest(LoginActivity activity) {
        super(activity, true);
    }

    public LoginRequest(LoginActivity activity, String phone, String pswCode) {
        super(activity, true);
        addParam("code", pswCode);
        addParam("mobile", phone);
        addParam("clientBrand", Build.BRAND);
        addParam("clientModel", Build.MODEL);
        // The phone is written under mobile when the request is built, before any response
        // arrives, so it stays stored even if the login fails.
        PrefsUtils.put("mobile",phone);
    }

    @Override
    public String getUrl() {
        return ApiUrls.LOGIN_URL;
    }

    @Override
    public void onProgress(LoginActivity instance, long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(LoginActivity instance, int requestCode, UserBean message, String msg, JSONObject rawJson) {
        LogUtils.log("DMZ",new Gson().toJson(message));
        if(message != null){
            UserUtils.save(message.getUserX());
            LogUtils.log("header",new Gson().toJson(message));
            instance.startActivity(MainActivity.class);
            // Finishing removes the login screen; the analytics calls below still run because they
            // do not use the activity.
            instance.finish();
            // 扩展属性：最近一次登录时间和手机号
            try {
                JSONObject properties = new JSONObject();
                // Formatted to the minute in the device's default time zone and locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format = sdf.format(new Date(System.currentTimeMillis()));
                properties.put("last_login_time", format);  // 获取currentTime
                properties.put("phone_number", PrefsUtils.getPhone());  // 获取用户手机号
                SensorsDataAPI.sharedInstance().profileSet(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 触发登录成功事件
            SensorsDataAPI.sharedInstance().login(PrefsUtils.getUserId());
        }
    }

    @Override
    public void onFailure(LoginActivity instance, int failureCode, UserBean message, String msg) {
        ToastUtils.show(msg);
    }

}

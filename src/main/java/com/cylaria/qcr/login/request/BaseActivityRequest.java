/*
 * Calls the activity-status endpoint for any AbsBaseActivity, expecting a Boolean result. Success
 * and failure both just hide the activity's loading indicator, and the payload and progress are
 * ignored.
 */
package com.cylaria.qcr.login.request;

import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.request.BaseRequest;

import org.json.JSONObject;

public class BaseActivityRequest extends BaseRequest<AbsBaseActivity, Boolean> {

    public BaseActivityRequest(AbsBaseActivity activity) {
        super(activity);
    }

    @Override
    public String getUrl() {
        return ApiUrls.ACTIVITY_STATUS_URL;
    }

    @Override
    public void onProgress(AbsBaseActivity instance, long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(AbsBaseActivity instance, int requestCode, Boolean message, String msg, JSONObject rawJson) {
        instance.hideLoading();
    }

    @Override
    public void onFailure(AbsBaseActivity instance, int failureCode, Boolean message, String msg) {
        // Failure also hides the indicator, so it is not left showing after an error.
        instance.hideLoading();
    }
}

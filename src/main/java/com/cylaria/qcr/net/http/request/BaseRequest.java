/*
 * Holds a request's owning activity, loading flag and form params. Subclasses give the path and
 * the callbacks, which RequestExecutor calls on the main thread with that activity. R is what the
 * reply's data is decoded into, read from the subclass's declared superclass type.
 */
package com.cylaria.qcr.net.http.request;

import com.cylaria.qcr.base.AbsBaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A form post to getUrl(), run by RequestExecutor; showLoading shows the activity's loading indicator.
 */
public abstract class BaseRequest<T extends AbsBaseActivity, R> {

    private final T activity;
    private final boolean showLoading;
    /**
     * Insertion order fixes the order of fields in the form body; adding a key again replaces its
     * value but keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(T activity) {
        this(activity, false);
    }

    public BaseRequest(T activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public T getActivity() {
        return activity;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public abstract String getUrl();

    public abstract void onProgress(T instance, long currentSize, long totalSize);

    public abstract void onSuccess(T instance, int requestCode, R message, String msg, JSONObject rawJson);

    public abstract void onFailure(T instance, int failureCode, R message, String msg);
}

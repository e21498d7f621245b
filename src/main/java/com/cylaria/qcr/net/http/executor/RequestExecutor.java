/*
 * Runs one BaseRequest: it shows loading on the calling thread if asked, then on a pooled thread
 * POSTs the params as a form, parses the JSON reply and decodes data into the request's R type.
 * The result returns to the main looper as one Runnable that hides loading and then calls
 * onSuccess or onFailure. Any exception on the worker becomes onFailure with code -1 and null
 * data.
 */
package com.cylaria.qcr.net.http.executor;

import android.os.Handler;
import android.os.Looper;

import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.net.ApiUrls;
import com.cylaria.qcr.net.http.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** Posts a request off the main thread; its reply {code, msg, data} comes back on it. 200 is success. */
public class RequestExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T extends AbsBaseActivity, R> void execute(BaseRequest<T, R> request) {
        T instance = request.getActivity();
        if (request.isShowLoading()) {
            instance.showLoading();
        }
        POOL.execute(() -> {
            Runnable callback;
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    // Puts & before every pair but the first, so {a=1, b=x y} gives a=1&b=x+y. A
                    // null value makes URLEncoder throw, which ends as the -1 failure.
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.BASE_URL + request.getUrl()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                // The \A delimiter makes next() return the whole stream as one token. An empty
                // body, or an error status that makes getInputStream throw, also ends as -1.
                String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                // Index 1 is R in BaseRequest<T, R>. This needs the request's direct superclass to
                // be a parameterized BaseRequest; otherwise the cast throws and the call fails
                // with -1.
                Type type = ((ParameterizedType) request.getClass().getGenericSuperclass()).getActualTypeArguments()[1];
                R data = new Gson().fromJson(reply.get("data"), type);
                int code = reply.get("code").getAsInt();
                String msg = reply.get("msg").getAsString();
                JSONObject rawJson = new JSONObject(body);
                callback = () -> {
                    // Reports the body's char count as both current and total, so progress is
                    // always one complete step.
                    request.onProgress(instance, body.length(), body.length());
                    if (code == 200) {
                        request.onSuccess(instance, code, data, msg, rawJson);
                    } else {
                        request.onFailure(instance, code, data, msg);
                    }
                };
            } catch (Exception e) {
                callback = () -> request.onFailure(instance, -1, null, "网络连接失败，请稍后重试");
            }
            Runnable result = callback;
            MAIN.post(() -> {
                if (request.isShowLoading()) {
                    instance.hideLoading();
                }
                result.run();
            });
        });
    }
}

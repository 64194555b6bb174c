package com.garvorio.base.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import java.io.IOException;
import java.nio.charset.Charset;

public class ApiHandleUtil {

    /**
     * Only throwables of type HttpException are inspected, and their body is read as UTF-8. A message is
     * toasted only when the body looks like a JSON object. That toast ignores showToas, which only
     * controls the offline toast when reading fails.
     */
    public static void httpException(Throwable e, Context context, boolean showToas) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            ResponseBody responseBody = ((HttpException) e).response().errorBody();
            try {
                Gson gson = new Gson();
                String json = responseBody.source().readString(Charset.forName("utf-8"));

                if (!TextUtils.isEmpty(json)) {
                    if (json.startsWith("{") && json.endsWith("}")) {
                        String message = gson.fromJson(json, ErrorCode.class).getMessage();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                if (showToas) {
                    Toast.makeText(context, "请求失败，请检查是否联网", Toast.LENGTH_LONG).show();
                }
            }

        }

    }
}

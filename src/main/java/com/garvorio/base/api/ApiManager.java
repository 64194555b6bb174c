/*
 * Builds one Retrofit client whose OkHttp stack adds app and device headers to every request. It
 * also wraps four backend calls so that each runs on the IO scheduler and delivers its result to
 * the given subscriber on the Android main thread. The shared instance is created lazily from the
 * first context passed to getInstance, and the interceptor reads that stored context on each
 * request. Response bodies are decoded by the scalars converter first, then by Gson with a fixed
 * date pattern.
 */
package com.garvorio.base.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.garvorio.base.bean.AppVersion;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.ServerTimeEntity;
import com.garvorio.base.bean.SystemConfig;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.IdEncryptUtil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：请求接口工具类
 */

public class ApiManager {

    /**
     * Kept for the life of the instance and read by the interceptor on every request; for the
     * shared instance this is whichever context reached getInstance first.
     */
    public Context context;
    public ApiManagerService apiManagerService;
    public static ApiManager instance;

    public ApiManager(final Context context) {
        this.context = context;

        new GsonBuilder().registerTypeAdapter(Date.class, new
                JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
                            context) {
                        return new Date(json.getAsJsonPrimitive().getAsLong());

                    }
                });

        // This Gson is the one handed to Retrofit, so Date fields in responses are parsed from
        // strings in the yyyy-MM-dd HH:mm:ss pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // 创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect and write give up after 30 seconds and a read after 40; a timeout reaches the
        // subscriber's onError as an IOException.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(40, TimeUnit.SECONDS);
        // Added as an application interceptor, so it runs once per call, before OkHttp's own
        // redirect and retry handling.
        httpClient.interceptors().add(new CommonInterceptor());
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL is read only once, here; a later change in ConstantManager does not reach
        // an instance that already exists.
        builder.baseUrl(ConstantManager.getInstance().getApiBaseUrl());
        builder.client(httpClient.build());
        // Order matters: Retrofit tries converters in registration order, so String bodies go
        // through the scalars converter and every other type falls through to Gson.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        Retrofit retrofit = builder.build();
        apiManagerService = retrofit.create(ApiManagerService.class);

    }


    /**
     * Non-static so that it can read the outer context; header() replaces any header of the same
     * name already on the request rather than adding a second one.
     */
    public class CommonInterceptor implements Interceptor {
        private CommonInterceptor() {}

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            builder.header("version", "" + CommonUtil.getVersion(context));
            builder.header("channel", CommonUtil.getUmengChanel(context));
            // The validate value is derived from the same version code that is sent in the version
            // header, widened to long for IdEncryptUtil.
            builder.header("validate", IdEncryptUtil.encrypt((long) CommonUtil.getVersion(context)));
            builder.header("brand", CommonUtil.getDeviceBrand());
            builder.header("phone", CommonUtil.getSystemModel());
            builder.header("sysversion", CommonUtil.getSystemVersion());
            builder.header("packageName", context.getPackageName());
            builder.method(request.method(), request.body());

            Request newRequest = builder.build();
            Response response = null;
            try {
                response = chain.proceed(newRequest);

            } catch (Exception e) {
                e.printStackTrace();
                // The real cause goes on to the caller; a null response would hide it.
                throw e;
            }
            return response;
        }
    }


    /**
     * Creates the shared instance lazily on the first call; the context argument of any later call
     * is ignored.
     */
    public static ApiManager getInstance(Context context) {

        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    public ApiManagerService getApiManagerService() {
        return apiManagerService;
    }

    /**
     * 获取功能开关
     */
    public Observable<List<FunctionSwitch>> getFunctionSwitch(final String platform, final Long version, Subscriber<List<FunctionSwitch>> subscriber) {
        // The app id comes from ConstantManager, so callers supply only platform and version;
        // Retrofit leaves out a query parameter whose value is null.
        Observable<List<FunctionSwitch>> observable = getApiManagerService().getFunctionSwitch(ConstantManager.getInstance().getAppId(), platform, version);
        // The subscribe call starts the request; the returned observable carries no schedulers, so
        // subscribing to it again issues another request on the caller's thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }


    /**
     * 检查新版本
     */
    public Observable<AppVersion> getLatestVersion(Subscriber<AppVersion> subscriber) {
        Observable<AppVersion> observable = getApiManagerService().getLatestVersion(ConstantManager.getInstance().getAppId());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }

    /**
     * 获取服务器时间
     */
    public void getServerTime(Context context, Subscriber<ServerTimeEntity> subscriber) {
        // Uses the no-argument server-time endpoint, not the utime one; nothing is returned, so
        // the subscriber is the only way to receive the result or cancel the call.
        Observable<ServerTimeEntity> observable = getApiManagerService().getServerTime();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    public Observable<SystemConfig> getSystemConfigByNmae(String name, Subscriber<SystemConfig> subscriber) {
        Observable<SystemConfig> observable = getApiManagerService().getSystemConfigByNmae(name);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }

}

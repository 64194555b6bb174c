/*
 * Retrofit endpoint declarations, all GET requests, resolved against the base URL set in
 * ApiManager and returning RxJava observables that perform the request when subscribed. Query
 * parameters are appended by name, and a null value drops that parameter. The two getServerTime
 * methods are told apart only by their parameters.
 */
package com.garvorio.base.api;

import com.garvorio.base.bean.AppVersion;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.ServerTimeEntity;
import com.garvorio.base.bean.SystemConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

import rx.Observable;

public interface ApiManagerService {


    /**
     * 获取功能开关
     */
    @GET("v1/functionswitch")
    Observable<List<FunctionSwitch>> getFunctionSwitch(@Query("appId") String appId, @Query("platform") String platform, @Query("version") Long version);


    /**
     * 检查新版本
     */
    @GET("v2/app-version/latest-version")
    Observable<AppVersion> getLatestVersion(@Query("appId") String appId);

    /**
     * 获取服务器时间
     */
    @GET("v1/core/server-time")
    Observable<ServerTimeEntity> getServerTime();


    /**
     * This overload calls a different path from the no-argument one; v is a primitive int, so it
     * is always sent.
     */
    @GET("v1/core/utime")
    Observable<ServerTimeEntity> getServerTime(@Query("no") String no,
                                               @Query("c") String c,
                                               @Query("aid") String aid,
                                               @Query("v") int v);

    /**
     * 查询系统配置
     */
    @GET("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByNmae(@Query("name") String name);

}

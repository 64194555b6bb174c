package com.garvorio.base.api;

import com.garvorio.base.bean.AppVersion;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.bean.ServerTimeEntity;
import com.garvorio.base.bean.SystemConfig;

import h.q.e_2;
import h.q.q;

import java.util.List;

import rx.Observable;

/**
 * Endpoint paths are relative and each parameter goes out under the name given in its annotation.
 */
public interface ApiManagerService {


    /**
     * 获取功能开关
     */
    @e_2("v1/functionswitch")
    Observable<List<FunctionSwitch>> getFunctionSwitch(@q("appId") String appId, @q("platform") String platform, @q("version") Long version);


    /**
     * 检查新版本
     */
    @e_2("v2/app-version/latest-version")
    Observable<AppVersion> getLatestVersion(@q("appId") String appId);

    /**
     * 获取服务器时间
     */
    @e_2("v1/core/server-time")
    Observable<ServerTimeEntity> getServerTime();


    /**
     * An overload with four arguments that uses a different path from the no-argument
     * getServerTime. ApiManager only calls the no-argument form.
     */
    @e_2("v1/core/utime")
    Observable<ServerTimeEntity> getServerTime(@q("no") String no,
                                               @q("c") String c,
                                               @q("aid") String aid,
                                               @q("v") int v);

    /**
     * 查询系统配置
     */
    @e_2("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByNmae(@q("name") String name);

}

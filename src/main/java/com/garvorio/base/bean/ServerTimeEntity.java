/*
 * Wraps one server timestamp, a long, behind a getter.
 */
package com.garvorio.base.bean;

/**
 * 服务器时间（毫秒）
 */
public class ServerTimeEntity {

    public long time;

    public long getTime() {
        return time;
    }
}

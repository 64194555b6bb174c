/*
 * One name and value string pair, each read through its own getter.
 */
package com.garvorio.base.bean;

/**
 * 系统配置
 */
public class SystemConfig {

    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

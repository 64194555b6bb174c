/*
 * SltzBaseMainActivity reads these entries: one named "adv" sets ParamsHolder.isAdvClose to the
 * opposite of open.
 */
package com.garvorio.base.bean;

/**
 * 功能开关，name 为开关名（如 "adv"），open 为是否打开
 */
public class FunctionSwitch {

    public String name;
    public boolean open;

    public String getName() {
        return name;
    }

    public boolean isOpen() {
        return open;
    }
}

/*
 * Two callbacks, one for each direction of the app's foreground-background switch.
 */
package com.garvorio.base.application;

/**
 * 应用前后台切换监听
 */
public interface ApplicationListener {

    void onAppResumeFromBackground();

    void onAppGotoBackground();
}

/*
 * Application class whose behavior all comes from SltzBaseApplication.
 */
package com.tallavia.guitarmusic.application;

import com.garvorio.base.application.SltzBaseApplication;

public class MyApplication extends SltzBaseApplication {

}

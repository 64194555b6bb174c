package com.garvorio.base.adv;

/**
 * 插屏广告状态。广告 SDK 未接入，这里只保留状态（本应用没有插屏广告在展示）。
 */
public class InterAdUtil {

    /**
     * 插屏广告是否正在展示
     */
    public static boolean gdtInterShowing = false;

    /**
     * 插屏广告开始展示的时间（毫秒）
     */
    public static long gdtInterShowTime = 0;
}

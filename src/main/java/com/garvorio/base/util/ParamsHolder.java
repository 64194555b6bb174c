package com.garvorio.base.util;

/**
 * 运行期参数
 */
public class ParamsHolder {

    /**
     * 广告是否关闭，由功能开关接口设置
     */
    public static boolean isAdvClose = false;
}

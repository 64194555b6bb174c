/*
 * Page size for paged lists and the report URL built from the API base.
 */
package com.tallavia.guitarmusic.constant;

import com.garvorio.base.util.ConstantManager;

public class AppConstants {

    public static final int PAGE_SIZE = 20;

    /**
     * Built once, from the base URL at class load.
     */
    public static final String REPORT_URL = ConstantManager.getInstance().getApiBaseUrl() + "v1/report";
}

/*
 * Converts dp values to whole pixels by delegating to CommonUtil.dip2px.
 */
package app.util.display;

import android.content.Context;

import com.garvorio.base.util.CommonUtil;

public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }
}

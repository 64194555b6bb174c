/*
 * Reports whether the app runs on the huawei or tencent channel; each check is true only while
 * ParamsHolder.isAdvClose is also set.
 */
package app.media;

import android.content.Context;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;

public class ChannelChecker {

	public static boolean isHuaweiChannel(Context context) {
		return ParamsHolder.isAdvClose && "huawei".equals(CommonUtil.getUmengChanel(context));
	}

	public static boolean isTencentChannel(Context context) {
		return ParamsHolder.isAdvClose && "tencent".equals(CommonUtil.getUmengChanel(context));
	}
}

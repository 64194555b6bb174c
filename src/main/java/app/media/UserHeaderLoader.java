/*
 * Shows a user's avatar: the default header drawable when the user has no header URL, otherwise
 * that URL through ImageHelper's Qiniu display.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tallavia.guitarmusic.bean.User;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.peace.story.R;

public class UserHeaderLoader {
	public static void loadUserHeader(Context context, User userInfo, ImageView headerView){
		if (TextUtils.isEmpty(userInfo.getUserHeaderUrl()))
			headerView.setImageResource(R.drawable.header_default);
		else
				ImageHelper.getInstance(context).disPlayQiniuImage(userInfo.getUserHeaderUrl(), headerView);
	}
}

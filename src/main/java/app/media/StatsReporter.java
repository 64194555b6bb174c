/*
 * Sends an event id to the report URL as a query parameter on a new thread, ignoring the response.
 */
package app.media;

import com.garvorio.base.util.NetUtils;

import com.tallavia.guitarmusic.constant.AppConstants;

public class StatsReporter {
	public static void reportEvent(final long id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetUtils.getUrlContent(AppConstants.REPORT_URL + "?id=" + id);
			}
		}).start();
	}
}

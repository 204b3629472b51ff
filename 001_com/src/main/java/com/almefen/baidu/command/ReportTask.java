/*
 * Runnable that sends one GET for a prepared URL through HttpManager.getString with a
 * Content-Encoding UTF-8 header and ignores the response.
 */
package com.almefen.baidu.command;

import com.brivelia.net.HttpManager;

import java.util.HashMap;
import java.util.Map;

final class ReportTask implements Runnable {

	ReportTask(final String url) {
		this.url = url;
	}

	final String url;

	@Override
	public void run() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Encoding", "UTF-8");
		HttpManager.getInstance().getString(url, header);
	}
}

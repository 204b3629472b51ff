/*
 * Holds five int settings that an ADResponse carries through setConfig, each a plain field with a
 * getter and setter and 0 until set. Accessor names keep the field spelling, such as getcInterval
 * and gettransmigrationReport.
 */
package com.zalranex.tvs.entity;

public class ADResponseConfig {
	private int interval;
	private int cInterval;
	private int transmigrationReport;
	private int isClose;
	private int kInterval;

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getcInterval() {
		return cInterval;
	}

	public void setcInterval(int cInterval) {
		this.cInterval = cInterval;
	}

	public int gettransmigrationReport() {
		return transmigrationReport;
	}

	public void settransmigrationReport(int transmigrationReport) {
		this.transmigrationReport = transmigrationReport;
	}

	public int getIsClose() {
		return isClose;
	}

	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}

	public int getkInterval() {
		return kInterval;
	}

	public void setkInterval(int kInterval) {
		this.kInterval = kInterval;
	}

}

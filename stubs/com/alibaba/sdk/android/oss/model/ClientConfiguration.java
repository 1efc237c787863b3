/* Small working replacement for the old Alibaba OSS Android client (not served by any registry):
 * connection settings of the uploads (timeouts in milliseconds, uploads at once). */
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	private int connectTimeout = 30 * 1000;
	private int socketTimeout = 30 * 1000;
	private int maxConnections = 5;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
}

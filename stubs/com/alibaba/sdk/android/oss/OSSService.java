/* Small working replacement for the old Alibaba OSS Android client (not served by any registry),
 * written from the app's callers: holds the settings the app gives (host id, ACL, token generator,
 * time, timeouts) and runs the uploads on background threads. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OSSService {

	private Context applicationContext;
	private String hostId;
	private AccessControlList acl;
	private AuthenticationType authenticationType;
	private TokenGenerator tokenGenerator;
	/** Server time minus local time, in milliseconds. */
	private long timeOffset;
	private ClientConfiguration conf = new ClientConfiguration();

	/** Uploads run here; at most conf's max connections at once. */
	private final ThreadPoolExecutor executor;

	OSSService() {
		int n = conf.getMaxConnections();
		executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "oss-upload");
						t.setDaemon(true);
						return t;
					}
				});
		executor.allowCoreThreadTimeOut(true);
	}

	public void setApplicationContext(Context context) {
		applicationContext = context;
	}

	/** The host (host[:port]) the objects are put to. */
	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getGlobalDefaultHostId() {
		return hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.acl = acl;
	}

	public AccessControlList getGlobalDefaultACL() {
		return acl;
	}

	public void setAuthenticationType(AuthenticationType type) {
		authenticationType = type;
	}

	public AuthenticationType getAuthenticationType() {
		return authenticationType;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	public TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}

	/** The standard time now, in seconds since the epoch; later requests are dated from it. */
	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		timeOffset = epochSec * 1000 - System.currentTimeMillis();
	}

	/** The current standard time in milliseconds. */
	public long currentStandardTimeMillis() {
		return System.currentTimeMillis() + timeOffset;
	}

	public void setClientConfiguration(ClientConfiguration conf) {
		this.conf = conf;
		int n = Math.max(1, conf.getMaxConnections());
		synchronized (executor) {
			if (n > executor.getMaximumPoolSize()) {
				executor.setMaximumPoolSize(n);
				executor.setCorePoolSize(n);
			} else {
				executor.setCorePoolSize(n);
				executor.setMaximumPoolSize(n);
			}
		}
	}

	public ClientConfiguration getClientConfiguration() {
		return conf;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(this, bucket, objectKey);
	}

	/** Runs an upload on a background thread. */
	public void execute(Runnable task) {
		executor.execute(task);
	}
}

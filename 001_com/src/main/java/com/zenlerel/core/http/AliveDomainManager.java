/*
 * Lazily creates one shared manager that passes request results to a DynamicDomainEngine and asks
 * the registered DomainWarehouse for replacement domains. setDomainWarehouse must run first: until
 * then, recorded results are dropped and exchangeDomain returns its input unchanged.
 */
package com.zenlerel.core.http;

import android.text.TextUtils;

public class AliveDomainManager {

	private static volatile AliveDomainManager mAliveDomainManager;

	private static DynamicDomainEngine mDynamicDomainEngine;

	static DomainWarehouse mDomainWarehouse;

	private AliveDomainManager() {
	}

	/**
	 * Double-checked locking creates the single instance on the first call.
	 */
	static AliveDomainManager getAliveDomainManager() {

		if (mAliveDomainManager == null) {
			synchronized (AliveDomainManager.class) {
				if (mAliveDomainManager == null) {
					mAliveDomainManager = new AliveDomainManager();
				}
			}
		}
		return mAliveDomainManager;
	}

	static void setDomainWarehouse(DomainWarehouse domainWarehouse) {

		// Rejects null before creating the engine, so the engine is never created without a
		// warehouse also being set.
		if (domainWarehouse == null) {
			throw new NullPointerException("set domain warehouse is null");
		}

		if (mDynamicDomainEngine == null) {
			synchronized (AliveDomainManager.class) {
				if (mDynamicDomainEngine == null) {
					mDynamicDomainEngine = new DynamicDomainEngine();
				}
			}
		}
		mDomainWarehouse = domainWarehouse;
	}

	void recordRequestResult(int statusCode, String domain, String actualDomain) {

		if (mDynamicDomainEngine != null) {
			mDynamicDomainEngine.recordRequestResult(statusCode, domain,
					actualDomain);
		}
	}

	String exchangeDomain(String bylDomain) {

		if (mDomainWarehouse != null) {
			String newDomain = mDomainWarehouse.exchangeDomain(bylDomain);
			// A null or empty answer from the warehouse falls back to bylDomain.
			if (!TextUtils.isEmpty(newDomain)) {
				return newDomain;
			}
		}
		return bylDomain;
	}

}

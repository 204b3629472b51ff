/*
 * Base for domain stores: a subclass registers itself with AliveDomainManager through
 * buildWarehouse and passes results on to a DomainCounter.
 */
package com.zenlerel.core.http;

public abstract class DomainWarehouse {

	protected abstract void recordRequestResult(int statusCode,
			String inputDomain, String actualDomain);

	protected abstract String exchangeDomain(String inputDomain);

	protected void buildWarehouse() {
		// Replaces any warehouse registered earlier.
		AliveDomainManager.setDomainWarehouse(this);
	}

	protected void processRequestResult(int statusCode,
			DomainCounter domainCounter, String actualDomain) {
		if (domainCounter != null) {
			domainCounter.processStateCode(statusCode, actualDomain);
		}
	}

}

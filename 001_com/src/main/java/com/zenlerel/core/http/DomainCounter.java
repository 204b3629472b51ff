/*
 * Counts failed responses in a row for the domain a subclass currently serves, and asks the
 * subclass to switch domains once the count exceeds max_count.
 */
package com.zenlerel.core.http;

import android.text.TextUtils;

import com.zenlerel.core.utils.DebugLog;

public abstract class DomainCounter {

	protected int max_count = 5;

	protected int current_count;

	protected void processStateCode(int statusCode, String actualDomain) {

		// Results for which checkCurrentDomain is false leave the count untouched.
		if (TextUtils.isEmpty(actualDomain)
				|| !checkCurrentDomain(actualDomain)) {
			return;
		}
		
		switch (statusCode) {
		
		case ResponseCode.RESPONSE_CODE_OK:
			
			current_count = 0;
			DebugLog.d("process State Code stateCode:?; actualDomain:?; current_count:? ", statusCode, actualDomain, current_count);
			break;
			
		// A disconnection neither resets nor adds to the count.
		case ResponseCode.RESPONSE_ERROR_CODE_NETWORK_DISCONNECTION:
			
			break;

		default:
			
			current_count++;
			DebugLog.d("process State Code stateCode:?; actualDomain:?; current_count:? ", statusCode, actualDomain, current_count);
			break;
		}

		// With the default max_count of 5, the sixth failure in a row triggers a switch; nothing
		// here resets current_count.
		if (current_count > max_count) {
			exchangeCurrentDomain();
		}
	}

	public void setMaxCount(int count) {

		// Zero or negative limits are ignored.
		if (count > 0) {
			max_count = count;
		}
	}

	protected abstract void exchangeCurrentDomain();

	protected abstract boolean checkCurrentDomain(String actualDomain);

}

package com.zalranex.tv.interactions;

/**
 * Receives the events that an interaction page sends through window.webView.
 */
public interface IHtmlFunction {

	public void setEvent(String name, String value);
}

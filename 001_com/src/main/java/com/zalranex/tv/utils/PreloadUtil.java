package com.zalranex.tv.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the image of an HTML ad, so that it can be loaded before the page is shown.
 */
public class PreloadUtil {

	private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);

	/** The first img tag of html, or null. */
	public static String getImgTagHTML(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = IMG_TAG.matcher(html);
		return m.find() ? m.group() : null;
	}

	/** The src of an img tag, or null. */
	public static String getImgUrlBuyImgTag(String imgTag) {
		if (imgTag == null) {
			return null;
		}
		Matcher m = SRC.matcher(imgTag);
		return m.find() ? m.group(1) : null;
	}
}

package com.zalranex.tvs.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the image of an HTML ad, so that it can be loaded before the page is shown, and the
 * media of a downloaded m3u8 playlist.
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

	/** The media lines of a downloaded playlist file (every line that is no tag or comment). */
	public static ArrayList<String> GetUrlByFlie(String path) {
		ArrayList<String> urls = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				for (String line; (line = reader.readLine()) != null; ) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						urls.add(line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
		return urls;
	}

	/** The img tag with its image given inline, as Base64 data, instead of by imgUrl. */
	public static String ReplaceHtml(String imgTag, String imgUrl, String base64) {
		return imgTag.replace(imgUrl, "data:image/*;base64," + base64);
	}

	public static byte[] input2byte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

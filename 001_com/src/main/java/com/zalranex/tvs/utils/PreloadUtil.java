package com.zalranex.tvs.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The ad SDK's image finder for HTML ads, and the media of a downloaded m3u8 playlist.
 */
public class PreloadUtil extends com.zalranex.tv.utils.PreloadUtil {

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

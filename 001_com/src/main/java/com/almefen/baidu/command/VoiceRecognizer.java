/*
 * Turns a spoken-text string into a command string. It loads a parser class from a dex kept in the
 * app's private voice_lib directory and calls it by reflection, then reports the input with its
 * result. recognizeVoice runs on the caller's thread. reportResult URL-encodes both strings into
 * the report URL and posts a ReportTask to a background thread, so the HTTP call never blocks the
 * caller. Any failure while loading or parsing gives an empty result, and that empty result is
 * still reported.
 */
package com.almefen.baidu.command;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

public final class VoiceRecognizer {

	private static String emptyResult = "";

	private static String checkJarPath = "/api3.0/checkvoicejar.action?version=%1$s";

	private static Handler workerHandler;

	private static String reportUrlTemplate = "http://report.example:8989/mylove/voice?msg=%1$s&explain=%2$s";
	static {
		// One HandlerThread named voice starts when the class loads; every report queues on its
		// Looper and runs one at a time, in the order it was posted.
		HandlerThread handle = new HandlerThread("voice");
		handle.start();
		workerHandler = new Handler(handle.getLooper());
	}

	public static String recognizeVoice(Context context, String arg) {
		File voiceliborlib = context.getDir("voice_lib",
				Context.MODE_PRIVATE);
		File dexFile = new File(voiceliborlib, "voice_dex");
		File optDexFile = new File(voiceliborlib, "voice_odex");

		String resultCmd = "";
		try {
			// 通过DexFile加载语音解析dex
			DexFile df = DexFile.loadDex(dexFile.getAbsolutePath(),
					optDexFile.getAbsolutePath(), 0);

			Class voiceReg = df.loadClass("net.elnerex.voice.deximpl.VoiceReg",
					context.getClassLoader());

			Class voiceControlParse = df.loadClass(
					"net.elnerex.voice.deximpl.VoiceControlParse",
					context.getClassLoader());
			Method voiceControl = voiceControlParse
					.getMethod("getInstance");
			Object obj = voiceControl.invoke(null);
			Method parseVoiceInput = voiceControlParse.getMethod(
					"parseVoiceInput", String.class);
			resultCmd = (String) parseVoiceInput.invoke(obj, arg);
		} catch (Exception e) {
			e.printStackTrace();
			resultCmd = "";
		}
		reportResult(arg, resultCmd);
		return resultCmd;
	}

	public static void reportResult(String cmd, String response) {
		cmd = Uri.encode(cmd);
		response = Uri.encode(response);
		// System property voice.report.host (e.g. http://127.0.0.1:port) replaces the report host.
		String host = System.getProperty("voice.report.host");
		String template = host == null ? reportUrlTemplate : reportUrlTemplate.replace("http://report.example:8989", host);
		String s = String.format(template, cmd, response);
		Runnable run = new ReportTask(s);
		workerHandler.post(run);

	}

}

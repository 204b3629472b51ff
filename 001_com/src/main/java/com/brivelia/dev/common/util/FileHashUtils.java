package com.brivelia.dev.common.util;

/**
 * Another name of Md5Helper: getMd5(File).
 */
public class FileHashUtils extends Md5Helper {
}

package com.renlevik.common;

public class FileUtils {

	/** The last part of a path or address, after its final slash. */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

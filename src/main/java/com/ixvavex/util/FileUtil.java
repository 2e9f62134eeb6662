/*
 * Copies a file over any existing target and deletes files or whole folder trees, returning false
 * on failure instead of throwing.
 */
package com.ixvavex.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件工具：复制、删除
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * 复制文件，目标已存在则覆盖
	 * @return true 成功
	 */
	public static boolean copyFile(File src, File dst) {
		try {
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件；文件夹连同其内容一起删除
	 * @return true 删除成功或文件本不存在
	 */
	public static boolean deleteFile(File f) {
		if (!f.exists()) {
			return true;
		}
		// Children go first, since only an empty folder can be deleted; the first failure stops
		// the walk, and whatever was already deleted stays gone.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!deleteFile(child)) {
					return false;
				}
			}
		}
		return f.delete();
	}
}

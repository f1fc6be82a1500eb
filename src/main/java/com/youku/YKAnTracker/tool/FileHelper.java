/*
 * Manages one internal-storage data file pair. creatDataFile must run first, because it sets
 * fileName, the .log path and the matching .zip path that writeFile and the callers later read.
 * writeFile replaces the .log contents, and the delete helpers remove single files under the same
 * directory.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	private Context context;
	private String FILESPATH;
	public String fileName;
	public String filePath;
	public String zipPath;

	public FileHelper(Context context) {
		this.context = context;
		// Ends with a slash so file names can be appended directly.
		FILESPATH = this.context.getFilesDir().getPath() + "/";
	}

	/**
	 * 创建.log文件，并记录对应的.zip路径
	 * 
	 * @param fileName
	 * @return
	 */
	public File creatDataFile(String fileName) {
		this.fileName = fileName;
		filePath = FILESPATH + fileName + ".log";
		// Only the path is recorded; nothing here creates the zip.
		zipPath = FILESPATH + fileName + ".zip";
		File file = new File(filePath);
		try {
			// An existing file is kept (createNewFile just returns false), and writeFile truncates
			// it anyway.
			file.createNewFile();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "创建一个空的.log文件");
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "创建一个空的.log文件失败");
			}
		}
		return file;
	}

	/**
	 * 写本地文件
	 * 
	 * @param content
	 */
	public void writeFile(byte[] content) {
		File file = new File(filePath);
		FileOutputStream fos;
		try {
			// Opened without append, so each write replaces the previous content.
			fos = new FileOutputStream(file);
			fos.write(content);
			fos.close();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "数据写入.log文件");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "数据写入.log文件失败");
			}
		} catch (IOException e) {
			if (BaseTracker.DEBUG) {
				Log.d("文件", "数据写入.log文件失败");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 */
	public boolean delDataFile(String fileName) {
		// The name is relative to the files directory and must include its extension.
		fileName = FILESPATH + fileName;
		File file = new File(fileName);
		return delFile(file);
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public boolean delFile(File file) {
		// Directories are refused with false rather than deleted.
		if (file.isDirectory()) {
			return false;
		} else {
			return file.delete();
		}
	}

}

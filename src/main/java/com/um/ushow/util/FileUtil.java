/*
 * Static helpers for files on local storage: creating parent directories and files, deleting
 * directory trees, copying a stream into a file, saving and loading objects with Java
 * serialization, renaming, and reading total storage size through StatFs. Most methods catch their
 * own exceptions, print the stack trace and report the outcome by return value. copyFile goes
 * through deleteFile and writeStreamToFile, which relies on createFile to prepare the target path
 * first.
 */
package com.um.ushow.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class FileUtil {
	
	/**
	 * Creates only the parent directories of path, not path itself, so a file can then be written
	 * there.
	 */
	public static void ensureParentDir(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}
	
	/**
	 * Deletes bottom-up: each subdirectory is emptied by recursion before its entry is deleted,
	 * then the directory itself. A missing path or a plain file is left alone and still gives
	 * true; false comes only from a thrown exception.
	 */
	public static boolean deleteRecursive(File objFile) {
		boolean flag = false;
		try {

			if (objFile.exists() && objFile.isDirectory()) {
				File[] objListFiles;

				if (objFile.listFiles().length == 0)
					objFile.delete();
				else {
					objListFiles = objFile.listFiles();
					int iLen = objFile.listFiles().length;
					for (int i = 0; i < iLen; i++) {
						if (objListFiles[i].isDirectory())
							deleteRecursive(objListFiles[i]);
						objListFiles[i].delete();
					}
					objFile.delete();
				}

			}

			flag = true;
		} catch (Exception localException) {
		}

		return flag;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then flushes and closes both streams.
	 * Gives true only when the end of the stream was reached. An existing file is overwritten from
	 * the start, since FileOutputStream opens without append.
	 */
	public static boolean writeStreamToFile(String sFilePath, InputStream objInputStream) {
		boolean bResult = false;

		try {

			if (createFile(sFilePath) ) {
				FileOutputStream objFileOutputStream = new FileOutputStream(
						sFilePath);

				byte[] arrbyte = new byte[1024];
				while (true) {

					int iReadCount = objInputStream.read(arrbyte);

					if (iReadCount == -1) {
						objFileOutputStream.flush();
						if (objFileOutputStream != null) {
							objFileOutputStream.close();
						}

						if (objInputStream != null) {
							objInputStream.close();
						}

						bResult = true;

						break;
					}

					objFileOutputStream.write(arrbyte, 0, iReadCount);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * Any existing file is deleted first, so the object lands in a fresh file. Any exception gives
	 * false.
	 */
	public static boolean saveObject(String path, Serializable object) {
		try {
			ensureParentDir(path);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(object);
			oos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null both for a missing file and for a failed read. The caller must cast the result.
	 */
	public static Object loadObject(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
				Object object = ois.readObject();
				ois.close();
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Gives false when the old file is missing, otherwise File.renameTo's result.
	 */
	public static boolean renameFile(String oldname, String newName) {
		File file = new File(oldname);
		if (file.exists()) {
			File newFile = new File(newName);
			return file.renameTo(newFile);
		}
		return false;
	}

	/**
	 * With bForce, the destination is deleted before copying. Returns false only when the source
	 * file cannot be opened.
	 */
	public static boolean copyFile(String src, String des, boolean bForce) {
		try {
			if (bForce) {
				deleteFile(des);
			}
			writeStreamToFile(des, new FileInputStream(src));
			return true;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		return false;
	}
	
	public static long getStorageSize(String path) {
		if (!isFileExists(path)) {
			return 0L;
		} else {
			final StatFs stat = new StatFs(path);
			// The cast to long comes before the multiply, so big volumes don't overflow int. For
			// example, 1,000,000 blocks of 4096 bytes give 4,096,000,000, past the int range.
			return (long) stat.getBlockCount() * stat.getBlockSize();
		}
	}

	/**
	 * A null or empty path gives false without touching the file system.
	 */
	public static boolean isFileExists(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			return file.exists();
		}
		return false;
	}

	/**
	 * Creates missing parent directories, then the file itself. A file that already exists gives
	 * true.
	 */
	public static boolean createFile(String path) {
		try {
			File file = new File(path);
			if(!file.exists()){
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				return file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Gives false when nothing exists at path.
	 */
	public static boolean deleteFile(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				return file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}

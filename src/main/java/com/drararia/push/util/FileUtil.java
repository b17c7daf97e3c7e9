package com.drararia.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p/>
 * 文件操作工具类
 * 
 */
public final class FileUtil {
	private static final String MD5_ALGORITHM = "MD5";
	public static String TAG = "FileUtil";
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 安卓软件安装
	 * 
	 * @param pContext
	 * @param fileName
	 *            apk文件路径
	 * @return 文件存在并已发起安装时为true
	 */
	public static boolean installApk(Context pContext, String fileName) {
		// Returns false without starting anything if the path does not exist.
		File file = new File(fileName);
		if (!file.exists()) {
			Logger.e("installApkfailure, File does not exist");
			return false;
		} else {
			Intent intent = new Intent();
			// This flag is required when the context is not an Activity, such as an application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			pContext.startActivity(intent);
			Logger.i("installApksuccess");
			return true;
		}
	}

	/**
	 * uninstallApp 卸载android软件
	 * 
	 * @param activity
	 * @param packagename
	 */
	public static void uninstallApp(Context activity, String packagename) {
		Uri packageURI = Uri.parse("package:" + packagename);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * openApp 打开安卓软件
	 * 
	 * @param context
	 * @param packagename
	 */
	public static void openApp(Context context, String packagename) {
		// Any failure here ends in the catch and is only logged at info level, including a package
		// that has no launch intent.
		try {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packagename);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.i("APK open不能直接打开的软件");
		}
	}

	/**
	 * open the system settings of the Application In Manage
	 * 
	 * @param context
	 * @param packagename
	 */
	public static void openAppSettings(Context context, String packagename) {
		Uri packageURI = Uri.parse("package:" + packagename);
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				packageURI);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Copy the file.
	 */
	public static void copyFile(String src, String dst) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// The destination is created or truncated. Read, write and flush errors propagate; errors
		// from close are ignored.
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dst));

			byte buffer[] = new byte[8192];
			int len;
			// Copies in 8192-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Delete the file.
	 */
	public static void deleteFile(String src) {
		deleteRecursively(new File(src));
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. Delete results are ignored.
	 */
	private static void deleteRecursively(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				deleteRecursively(files[i]);
			}
		}
		f.delete();
	}

	/**
	 * Writes all the given bytes to the given file, completely replacing any
	 * existing data.
	 * 
	 * @param file
	 *            the file to write to
	 * @param data
	 *            the data to write to the file
	 * @throws IOException
	 *             if some I/O error occurs writing to or creating the file
	 */
	public static void writeBytes(File file, byte[] data) throws IOException {
		FileOutputStream out = null;
		try {
			// Opening without append truncates any existing file before writing.
			out = new FileOutputStream(file);
			out.write(data);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Reads the given file into a byte array.
	 * 
	 * @param file
	 *            the file to read from
	 * @return a byte array containing all the data in the file
	 * @throws IOException
	 *             if some I/O error occurs reading from the file
	 */
	public static byte[] readBytes(File file) throws IOException {
		FileInputStream in = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in = new FileInputStream(file);

			byte buffer[] = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			byte[] result = out.toByteArray();
			// Closing a ByteArrayOutputStream has no effect, so result is already complete.
			out.close();
			return result;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Computes the MD5 hash for given byte array.
	 * 
	 * @param bytes
	 *            byte array to compute the MD5 hash for
	 * @return the MD5 hash of the input byte array, or null if MD5 is not
	 *         available
	 */
	public static String md5(byte[] bytes) {
		// Returns null only when MD5 is unavailable. Otherwise it returns 32 uppercase hex chars
		// for the 16-byte digest.
		String md5 = null;
		try {
			byte[] hash = MessageDigest.getInstance(MD5_ALGORITHM).digest(bytes);
			md5 = toHex(hash);
		} catch (NoSuchAlgorithmException ex) {
			Log.e(TAG, "Md5 Fail");
		}
		return md5;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the shift keeps the index in 0..15 despite sign extension. For byte
			// 0xA7 (-89), this gives 'A' then '7'.
			buffer.append(HEX_DIGITS[(bytes[i] & 0xF0) >> 4]);
			buffer.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return buffer.toString();
	}

	/**
	 * 根据进程id得到进程名
	 * 
	 * @param context
	 * @param pid 进程id
	 * @return 进程名，找不到时为null
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		// Returns the first match, or null if no running process has this pid.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info != null && info.pid == pid) {
				processName = info.processName;
				return processName;
			}
		}
		return processName;
	}

}

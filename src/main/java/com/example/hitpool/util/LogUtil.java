/*
 * Handles two kinds of file on external storage. The first is a session log: getLogUtil lazily
 * creates one shared instance and opens a timestamped file under "/hitpool/". writeLine and
 * writeAll append to it through static streams, and disLog closes them. The second kind is a pair
 * of one-line state files, trace.log and handler.log, under Mapplication.SDPATH +
 * "land/head_portrait/". They are replaced by deleting and recreating the file, and read back
 * through getData and getTime. Every method first checks that external storage is mounted and does
 * nothing otherwise.
 */
package com.example.hitpool.util;

import android.os.Environment;

import com.example.hitpool.common.Mapplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	/**
	 * The instance and the streams are static, so all callers share one log file for the life of
	 * the process.
	 */
	private static LogUtil util;
	static FileOutputStream fos;
	static DataOutputStream dos;

	/**
	 * One pattern serves both the log file name and the prefix of each log line.
	 */
	static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * 获取日志工具单例，外部存储可用时创建日志文件
	 */
	public static LogUtil getLogUtil() {
		// The instance is set before the file is opened. If storage is unmounted or opening fails,
		// util stays non-null and fos stays null, so later calls never retry and every write is
		// skipped.
		if (util == null) {
			util = new LogUtil();
			try {
				long t = System.currentTimeMillis();

				Date d = new Date();
				String s = formatter.format(d);
				// The name joins the formatted time with the raw millisecond count, so two
				// sessions started in the same second still get different files.
				String fileName = "hitpoollog" + "-" + s + "-" + t + ".log";
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					String fileHead = Environment.getExternalStorageDirectory()
							.toString();
					fileHead += "/hitpool/";
					File fd = new File(fileHead);
					if (!fd.exists()) {
						fd.mkdirs();
					}
					fos = new FileOutputStream(fileHead + fileName);
					dos = new DataOutputStream(fos);
				}
			} catch (Exception e) {
			}
		}
		return util;
	}

	/**
	 * Keeps the second comma-separated field of trace.log and replaces the first with isTableNo.
	 * Example: a file holding "5,12" becomes "7,12" after writeData("7"). A line with no comma, or
	 * an empty file, throws before the delete, which leaves the file as it was.
	 */
	public void writeData(String isTableNo) {
		BufferedWriter bw = null;
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				String filePath = Mapplication.SDPATH + "land/head_portrait/";

				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdir();
				}
				String pathTrace = filePath + "trace.log";
				File fileTrace = new File(pathTrace);
				if (!fileTrace.exists()) {
					fileTrace.createNewFile();
				} else {
					String aLong = "";
					aLong = getData();
					aLong = isTableNo + "," + aLong.split(",")[1];
					fileTrace.delete();
					fileTrace.createNewFile();
					bw = new BufferedWriter(new FileWriter(fileTrace));
					bw.write(aLong);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rewrites trace.log as "table,room", so writeData("3","8") stores "3,8". The old line is read
	 * before the delete. Passing "xcode" as the table number writes that old line back unchanged,
	 * or an empty string when the file did not exist yet.
	 */
	public void writeData(String isTableNo, String isRoomNo) {
		BufferedWriter bw = null;
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				String sTemp = "";
				String filePath = Mapplication.SDPATH + "land/head_portrait/";
				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdir();
				}
				String pathTrace = filePath + "trace.log";
				File fileTrace = new File(pathTrace);
				if (!fileTrace.exists()) {
					fileTrace.createNewFile();
				} else {
					sTemp = getData();
					fileTrace.delete();
					fileTrace.createNewFile();
				}
				if (isTableNo.equals("xcode")) {
					if (sTemp != null) {
						bw = new BufferedWriter(new FileWriter(fileTrace));
						bw.write(sTemp);
					}
				} else {
					bw = new BufferedWriter(new FileWriter(fileTrace));
					String sTemp2 = isTableNo + "," + isRoomNo;
					bw.write(sTemp2);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first line of trace.log. It returns null when storage is unmounted, the
	 * directory or the file is missing, the file is empty, or reading fails. The finally block
	 * still closes the reader after the early return.
	 */
	public String getData() {
		BufferedReader bf = null;
		String s = null;
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				String filePath = Mapplication.SDPATH + "land/head_portrait/";
				File f = new File(filePath);
				if (f.exists()) {
					String pathTrace = filePath + "trace.log";
					File fileTrace = new File(pathTrace);
					if (fileTrace.exists()) {
						bf = new BufferedReader(new FileReader(fileTrace));
						return bf.readLine();
					}

				}
			}
		} catch (Exception e) {
		} finally {
			try {
				bf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * handler.log holds a single value. When the file exists, it is recreated with only the given
	 * time, and whatever it held before is dropped.
	 */
	public void writeTime(String time) {
		BufferedWriter bw = null;
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				String filePath = Mapplication.SDPATH + "land/head_portrait/";
				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdir();
				}
				String pathTrace = filePath + "handler.log";
				File fileTrace = new File(pathTrace);
				if (!fileTrace.exists()) {
					fileTrace.createNewFile();
				} else {
					fileTrace.delete();
					fileTrace.createNewFile();
					bw = new BufferedWriter(new FileWriter(fileTrace));
					bw.write(time);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first line of handler.log, or null on the same conditions as getData.
	 */
	public String getTime() {
		BufferedReader bf = null;
		String s = null;
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				String filePath = Mapplication.SDPATH + "land/head_portrait/";
				File f = new File(filePath);
				if (f.exists()) {
					String pathTrace = filePath + "handler.log";
					File fileTrace = new File(pathTrace);
					if (fileTrace.exists()) {
						bf = new BufferedReader(new FileReader(fileTrace));
						s = bf.readLine();
					}
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				bf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * 一行一行的写日志
	 *
	 * @param msg
	 */
	public void writeLine(String msg) {
		// Call getLogUtil first, because writes are skipped while fos is null. Each entry gets a
		// timestamp prefix and a CRLF ending, and is written as UTF-8.
		if (fos != null) {
			Date d = new Date();
			String show = formatter.format(d) + ":" + msg + "\r\n";
			try {
				dos.write(show.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 持续写日志
	 *
	 * @param msg
	 */
	public void writeAll(String msg) {
		if (fos != null) {
			Date d = new Date();
			// Unlike writeLine, this adds no line ending, so messages written one after another
			// run together on a single line.
			String show = formatter.format(d) + ":" + msg;
			try {
				dos.write(show.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 写日志完成后，释放资源
	 */
	public void disLog() {
		// Call this last. getLogUtil reopens the streams only while util is null, and util is
		// never reset, so writes after this call hit closed streams and only print exceptions.
		if (fos != null) {
			try {
				fos.close();
				dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Static helpers that read device identity and network state, fill ad URL placeholders with those
 * values, and wrap a few platform intents and dialogs. Most readers keep their first answer in
 * static fields (package name, operator code, IMEI, MAC, device ID, Android ID) so later calls
 * skip the system services; only the network type is rechecked, at most every two seconds.
 * getDeviceId prefers a MAC read from the interface files, then the Wi-Fi manager's, then the
 * Android ID. The two placeholder fillers build on these and can pass each value through md5.
 * Failures are swallowed and become 0, an empty string or null.
 */
package com.xxx.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {
	
	/** 网络类型 <br>
	 *0：未联网<br>
	 *1：WIFI<br>
	 *2：2G<br>
	 *3：3G<br>
	 *4：4G<br>
	 *5: 有线
	 */
	private static int networkType = 0;
	/**
	 * Time of the last completed check; 0 at start, so the first call always checks.
	 */
	private static long lastNetCheckTime;
	private static String packageName = null;
	/**
	 * IMSI shared by getOperatorCode and getMccMnc; whichever runs first fills it.
	 */
	private static String subscriberId;

	/**
	 * Returns the cached code when the last check was under two seconds ago, else rebuilds it from
	 * the active network. Example: a connected MOBILE network reporting LTE gives 4, and an
	 * unlisted mobile type falls back to 2.
	 */
	public static int getNetworkType(Context context) {
		try {
			if (System.currentTimeMillis() - lastNetCheckTime > 2000) {
				// Reset first so a disconnected network or an unmatched type name leaves 0.
				networkType = 0;
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {

					String netName = networkInfo.getTypeName();
					// Type names are matched ignoring case; any name besides these three leaves 0.
					if (netName.equalsIgnoreCase("WIFI")) {
						networkType = 1;
					} else if (netName.equalsIgnoreCase("ETHERNET")) {
						networkType = 5;
					} else if (netName.equalsIgnoreCase("MOBILE")) {
						TelephonyManager telephonyManager = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);

						switch (telephonyManager.getNetworkType()) {

						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_EDGE:
							networkType = 2;
							break;

						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							networkType = 3;
							break;

						case TelephonyManager.NETWORK_TYPE_LTE:
							networkType = 4;
							break;

						default:
							networkType = 2;
							break;
						}

					}

				}
				// Stamped only after a check that threw nothing; an exception returns 0 unstamped,
				// so the next call checks again.
				lastNetCheckTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			log("getNetWorkType exception=" + e.getMessage());
			return 0;
		}
		return networkType;
	}

	/**
	 * Does nothing: messages passed here are discarded.
	 */
	public static void log(String log) {
	}

	/**
	 * 获取当前包名
	 * @param context
	 * @return
	 */
	public static String getAppPackageName(Context context) {
		// Looked up once; a failure stores the empty string, which is kept and never retried.
		if (packageName == null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				packageName = packageInfo.packageName;
				if (packageName == null) {
					packageName = "";
				}
			} catch (Exception e) {
				packageName = "";
			}
		}
		return packageName;
	}

	/**
	 * null until getOperatorCode first runs.
	 */
	private static String operatorCode = null;
	/**
	 * 根据IMSI获取sim卡编码<br>
	 * 对应表：<br>
	 * 3：46000、46002<br>
	 * 2：46001<br>
	 * 1：46003<br>
	 * 4：其他<br>
	 * 5：无IMSI或获取失败
	 *
	 * @return String
	 */
	public static String getOperatorCode(Context context) {
		try {
			// Computed once per class load; a fallback of "5" is kept too and never retried.
			if (operatorCode == null) {
				TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Storing the IMSI here also lets getMccMnc skip its own lookup.
				subscriberId = iPhoneManager.getSubscriberId();
				if (subscriberId != null && subscriberId.length() > 0) {
					if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
						operatorCode = "3";
					} else if (subscriberId.startsWith("46001")) {
						operatorCode = "2";
					} else if (subscriberId.startsWith("46003")) {
						operatorCode = "1";
					} else {
						operatorCode = "4";
					}
				} else {
					operatorCode = "5";
				}
			}
		} catch (Exception e) {
			operatorCode = "5";
		}
		return operatorCode;
	}

	/**
	 * 获取IMSI的前5位，获取不到时返回"0"
	 * @param context
	 * @return
	 */
	public static String getMccMnc(Context context) {
		// Reuses the IMSI saved by getOperatorCode when present. Any failure, including an IMSI
		// shorter than five characters, whose substring throws, gives "0".
		try {
			if (subscriberId != null) {
				return subscriberId.substring(0, 5);
			} else {
				TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				subscriberId = iPhoneManager.getSubscriberId();
				if (subscriberId != null && subscriberId.length() > 0) {
					return subscriberId.substring(0, 5);
				}
			}
		} catch (Exception e) {
		}
		return "0";
	}
	
	/**
	 * 根据传进来的字符串，用md5进行加密，返回加密后的字符串
	 * @param origin String 待加密的字符串
	 * @return String 生成的摘要后的字符串
	 */
	public static String md5(String origin) {
		// Every exception is caught: a null origin or a missing algorithm leaves digest null and
		// the result "".
		byte[] digest = null;
		String hexStr = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			digest = md5.digest(origin.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (digest != null) {
				hexStr = toHexString(digest);
			}
		} catch (Exception e) {
			hexStr = "";
		}
		return hexStr;
	}
	
	/**
	 * 每个字节输出两位十六进制。
	 */
	private static String toHexString(byte[] data) {
		// Capacity is two characters per byte. Bytes below 0x10 get a leading 0 so each takes
		// exactly two digits: 0x0a becomes 0a, not a.
		StringBuilder sb = new StringBuilder(data.length << 1);
		for (byte b : data) {
			if ((0xff & b) < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(0xFF & b));
		}
		return sb.toString();
	}
	
	/**
	 * Opens the asset and closes it at once; any failure, not only a missing file, reads as false.
	 */
	public static boolean assetExists(Context context, String path) {
		boolean exits = true;
		try {
			context.getAssets().open(path).close();
		} catch (Exception e) {
			exits = false;
		}
		return exits;
	}

	/**
	 * 加载资源文件
	 * @param context 上下文
	 * @param	path		图片路径
	 * @return	Bitmap		Bitmap图片
	 */
	public static Bitmap loadAssetBitmap(Context context, String path) {
		// Any failure to open or decode gives null.
		Bitmap result = null;
		try {
			InputStream assetFileInputStream = context.getAssets().open(path);
			result = BitmapFactory.decodeStream(assetFileInputStream);
			assetFileInputStream.close();
		} catch (Exception e) { 
			result = null;
		}
		return result;
	}
	
	/**
	 * True only for an active network that is connected and in the CONNECTED state; a missing
	 * service or an exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Empty means not read yet; a null result is not kept as a value, so a device without an ID is
	 * asked again on every call.
	 */
	private static String imei = "";
	public static String getImei(Context context) {
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
			}
		}
		// 无电话功能或无权限时设备号为null，按空串返回
		return imei == null ? "" : imei;
	}

	private static String macAddress = null;
	/**
	 * Reads the Wi-Fi MAC once and keeps "" when there is none; if the lookup throws, nothing is
	 * cached and the next call tries again.
	 */
	private static String getWifiMac(Context context) {
		if (macAddress == null) {
			try {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
				if (info != null) {
					macAddress = info.getMacAddress();// 得到Mac地址
				}
			} catch (Exception e) {
				e.printStackTrace();
				return macAddress;
			}
		}
		if (macAddress == null) {
			macAddress = "";
		}
		return macAddress;
	}
	public static boolean enabled = false;
	static {
		enabled = false;
	}
	
	/**
	 * null until getDeviceId runs once; androidId uses the empty string as its own not-yet-read
	 * mark.
	 */
	private static String deviceId = null;
	private static String androidId = "";
	/**
	 * 设备ID采用lazy方式进行延迟加载。
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {

		// Computed once from the first non-empty of the file MAC, the Wi-Fi MAC and the Android
		// ID; colons are removed from a MAC.
		if (deviceId == null) {

			// 从默认文件中获取mac地址
			String sMac = getMacFromFile();

			// 若从默认文件中获取不到，则从WiFi中获取mac
			if (sMac == null || sMac.isEmpty()) {

				sMac = getWifiMac(context);
			}

			// 若mac地址为空，使用安卓id
			if (TextUtils.isEmpty(sMac)) {
				// When the Android ID is also missing this stores "", so the device ID stays empty
				// for the rest of the run.
				deviceId = getAndroidId(context);
			} else {
				deviceId = sMac.replaceAll(":", "");
			}
		}

		return deviceId;
	}
	public static String getAndroidId(Context context) {
		// A non-empty value is read once; a null from settings is returned as "" and asked again
		// next time.
		if (TextUtils.isEmpty(androidId)) {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidId == null ? "" : androidId;
	}	
	/**
	 * Tries the wlan0 address file, then eth0, reading at most 8192 bytes and trimming whitespace
	 * such as a trailing newline. Returns "" when both come up empty and null when reading throws;
	 * getDeviceId treats both as no MAC.
	 */
	private static String getMacFromFile() {

		String str = null;
		String macSerial = null;

		try {
			if (new File("sys/class/net/wlan0/address").exists()) {
				FileInputStream pp = new FileInputStream("sys/class/net/wlan0/address");
				byte[] b = new byte[8192];
				Integer len = pp.read(b);
				pp.close();
				if (len > 0) {
					str = new String(b,0,len,"utf-8");
				}
			}
			Log.v("mac1", "" + str);
			if (str == null || str.length() == 0) {
				FileInputStream pp = new FileInputStream("sys/class/net/eth0/address");
				byte[] b = new byte[8192];
				Integer len = pp.read(b);
				pp.close();
				if (len > 0) {
					str = new String(b,0,len,"utf-8");
				}
			}
			Log.v("mac2", "" + str);
			if (str == null || str.length() == 0) {
				macSerial = "";
			} else {
				macSerial = str.trim();
			}

		} catch (Exception ex) {
		}
		return macSerial;
	}

	/** 
	 * 替换url中的ASUUID/AKEY/IDFA/IMEI/ANDROIDID/OS占位符
	 * @param url
	 * @param context
	 * @param flag 非0时参数先做md5
	 * @return
	 */
	public static String fillPlaceholders(String url, Context context, int flag) {
		// {ASUUID} always gets the raw device ID, whatever flag says.
		url = url.replaceAll("\\{ASUUID\\}", getDeviceId(context));
		String uuid = getDeviceId(context);
		// Refreshes the shared IMEI cache as a side effect.
		DeviceUtils.imei = getImei(context);

		String aid = getAndroidId(context);
		// flag 0 inserts raw values and any other flag inserts their md5 hex. __IDFA__ gets the
		// device ID and __AKEY__ the package name; __ANDROIDID__ is replaced only when the Android
		// ID is known and otherwise stays in the URL.
		if (flag == 0) {
			if (!TextUtils.isEmpty(aid)) {
				url = url.replaceAll("__ANDROIDID__", aid);
			}
			url = url.replaceAll("__IDFA__", uuid);
			url = url.replaceAll("__IMEI__", DeviceUtils.imei);
			url = url.replaceAll("__AKEY__", context.getPackageName());
		} else {
			if (!TextUtils.isEmpty(aid)) {
				url = url.replaceAll("__ANDROIDID__", md5(aid));
			}
			url = url.replaceAll("__IDFA__", md5(uuid));
			url = url.replaceAll("__IMEI__", md5(DeviceUtils.imei));
			url = url.replaceAll("__AKEY__", md5(context.getPackageName()));
		}
		// __OS__ is always replaced with 0.
		url = url.replaceAll("__OS__", "0");
		return url;
	}
	
	/** 
	 * 替换字符串中的imei、mac、androidid、model占位符
	 * @param s
	 * @param context
	 * @param params 按位跳过：1 imei，2 mac，8 androidid，16 model
	 * @param flag 在md5的时候为一，其余任意。
	 * @return
	 */
	public static String fillPlaceholdersFlagged(String s, Context context, int params, int flag) {
		// Each placeholder is filled unless its bit in params is set: params 3 skips IMEI and MAC,
		// leaving __IMEI__ and __MAC__ untouched.
		s = s.replaceAll("__OS__", "0");

		if ((params & 1) != 1) {
			DeviceUtils.imei = getImei(context);
			// Unlike the MAC and Android ID, the IMEI is inserted even when empty; with a flag
			// other than 1 that removes the placeholder.
			s = s.replaceAll("__IMEI__", flag == 1 ? md5(DeviceUtils.imei) : DeviceUtils.imei);
		}

		if ((params & 2) != 2) {
			String mac = getWifiMac(context);
			if (!TextUtils.isEmpty(mac)) {
				// Only flag 1 hashes here, whereas fillPlaceholders hashes for any non-zero flag.
				if (flag == 1) {
					mac = md5(mac);
				}

				s = s.replaceAll("__MAC__", mac);
			}
		}

		if ((params & 8) != 8) {
			String aid = getAndroidId(context);
			if (!TextUtils.isEmpty(aid)) {
				if (flag == 1) {
					aid = md5(aid);
				}
				s = s.replaceAll("__ANDROIDID__", aid);
			}
		}

		if ((params & 16) != 16) {
			// The model name is URL-encoded; a null or empty model gives "".
			s = s.replaceAll("__TERM__", urlEncode(Build.MODEL));
		}

		return s;
	}

	/**
	 * Opens a messaging composer with the number and body as extras; failures, such as no app to
	 * handle it, are ignored.
	 */
	public static void sendSms(Context context, String phone, String body) {
		try {
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
			intent.putExtra("address", phone);
			intent.putExtra("sms_body", body);
			intent.setType("vnd.android-dir/mms-sms");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Null recipient lists are left out of the intent; the user picks the mail app from a chooser,
	 * and any failure is ignored.
	 */
	public static void sendEmail(Context context, String subject, String content, String[] tos, String[] cc, String[] bcc) {
		try {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			if (tos != null) {
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			}
			if (cc != null) {
				emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
			}
			if (bcc != null) {
				emailIntent.putExtra(android.content.Intent.EXTRA_BCC, bcc);
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			context.startActivity(Intent.createChooser(emailIntent,
					"\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns "" for null, empty or a failed encode; a value "A B" becomes A+B.
	 */
	private static String urlEncode(String str) {
		String result = "";
		if ((str != null) && (!str.equals(""))) {
			try {
				result = URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
			} catch (Exception e) {
				Log.e("toURLEncoded error:" + str, e.getMessage());
			}
		} else {
			Log.d("toURLEncoded error:", str);
		}
		return result;
	}
	
	/**
	 * Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dipToPx(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * The button count picks the layout: one is neutral, two are positive and negative, three are
	 * positive, neutral and negative, and more become a list. With no buttons nothing is shown and
	 * null is returned. Any non-zero cancelable lets back dismiss it.
	 */
	public static Dialog showAlertDialog(Context context, String[] buttons, String title, String msg,
			DialogInterface.OnClickListener dialogLis, int cancelable) {
		
		AlertDialog.Builder alertDlgBuider = new AlertDialog.Builder(context);
		Dialog alertdlg = null;
		if (title != null && title.length() > 0) {
			alertDlgBuider.setTitle(title);
		}
		if (msg != null && msg.length() > 0) {
			alertDlgBuider.setMessage(msg);
		}
		alertDlgBuider.setCancelable(cancelable != 0);

		int btnCount = buttons != null ? buttons.length : 0;
		if (buttons != null && btnCount != 0) {
			if (btnCount == 1) {
				alertDlgBuider.setNeutralButton(buttons[0], dialogLis);
			} else if (btnCount == 2) {
				alertDlgBuider.setPositiveButton(buttons[0], dialogLis);
				alertDlgBuider.setNegativeButton(buttons[1], dialogLis);
			} else if (btnCount == 3) {
				alertDlgBuider.setPositiveButton(buttons[0], dialogLis);
				alertDlgBuider.setNeutralButton(buttons[1], dialogLis);
				alertDlgBuider.setNegativeButton(buttons[2], dialogLis);
			} else {
				alertDlgBuider.setItems(buttons, dialogLis);
			}
			alertdlg = alertDlgBuider.show();
		}
		return alertdlg;
	}
	
	/** 
	 * 在新线程中下载文件，通过handler通知进度和结果。
	 */
	public static void downloadFile(String url, String dir, String fileName, Handler handler) {
		// The target is the cache path for dir and fileName, and the downloader reports to the
		// same handler.
		File file = new File(FileCache.getInstance().getFilePath(dir, fileName));
		FileDownloader fileDownloader = new FileDownloader(url, file, handler);
		fileDownloader.start();
		// Message 9 is queued with no delay right after the downloader starts, from the caller's
		// thread.
		handler.sendEmptyMessageDelayed(9, 0L);
	}

	/**
	 * Unparseable or null input gives 0, which callers cannot tell apart from a real 0.
	 */
	public static long toLong(String s) {
		long toResult = 0L;
		try {
			toResult = Long.parseLong(s);
		} catch (Exception e) { 
		}
		return toResult;
	}
	
	public static int toInt(String s) {
		int i = 0;
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return i;
	}
	
	/**
	 * True only for text Integer.parseInt accepts, so values beyond int range, decimals and blanks
	 * give false.
	 */
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 服务器返回的http或者https地址原样返回：https地址不降为http非安全传输
	 * @param s
	 * @return
	 */
	public static String toHttp(String s) {
		return s;
	}
}

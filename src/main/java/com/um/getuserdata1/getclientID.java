/*
 * Finds a client id string and keeps copies of it in a private app file and in a file at the
 * external storage root. getClientId tries sources in order: the native GetClientID, this app's
 * manifest meta-data, the private file, the external file, then each installed package's meta-data
 * or data file. The first valid id is written to the local copies it did not come from, then
 * returned. Stored values have the form encoded:hash, where encoded is the id XORed with secretKey
 * and then Base64-encoded, and hash is the id's String.hashCode.
 */
package com.um.getuserdata1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class getclientID {

	static {
		// nativeLoaded records whether the umuserdata1 library loaded; when it is false,
		// getClientId skips GetClientID entirely.
		nativeLoaded = false;
		appContext = null;
		secretKey = "PLACEHOLDER_SECRET_KEY";
		try {
			System.loadLibrary("umuserdata1");
			nativeLoaded =true;
		} catch (java.lang.UnsatisfiedLinkError e) {
			nativeLoaded = false;
		}
	}

	private static String metaDataKey = "umuserdata";

	/**
	 * The same name is used for the private file, the file at the external storage root, and the
	 * file looked up in other packages' data directories.
	 */
	private String fileName = ".umsecuritydata";
	
	private static final char[] base64Alphabet = 
	"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
	.toCharArray();
	
	private static boolean nativeLoaded;
	/**
	 * Set on every getClientId call; readClientId with type 2 depends on it being set first.
	 */
	private static Context appContext;
	private static String externalDir = null;
	private static String secretKey;

	private String clientId = null;
	
	private static String getExternalDirPath() {
		File dir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory();
		}
		String path = null;
		if (dir != null) {
			path = dir.toString();
		}
		return path;
	}
	
	// If packageName == null, then use the current package
	public static String getClientIdFromPackage(Context context, String packageName)
	{
		// Reads only the named package's manifest meta-data, or the caller's own package when
		// packageName is null. It returns "" when the package is not found or has no meta-data,
		// and null when the entry is missing or fails the hash check. It also refreshes
		// externalDir.
		externalDir = getExternalDirPath();
		
		String ret = "";
		String pName = packageName;
		if (pName == null)
			pName = context.getPackageName();
		
	    try {
	    	final PackageManager pm = context.getPackageManager();
	    	final ApplicationInfo appInfo = pm.getApplicationInfo(pName, 
	                PackageManager.GET_META_DATA);

	        if (appInfo != null && appInfo.metaData != null) 
	        {
	        	ret = parseClientId(appInfo.metaData.getString(metaDataKey));
	        }
	    }
	    catch (PackageManager.NameNotFoundException ex1) {

		}
	    
	    return ret;
	}

	// type: 0 - file path if it exists, 1 - file path, 2 - private file
	private String readClientId(String pref, int type) {
		// Reads the whole file with a single read sized by available(), then parses it. It returns
		// null when a type 0 file is missing, when opening or reading throws, when closing fails,
		// or when parsing rejects the text; an unknown type also gives null.
		String id = null;
		String idWithCrc = null;
		FileInputStream fis = null;
		try {
			if (type == 0) 
			{
				File f = new File(pref);
				if (f.exists()) {
					fis = new FileInputStream(f);
				} else {
					if (null != fis) {
						try {
							fis.close();
						} catch (Exception ex3) {
						}
					}
					return id;
				}
			} 
			else if (type == 1) 
			{
				fis = new FileInputStream(pref);
			} 
			else if (type == 2) 
			{
				fis = appContext.openFileInput(pref);
			}

			if (null != fis) 
			{
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				idWithCrc = EncodingUtils.getString(buffer, "UTF-8");
			}
		} 
		catch (Exception e){
			
		}
		finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (Exception ignored) {
					// 关闭失败时视为读取失败
					idWithCrc = null;
				}
			}
		}
		if (idWithCrc != null) {
			id = parseClientId(idWithCrc);
		}
		return id;
	}

	/**
	 * Reverse of decodeClientId: XOR with the cycling key bytes, then Base64. Both the id and the
	 * key are converted with the platform default charset.
	 */
	private static String encodeClientId(String id)
	{
		byte[] inBytes = id.getBytes();
		byte[] keyBytes = secretKey.getBytes();
		byte[] obuf = xorBytes(inBytes, keyBytes);
		return base64Encode(obuf);
	}

	private static String decodeClientId(String id)
	{
		byte[] ibuf = decodeBase64(id);
		byte[] keyBytes = secretKey.getBytes();
		byte[] obuf = xorBytes(ibuf, keyBytes);
		return new String(obuf);
	}
	
	/**
	 * Splits at the first ':'; the tail must parse as an int equal to the hashCode of the decoded
	 * head. For id "abc", hashCode is 97*961+98*31+99 = 96354, so a stored value is
	 * encodeClientId("abc") followed by ":96354". A missing ':' or a non-numeric tail gives null.
	 */
	private static String parseClientId(String id) {
		String ret = null;
		if (!TextUtils.isEmpty(id)) {

			int pos = id.indexOf(':');
			if (pos != -1) {
				int idCrc;
				try {
					idCrc = Integer.parseInt(id
							.substring(pos + 1));
				} catch (Exception ex) {
					return ret;
				}
				String id1 = id.substring(0, pos);
				id1 = decodeClientId(id1);
				if (id1.hashCode() == idCrc) {
					ret = id1;
				}
			}
		}
		return ret;
	}

	/**
	 * Only the text before the first "&&" is checked; it must be non-blank and not "sxmktdefault".
	 * E.g. "abc&&x" passes, while " &&x" and "" fail.
	 */
	private boolean isValidClientId(String id) {
		boolean b = false;
		if (id != null) {
			String[] parts = id.split("&&");
			if (parts[0] != null && !TextUtils.isEmpty(parts[0].trim())
				&& !parts[0].equals("sxmktdefault")) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Maps one Base64 character to its 6-bit value; '=' padding counts as 0 and any other
	 * character throws.
	 */
	private static int base64Value(char ch) {
		int ret = 0;
		if (ch >= 'A' && ch <= 'Z') {
			ret = ch - 'A';
		} else if (ch >= 'a' && ch <= 'z') {
			ret = ch - 'a' + 26;
		} else if (ch >= '0' && ch <= '9') {
			ret = ch - '0' + 26 + 26;
		} else {
			switch (ch) {
			case '+':
				ret = 62;
				break;
			case '/':
				ret = 63;
				break;
			case '=':
				ret = 0;
				break;
			default:
				throw new RuntimeException("unexpected code: " + ch);
			}
		}

		return ret;
	}

	/**
	 * Decodes groups of four characters, skipping characters at or below ' ' only before a group,
	 * and expects whole groups. A '=' in the third position stops after 1 byte; in the fourth,
	 * after 2.
	 */
	private static void decodeBase64Stream(String s, OutputStream ostream)
			throws IOException {
		int i = 0;
		int len = s.length();

		while (true) {
			while (i < len && s.charAt(i) <= ' ') {
				i++;
			}
			if (i == len) {
				break;
			}

			int tri = (base64Value(s.charAt(i)) << 18)
					+ (base64Value(s.charAt(i + 1)) << 12)
					+ (base64Value(s.charAt(i + 2)) << 6)
					+ (base64Value(s.charAt(i + 3)));

			ostream.write((tri >> 16) & 255);
			if (s.charAt(i + 2) == '=')
			break;
			ostream.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=')
			break;
			ostream.write(tri & 255);

			i += 4;
		}
	}

	/**
	 * Encodes each 3 bytes as 4 characters and pads a 1- or 2-byte tail with "==" or "="; after
	 * every 15 full groups it adds a space, which decodeBase64Stream skips. E.g. bytes 0x4D 0x61
	 * give d = 0x4D6100, which yields T, W, E and then "=", so "TWE=".
	 */
	public static String base64Encode(byte[] buf) {
		int size = buf.length;

		StringBuffer ret = new StringBuffer((size * 3) / 2);

		int end = size - 3;
		int i = 0;
		int n = 0;
		while (i <= end) {
			int d = (((buf[i] & 0x0ff) << 16) | ((buf[i + 1] & 0x0ff) << 8) | ((buf[i + 2] & 0x0ff) << 0));

			ret.append(base64Alphabet[(d >> 18) & 0x3f]);
			ret.append(base64Alphabet[(d >> 12) & 0x3f]);
			ret.append(base64Alphabet[(d >> 6) & 0x3f]);
			ret.append(base64Alphabet[(d >> 0) & 0x3f]);

			i += 3;

			if (n++ >= 14) {
				n = 0;
				ret.append(" ");
			}
		}

		if (i == 0 + size - 2) {
			int d = ((buf[i] & 0x0ff) << 16)
					| ((buf[i + 1] & 0x0ff) << 8);

			ret.append(base64Alphabet[(d >> 18) & 0x3f]);
			ret.append(base64Alphabet[(d >> 12) & 0x3f]);
			ret.append(base64Alphabet[(d >> 6) & 0x3f]);
			ret.append("=");
		} else if (i == 0 + size - 1) {
			int d = ((buf[i] & 0x0ff) << 16);

			ret.append(base64Alphabet[(d >> 18) & 0x3f]);
			ret.append(base64Alphabet[(d >> 12) & 0x3f]);
			ret.append("==");
		}

		return ret.toString();
	}

	/**
	 * An IOException is rethrown as RuntimeException; bad characters surface as the
	 * RuntimeException from base64Value.
	 */
	public static byte[] decodeBase64(String s) {
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();

		try {
			decodeBase64Stream(s, ostream);
		} catch (IOException ex) {
			throw new RuntimeException();
		}
		byte[] ret = ostream.toByteArray();

		try {
			ostream.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return ret;
	}

	/**
	 * XORs each byte with the key, restarting the key when it runs out; a 5-byte input with a
	 * 3-byte key uses key bytes 0,1,2,0,1. Applying it twice with the same key restores the input,
	 * so encoding and decoding share it.
	 */
	private static byte[] xorBytes(byte[] from, byte[] key) {
		byte[] to = new byte[from.length];
		for (int i = 0, j = 0; i < from.length; i++) {
			to[i] = (byte) (from[i] ^ key[j++]);
			if (j == key.length)
				j = 0;
		}
		return to;
	}


	
	private static List getInstalledPackageList(Context context) {
		List list = new ArrayList();
		final PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			list.add(packages.get(i));
		}
		return list;
	}
	
	/*
	 * Try fetch from native lib
	 * Try read from the app manifest file
	 * Try read from the private file
	 * Try read from external storage
	 * Try read from other packages
	 */
	public String getClientId(Context context) {
		// The context is stored in the static appContext and externalDir is re-read on every call,
		// so later reads and writes use the current storage state.
		appContext = context;	
		externalDir = getExternalDirPath();
		
		//Try read from native lib
		if (nativeLoaded)
		{
			clientId = parseClientId(GetClientID());
			if (clientId != null && isValidClientId(clientId))
			{
				//0 - private file, 1 - external file
				if (externalDir != null)
					writeClientId(appContext, externalDir + "/" + fileName, clientId,1);
				writeClientId(appContext, fileName, clientId,0);
				return clientId;
			}
		}
		
		//Try read from the app manifest file
		try {			
			final PackageManager pm = context.getPackageManager();
			final ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 
			                PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) 
			{
				clientId = parseClientId(appInfo.metaData
						.getString(metaDataKey));
				if (clientId != null && isValidClientId(clientId))
				{
					if (externalDir != null)
						writeClientId(appContext, externalDir + "/" + fileName, clientId,1);
					writeClientId(appContext, fileName, clientId,0);
					return clientId;
				}
			}
		} catch (PackageManager.NameNotFoundException ex) {
			
		}
		
		//Try read from the private file
		clientId = readClientId(fileName, 2);
		if (clientId != null && isValidClientId(clientId))
		{
			if (externalDir != null)
				writeClientId(appContext, externalDir + "/" + fileName, clientId,1);
			return clientId;
		}
		
		//Try read from external storage
		if (externalDir != null)
		{
			clientId = readClientId(externalDir + "/" + fileName, 1);
			if (clientId != null && isValidClientId(clientId))
			{
				writeClientId(appContext, fileName, clientId,0);
				return clientId;
			}
		}
			
		//Try read from other package
		List list = getInstalledPackageList(context);
		// For each installed package, its meta-data is used when present, otherwise the file in
		// its data directory is tried; packages that can no longer be found are skipped. If no
		// source yields a valid id, the method returns null.
		for (int i = 0; i < list.size(); i++) 
		{
			PackageInfo pi = (PackageInfo) list.get(i);
			try {
				String pkgName = "" + pi.applicationInfo.packageName;
				
				final PackageManager pm = context.getPackageManager();
				final ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 
				                PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
				
				if (appInfo != null && appInfo.metaData != null) 
				{
					clientId = parseClientId(appInfo.metaData
							.getString(metaDataKey));
				}
				else
					clientId = readClientId("/data/data/" + pkgName + "/files/" + fileName, 0);
				
				if (clientId != null && isValidClientId(clientId))
				{
					if (externalDir != null)
						writeClientId(appContext, externalDir + "/" + fileName, clientId,1);
					writeClientId(appContext, fileName, clientId,0);
					return clientId;
				}

			} catch (PackageManager.NameNotFoundException ex) {

			}
		}
		

		return null;
	}

	// type: 0 - private file, 1 - file path
	private static boolean writeClientId(Context ctx, String fileName,
			String id, int type) {
		// Writes encodeClientId(id), a ':' and id.hashCode(), the same form parseClientId accepts.
		// Type 0 opens a private app file in world-readable mode and type 1 a plain path. The
		// result is true only once the bytes are written; a null id, an unknown type or any
		// exception gives false.
		boolean succ = false;
		if (id != null) {
			int idCrc = id.hashCode();
			id = encodeClientId(id);
			id += ":" + idCrc;
			
			FileOutputStream out = null;
			try
			{
				if (type == 0)
				{
					out = ctx.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
				}
				else if (type == 1)
				{
					out = new FileOutputStream(fileName);
				}
				
				if (out == null)
				{
					if (out != null)
						out.close();
					return succ;
				}
				byte[] buffer = id.getBytes();
				out.write(buffer);
				succ = true;	
			}
			catch(Exception ex)
			{
				
			}
			finally
			{
				try
				{
					if (out != null)
						out.close();
				}
				catch(Exception ex)
				{
					
				}
			}
		}
		return succ;
	}

	/**
	 * Native source tried first by getClientId; only called when nativeLoaded is true.
	 */
	public native String GetClientID();
}

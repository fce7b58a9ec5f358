/*
 * Counts feature usage per account in SharedPreferences and later serializes every nonzero counter
 * into binary records handed to a TlvWriter. The countUsage family reads a mapping file,
 * "date_report", that turns an account id (or "0" when none) into a per-account preferences file
 * named "account_" plus the id, then increments an int stored under the report type's code
 * concatenated with a name. reportAll opens the same per-account file and calls one report method
 * per feature category; each appends sub-records of (int code, int length, value bytes) to one
 * shared 2048-byte ByteBuffer, passes the filled prefix to writer.writeBytes under a category
 * code, and clears the buffer. Third-party app counts live apart in "app_data_report", where
 * saveAppNames keeps the list of names that reportAppRecommend reads. Counting must use the same
 * key text that reporting later rebuilds, and clearReportData empties both stores.
 */
package com.um.youpai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.um.crash.TimeUtil;
import com.um.youpai.R;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.album.model.ResourceItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Every member is static, so the class holds no per-instance state; all counters persist in the
 * preference files, and the arrays below only fix which names the report methods look up and in
 * what order.
 */
public class UsageReporter {
	/**
	 * String resource ids rather than text: both the counting callers and reportPicEdit resolve
	 * them with context.getString, so the stored key contains the resolved text and only matches
	 * if both sides resolve the same string.
	 */
	public static int[] picEditNames = new int[] {
		R.string.PiCEdit_mixcolor, R.string.PiCEdit_rotate, R.string.PiCEdit_skinwhitening,
		R.string.PiCEdit_mosaic, R.string.PiCEdit_fuzzy, R.string.PiCEdit_crop
	};
	
	/**
	 * Looked up one entry at a time by reportFilter; adding a filter here is enough for its
	 * counters to be reported, since the key is just the type code plus this resolved name.
	 */
	public static int[] filterNames = new int[] {
		R.string.Filter_JingDian_Type1,
		R.string.Filter_JingDian_Type2,
		R.string.Filter_JingDian_Type3,
		R.string.Filter_JingDian_Type4,
		R.string.Filter_JingDian_Type5,
		R.string.Filter_JingDian_Type6,
		R.string.Filter_JingDian_Type7,
		R.string.Filter_JingDian_Type8,
		R.string.Filter_JingDian_Type9,
		R.string.Filter_JingDian_Type10,
		R.string.Filter_JingDian_Type11,
		R.string.Filter_JingDian_Type12,
		R.string.Filter_JingDian_Type13,
		R.string.Filter_MoKa_Type1,
		R.string.Filter_MoKa_Type2,
		R.string.Filter_MoKa_Type3,
		R.string.Filter_MoKa_Type4,
		R.string.Filter_MoKa_Type5,
		R.string.Filter_MoKa_Type6,
		R.string.Filter_MoKa_Type7,
		R.string.Filter_MoKa_Type8,
		R.string.Filter_MoKa_Type9,
		R.string.Filter_MoKa_Type10,
		R.string.Filter_MoKa_Type11,
		R.string.Filter_MoKa_Type12,
		R.string.Filter_MoKa_Type13
	};
	
	/**
	 * Only a use count is read for these names, unlike the filter and edit tables, which also
	 * carry save and cancel counts.
	 */
	public static int[] photographNames = new int[] {
		R.string.Photograph_takephoto, R.string.Photograph_filterInTime, R.string.Photograph_switchCamera,
		R.string.Photograph_crop, R.string.Photograph_rotate, R.string.Photograph_retake,
		R.string.Photograph_use, R.string.Photograph_intellient,
		R.string.Photograph_auto_photo, R.string.Photograph_auto_focus
	};
	
	public static int[] beautiPicNames = new int[] {
		R.string.BeautiPic_checkOrg,  R.string.BeautiPic_undo, R.string.BeautiPic_redo
	};
	
	/**
	 * Row index encodes the picture count: row 0 holds layouts for 2 pictures, row 7 for 9, and
	 * reportTemplatePuzzle sends row index plus 2 as the count. The strings themselves are used
	 * directly as key suffixes, with no resource lookup.
	 */
	public static String[][] templatePuzzleNames = new String[][] {
		{"2_1", "2_2", "2_3", "2_4", "2_5"},
		{"3_1", "3_2", "3_3", "3_4"},
		{"4_1", "4_2", "4_3", "4_4", "4_5"},
		{"5_1", "5_2", "5_3", "5_4", "5_5"},
		{"6_1", "6_2", "6_3", "6_4", "6_5", "6_6"},
		{"7_1", "7_2", "7_3", "7_4"},
		{"8_1", "8_2", "8_3", "8_4", "8_5", "8_6", "8_7"},
		{"9_1", "9_2", "9_3", "9_4", "9_5", "9_6"}
	};
	
	/**
	 * Same row-to-picture-count rule as templatePuzzleNames (row i means i+2 pictures), read by
	 * reportFreePuzzle.
	 */
	public static String[][] freePuzzleNames = new String[][] {
		{"2_1", "2_2"},
		{"3_1", "3_2", "3_3"},
		{"4_1", "4_2", "4_3"},
		{"5_1", "5_2", "5_3"},
		{"6_1", "6_2", "6_3"},
		{"7_1", "7_2"},
		{"8_1", "8_2"},
		{"9_1", "9_2"}
	};
	
	/**
	 * Shared by reportShare under the Share type codes, so every name here is reported as a share
	 * record regardless of its resource prefix.
	 */
	public static int[] shareNames = new int[] {
		R.string.Share_location, R.string.TimeLine_use, R.string.TimeLine_renew,
		R.string.TimeLine_toablum, R.string.TimeLine_additem
	};
	
	public static int[] timeAlbumNames = new int[] {
		R.string.TimeAlbum_search, R.string.TimeAlbum_delete, R.string.TimeAlbum_use,
		R.string.TimeAlbum_filmplay
	};
	
	public static int[] intellAlbumNames = new int[] {
		R.string.IntellAlbum_create, R.string.IntellAlbum_merge, R.string.IntellAlbum_use,
		R.string.IntellAlbum_delete, R.string.IntellAlbum_sort
	};
	
	public static int[] moreNames = new int[] {
		R.string.More_MokaPhoto_Use, R.string.More_MokaPhoto_input
	};
	
	public static int[] pluginNames = new int[] {
		R.string.Plugin_takephoto, R.string.Plugin_timealbum
	};
	
	public static int[] luckTestNames = new int[] {
		R.string.LuckTest_test, R.string.LuckTest_fail, R.string.LuckTest_share
	};
	
	public static int[] timeSquareNames = new int[] {
		R.string.TimeSquare, R.string.TimeSquare_thumbpic, R.string.TimeSquare_ViewOtherSquare,
		R.string.TimeSquare_OrgPic, R.string.TimeSquare_support, R.string.TimeSquare_Comment,
		R.string.TimeSquare_ViewPic_PreCnt, R.string.TimeSquare_ViewPic_NxtCnt, R.string.TimeSquare_Set_PhotoCnt,
		R.string.TimeSquare_Set_NameCnt, R.string.TimeSquare_findFriend_info, R.string.TimeSquare_findLikes_info,
		R.string.TimeSquare_findFuns_info, R.string.TimeSquare_interest, R.string.TimeSquare_interest_cancel,
		R.string.TimeSquare_friend_invite, R.string.TimeSquare_friend_update
	};
	
	public static int[] voiceDiaryNames = new int[] {
		R.string.VoiceDiary, R.string.VoiceDiary_AddDiary, R.string.VoiceDiary_UseVoice,
		R.string.VoiceDiary_ReUseVoice, R.string.VoiceDiary_Save, R.string.VoiceDiary_View,
		R.string.VoiceDiary_Play, R.string.VoiceDiary_Edit, R.string.VoiceDiary_Share,
		R.string.VoiceDiary_Delt
	};
	
	/**
	 * Read by reportPfBind, which looks up a bind count and a share count for each resolved name.
	 */
	public static int[] pfTypeNames = new int[] {
		R.string.Pf_type_Tencent, R.string.Pf_type_Sina, R.string.Pf_type_QQZone, 
		R.string.Pf_type_WeiXin, R.string.Pf_type_RenRen
	};
	/**
	 * Grouped in three runs of six resolved names; reportPfShare reads each with the PfBind
	 * share-count code, so these keys share that code prefix with the pfTypeNames keys and are
	 * told apart only by their text.
	 */
	public static int[] sharePfNames = new int[] {
		R.string.share_Pf_type_Tencent_yanyuan, R.string.share_Pf_type_Sina_yanyuan, R.string.share_Pf_type_Weixin_yanyuan,
		R.string.share_Pf_type_RenRen_yanyuan, R.string.share_Pf_type_TimeLine_yanyuan, R.string.share_Pf_type_QQZone_yanyuan,
		
		R.string.share_Pf_type_Tencent_pic, R.string.share_Pf_type_Sina_pic, R.string.share_Pf_type_Weixin_pic, 
		R.string.share_Pf_type_RenRen_pic, R.string.share_Pf_type_TimeLine_pic, R.string.share_Pf_type_QQZone_pic,
		
		R.string.share_Pf_type_Tencent_voice, R.string.share_Pf_type_Sina_voice, R.string.share_Pf_type_Weixin_voice, 
		R.string.share_Pf_type_RenRen_voice, R.string.share_Pf_type_TimeLine_voice, R.string.share_Pf_type_QQZone_voice
	};
	
	public static int[] materialNames = new int[] {
		R.string.Material_use, R.string.Material_load
	};
	
	public static int[] actionAlbumNames = new int[] {
		R.string.ActionAblum_use
	};
	
	/**
	 * Unlike the other tables this one is final, so the array reference cannot be reassigned,
	 * though its single element still can.
	 */
	public static final int[] moreSetNames = new int[]{
		R.string.More_PhotoSet
	};
	
	/**
	 * Builds the "picCount_sourceId" suffix, e.g. picCount 3 and sourceId 7 give "3_7";
	 * reportPuzzleFrame and reportFreePuzzleBackground rebuild the same suffix to find these
	 * counters.
	 */
	private static String formatKey(int picCount, int sourceId) {
		return String.format("%d_%d", picCount, sourceId);
	}
	
	/**
	 * 统计使用次数
	 */
	public static void countUsage(Context context, ReportType reportType, int sourceId, int picCount, String uuid) {
		// When statistics are disabled nothing is read or written, so calls are cheap no-ops.
		if (AppConfig.statsEnabled) {
			// A null uuid falls back to "0", the same default reportAll and clearReportData use,
			// so anonymous usage lands in the "account_0" file.
			if (uuid  == null) {
				uuid = "0";
			}
			// "date_report" maps each account id to the name of its own counter file; the same
			// file also stores the run flag and the time stamp.
			SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
			String spName = reportSp.getString(uuid, null);
			int cnt = 0;
			SharedPreferences sp;
			// First use for this account: register the mapping and open the new file. cnt stays 0
			// here, so the first increment stores 1 without reading the file.
			if (spName == null) {
				spName = "account_"+uuid;
				Editor editor = reportSp.edit();
				editor.putString(uuid, spName);
				editor.commit();
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			} else {
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
				// Key is the type code's decimal text followed by the suffix; a type code of 12
				// with picCount 3 and sourceId 7 gives "123_7".
				cnt = sp.getInt(reportType.getCode()+formatKey(picCount, sourceId), 0);
			}
			// commit writes synchronously, so the new value is on disk before the method returns
			// and a following reportAll will see it.
			Editor editor = sp.edit();
			editor.putInt(reportType.getCode()+formatKey(picCount, sourceId), cnt+1);
			editor.commit();
		}
	}
	
	/**
	 * 统计使用次数
	 */
	public static void countUsageByResource(Context context, ReportType reportType, int resourceId, String uuid) {
		if (AppConfig.statsEnabled) {
			if (uuid  == null) {
				uuid = "0";
			}
			SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
			String spName = reportSp.getString(uuid, null);
			int cnt = 0;
			SharedPreferences sp;
			if (spName == null) {
				spName = "account_"+uuid;
				Editor editor = reportSp.edit();
				editor.putString(uuid, spName);
				editor.commit();
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			} else {
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
				// A positive resourceId means the counter key is the code plus that string's
				// resolved text; otherwise the key is the bare code text, which is the form
				// reportAll reads for the album, picture-set and start counters.
				if (resourceId > 0) {
					cnt = sp.getInt(reportType.getCode()+context.getString(resourceId), 0);
				} else {
					cnt = sp.getInt(String.valueOf(reportType.getCode()), 0);
				}
			}
			Editor editor = sp.edit();
			// The write must choose the same key form as the read above, or the count would
			// restart at 1 under a different key.
			if (resourceId > 0) {
				editor.putInt(reportType.getCode()+context.getString(resourceId), cnt+1);
			} else {
				editor.putInt(String.valueOf(reportType.getCode()), cnt+1);
			}
			editor.commit();
		}
	}
	
	/**
	 * 统计使用次数
	 */
	public static void countUsageByText(Context context, ReportType reportType, String targetName, String uuid) {
		// A null name skips counting entirely instead of creating a key ending in "null".
		if (AppConfig.statsEnabled && targetName != null) {
			if (uuid  == null) {
				uuid = "0";
			}
			SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
			String spName = reportSp.getString(uuid, null);
			int cnt = 0;
			SharedPreferences sp;
			if (spName == null) {
				spName = "account_"+uuid;
				Editor editor = reportSp.edit();
				editor.putString(uuid, spName);
				editor.commit();
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			} else {
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
				cnt = sp.getInt(reportType.getCode()+targetName, 0);
			}
			Editor editor = sp.edit();
			editor.putInt(reportType.getCode()+targetName, cnt+1);
			editor.commit();
		}
	}

	/**
	 * 统计第三方应用的使用次数
	 */
	public static void countAppUsage(Context context, String packageName) {
		if (AppConfig.statsEnabled) {
			// App counters bypass the per-account mapping: the package name itself is the key in
			// "app_data_report", shared by all accounts.
			SharedPreferences sp = context.getSharedPreferences("app_data_report", Context.MODE_PRIVATE);
			int cnt = sp.getInt(packageName, 0);
			Editor editor = sp.edit();
			editor.putInt(packageName, cnt+1);
			editor.commit();
		}
	}
	
	public static void reportAll(Context context, String loginId, TlvWriter writer) {
		// Same null-to-"0" rule as the counting methods, so reporting for a null id reads the
		// anonymous account's file.
		loginId = (loginId != null) ? loginId : "0";
		
		SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
		String spName = reportSp.getString(loginId, null);
		// An account that never counted anything has no mapping, and nothing is written to the
		// writer.
		if (spName == null) return;
		
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// One buffer is reused for every record; each record must fit within 2048 bytes, since
		// ByteBuffer.put past its capacity throws BufferOverflowException. Being heap-allocated,
		// buf.array() exposes its backing bytes for writeBytes.
		ByteBuffer buf = ByteBuffer.allocate(2048);
		
		reportPicEdit(context, buf, writer, sp);
		reportFrame(context, buf, writer, sp);
		reportFilter(context, buf, writer, sp);
		reportPhotograph(context, buf, writer, sp);
		reportPendant(context, buf, writer, sp);
		reportBeautiPic(context, buf, writer, sp);
		reportTemplatePuzzle(context, buf, writer, sp);
		reportPuzzleFrame(context, buf, writer, sp);
		reportFreePuzzle(context, buf, writer, sp);
		reportFreePuzzleBackground(context, buf, writer, sp);
		
		reportShare(context, buf, writer, sp);
		
		// Read with the bare code text as key, matching countUsageByResource called with a
		// resourceId of zero or less.
		int num = sp.getInt(String.valueOf(ReportType.ReportType_MochaAlbum_UseCnt.getCode()), 0);
		if (num > 0) {
			// Sub-record layout used throughout: int code, int length (4 for an int value), then
			// the value, all big-endian as ByteBuffer writes by default.
			buf.putInt(ReportType.ReportType_MochaAlbum_UseCnt.getCode());
			buf.putInt(4);
			buf.putInt(num);
			// Only bytes 0 to position() are sent, and clear() then resets position to 0 so the
			// next record starts at the front of the buffer.
			writer.writeBytes(ReportType.ReportType_MochaAlbum.getCode(), buf.array(), 0, buf.position());
			buf.clear();
		}
		
		reportTimeAlbum(context, buf, writer, sp);
		reportIntellAlbum(context, buf, writer, sp);
		
		reportMore(context, buf, writer, sp);
		reportPlugin(context, buf, writer, sp);
		
		// This counter is sent as a plain int through writer.writeInt rather than as a sub-record
		// in the buffer.
		num = sp.getInt(String.valueOf(ReportType.ReportType_PicSetNum.getCode()), 0);
		if (num > 0) {
			writer.writeInt(ReportType.ReportType_PicSetNum.getCode(), num);
		}
		
		// Key is code plus the resolved R.string.LuckTest_test text, the form countUsageByResource
		// writes when given that resource id.
		num = sp.getInt(ReportType.ReportType_LuckTest_Cnt.getCode()+context.getString(R.string.LuckTest_test), 0);
		if (num > 0) {
			buf.putInt(ReportType.ReportType_LuckTest_Cnt.getCode());
			buf.putInt(4);
			buf.putInt(num);
			writer.writeBytes(ReportType.ReportType_LuckTest.getCode(), buf.array(), 0, buf.position());
			buf.clear();
		}
		num = sp.getInt(ReportType.ReportType_ComparePic_FailedCnt.getCode()+context.getString(R.string.LuckTest_fail), 0);
		if (num > 0) {
			buf.putInt(ReportType.ReportType_ComparePic_FailedCnt.getCode());
			buf.putInt(4);
			buf.putInt(num);
			writer.writeBytes(ReportType.ReportType_ComparePic_Failed.getCode(), buf.array(), 0, buf.position());
			buf.clear();
		}
		num = sp.getInt(ReportType.ReportType_ShareCmpPicCnt.getCode()+context.getString(R.string.LuckTest_share), 0);
		if (num > 0) {
			buf.putInt(ReportType.ReportType_ShareCmpPicCnt.getCode());
			buf.putInt(4);
			buf.putInt(num);
			writer.writeBytes(ReportType.ReportType_ShareCmpPic.getCode(), buf.array(), 0, buf.position());
			buf.clear();
		}
		
		reportTimeSquare(context, buf, writer, sp);
		reportSoundDiary(context, buf, writer, sp);
		
		// Takes no account file: app counts come from "app_data_report", so they are reported for
		// whichever account is passed.
		reportAppRecommend(context, buf, writer);
		
		// reportPfBind and reportPfShare both read the PfBind share-count code, each with its own
		// name list.
		reportPfBind(context, buf, writer, sp);
		reportPfShare(context, buf, writer, sp);
		
		// Again a bare-code key, so this counter is only found if it was incremented with a
		// non-positive resource id.
		num = sp.getInt(String.valueOf(ReportType.ReportType_SoftStartCnt_StartCnt.getCode()), 0);
		if (num > 0) {
			buf.putInt(ReportType.ReportType_SoftStartCnt_StartCnt.getCode());
			buf.putInt(4);
			buf.putInt(num);
			writer.writeBytes(ReportType.ReportType_SoftStartCnt.getCode(), buf.array(), 0, buf.position());
			buf.clear();
		}
		
		reportMaterial(context, buf, writer, sp);
		reportActionAlbum(context, buf, writer, sp);
		reportMoreSet(context, buf, writer, sp);
	}
	
	/**
	 * Reports only app names previously registered by saveAppNames; a package counted by
	 * countAppUsage but never registered is not reported.
	 */
	private static void reportAppRecommend(Context context, ByteBuffer buf, TlvWriter writer) {
		int cnt = 0;
		SharedPreferences sp = context.getSharedPreferences("app_data_report", Context.MODE_PRIVATE);
		String appNameStr = sp.getString("data_report_app_name", null);
		if (appNameStr != null) {
			// String.split drops trailing empty strings, so a stored "c&a&b&" yields three names
			// and no empty one.
			String[] apps = appNameStr.split("&");
			for (int i = 0; i < apps.length; ++i) {
				cnt = sp.getInt(apps[i], 0);
				if (cnt != 0) {
					// Each record pairs the name, as its byte length and default-charset bytes,
					// with its use count.
					buf.putInt(ReportType.ReportType_AppRecommend_AppName.getCode());
					byte[] data = apps[i].getBytes();
					buf.putInt(data.length);
					buf.put(data);
					
					buf.putInt(ReportType.ReportType_AppRecommend_UseCnt.getCode());
					buf.putInt(4);
					buf.putInt(cnt);
					
					writer.writeBytes(ReportType.ReportType_AppRecommend.getCode(), buf.array(), 0, buf.position());
					buf.clear();
				}
			}
		}
	}
	
	/**
	 * Public, unlike most report methods, but it needs an account file opened the way reportAll
	 * opens it, since keys are code plus resolved name.
	 */
	public static void reportTimeSquare(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < timeSquareNames.length; ++i) {
			String targetName = context.getString(timeSquareNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_TimeSquare_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_TimeSquare_TargetName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_TimeSquare_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_TimeSquare.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 保存第三方应用的信息
	 */
	public static void saveAppNames(Context context, ArrayList<String> list) {
		// Registers account "0" in the mapping if absent, so anonymous counters have a file name
		// before any countUsage call.
		SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
		String spName = reportSp.getString("0", null);
		if (spName == null) {
			Editor editor = reportSp.edit();
			editor.putString("0", "account_0");
			editor.commit();
		}
		
		SharedPreferences sp = context.getSharedPreferences("app_data_report", Context.MODE_PRIVATE);
		String appNameStr = sp.getString("data_report_app_name", "");
		// New names are collected first and then placed in front of the stored string; each ends
		// with "&".
		StringBuffer change = new StringBuffer();
		for (String key : list) {
			// A name already registered in the stored string is not added again.
			if (!("&" + appNameStr).contains("&" + key + "&")) {
				change.append(key).append("&");
			}
		}
		
		// Example: stored "a&b&" and list [b, c]; "&a&b&" contains "&b&" so b is skipped, "&c&" is
		// absent so c is kept, giving "c&a&b&".
		appNameStr = change.append(appNameStr).toString();
		
		Editor editor = sp.edit();
		editor.putString("data_report_app_name", appNameStr);
		editor.commit();
	}
	
	/**
	 * Stores the flag that takeRunFlag later reads and resets.
	 */
	public static void setRunFlag(Context context, boolean run) {
		SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
		Editor editor = reportSp.edit();
		editor.putBoolean("run", run);
		editor.commit();
	}
	
	/**
	 * Returns true once and resets the flag: the first call on a fresh install, or the first after
	 * setRunFlag(true), gets true and later calls get false until the flag is set again.
	 */
	public static boolean takeRunFlag(Context context) {
		SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
		// An absent flag defaults to true, so a device that has never stored it counts as pending.
		boolean run = reportSp.getBoolean("run", true);
		if (run) {
			Editor editor = reportSp.edit();
			editor.putBoolean("run", false);
			editor.commit();
		}
		return run;
	}
	
	public static void saveTimeReport(Context context) {
		SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
		Editor editor = reportSp.edit();
		// Stores the current time, formatted by TimeUtil with the "MMddhhmm" pattern, parsed as an
		// int, so a leading zero in the month is dropped, e.g. "03151030" becomes 3151030.
		editor.putInt("time_report", Integer.valueOf(TimeUtil.formatNow("MMddhhmm")));
		editor.commit();
	}
	
	/**
	 * 清除对应帐号数据
	 */
	public static void clearReportData(Context context, String loginId) {
		// Unlike reportAll, clearing is skipped when statistics are disabled.
		if (!AppConfig.statsEnabled) return;
		
		loginId = (loginId != null) ? loginId : "0";
		
		SharedPreferences reportSp = context.getSharedPreferences("date_report", Context.MODE_PRIVATE);
		String spName = reportSp.getString(loginId, null);
		// The mapping entry itself is kept, so later counting reuses the same, now empty, file and
		// starts again from 0.
		if (spName == null) return;
		
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		
		// Also wipes app counters and the registered app name list for every account; saveAppNames
		// must run again before app counts are reported.
		sp = context.getSharedPreferences("app_data_report", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 上报语音日记的各种数据
	 */
	public static void reportSoundDiary(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < voiceDiaryNames.length; ++i) {
			String targetName = context.getString(voiceDiaryNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_SoundDiary_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_SoundDiary_TargetName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_SoundDiary_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_SoundDiary.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报图片编辑各个类型的使用情况
	 */
	private static void reportPicEdit(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// Each edit type gets one record holding its name and all three counts.
		for (int i = 0; i < picEditNames.length; ++i) {
			String targetName = context.getString(picEditNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_PicEdit_UseCnt.getCode()+targetName, 0);
			int saveCnt = sp.getInt(ReportType.ReportType_PicEdit_SaveCnt.getCode()+targetName, 0);
			int cancelCnt = sp.getInt(ReportType.ReportType_PicEdit_CancelCnt.getCode()+targetName, 0);
			
			// A type is reported if any of its three counters is nonzero; zero counts inside a
			// reported record are still sent.
			if (cnt != 0 || saveCnt != 0 || cancelCnt != 0) {
				buf.putInt(ReportType.ReportType_PicEdit_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_PicEdit_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				buf.putInt(ReportType.ReportType_PicEdit_SaveCnt.getCode());
				buf.putInt(4);
				buf.putInt(saveCnt);
				
				buf.putInt(ReportType.ReportType_PicEdit_CancelCnt.getCode());
				buf.putInt(4);
				buf.putInt(cancelCnt);
				
				writer.writeBytes(ReportType.ReportType_PicEdit.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报各种边框的使用情况
	 */
	private static void reportFrame(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// The border ids come from MaterialDao at report time, so only borders it currently lists
		// are reported; a null list skips the category.
		ArrayList<ResourceItem> items = MaterialDao.loadSourceIds("Border");
		if (items == null) return;
		
		for (ResourceItem item : items) {
			// The name is the Frame_Type format string filled with the source id, so counters must
			// have been stored under the same formatted text.
			String targetName = String.format(context.getString(R.string.Frame_Type), item.sourceId);
			int cnt = sp.getInt(ReportType.ReportType_Frame_UseCnt.getCode()+targetName, 0);
			int saveCnt = sp.getInt(ReportType.ReportType_Frame_SaveCnt.getCode()+targetName, 0);
			int cancelCnt = sp.getInt(ReportType.ReportType_Frame_CancelCnt.getCode()+targetName, 0);
			
			if (cnt != 0 || saveCnt != 0 || cancelCnt != 0) {
				buf.putInt(ReportType.ReportType_Frame_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_Frame_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				buf.putInt(ReportType.ReportType_Frame_SaveCnt.getCode());
				buf.putInt(4);
				buf.putInt(saveCnt);
				
				buf.putInt(ReportType.ReportType_Frame_CancelCnt.getCode());
				buf.putInt(4);
				buf.putInt(cancelCnt);
				
				writer.writeBytes(ReportType.ReportType_Frame.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报各种滤镜的使用情况
	 */
	private static void reportFilter(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < filterNames.length; ++i) {
			String targetName = context.getString(filterNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_Filter_UseCnt.getCode()+targetName, 0);
			int saveCnt = sp.getInt(ReportType.ReportType_Filter_SaveCnt.getCode()+targetName, 0);
			int cancelCnt = sp.getInt(ReportType.ReportType_Filter_CancelCnt.getCode()+targetName, 0);
			
			if (cnt != 0 || saveCnt != 0 || cancelCnt != 0) {
				buf.putInt(ReportType.ReportType_Filter_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_Filter_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				buf.putInt(ReportType.ReportType_Filter_SaveCnt.getCode());
				buf.putInt(4);
				buf.putInt(saveCnt);
				
				buf.putInt(ReportType.ReportType_Filter_CancelCnt.getCode());
				buf.putInt(4);
				buf.putInt(cancelCnt);
				
				writer.writeBytes(ReportType.ReportType_Filter.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报拍摄的使用情况
	 */
	private static void reportPhotograph(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < photographNames.length; ++i) {
			String targetName = context.getString(photographNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_PhotoGraph_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_PhotoGraph_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_PhotoGraph_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_PhotoGraph.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报各种配饰的使用情况
	 */
	private static void reportPendant(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// Same scheme as reportFrame, driven by the ids listed under "Acce".
		ArrayList<ResourceItem> items = MaterialDao.loadSourceIds("Acce");
		if (items == null) return;
		
		for (ResourceItem item : items) {
			String targetName = String.format(context.getString(R.string.Pendant_Type), item.sourceId);
			int cnt = sp.getInt(ReportType.ReportType_Pendant_UseCnt.getCode()+targetName, 0);
			int saveCnt = sp.getInt(ReportType.ReportType_Pendant_SaveCnt.getCode()+targetName, 0);
			int cancelCnt = sp.getInt(ReportType.ReportType_Pendant_CancelCnt.getCode()+targetName, 0);
			
			if (cnt != 0 || saveCnt != 0 || cancelCnt != 0) {
				buf.putInt(ReportType.ReportType_Pendant_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_Pendant_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				buf.putInt(ReportType.ReportType_Pendant_SaveCnt.getCode());
				buf.putInt(4);
				buf.putInt(saveCnt);
				
				buf.putInt(ReportType.ReportType_Pendant_CancelCnt.getCode());
				buf.putInt(4);
				buf.putInt(cancelCnt);
				
				writer.writeBytes(ReportType.ReportType_Pendant.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报美化图片的使用情况
	 */
	private static void reportBeautiPic(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < beautiPicNames.length; ++i) {
			String targetName = context.getString(beautiPicNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_BeautiPic_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_BeautiPic_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_BeautiPic_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_BeautiPic.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * 上报模版拼图各种模版的使用情况
	 */
	private static void reportTemplatePuzzle(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// Outer index i is the row and thus the picture count i+2; inner index k walks that row's
		// layout names.
		for (int i = 0; i < templatePuzzleNames.length; ++i) {
			for (int k = 0; k < templatePuzzleNames[i].length; ++k) {
				String typeNum = templatePuzzleNames[i][k];
				int cnt = sp.getInt(ReportType.ReportType_TemplatePuzzle_Template_UseCnt.getCode()+typeNum, 0);
				int saveCnt = sp.getInt(ReportType.ReportType_TemplatePuzzle_Template_SaveCnt.getCode()+typeNum, 0);
				
				// A layout is reported when its use or save count is nonzero.
				if (cnt != 0 || saveCnt != 0) {
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Template_TypeNum.getCode());
					byte[] data = typeNum.getBytes();
					buf.putInt(data.length);
					buf.put(data);
					
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Template_UseCnt.getCode());
					buf.putInt(4);
					buf.putInt(cnt);
					
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Template_SaveCnt.getCode());
					buf.putInt(4);
					buf.putInt(saveCnt);
					
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Template_PicCnt.getCode());
					buf.putInt(4);
					// Picture count derived from the row index, e.g. row 1 ("3_x" names) sends 3.
					buf.putInt(i+2); //2-9
					
					writer.writeBytes(ReportType.ReportType_TemplatePuzzle_Template.getCode(), buf.array(), 0, buf.position());
					buf.clear();
				}
			}
		}
	}
	
	/**
	 * 上报模版拼图各种边框的使用情况
	 */
	private static void reportPuzzleFrame(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		ArrayList<ResourceItem> items = MaterialDao.loadSourceIds("Border");
		if (items == null) return;
		
		// Eight passes cover picture counts 2 through 9, matching the eight rows of the puzzle
		// tables.
		for (int i = 0; i < 8; ++i) {
			for (int k = 0; k < items.size(); ++k) {
				String typeNum = String.valueOf(items.get(k).sourceId);
				// Key suffix pairs picture count and border id, e.g. i=1 and sourceId 7 give
				// "3_7", the form countUsage writes for picCount 3.
				String key = formatKey(i+2, items.get(k).sourceId);
				int cnt = sp.getInt(ReportType.ReportType_TemplatePuzzle_Frame_UseCnt.getCode()+key, 0);
				int saveCnt = sp.getInt(ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt.getCode()+key, 0);
				
				if (cnt != 0 || saveCnt != 0) {
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Frame_TypeNum.getCode());
					// Only the source id is sent as the name; the picture count travels in its own
					// PicCnt sub-record.
					byte[] data = typeNum.getBytes();
					buf.putInt(data.length);
					buf.put(data);
					
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Frame_UseCnt.getCode());
					buf.putInt(4);
					buf.putInt(cnt);
					
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt.getCode());
					buf.putInt(4);
					buf.putInt(saveCnt);
					
					buf.putInt(ReportType.ReportType_TemplatePuzzle_Frame_PicCnt.getCode());
					buf.putInt(4);
					buf.putInt(i+2); //2-9
					
					writer.writeBytes(ReportType.ReportType_TemplatePuzzle_Frame.getCode(), buf.array(), 0, buf.position());
					buf.clear();
				}
			}
		}
	}
	
	/**
	 * 上报自由拼图各种模版的使用情况
	 */
	private static void reportFreePuzzle(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < freePuzzleNames.length; ++i) {
			for (int k = 0; k < freePuzzleNames[i].length; ++k) {
				String typeNum = freePuzzleNames[i][k];
				int cnt = sp.getInt(ReportType.ReportType_FreePuzzle_Template_UseCnt.getCode()+typeNum, 0);
				int saveCnt = sp.getInt(ReportType.ReportType_FreePuzzle_Template_SaveCnt.getCode()+typeNum, 0);
				
				if (cnt != 0 || saveCnt != 0) {
					buf.putInt(ReportType.ReportType_FreePuzzle_Template_TypeNum.getCode());
					byte[] data = typeNum.getBytes();
					buf.putInt(data.length);
					buf.put(data);
					
					buf.putInt(ReportType.ReportType_FreePuzzle_Template_UseCnt.getCode());
					buf.putInt(4);
					buf.putInt(cnt);
					
					buf.putInt(ReportType.ReportType_FreePuzzle_Template_SaveCnt.getCode());
					buf.putInt(4);
					buf.putInt(saveCnt);
					
					buf.putInt(ReportType.ReportType_FreePuzzle_Template_PicCnt.getCode());
					buf.putInt(4);
					buf.putInt(i+2); //2-9
					
					writer.writeBytes(ReportType.ReportType_FreePuzzle_Template.getCode(), buf.array(), 0, buf.position());
					buf.clear();
				}
			}
		}
	}
	
	/**
	 * 上报自由拼图各种背景的使用情况
	 */
	private static void reportFreePuzzleBackground(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// Same two-level scan as reportPuzzleFrame, over ids listed under "Puzzle" with the
		// free-puzzle background codes.
		ArrayList<ResourceItem> items = MaterialDao.loadSourceIds("Puzzle");
		if (items == null) return;
		
		for (int i = 0; i < 8; ++i) {
			for (int k = 0; k < items.size(); ++k) {
				String typeNum = String.valueOf(items.get(k).sourceId);
				String key = formatKey(i+2, items.get(k).sourceId);
				int cnt = sp.getInt(ReportType.ReportType_FreePuzzle_Background_UseCnt.getCode()+key, 0);
				int saveCnt = sp.getInt(ReportType.ReportType_FreePuzzle_Background_SaveCnt.getCode()+key, 0);
				
				if (cnt != 0 || saveCnt != 0) {
					buf.putInt(ReportType.ReportType_FreePuzzle_Background_TypeNum.getCode());
					byte[] data = typeNum.getBytes();
					buf.putInt(data.length);
					buf.put(data);
					
					buf.putInt(ReportType.ReportType_FreePuzzle_Background_UseCnt.getCode());
					buf.putInt(4);
					buf.putInt(cnt);
					
					buf.putInt(ReportType.ReportType_FreePuzzle_Background_SaveCnt.getCode());
					buf.putInt(4);
					buf.putInt(saveCnt);
					
					buf.putInt(ReportType.ReportType_FreePuzzle_Background_PicCnt.getCode());
					buf.putInt(4);
					buf.putInt(i+2); //2-9
					
					writer.writeBytes(ReportType.ReportType_FreePuzzle_Background.getCode(), buf.array(), 0, buf.position());
					buf.clear();
				}
			}
		}
	}
	
	private static void reportShare(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < shareNames.length; ++i) {
			String targetName = context.getString(shareNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_Share_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_Share_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_Share_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_Share.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportTimeAlbum(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < timeAlbumNames.length; ++i) {
			String targetName = context.getString(timeAlbumNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_TimeAlbum_UseCnt.getCode()+targetName, 0);
			int delCnt = sp.getInt(ReportType.ReportType_TimeAlbum_DelCnt.getCode()+targetName, 0);
			// A type is reported when either its use or its delete counter is nonzero.
			if (cnt != 0 || delCnt != 0) {
				buf.putInt(ReportType.ReportType_TimeAlbum_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_TimeAlbum_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				buf.putInt(ReportType.ReportType_TimeAlbum_DelCnt.getCode());
				buf.putInt(4);
				buf.putInt(delCnt);
				
				writer.writeBytes(ReportType.ReportType_TimeAlbum.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportIntellAlbum(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < intellAlbumNames.length; ++i) {
			String targetName = context.getString(intellAlbumNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_IntellAlbum_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_IntellAlbum_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_IntellAlbum_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_IntellAlbum.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportMore(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < moreNames.length; ++i) {
			String targetName = context.getString(moreNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_More_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_More_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_More_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_More.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportPlugin(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < pluginNames.length; ++i) {
			String targetName = context.getString(pluginNames[i]);
			int cnt = sp.getInt(ReportType.ReportType_Plugin_UseCnt.getCode()+targetName, 0);
			if (cnt != 0) {
				buf.putInt(ReportType.ReportType_Plugin_Type.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_Plugin_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(cnt);
				
				writer.writeBytes(ReportType.ReportType_Plugin.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportPfBind(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i = 0; i < pfTypeNames.length; ++i) {
			String targetName = context.getString(pfTypeNames[i]);
			int bindCnt = sp.getInt(ReportType.ReportType_PfBind_BindCnt.getCode()+targetName, 0);
			int shareCnt = sp.getInt(ReportType.ReportType_PfBind_ShareCnt.getCode()+targetName, 0);
			// Both counts are sent whenever either is nonzero.
			if (bindCnt != 0 || shareCnt != 0) {
				buf.putInt(ReportType.ReportType_PfBind_TypeName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_PfBind_BindCnt.getCode());
				buf.putInt(4);
				buf.putInt(bindCnt);
				
				buf.putInt(ReportType.ReportType_PfBind_ShareCnt.getCode());
				buf.putInt(4);
				buf.putInt(shareCnt);
				
				writer.writeBytes(ReportType.ReportType_PfBind.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportPfShare(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// Each resolved name produces a record holding only a share count, with no bind count
		// sub-record.
		for (int i : sharePfNames) {
			String targetName = context.getString(i);
			int shareCnt = sp.getInt(ReportType.ReportType_PfBind_ShareCnt.getCode()+targetName, 0);
			if (shareCnt > 0) {
				buf.putInt(ReportType.ReportType_PfBind_TypeName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_PfBind_ShareCnt.getCode());
				buf.putInt(4);
				buf.putInt(shareCnt);
				
				writer.writeBytes(ReportType.ReportType_PfBind.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	private static void reportMaterial(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		// Loops directly over the resource ids; a record is sent only for a positive count.
		for (int i : materialNames) {
			String targetName = context.getString(i);
			int useCnt = sp.getInt(ReportType.ReportType_Material_UseCnt.getCode()+targetName, 0);
			if (useCnt > 0) {
				buf.putInt(ReportType.ReportType_Material_TargetName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_Material_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(useCnt);
				
				writer.writeBytes(ReportType.ReportType_Material.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * Same single-count record shape as reportMaterial, using the action album codes.
	 */
	private static void reportActionAlbum(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i : actionAlbumNames) {
			String targetName = context.getString(i);
			int useCnt = sp.getInt(ReportType.ReportType_ActionAlbum_UseCnt.getCode()+targetName, 0);
			if (useCnt > 0) {
				buf.putInt(ReportType.ReportType_ActionAlbum_TargetName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_ActionAlbum_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(useCnt);
				
				writer.writeBytes(ReportType.ReportType_ActionAlbum.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}
		}
	}
	
	/**
	 * Last category written by reportAll; same record shape as reportMaterial with the MoreSet
	 * codes.
	 */
	private static void reportMoreSet(Context context, ByteBuffer buf, TlvWriter writer, SharedPreferences sp) {
		for (int i : moreSetNames) {
			String targetName = context.getString(i);
			int useCnt = sp.getInt(ReportType.ReportType_MoreSet_UseCnt.getCode()+targetName, 0);
			if (useCnt > 0) {
				buf.putInt(ReportType.ReportType_MoreSet_TargetName.getCode());
				byte[] data = targetName.getBytes();
				buf.putInt(data.length);
				buf.put(data);
				
				buf.putInt(ReportType.ReportType_MoreSet_UseCnt.getCode());
				buf.putInt(4);
				buf.putInt(useCnt);
				
				writer.writeBytes(ReportType.ReportType_MoreSet.getCode(), buf.array(), 0, buf.position());
				buf.clear();
			}			
		}
	}

}

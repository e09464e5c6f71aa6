/*
 * Static holder for settings parsed from comma-separated lines: version info, check-mode flags and
 * a notice. Each ana method fills its own fields, and isCheckMode reads flags that anaCheckModel
 * must have filled first.
 */
package com.pelvaza.ttlmgm;

public class Sysconfig {

	public static Boolean[] bCheckModeList = null;

	public static int nMinVersion = 0;
	public static int nCurVersion = 0;
	public static String sShowVersion="";
	public static String sAppUrl = "";
	
	//得到检查模式
	public static Boolean isCheckMode(){
		// bCheckModeList stays null until anaCheckModel has run.
		return bCheckModeList[0];
	}
	//解析版本
	public static void anaVersion(String line)throws Exception{
		// Fields are minimum version, current version, display text, then a URL made of all
		// remaining fields joined without commas, so "3,5,v,a,b" gives a URL of "ab". A
		// non-numeric version throws, and fields already set keep their new values.
		String[] tr = line.split(",");
		if(tr.length>0){
			nMinVersion = Integer.parseInt(tr[0]);
		}
		if(tr.length>1){
			nCurVersion = Integer.parseInt(tr[1]);
		}
		if(tr.length>2){
			sShowVersion = tr[2];
		}
		if(tr.length>3){
			sAppUrl = "";
			for(int i=3; i<tr.length; i++)
				sAppUrl += tr[i];
		}
	}
		
	//解析检查模式
	public static void anaCheckModel(String line)throws Exception{
		// Accepts up to eight fields and pads the rest with false; Boolean.valueOf gives true only
		// for "true", ignoring case.
		String[] tr = line.split(",");
		int n = tr.length;
		if(bCheckModeList==null)
			bCheckModeList = new Boolean[8];
		int i=0;
		for(; i<n;i++)
			bCheckModeList[i] = Boolean.valueOf(tr[i]);
		for(;i<8;i++)
			bCheckModeList[i] = Boolean.valueOf(false);
	}
	//通知信息
	public static int nNotifyNo = 0;
	public static int nNotifyType = 0;
	public static String sShowNotify = "";
	public static String sNotifyAppUrl = "";
	public static void anaNotify(String line) throws Exception{
		// Same layout as anaVersion: number, type, then the text made of every later field joined
		// without commas.
		String[] tr = line.split(",");
		if(tr.length>0){
			nNotifyNo = Integer.parseInt(tr[0]);
		}
		if(tr.length>1){
			nNotifyType = Integer.parseInt(tr[1]);
		}
		if(tr.length>2){
			sShowNotify = "";
			for(int i=2; i<tr.length; i++)
				sShowNotify += tr[i];
		}
	}
	public static void anaNotifyURL(String line){
		sNotifyAppUrl = line;
	}
}

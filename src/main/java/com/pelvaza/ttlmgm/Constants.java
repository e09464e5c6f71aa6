/*
 * Holds application-wide values in static fields: ad and app IDs, storage and payment keys, file
 * paths, timer values, question modes, main-menu entry indices, prices and style tables. Most
 * fields are final. MYDEVICEID, MYUNIQUEID, fileDir, DB_DEFAULT, PREFERENCE_NAME, con, the font
 * sizes and INTER_TIMER can be reassigned at runtime. The menu tables are parallel arrays:
 * plType0Des has 8 labels, indexed by the TYPE0_* values. COLOR and IMAGE each have 24 entries,
 * matching COLOR_NUM and IMAGE_NUM.
 */
package com.pelvaza.ttlmgm;

import com.sina.cloudstorage.services.scs.SCS;

public class Constants {


    /**
     * Matches the length of IMAGE; COLOR_NUM likewise matches COLOR.
     */
    public static final char IMAGE_NUM=24;
    public static final char COLOR_NUM=24;



    public static final String QPb_InsertPosID="YOUR_INSERT_POS_ID";
    public static final String QP_BOTTOM_BannerPosID = "YOUR_BOTTOM_BANNER_POS_ID";
    public static final String QP_TOP_BannerPosID = "YOUR_TOP_BANNER_POS_ID";

    public static  final  String SplashPosID="YOUR_SPLASH_POS_ID";
    public static  final  String APPID="YOUR_APP_ID";
    /**
     * Bucket name used with the SCS storage client held in con.
     */
    public static final String BucketName = "educationdata2";
    public static final String SAccessKey = "YOUR_ACCESS_KEY";
    public static final String SSecretKey = "YOUR_SECRET_KEY";
    public static final String ZFB_APPID = "YOUR_ZFB_APP_ID";

    public static final String ZFB_RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
    public static final String ZFB_OVERTIME = "30m";

    public static final int ZFB_SDK_PAY_FLAG = 1;
    public static final String MyDataPath="/MyData/";
    public static final String LocalNewVersionFile="/sys_ttlmgm";
    /**
     * Remote object path. LocalNewVersionFile is the local path for the same file.
     */
    public static final String SCSSYSFilePath="update/sys_ttlmgm";

    public static final int DEFAULT_WIDTH=80;
    public static String MYDEVICEID;
    public static String MYUNIQUEID;

    public static final int MyVersion=1;
    public static final int MyMarket=0;
    public static final int MarketNum=8;
    public static final String sysfile="/ttlmgm";
    public static String fileDir="";

    public static final int START_TIMER=3000;
    public static final int BANNER_REFRESH=30;
    public static final int BANNER_SHOWAGAIN_TIMER=4000;
    public static final int INTER_SHOWAGAIN_TIMER=60;
    public static final int ADASKAGAIN_TIMER=400;
    /**
     * 60 * 1000 = 60,000 ms.
     */
    public static final int CHECKP_TIMER=60*1000;
    /**
     * 24*60*60*1000*2 = 172,800,000 ms (two days); this fits in int before widening to long.
     */
    public static final long CHECKSERVERTIMER=24*60*60*1000*2;

    /**
     * Question modes. AdapterShowAnswer shows choices as letters only in QUESTION_READ mode.
     */
    public static final char QUESTION_READ = 1;
    public static final char QUESTION_SEL = 0;
    public static final char QUESTION_FILL = 2;
    public static final char QUESTION_INPUT = 3;
    public static final char QUESTION_TRANS = 4;

    /**
     * Indices into plType0Des and the first entries of COLOR and IMAGE. TYPE0 and TYPE0_CONTINUE
     * share 0, and TYPE0_DEF_NUM (8) is the label count.
     */
    public static final char TYPE0=0;
    public static final char TYPE0_CONTINUE=0;
    public static final char TYPE0_ALL=1;
    public static final char TYPE0_TODAY=2;
    public static final char TYPE0_LASTTIME=3;
    public static final char TYPE0_FAVORITE=4;
    public static final char TYPE0_HELP=5;
    public static final char TYPE0_DBSEL=6;
    public static final char TYPE0_DEF_NUM=8;
    /**
     * Index of the last plType0Des label.
     */
    public static final char TYPE0_PLANSET=7;

    public static  final  int PLAN_COLOR=8;
    public static  final  int PLAN_IMAGE=8;

    public static final float AD_PRICE=6.00F;
    public static final float DB_PRICE=5.00F;

    public static String DB_DEFAULT="middle_en_child1.db";
    public static String PREFERENCE_NAME="ttlmgm_set";

    /**
     * Shared SCS client; null until assigned elsewhere.
     */
    public static SCS con=null;
    public static final String[] plType0Des={"继续上次","综合训练","今日错题","上次错题","我的收藏","操作说明","选择题库","修订任务"};
    /**
     * Colour resource per menu entry, in the same order as IMAGE; several entries repeat the same
     * resource.
     */
    public static final int[] COLOR={R.color.GOLDYELLOW,R.color.LIGHTBLUE,R.color.DEEPGRAY,R.color.DEEPGRAY,R.color.DEEPGRAY,R.color.BROWN,
            R.color.main2_4,R.color.main2_4,
            R.color.STONECOLOR,R.color.LIGHTGREEN,R.color.TEAL,R.color.main2_1,R.color.main2_2,R.color.main2_3,R.color.main2_4,R.color.main2_5,R.color.main2_6,R.color.main2_7,R.color.main2_8,R.color.main2_9,R.color.main2_10,R.color.main2_11,R.color.main2_12,R.color.main2_13
    };
    /**
     * Icon per menu entry, parallel to COLOR; main_icon3 appears three times.
     */
    public static final int[] IMAGE={R.drawable.main_icon1,R.drawable.main_icon2,R.drawable.main_icon3,R.drawable.main_icon4,R.drawable.main_icon5,R.drawable.main_icon7,R.drawable.main_icon6,R.drawable.main_icon8,R.drawable.main_icon9,R.drawable.main_icon3,R.drawable.main_icon3,R.drawable.main2_1,R.drawable.main2_2,R.drawable.main2_3,R.drawable.main2_4,R.drawable.main2_5,R.drawable.main2_6,R.drawable.main2_7,R.drawable.main2_8,R.drawable.main2_9,R.drawable.main2_10,R.drawable.main2_11,R.drawable.main2_12,R.drawable.main2_13
    };

    /**
     * Mutable font sizes, answer then question, read at runtime.
     */
    public static  int nAFntSz=18;
    public static  int nQFntSz=20;

    public static int INTER_TIMER=0;

}

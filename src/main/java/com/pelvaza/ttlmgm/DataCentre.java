/*
 * Holds the quiz app's whole model as static state: the list of question banks, the type and
 * subtype tree, the running question session, today's and last time's records, plans, favourites
 * and one progress byte per question row. loadData reads the bank list and preferences, then init
 * builds empty lists and the built-in type 0, so it must run first with curActivity set. loadDB
 * then fills the tree from the bank's SQLite file on a background thread and merges saved
 * progress, history and plans. setCurSubType or loadFavorate fill plQuestion, and getNxtQuestion,
 * getLastQuestion and gotoQuestion walk it while plOldQuestion keeps the order shown. saveData and
 * savePlan write the state back, and switchDB saves, clears and reloads.
 */
package com.pelvaza.ttlmgm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DataCentre {
	//题库列表
	public static ArrayList<ModelDB> plDB;
	/**
	 * Bank whose files are read and written; its sName prefixes every per-bank .dat file and the
	 * stored last-choice preference keys.
	 */
	public static ModelDB curDB;

	// 题库现状的本地存储，每题一个字节：0x10为bChecked,0x20为bStore,低4位为nCurSel,未初始化时为QUESTION_SEL_NO
	// bChecked表示当前题目是否已经答过了，bStore表示是否放入收藏夹了,curSel对于选择题是4个选项中的一个选项
	public final static byte QUESTION_SEL_NO = 0x0f ;
	/**
	 * One progress byte per row of the grammer table, indexed by the row's position in the query
	 * result; allocated by readGrammer and set to null again by clearAll.
	 */
	public static byte[] grammer_store ;
	/**
	 * One progress byte per row of the article table, holding only the checked and stored flags
	 * for reading and fill questions.
	 */
	public static byte[] article_store ;
	/**
	 * One byte per row of the subarticle table; read_article uses only its low four bits, as the
	 * subquestion's choice.
	 */
	public static byte[] subarticle_store ;


	//收藏夹
	public static ArrayList<ModelQBase> plStore=null ;

	/**
	 * Restored from preferences by loadData and written back under the same key by saveData.
	 */
	public static boolean bEyed = false ;

	/**
	 * Default for the two last-choice fields when preferences hold no value for the current bank.
	 */
	final static int NO_TYPE_SELECT = -1 ;

	/**
	 * Last chosen type and subtype, stored per bank under curDB.sName plus the field name.
	 */
	public static int nOldChoiceType = NO_TYPE_SELECT ;
	public static int nOldChoiceSubType = NO_TYPE_SELECT ;

	/**
	 * Plan the running session follows; setCurSubType sets it for a plan subtype and nulls it for
	 * any other, and checkPlan updates its counts.
	 */
	public static ModelPlan curPlan = null ;
	
	/**
	 * Plans of the current bank; the plan at index i is shown as type-0 subtype id i+TYPE0_DEF_NUM
	 * (see refreshPlan).
	 */
	public static ArrayList<ModelPlan> plPlan ;

	//全局的题库类型及子类及其树形枝干关系
	public static ArrayList<ModelType> plType =null ;
	/**
	 * Subtype the session draws from; getNxtQuestion returns false while it is null.
	 */
	public static ModelSubType curSubType = null ;
	
	public static ModelQBase curQuestion = null ;

	//统计量
	public static int nQuestionNo = 0 ;
	/**
	 * Right and wrong answer totals of the session, raised by refreshStat, lowered by
	 * cleanQuestion and zeroed by clear.
	 */
	public static int nWrong = 0 ;
	public static int nRight = 0 ;
	/**
	 * Zeroed by clear together with Constants.INTER_TIMER.
	 */
	public static int nTime = 0 ;

	/**
	 * Animation resources, exit and entry.
	 */
	public static int nOutAnim = R.anim.out_from_left ;
	public static int nInAnim = R.anim.in_from_right ;

	/**
	 * Activity used as the Context for assets, resources, preferences and dialogs and told through
	 * taskOver when loading ends; it must be set before loadData or loadDB.
	 */
	public static TaskNotifyActivity curActivity = null ;

	/**
	 * Set to true by switchDB after it starts loading the new bank.
	 */
	public static boolean bFromStart= true;
	/**
	 * Questions asked of an ordinary subtype per batch by loadNewQuestion().
	 */
	public final static int LOADNUM_EVERY = 30 ;
	public static boolean bFirstIntQ = true ;

	/**
	 * Appends a new batch to plQuestion and returns true if at least one question was added. For
	 * the type-0 daily mix it takes 20, 5, 2 and 1 questions from types 1 to 4 as far as they
	 * exist, e.g. with the default type plus two bank types it asks type 1 for 20 and type 2 for
	 * 5. The other built-in subtypes add nothing and give false, since setCurSubType already
	 * copied their whole list; any other subtype is asked for LOADNUM_EVERY (30).
	 */
	private static boolean loadNewQuestion()
	{
		boolean bRet = false ;
		if(curSubType.nModelType== Constants.TYPE0){
			if(curSubType.id == Constants.TYPE0_ALL){
				// 每日任务：从各类题库中按固定数量取题
				int nSz = plType.size();
				// Index 0 is the built-in type, so at least one bank type must exist.
				if(nSz>1){
					int nLoad = 0 ;
					if(nSz>=2){
						nLoad += plType.get(1).loadNewQuestion(20, plQuestion);
					}
					if(nSz>=3){
						nLoad += plType.get(2).loadNewQuestion(5,plQuestion);
					}
					if(nSz>=4){
						nLoad += plType.get(3).loadNewQuestion(2, plQuestion);
					}
					if(nSz>=5){
						nLoad += plType.get(4).loadNewQuestion(1, plQuestion);
					}
					bRet = (nLoad == 0 ? false:true) ;
				}

			}else if(curSubType.id == Constants.TYPE0_TODAY){
				//和重做今日相同
			}else if(curSubType.id == Constants.TYPE0_LASTTIME){
				//和重做上次答案相同
			}else if(curSubType.id == Constants.TYPE0_FAVORITE){
				//和重做收藏夹相同
			}
		}else{
			bRet = (curSubType.loadNewQuestion(DataCentre.LOADNUM_EVERY, plQuestion) == 0 ? false:true) ;
		}
		return bRet;
	}

	/**
	 * Fills plQuestion from each item of plan p and zeroes its scores. Normal plans refill nLeft
	 * from nNum on every start; day and week plans keep the nLeft restored by readPlan, so
	 * finished items load nothing. Items that point at type 0 or have nothing left load nothing,
	 * and a subtype index outside the type's list is skipped.
	 */
	private static boolean loadNewQuestion(ModelPlan p){
		p.nScoreGet = 0 ;
		p.nScoreTotal = 0 ;
		int nSz = p.plItem.size() ;
		int nNeed = 0 ;
		for(int i=0;i<nSz;++i){
			ModelPlan.ModelPlanItem item = p.plItem.get(i);
			if(p.nType == ModelPlan.TYPE_NORMAL){
				item.nLeft = item.nNum ;
			}
			nNeed += item.nNum ;
			if(item.nLeft>0&&item.nType!= Constants.TYPE0){
				ModelType t = DataCentre.plType.get(item.nType);
				if(item.nSubType<t.plSubType.size()&&item.nSubType>=0){
					ModelSubType st = t.plSubType.get(item.nSubType);
					st.loadNewQuestion(item.nLeft, plQuestion);
				}
			}
		}

		// nNeed sums nNum, not nLeft, so a plan with no items or only zero counts fails.
		if(nNeed == 0){
			return false ;
		}
		// A normal plan succeeds only when exactly the requested count arrived, e.g. items of 10
		// and 5 need 15 questions; other plans need just one.
		if(p.nType == ModelPlan.TYPE_NORMAL){
			if(plQuestion.size() != nNeed){
				return false ;
			}
		}else{
			if(plQuestion.size() == 0){
				return false ;
			}
		}

		return true ;
	}

	/**
	 * Starts a new session: clear empties the previous lists and counters, then plQuestion is
	 * filled by kind. Today and last time copy their lists and return true even when these are
	 * empty; favourites return false when empty. Type-0 ids from TYPE0_DEF_NUM up select the plan
	 * at id-TYPE0_DEF_NUM, e.g. id TYPE0_DEF_NUM maps to plPlan index 0; everything else goes
	 * through loadNewQuestion().
	 */
	public static boolean setCurSubType(ModelSubType subType)
	{
		clear();
		curSubType = subType ;
		curPlan = null ;
		if(curSubType.nModelType==Constants.TYPE0){
			if(curSubType.id == Constants.TYPE0_TODAY){
				plQuestion.addAll(plToday);
				return true ;
			}else if(curSubType.id == Constants.TYPE0_LASTTIME){
				plQuestion.addAll(plLastTime) ;
				return true ;
			}else if(curSubType.id == Constants.TYPE0_FAVORITE){
				if(plStore.size()<=0){
					return false ;
				}
				plQuestion.addAll(plStore) ;
				return true ;
			}
			// 计划对应的子类型从8开始
			if(curSubType.id>=Constants.TYPE0_DEF_NUM){
				ModelPlan p = plPlan.get(curSubType.id-Constants.TYPE0_DEF_NUM) ;
				curPlan = p ;
				return loadNewQuestion(p);
			}
		}

		return loadNewQuestion() ;
	}

	/**
	 * Starts a favourites session filtered by type: nType 0 takes every stored question, otherwise
	 * the parent type must match and subType 0 accepts any chapter. When nothing matches it
	 * returns false and leaves the running session untouched, since clear runs only after the
	 * filter found something; curSubType and curPlan are not changed.
	 */
	public static boolean loadFavorate(int nType,int subType)
	{
		ArrayList<ModelQBase> plTmp= new ArrayList<ModelQBase>();
		if(nType==0){
			plTmp.addAll(plStore);
		}else{
			int sz = plStore.size() ;
			for(int i=0;i<sz;++i){
				ModelQBase q = plStore.get(i) ;
				if(q.parent.nModelType == nType && (subType==0||subType==q.parent.id)){
					plTmp.add(q);
				}
			}
		}

		if(plTmp.size()<=0){
			return false ;
		}else{
			clear();
			plQuestion.addAll(plTmp);
			return true ;
		}
	}


	/**
	 * Moves forward one question. When the user has stepped back, it replays the next entry of
	 * plOldQuestion; otherwise it takes the next unread entry of plQuestion, loading a batch when
	 * it runs out, and appends it to the visited list. nQuestionNo rises with each step and
	 * decodeQuestion runs on every forward move.
	 */
	public static boolean getNxtQuestion()
	{
		if(curSubType==null){
			curQuestion = null ;
			return false ;
		}
		ModelQBase q = getOldNxtQuestion() ;
		if(q != null){
			curQuestion = q ;
			nQuestionNo++ ;
			curQuestion.decodeQuestion();
			return true ;
		}

		int sz = plQuestion.size() ;
		// For type-0 subtypes other than the daily mix, including plans, loadNewQuestion() gives
		// false, so such a session ends when plQuestion is used up.
		if(nCurPos<sz||loadNewQuestion()){
			sz = plQuestion.size() ;
			if(nCurPos<sz){
				curQuestion =plQuestion.get(nCurPos) ;
				nCurPos++ ;
				plOldQuestion.add(curQuestion);
				// The newly shown question is the last visited one.
				nOldPos = plOldQuestion.size()-1 ;
				nQuestionNo++ ;
				curQuestion.decodeQuestion();
				return true ;
			}
		}
		return false ;
	}

	/**
	 * Returns the visited question after nOldPos, or null when nOldPos is on the last one, e.g.
	 * size 5 and nOldPos 2 gives index 3. An empty list gives sz-1 = -1, so it also returns null.
	 */
	private static ModelQBase getOldNxtQuestion(){
		int sz = plOldQuestion.size() ;
		if(nOldPos>=sz-1){
			return null ;
		}
		nOldPos++ ;
		return plOldQuestion.get(nOldPos);
	}
	
	/**
	 * Steps back one visited question; does nothing on the first, and unlike forward moves does
	 * not call decodeQuestion.
	 */
	public static void getLastQuestion()
	{
		if((plOldQuestion.size()>1)&&nOldPos>0){
			nOldPos--;
			nQuestionNo-- ;
			curQuestion = plOldQuestion.get(nOldPos);
		}
	}
	
	/**
	 * Jumps within the visited list: -1 to the first, -2 to the last, any other n to the 1-based
	 * position n. Returns true only when curQuestion changed, e.g. with 5 visited, n=3 sets
	 * nOldPos 2 and nQuestionNo 3.
	 */
	public static boolean gotoQuestion(int n)
	{
		boolean bIsGo = false ;
		if(n==-1){
			//跳第一题
			if(nQuestionNo==1||plOldQuestion.size()==0){
				bIsGo = false;
			}else{
				nQuestionNo = 1 ;
				nOldPos = 0 ;
				curQuestion = plOldQuestion.get(nOldPos);
				bIsGo = true ;
			}
		}else if(n==-2){
			//跳最后一题
			int sz = plOldQuestion.size() ;
			// With a single visited question there is nothing else to jump to.
			if(sz>1){
				nOldPos = sz-1 ;
				ModelQBase q = plOldQuestion.get(nOldPos) ;
				if(q==curQuestion){
					bIsGo = false ;
				}else{
					curQuestion = q ;
					nQuestionNo = sz ;
					bIsGo = true;
				}
			}else{
				bIsGo = false ;
			}
		}else{
			//跳特定题
			int sz = plOldQuestion.size() ;
			if(n>sz||n<1){
				bIsGo = false ;
			}else{
				nOldPos = n-1 ;
				ModelQBase q = plOldQuestion.get(nOldPos) ;
				if(q==curQuestion){
					bIsGo = false ;
				}else{
					curQuestion = q ;
					nQuestionNo = n ;
					bIsGo = true;
				}
			}
		}
		return bIsGo ;
	}
	
	
	/**
	 * Questions queued for the session; nCurPos is the index of the next unread one.
	 */
	private static ArrayList<ModelQBase> plQuestion = null ;
	private static int nCurPos = 0 ;
	/**
	 * Questions in the order shown; nOldPos is the current one's index in it.
	 */
	private static ArrayList<ModelQBase> plOldQuestion = null ;
	private static int nOldPos = 0 ;
	//清除当前题库的答题状态
	public static boolean cleanQuestion(int nmode)
	{
		// nmode picks the scope to reset: 0 the current question, 1 everything shown this session,
		// 2 the current chapter, 3 every chapter of the current type, 4 every chapter of every
		// bank type. Each affected question loses its check and value; modes 0 to 3 remove the
		// cleared questions from plToday and mode 4 empties plToday. An unknown nmode does nothing
		// and returns true.
		if(nmode == 0){
			//清除本题答案
			if(!curQuestion.bChecked){
				// An unanswered question has no counters or record to undo.
				return true ;
			}
			// Select questions counted once, reading and fill questions once per subquestion, so
			// the undo follows the same split.
			if(curQuestion.nMode== Constants.QUESTION_SEL)	{
				ModelQSel q = (ModelQSel)curQuestion ;
				if(q.nCurSel == q.nAnswer){
					nRight-- ;
				}else{
					nWrong-- ;
					plToday.remove(q);
				}
			}else if(curQuestion.nMode== Constants.QUESTION_READ){
				ModelQRead q = (ModelQRead)curQuestion ;
				int sz = q.plSubQuestion.size() ;
				for(int i=0;i<sz;++i){
					ModelQSub s = q.plSubQuestion.get(i) ;
					if(s.nCurSel == s.nAnswer){
						nRight-- ;
					}else{
						nWrong-- ;
					}
				}
				plToday.remove(q);
			}else if(curQuestion.nMode== Constants.QUESTION_FILL){
				ModelQFill q = (ModelQFill)curQuestion ;
				int sz = q.plSubQuestion.size() ;
				for(int i=0;i<sz;++i){
					ModelQSub s = q.plSubQuestion.get(i) ;
					if(s.nCurSel == s.nAnswer){
						nRight-- ;
					}else{
						nWrong-- ;
					}
				}
				plToday.remove(q);
			}


			// Runs after the counters are undone, since that step reads the recorded selections.
			curQuestion.setCheck(false, 0, 0);
			curQuestion.clearVal();
			return true ;
		}else if(nmode == 1){
			//清除当前题库所有做过的题
			int sz = plOldQuestion.size() ;
			for(int i=0;i<sz;++i){
				ModelQBase q = plOldQuestion.get(i) ;
				q.setCheck(false, 0, 0);
				q.clearVal();
				plToday.remove(q);
			}
			nRight=0 ;
			nWrong=0;
			return true ;
		}else if(nmode == 2){
			//清除当前章节的题
			if(curSubType.id == 0||curSubType.nModelType==Constants.TYPE0){
				return false ;
			}
			int sz = curSubType.plQuestion.size() ;
			for(int i=0;i<sz;++i){
				ModelQBase q = curSubType.plQuestion.get(i) ;
				q.setCheck(false, 0, 0);
				q.clearVal();
				plToday.remove(q);
			}
			nRight=0 ;
			nWrong=0;
			return true ;
		}else if(nmode == 3){
			//清除当前类的所有题
			if(curSubType.id == 0||curSubType.nModelType==Constants.TYPE0){
				return false ;
			}
			ModelType t = plType.get(curSubType.nModelType);
			if(t.id==Constants.TYPE0){
				return false ;
			}
			int nsz = t.plSubType.size();
			// Starts at 1 to skip the subtype read_type adds first.
			for(int i=1;i<nsz;++i){
				ModelSubType st = t.plSubType.get(i) ;
				int sz = st.plQuestion.size() ;
				for(int j=0;j<sz;++j){
					ModelQBase q = st.plQuestion.get(j) ;
					q.setCheck(false, 0, 0);
					q.clearVal();
					plToday.remove(q);
				}
			}
			nRight=0 ;
			nWrong=0;
			return true ;
		}else if(nmode == 4){
			// 清除所有章节数据，重头开始
			int ntsz = plType.size() ;
			// Starts at 1 to skip the built-in type 0.
			for(int k=1;k<ntsz;++k){
				ModelType t = plType.get(k) ;
				
				int nsz = t.plSubType.size();
				for(int i=1;i<nsz;++i){
					ModelSubType st = t.plSubType.get(i) ;
					int sz = st.plQuestion.size() ;
					for(int j=0;j<sz;++j){
						ModelQBase q = st.plQuestion.get(j) ;
						q.setCheck(false, 0, 0);
						q.clearVal();
					}
				}
			}

			nRight=0 ;
			nWrong=0;
			plToday.clear();
			return true ;
		}
		return true ;
	}

	/**
	 * Adds the counts to the totals and shows them in the TextView tvid of activity, e.g. totals 7
	 * right and 2 wrong show "√7/×2".
	 */
	public static void refreshStat(int nWrongCount,int nRightCount,Activity activity,int tvid)
	{
		nRight += nRightCount ;
		nWrong += nWrongCount ;
		TextView tvCal =  (TextView) activity.findViewById(tvid);
		String s = String.format("√%d/×%d", nRight,nWrong) ;
		tvCal.setText(s);
	}


	//如果有答题任务，得到当前做题的页面activity
	public static Class<?> getQActivity(){
		// Maps the current question's mode to its screen; no question, or any other mode such as
		// QUESTION_INPUT, gives null.
		Class<?> activity = null ;
		if(curQuestion!=null){
			if(curQuestion.nMode== Constants.QUESTION_SEL)	{
				activity = QSelActivity.class ;
			}else if(curQuestion.nMode== Constants.QUESTION_READ){
				activity = QReadActivity.class ;
			}else if(curQuestion.nMode== Constants.QUESTION_FILL){
				activity = QFillActivity.class ;
			}
		}

		return activity;
	}

	/**
	 * Reads exactly size bytes from the bank's file named by extra into ret. The loop is needed
	 * because read may return fewer bytes than asked. It returns true only when the file exists
	 * and all size bytes arrived, e.g. a file shorter than the table gives false, and the readers
	 * then give each row QUESTION_SEL_NO.
	 */
	private static boolean readDBExtra(byte[] ret,int size,String extra){
		boolean bRead = false ;
		int nReadNum = 0 ;
		String sPath = Constants.fileDir+curDB.sName+extra;
		File file = new File(sPath);
		if(file.exists()){
			try {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(sPath));
				int num ;
				while(nReadNum<size&&(num=in.read(ret,nReadNum,size-nReadNum))>0){
					nReadNum +=num ;
				}
				in.close() ;
				bRead = nReadNum>=size ;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return bRead ;
	}

	/**
	 * Writes the whole array into an object stream, matching readDBExtra; skipped when no bank is
	 * set or the array is null, as for a bank without that table after clearAll.
	 */
	private static void saveDBExtra(byte[] data,String extra){
		if(curDB!=null&&data!=null){
			String sPath = Constants.fileDir+curDB.sName+extra;
			ObjectOutputStream out = null ;
			try {
				out = new ObjectOutputStream(
						new FileOutputStream(sPath));
				out.write(data);
				out.close() ;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				try {
					if(out!=null)out.close() ;
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * Allocates the store to the row count before reading, so callers can index it even when the
	 * read fails; a size of 0 returns false without allocating.
	 */
	public static boolean readGrammer(int size)
	{
		if(size<=0){
			return false ;
		}
		grammer_store = new byte[size];
		return readDBExtra(grammer_store,size,"_grammer.dat");
	}

	public static boolean readArticle(int size)
	{
		if(size<=0){
			return false ;
		}
		article_store = new byte[size];
		return readDBExtra(article_store,size,"_article.dat");
	}

	public static boolean readSubArticle(int size)
	{
		if(size<=0){
			return false ;
		}
		subarticle_store = new byte[size];
		return readDBExtra(subarticle_store,size,"_subarticle.dat");
	}


	public static void saveGrammer()
	{
		saveDBExtra(grammer_store,"_grammer.dat");
	}

	public static void saveArticle()
	{
		saveDBExtra(article_store,"_article.dat");
	}

	public static void saveSubArticle()
	{
		saveDBExtra(subarticle_store,"_subarticle.dat");
	}

	/**
	 * Resolves a saved (type, subtype, index) triple, where index is the position in the subtype's
	 * plQuestion list.
	 */
	public static ModelQBase getQuestion(byte nt,byte nst,int nIndex){
		ModelType t = plType.get(nt);
		ModelSubType st = t.plSubType.get(nst);
		return st.plQuestion.get(nIndex);
	}

	/**
	 * Both files hold an int count followed by that many (byte type, byte subtype, int index)
	 * entries; the today file starts with a long time. Entries of a today file saved today go to
	 * plToday, otherwise to plLastTime. The last-time file is read only when the today file was
	 * from today; otherwise the older today list already serves as last time.
	 */
	public static void readHistory()
	{
		//今日做题记录
		String sPath = Constants.fileDir+curDB.sName+"_today.dat";
		File file = new File(sPath);
		boolean bToday = false ;
		if(file.exists()){
			try {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(sPath));
				long tm = in.readLong() ;
				Date curTime = new Date(tm) ;
				ArrayList<ModelQBase> l = ( MyTool.IsToday(curTime))?plToday:plLastTime;
				if(l==plToday)bToday = true ;
				int num = in.readInt() ;
				for(int i=0;i<num;++i){
					byte nt = in.readByte();
					byte nst = in.readByte() ;
					int nIndex = in.readInt() ;
					l.add(getQuestion(nt, nst, nIndex));
				}
				in.close() ;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		if(!bToday){
			return ;
		}
		
		
		//上次做题记录
		sPath = Constants.fileDir+curDB.sName+"_last.dat";
		file = new File(sPath);
		if(file.exists()){
			try {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(sPath));
				int num = in.readInt() ;
				for(int i=0;i<num;++i){
					byte nt = in.readByte();
					byte nst = in.readByte() ;
					int nIndex = in.readInt() ;
					plLastTime.add(getQuestion(nt, nst, nIndex));
				}
				in.close() ;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes plToday with the current time and plLastTime in the layout readHistory expects; type
	 * and subtype ids go out as single bytes, read back by readByte.
	 */
	public static void saveHistory()
	{
		if(curDB==null){
			return ;
		}
		
		//今日做题记录
		String sPath = Constants.fileDir+curDB.sName+"_today.dat";
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(sPath));
			Date date= new Date() ;
			long lt = date.getTime() ;
			out.writeLong(lt);
			int num = plToday.size() ;
			out.writeInt(num);
			for(int i=0;i<num;++i){
				ModelQBase q = plToday.get(i) ;
				out.writeByte(q.parent.nModelType);
				out.writeByte(q.parent.id) ;
				out.writeInt(q.nIndex) ;
			}
			out.close() ;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		//上次做题记录
		sPath = Constants.fileDir+curDB.sName+"_last.dat";
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(sPath));
			int num = plLastTime.size() ;
			out.writeInt(num);
			for(int i=0;i<num;++i){
				ModelQBase q = plLastTime.get(i) ;
				out.writeByte(q.parent.nModelType);
				out.writeByte(q.parent.id) ;
				out.writeInt(q.nIndex) ;
			}
			out.close() ;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}


	/**
	 * Questions recorded for today, restored by readHistory, written by saveHistory and pruned by
	 * cleanQuestion.
	 */
	public static ArrayList<ModelQBase> plToday ;
	/**
	 * Questions of the previous day's record, read and written with plToday.
	 */
	private static ArrayList<ModelQBase> plLastTime ;
	
	/**
	 * File layout: long save time, int plan count, then per plan a UTF name, a byte type and an
	 * int item count, and per item byte type, byte subtype and ints num, score and left. The saved
	 * left count is used only for a day plan saved today or a week plan saved this week; otherwise
	 * the item keeps what addPlanItem gave it.
	 */
	public static void readPlan()
	{
		//读取计划
		String sPath = Constants.fileDir+curDB.sName+"_plan.dat";
		File file = new File(sPath);
		if(file.exists()){
			try {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(sPath));
				long tm = in.readLong() ;
				Date curTime = new Date(tm) ;
				boolean bThisday = false ;
				boolean bThisweek = false ;
				if(MyTool.IsToday(curTime))bThisday = true ;
				if(MyTool.IsThisweek(curTime))bThisweek = true ;

				int nPsz = in.readInt() ;
				for(int i=0;i<nPsz;++i){
					String name = in.readUTF() ;
					byte t = in.readByte() ;
					// A type above TYPE_NORMAL stops reading, and the plans after it are not
					// loaded.
					if(t>ModelPlan.TYPE_NORMAL){
						break ;
					}
					ModelPlan p = new ModelPlan(name,t) ;
					plPlan.add(p) ;
					int num = in.readInt() ;
					for(int j=0;j<num;++j){
						byte type = in.readByte() ;
						byte subtype = in.readByte() ;
						int nm = in.readInt() ;
						int sc = in.readInt() ;
						ModelPlan.ModelPlanItem item = p.addPlanItem(type, subtype, nm, sc);
						// Read in every case to keep the stream aligned for the next item.
						int lft = in.readInt();
						if(p.nType==ModelPlan.TYPE_DAY&&bThisday){
							item.nLeft = lft;
						}else if(p.nType==ModelPlan.TYPE_WEEK&&bThisweek){
							item.nLeft = lft;
						}
					}
					p.refresh() ;
				}
				in.close() ;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		// Leaves at least one plan, a daily one, when the file held none.
		if(plPlan.size()==0){
			//载入默认计划

			ModelPlan p = new ModelPlan("每日任务",ModelPlan.TYPE_DAY);
			plPlan.add(p) ;
		}
	}

	/**
	 * Writes every plan in the layout readPlan reads, stamped with the current time so day and
	 * week plans can tell whether their left counts still hold.
	 */
	public static void savePlan()
	{
		if(curDB==null){
			return ;
		}
		String sPath = Constants.fileDir+curDB.sName+"_plan.dat";
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(sPath));

			Date date= new Date() ;
			long lt = date.getTime() ;
			out.writeLong(lt);
			int nPsz = plPlan.size() ;
			out.writeInt(nPsz);
			for(int i=0;i<nPsz;++i){
				ModelPlan p = plPlan.get(i) ;
				out.writeUTF(p.sName);
				out.writeByte(p.nType);
				int num = p.plItem.size() ;
				out.writeInt(num);
				for(int j=0;j<num;++j){
					ModelPlan.ModelPlanItem item = p.plItem.get(j);
					out.writeByte(item.nType);
					out.writeByte(item.nSubType) ;
					out.writeInt(item.nNum) ;
					out.writeInt(item.nScore) ;
					out.writeInt(item.nLeft) ;
				}
			}
			out.close() ;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Rebuilds type 0's plan subtypes: drops every subtype past the TYPE0_DEF_NUM built-in ones,
	 * then appends one per plan with id i+TYPE0_DEF_NUM, the mapping setCurSubType and
	 * getPlanModel rely on. Run it after plPlan changes.
	 */
	public static void refreshPlan()
	{
		ModelType t = DataCentre.plType.get(0);
		int sz = t.plSubType.size();
		while(sz>Constants.TYPE0_DEF_NUM){
			t.RemoveSubType(sz-1);
			sz = t.plSubType.size();
		}
		sz = DataCentre.plPlan.size() ;
		for(int i=0;i<sz;++i){
			ModelPlan p = DataCentre.plPlan.get(i) ;
			ModelSubType sType =new ModelSubType(i+Constants.TYPE0_DEF_NUM,Constants.TYPE0,
					Constants.PLAN_COLOR,Constants.PLAN_IMAGE,p.sName);
			t.AddSubType(sType) ;
		}
	}

	/**
	 * Credits one answered question to the first item of the current plan with questions left and
	 * a matching type and chapter, e.g. nScore 2, nRight 3 and nNum 4 add 6 to nScoreGet and 8 to
	 * nScoreTotal and lower nLeft by 1.
	 */
	public static void checkPlan(ModelQBase q,int nRight,int nNum)
	{
		if(DataCentre.curPlan!=null){
			int szItem = DataCentre.curPlan.plItem.size();
			for(int i=0;i<szItem;++i){
				ModelPlan.ModelPlanItem item = DataCentre.curPlan.plItem.get(i);
				if(item.nLeft==0){
					continue ;
				}
				// nSubType 0 stands for the whole type, so any of its chapters counts.
				if((item.nSubType==0||item.nSubType==q.parent.id)&&item.nType==q.parent.nModelType){
					item.nLeft --;
					DataCentre.curPlan.nScoreGet += item.nScore*nRight ;
					DataCentre.curPlan.nScoreTotal += item.nScore*nNum ;
					break ;
				}
			}
		}
	}

	/**
	 * Returns the first plan of type nType, or null when none exists.
	 */
	public static ModelPlan getPlan(byte nType)
	{
		int sz = DataCentre.plPlan.size();
		if(sz>0){
			for(int i=0;i<sz;++i){
				ModelPlan p = DataCentre.plPlan.get(i) ;
				if(p.nType==nType){
					return p ;
				}
			}
			return null ;
		}else{
			return null ;
		}
	}

	/**
	 * Returns the type-0 subtype shown for plan p; a plan not in plPlan falls back to the first
	 * plan subtype. It needs refreshPlan to have run.
	 */
	public static ModelSubType getPlanModel(ModelPlan p)
	{
		int sz = DataCentre.plPlan.size();
		ModelType t = DataCentre.plType.get(0);
		if(sz>0){
			for(int i=0;i<sz;++i){
				ModelPlan pi = DataCentre.plPlan.get(i) ;
				if(pi==p){
					return t.plSubType.get(i+Constants.TYPE0_DEF_NUM);
				}
			}
			return t.plSubType.get(Constants.TYPE0_DEF_NUM);
		}else{
			return t.plSubType.get(Constants.TYPE0_DEF_NUM);
		}
	}

	/**
	 * Creates all lists and the built-in type 0 with TYPE0_DEF_NUM subtypes numbered from 0; bank
	 * types are appended from index 1 by read_type. clear and clearAll empty these lists instead
	 * of making new ones.
	 */
	public static void init()
	{
		plPlan = new ArrayList<ModelPlan>() ;

		plType = new ArrayList<ModelType>();
		//默认题库类型
		ModelType dType = new ModelType(Constants.TYPE0,"综合","",""); // 初始化默认类型
		plType.add(dType);
		for(int i=0;i<Constants.TYPE0_DEF_NUM;++i){
			//每日任务(idox=1)，今日错题(idox=2)，上次错题(idox=3),收藏夹(idox=4)
			ModelSubType sType = new ModelSubType(i,Constants.TYPE0,i,i,Constants.plType0Des[i]); //初始化默认子题库类型
			dType.AddSubType(sType);
		}

		plToday = new ArrayList<ModelQBase>() ;
		plLastTime = new ArrayList<ModelQBase>() ;
		
		plQuestion = new ArrayList<ModelQBase>() ;
		plOldQuestion = new ArrayList<ModelQBase>() ;

		plStore = new ArrayList<ModelQBase>() ;
	}

	/**
	 * Ends the session: every queued question loses bHaveSelected, unanswered ones mark their
	 * subtype as having new questions, then both lists, positions, counters and
	 * Constants.INTER_TIMER are reset.
	 */
	private static void clear()
	{
		// 重置指针和题目数量
		int sz = plQuestion.size() ;
		for(int i=0;i<sz;++i){
			ModelQBase q = plQuestion.get(i);
			q.bHaveSelected = false ;
			if(q.bChecked==false){
				q.parent.bHaveNew = true ;
			}
		}
		plOldQuestion.clear() ;
		plQuestion.clear() ;
		nOldPos = 0 ;
		nCurPos = 0 ;

		nQuestionNo = 0 ;
		nWrong = 0 ;
		nRight = 0 ;
		nTime=0 ;
		Constants.INTER_TIMER=0;

	}
	
	/**
	 * Drops everything of the current bank but keeps type 0 with its built-in subtypes; switchDB
	 * calls saveData first, since the lists and stores cleared here are what it writes.
	 */
	public static void clearAll(){
		curSubType = null ;
		clear();
		// 去掉计划模块
		ModelType t = plType.get(0) ;
		int sz = t.plSubType.size() ;
		while(sz>Constants.TYPE0_DEF_NUM){
			t.RemoveSubType(sz-1);
			sz = t.plSubType.size();
		}
		
		// 去掉所有题库
		int nSize = plType.size() ;
		// Removes from the end down to index 1.
		for(int i=nSize;i>1;--i){
			plType.remove(i-1) ;
		}

		//去掉计划列表
		plPlan.clear();
		//去掉今日+上一次错题
		plToday.clear() ;
		plLastTime.clear() ;
		plStore.clear() ;
		// The next database reads its own progress; one without a table keeps none.
		grammer_store = null ;
		article_store = null ;
		subarticle_store = null ;
	}

	/**
	 * Returns the bank file in Constants.fileDir, first copying it from the app's assets when it
	 * is missing or empty; an existing non-empty file is returned as is. Returns null when the
	 * copy fails.
	 */
	public static File dbfileIsExit(ModelDB db){
		File file = new File(Constants.fileDir,db.sName);
		InputStream is = null ;
		FileOutputStream fos = null ;
		try {
			if(!file.exists()||file.length()<=0){
				is = curActivity.getAssets().open(db.sName);
				if(is!=null){
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close() ;
					is.close();
				}else{
					file = null ;
				}
			}
		} catch (IOException e) {
			// A copy that broke off is removed, so that it is not opened later as a whole file.
			try {
				if(fos!=null){
					file.delete() ;
					fos.close() ;
				}
				if(is!=null)is.close() ;
			} catch (IOException e1) {
			}
			file = null ;
		}
		return file ;
	}

	/**
	 * Returns null when no bank is set or its file can't be had, showing the user a message in the
	 * latter case.
	 */
	public static SQLiteDatabase openDatabase(){
		SQLiteDatabase database=null ;
		if(curDB!=null){
			File file = dbfileIsExit(curDB);
			if(file!=null){
				database = SQLiteDatabase.openOrCreateDatabase(file,null) ;
			}else{
				MyTool.showMessage(curActivity, "题库打开失败",
						"该题库不存在或内存存储空间不足，！\n请选择其他库或释放10M存储空间后再尝试。", false);
			}
		}
		return database;
	}

	/**
	 * True while the loadDB task runs, and also before the first load starts.
	 */
	public static boolean bLoadingDB = true ;

	/**
	 * Runs doLoadDB on a background thread behind a progress dialog without a cancel button;
	 * onPostExecute, on the UI thread, dismisses it, calls curActivity.taskOver and clears
	 * bLoadingDB.
	 */
	public static void loadDB(boolean bFirst){
		new AsyncTask<Void, Object, Void>(){
			SweetAlertDialog dialog = new SweetAlertDialog(DataCentre.curActivity, SweetAlertDialog.PROGRESS_TYPE,false) ;
			@Override
			protected void onPreExecute() {
				dialog.setTitleText("题库装载中...,请稍侯！");
				dialog.hideCancelBtn();
				dialog.show() ;
				bLoadingDB = true ;
				super.onPreExecute();

			}
			@Override
			protected void onPostExecute(Void result) {
				dialog.dismiss();
				super.onPostExecute(result);
				curActivity.taskOver();
				bLoadingDB = false ;
			}
			@Override
			protected Void doInBackground(Void... params) {
				doLoadDB() ;
				return null;
			}
		}.execute() ;
	}
	
	/**
	 * Order matters: types before subtypes, since read_subtype uses a subtype's type id as an
	 * index into plType, and both before the question tables, whose rows index types and subtypes.
	 * readtable lists in column 1 which question tables exist. History comes after the questions
	 * because getQuestion looks entries up in the subtypes' lists, and each bank subtype past
	 * index 0 then restores its last position.
	 */
	private static void doLoadDB()
	{
		SQLiteDatabase db = openDatabase();
		if(db!=null){
			read_type(db);
			read_subtype(db);

			Cursor result = db.rawQuery("select * from readtable", null) ;
			result.moveToFirst();
			ArrayList<String> plRead = new ArrayList<String>() ;
			while(!result.isAfterLast()){
				plRead.add(result.getString(1));
				result.moveToNext();
			}
			result.close();

			//读取题目数据
			int num = plRead.size() ;
			for(int i=0;i<num;++i){
				String table = plRead.get(i) ;
				if(table.equals("grammer")){
					read_grammer(db);
				}else if(table.equals("article")){
					read_article(db);
				}
			}

			//关闭数据库
			db.close() ;

			readHistory() ;
			readPlan();

			if(curDB!=null){
				// 读取上次退出时的位置
				SharedPreferences ed;
				ed = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME,
						Context.MODE_PRIVATE);

				nOldChoiceType = ed.getInt(curDB.sName+"nOldChoiceType", NO_TYPE_SELECT) ;
				nOldChoiceSubType = ed.getInt(curDB.sName+"nOldChoiceSubType", NO_TYPE_SELECT) ;
			}

			int sz = plType.size() ;
			for(int i=1;i<sz;++i){
				ModelType dt= plType.get(i);
				int sz1 =  dt.plSubType.size() ;
				for(int j=1;j<sz1;++j){
					ModelSubType st = dt.plSubType.get(j);
					st.getLastPos();
				}
			}

		}
	}

	/**
	 * Columns: 0 id, 1 to 3 strings, 4 unit. Types are appended in row order, so ids must run 1,
	 * 2, ... to match their plType index. Each type first gets a subtype with id 0, so chapter
	 * rows must follow in id order to match list positions.
	 */
	private static void read_type(SQLiteDatabase db)
	{
		Cursor result = db.rawQuery("select * from ttype", null) ;
		result.moveToFirst();
		while(!result.isAfterLast()){
			ModelType type = new ModelType(result.getInt(0),result.getString(1),result.getString(2),result.getString(3));
			type.sUnit = result.getString(4);
			plType.add(type);
			ModelSubType subType = new ModelSubType(0,type.id,0,0,"随机");
			type.AddSubType(subType) ;
			result.moveToNext();
		}
		result.close();
	}

	/**
	 * Columns: 0 id, 1 type id, 2 and 3 ints, 4 name; each row is appended to the type at its type
	 * id.
	 */
	private static void read_subtype(SQLiteDatabase db)
	{
		Cursor result = db.rawQuery("select * from subtype", null) ;
		result.moveToFirst();
		while(!result.isAfterLast()){
			ModelSubType subType = new ModelSubType(result.getInt(0),result.getInt(1),
					result.getInt(2),result.getInt(3),result.getString(4));
			ModelType dType = plType.get(subType.nModelType);
			dType.AddSubType(subType);
			result.moveToNext();
		}
		result.close();
	}

	/**
	 * Columns: 1 type, 2 subtype, 3 mode, 4 text, 5 to 8 options, 9 answer index, 10 input answer,
	 * 11 detail. index counts every row, skipped ones too, so it stays the row's slot in
	 * grammer_store. A byte such as 0x32 decodes to checked (0x10), stored (0x20) and choice 2;
	 * when the file could not be read, select rows get QUESTION_SEL_NO instead.
	 */
	private static void read_grammer(SQLiteDatabase db)
	{
		int num = plType.size() ;
		Cursor result = db.rawQuery("select * from grammer", null) ;
		result.moveToFirst();
		int sz = result.getCount() ;
		boolean ret = readGrammer(sz);
		int index=0 ;
		while(!result.isAfterLast()){
			int nType = result.getInt(1) ;
			if(nType >= num){
				index++ ;
				result.moveToNext();
				continue ;
			}
			int nSubType = result.getInt(2) ;
			ModelType dtype = plType.get(nType) ;
			if(nSubType>=dtype.plSubType.size()){
				index++ ;
				result.moveToNext();
				continue ;
			}
			int nModel = result.getInt(3) ;
			ModelSubType stype = dtype.plSubType.get(nSubType) ;
			if(nModel == Constants.QUESTION_SEL){
				// 选择题
				ModelQSel q = new ModelQSel(index,result.getString(4),stype);
				q.sAnswer[0] = result.getString(5);
				q.sAnswer[1] = result.getString(6);
				q.sAnswer[2] = result.getString(7);
				q.sAnswer[3] = result.getString(8);
				q.nAnswer = (byte) result.getInt(9);
				q.sDetail = result.getString(11);
				if(ret){
					byte val = grammer_store[index];
					q.bChecked = (val&0x10)==0x10 ;
					q.bStore = (val & 0x20)==0x20 ;
					q.nCurSel = (byte)(val & QUESTION_SEL_NO);
					if(q.bStore){
						plStore.add(q) ;
					}
				}else{
					grammer_store[index] = QUESTION_SEL_NO ;
				}
			}else if(nModel == Constants.QUESTION_INPUT){
				// 填空输入题
				ModelQInput q = new ModelQInput(index,result.getString(4),stype);
				// Input questions take no progress byte from grammer_store.
				if(q.bStore){
					plStore.add(q) ;
				}
				q.sAnswer = result.getString(10);
				q.sDetail = result.getString(11);
			}
			index++ ;
			result.moveToNext();
		}
		result.close();
	}

	/**
	 * Columns 1 to 4 as in read_grammer. Every row that passes the type and subtype checks gets a
	 * plTmp entry, a placeholder ModelQBase for other modes, and subarticle column 0 names a
	 * parent by its position in plTmp.
	 */
	private static void read_article(SQLiteDatabase db)
	{
		int num = plType.size() ;
		Cursor result = db.rawQuery("select * from article", null) ;
		result.moveToFirst();
		ArrayList<ModelQBase> plTmp = new ArrayList<ModelQBase>() ;
		int sz = result.getCount() ;
		boolean ret = readArticle(sz);
		int index=0 ;
		while(!result.isAfterLast()){
			int nType = result.getInt(1) ;
			if(nType >= num){
				index++ ;
				result.moveToNext();
				continue ;
			}
			int nSubType = result.getInt(2) ;
			ModelType dtype = plType.get(nType) ;
			if(nSubType>=dtype.plSubType.size()){
				index++ ;
				result.moveToNext();
				continue ;
			}

			int nModel = result.getInt(3) ;
			ModelSubType stype = dtype.plSubType.get(nSubType) ;
			ModelQBase q;
			if(nModel == Constants.QUESTION_READ){
				q = new ModelQRead(index,result.getString(4),stype);
				plTmp.add(q) ;
			}else if(nModel == Constants.QUESTION_FILL){
				q = new ModelQFill(index,result.getString(4),stype);
				plTmp.add(q) ;
			}else{
				q = new ModelQBase();
				plTmp.add(q) ;
			}
			// Parent rows keep only the checked and stored flags; choices live in the
			// subquestions.
			if(ret){
				byte val = article_store[index];
				q.bChecked = (val&0x10)==0x10 ;
				q.bStore = (val & 0x20)==0x20 ;
				if(q.bStore){
					plStore.add(q) ;
				}
			}else{
				article_store[index] = QUESTION_SEL_NO ;
			}
			index++ ;
			result.moveToNext();
		}
		result.close();

		//读取子题
		num = plTmp.size() ;
		// Subquestions are read only when some parent exists.
		if(num>0){
			result = db.rawQuery("select * from subarticle", null) ;
			result.moveToFirst();
			ret = readSubArticle(result.getCount());
			index=0 ;
			while(!result.isAfterLast()){
				// Columns: 0 parent position, 1 text, 2 to 5 options, 6 answer index, 7 detail;
				// index counts every row as its subarticle_store slot.
				int na = result.getInt(0) ;
				if(na>=num){
					index++ ;
					result.moveToNext();
					continue ;
				}
				ModelQBase qbase = plTmp.get(na) ;
				// Placeholder parents of other modes take no subquestions.
				if(qbase.nMode!= Constants.QUESTION_READ&& qbase.nMode!=Constants.QUESTION_FILL){
					index++ ;
					result.moveToNext();
					continue ;
				}
				ModelQSub sub = new ModelQSub(index,result.getString(1));
				sub.sAnswer[0] = result.getString(2);
				sub.sAnswer[1] = result.getString(3);
				sub.sAnswer[2] = result.getString(4);
				sub.sAnswer[3] = result.getString(5);
				sub.nAnswer = (byte) result.getInt(6);
				sub.sDetail=result.getString(7);
				if(ret){
					sub.nCurSel = (byte)(subarticle_store[index] & QUESTION_SEL_NO);
				}else {
					subarticle_store[index] = QUESTION_SEL_NO ;
				}
				if(qbase.nMode==Constants.QUESTION_READ){
					((ModelQRead)qbase).plSubQuestion.add(sub) ;
				}else if(qbase.nMode==Constants.QUESTION_FILL){
					((ModelQFill)qbase).plSubQuestion.add(sub) ;
				}

				index++ ;
				result.moveToNext();
			}
			result.close();
		}

	}

	/**
	 * Writes the three progress stores, history and preferences, including the bank name loadData
	 * picks next time; plans are written by savePlan, not here. commit writes the preferences at
	 * once.
	 */
	public static void saveData()
	{
		//保存做的记录
		if(curDB!=null){
			saveGrammer();
			saveArticle();
			saveSubArticle();
			saveHistory() ;

			SharedPreferences.Editor ed = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME,
					Context.MODE_PRIVATE).edit();
			ed.putString("curDB", curDB.sName);
			ed.putBoolean("bEyed",bEyed);
			ed.putBoolean("bFirstUsePlan",bFirstUsePlan);
			ed.putBoolean("bFirstUseQuestion",bFirstUseQuestion);
			ed.putBoolean("bFirstUseRead",bFirstUseRead);
			ed.putBoolean("bFirstInMain",bFirstInMain);
			ed.putInt(curDB.sName+"nOldChoiceType", nOldChoiceType);
			ed.putInt(curDB.sName+"nOldChoiceSubType", nOldChoiceSubType);

			ed.commit() ;
		}
	}

	// 是否第一次使用各操作模块
	public static boolean bFirstUsePlan;
	public static boolean bFirstUseQuestion;
	public static boolean bFirstUseRead;
	public static boolean bFirstInMain;

	/**
	 * Reads the whole stream as text, lines joined without breaks, and parses a JSON array of
	 * objects with dbname, dbdes, dbinf and needdown. Each bank is appended to plDB marked with
	 * bInner, and one not already owned takes its owned flag from preferences. A parse failure
	 * leaves the banks added before it.
	 */
	private static void loadDBInf(InputStream inStream,boolean bInner){
		InputStreamReader inputReader = new InputStreamReader(inStream);
		BufferedReader buffReader = new BufferedReader(inputReader);
		String line = "";
		String JsonStr = "";
		try {
			while ((line = buffReader.readLine()) != null)
				JsonStr += line;
			buffReader.close();
		} catch (IOException e) {
		}
		try {
			JSONArray jsonArray=new JSONArray(JsonStr);
			for(int i=0;i<jsonArray.length();++i){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String name = jsonObject.optString("dbname") ;
				String des = jsonObject.optString("dbdes") ;
				String inf =  jsonObject.optString("dbinf");
				boolean needDown = jsonObject.optBoolean("needdown") ;
				ModelDB db = new ModelDB(name,des,inf,needDown) ;
				db.bInner = bInner;
				if(!db.bOwn){
					loadBuyInfo(db);
				}
				plDB.add(db);
			}
		} catch (JSONException e) {
		}		
	}

	/**
	 * Drops the banks that came from newdb.json and reads the file again; the banks from the raw
	 * resource stay.
	 */
	public static void refreshDBInf(){
		int sz = plDB.size() ;
		ArrayList<ModelDB> plTmp = new ArrayList<ModelDB>() ;
		for(int i=0;i<sz;++i){
			ModelDB db = plDB.get(i) ;
			if(db.bInner){
				continue ;
			}
			plTmp.add(db);
		}
		plDB.removeAll(plTmp);

		String sPath = Constants.fileDir+"newdb.json";
		File dbfile = new File(sPath);
		if(dbfile.exists()){
			try {
				loadDBInf(new FileInputStream(dbfile),false);
			} catch (FileNotFoundException e) {
			}
		}
	}

	/**
	 * getUID runs before loadBuyInfo, since the purchase keys start with MYUNIQUEID, and the bank
	 * list is read before the stored bank name is looked up in it. An unknown name falls back to
	 * Constants.DB_DEFAULT, and curDB stays null if that is not listed either. init comes last.
	 */
	public static void loadData()
	{
		getUID() ;
		loadBuyInfo(null);

		plDB = new ArrayList<ModelDB>() ;
		InputStream inStream = curActivity.getResources().openRawResource(R.raw.db);
		loadDBInf(inStream,true);

		String sPath = Constants.fileDir+"newdb.json";
		File dbfile = new File(sPath);
		if(dbfile.exists()){
			try {
				loadDBInf(new FileInputStream(dbfile),false);
			} catch (FileNotFoundException e) {
			}
		}

		SharedPreferences ed ;
		ed = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);

		String dbName = ed.getString("curDB",Constants.DB_DEFAULT) ;
		curDB = findDB(dbName) ;
		if(curDB==null){
			curDB = findDB(Constants.DB_DEFAULT) ;
		}
		bEyed = ed.getBoolean("bEyed", false) ;

		bFirstUsePlan = ed.getBoolean("bFirstUsePlan", true) ;
		bFirstUseQuestion = ed.getBoolean("bFirstUseQuestion", true) ;
		bFirstUseRead = ed.getBoolean("bFirstUseRead", true) ;
		bFirstInMain = ed.getBoolean("bFirstInMain", true) ;

		init();
	}

	public static ModelDB findDB(String name){
		int num = plDB.size() ;
		for(int i=0;i<num;++i){
			ModelDB db = plDB.get(i) ;
			if(db.sName.equals(name)){
				return db ;
			}
		}
		return null ;
	}

	public static boolean bNoAD = false;
	/**
	 * Builds a string from "35", the last digit of the length of each of twelve Build fields, the
	 * Android ID and the Wi-Fi MAC, then stores its MD5 as uppercase hex in MYUNIQUEID, two digits
	 * per byte, e.g. 0x0A becomes "0A", 32 characters in all. The Android ID alone goes to
	 * MYDEVICEID.
	 */
	private static void getUID(){

		String szDevIDShort = "35"+ (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) + 
		(Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) + (Build.ID.length()%10) +
		(Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
		(Build.USER.length()%10); 

		String szAndroidID = Settings.Secure.getString( curActivity.getContentResolver(), Settings.Secure.ANDROID_ID ); 
		WifiManager wm = (WifiManager) curActivity.getSystemService(Context.WIFI_SERVICE); 
		String szWLANMAC = wm.getConnectionInfo().getMacAddress();
		
		Constants.MYDEVICEID = szAndroidID ;
		String szTotal = szDevIDShort + szAndroidID+ szWLANMAC ;

		MessageDigest m = null ;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(szTotal.getBytes(),0,szTotal.length());
		byte p_md5Data[] = m.digest(); 
		String szUniqueID = new String();
		for (int i=0; i<p_md5Data.length; i++)
		{
			int b =  (0xFF & p_md5Data[i]); 
			if(b<=0xF){
				szUniqueID+="0";
			}
			szUniqueID += Integer.toHexString(b); 
		}
		Constants.MYUNIQUEID = szUniqueID.toUpperCase();
	}

	/**
	 * With null, reads the no-ads flag under MYUNIQUEID+"_bNoAD"; otherwise the bank's owned flag
	 * under MYUNIQUEID+"_"+its name. Flags saved under another unique ID are not found.
	 */
	private static void loadBuyInfo(ModelDB db){
		SharedPreferences ed = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		if(db==null){
			String key = Constants.MYUNIQUEID+"_bNoAD";
			bNoAD = ed.getBoolean(key, false);
		}else{
			String key = Constants.MYUNIQUEID+"_"+db.sName;
			db.bOwn = ed.getBoolean(key, false);
		}
	}
	
	/**
	 * Mirror of loadBuyInfo, writing the same keys.
	 */
	public static void saveBuyInfo(ModelDB db){
		SharedPreferences.Editor ed = curActivity.getSharedPreferences(Constants.PREFERENCE_NAME,
				Context.MODE_PRIVATE).edit();
		if(db==null){
			String key = Constants.MYUNIQUEID+"_bNoAD";
			ed.putBoolean(key, bNoAD);
		}else{
			String key = Constants.MYUNIQUEID+"_"+db.sName;
			ed.putBoolean(key, db.bOwn);
		}
		ed.commit() ;
	}

	/**
	 * Saves before clearing, since saveData writes the stores and lists clearAll drops. loadDB
	 * works in the background, so the new bank's data is not ready when this returns, though
	 * bFromStart is already set.
	 */
	public static void switchDB(ModelDB db)
	{
		saveData();
		clearAll();
		curDB = db ;
		loadDB(false);
		bFromStart = true ;
	}
}

/*
 * Shows a reading item: an article pane above a question pane that steps through the item's
 * sub-questions, each with four choices. onCreate takes the current item from DataCentre, wires
 * the four choice frames to selAnswer and draws the first sub-question. Swipes move between
 * sub-questions when they start in the question area or when the article is hidden; other swipes
 * go to the base class. Choices are stored per sub-question and marked right or wrong only after
 * showAnswer has graded the whole item, once. The expand button cycles the panes through split,
 * article-only and question-only layouts.
 */
package com.pelvaza.ttlmgm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class QReadActivity extends QBaseActivity {

	/**
	 * STATE_MIDDLE shows both frames, STATE_TOP hides the article frame so the question fills the
	 * screen, and STATE_BOTTOM hides the question frame.
	 */
	private final int STATE_TOP=0, STATE_MIDDLE=1, STATE_BOTTOM=2;
	/**
	 * Direction of the next expand-button press; updownFrame uses it together with curState to
	 * pick the transition.
	 */
	private final int OP_DOWN=0, OP_UP=1;
	
	private ArrayList<ImageView> plImageSel; //现实选择按钮的图片
	private ArrayList<RelativeLayout> plFrame; //选择按钮的框
	private ArrayList<TextView> plButtonSel; //选项按钮，包含题目答案内容
	/**
	 * frameQuestion is looked up with the same id as answerFrame, so both name one view.
	 */
	public FrameLayout frameArticle, frameQuestion; // 定义两个操作的frame
	
	public  ModelQRead curQuestion; //当前的阅读题数据		
	private  ModelQSub curSubQ; //当前的子题目数据	
	/**
	 * Index into curQuestion.plSubQuestion; curSubQ is always fetched with it, so it must stay in
	 * range.
	 */
	private int m_nSubPos=0; //同时记录当前子题目的位置	
	private Button btn_expand; //展开收缩按钮
	private TextView tvQuestion; //问题显示按钮
	private FrameLayout answerFrame; //答案显示框
	/**
	 * Starting at OP_DOWN with STATE_MIDDLE means the first press hides the question frame.
	 */
	private int nxtOp=0;
	private int curState=STATE_MIDDLE;
	
	@Override
	protected void doGetControl(){
		tvNo = (TextView) findViewById(R.id.qread_no);
		tvCal = (TextView) findViewById(R.id.qread_rightwrong);
		tvTitle = (TextView) findViewById(R.id.qread_title);
		tvTime = (TextView) findViewById(R.id.qread_time);
		
		btnExit = (Button) findViewById(R.id.qread_backbtn);
		btnAnswer = (Button) findViewById(R.id.qread_answer);
		btnStore = (Button) findViewById(R.id.qread_store);
		btnClean = (Button) findViewById(R.id.qread_clean);
		btnSearch = (Button) findViewById(R.id.qread_search);
		btnEye = (Button) findViewById(R.id.qread_eye);
		btnFilter = (Button) findViewById(R.id.qread_filter);
		btnBuyAD = (Button) findViewById(R.id.qread_buy);
		
		mainView = (RelativeLayout) findViewById(R.id.qread_main);
		topBar = (RelativeLayout) findViewById(R.id.qread_topbar);
		toolBar = (RelativeLayout) findViewById(R.id.qread_toolbar);
		
		answerFrame = (FrameLayout) findViewById(R.id.qread_frame_answer);
		// The background follows eye mode; doEye repeats this choice whenever the mode changes.
		if(DataCentre.bEyed) answerFrame.setBackgroundResource(R.drawable.shape_yellow1_frame_top);
		else answerFrame.setBackgroundResource(R.drawable.shape_white_frame_top);

		bannerContainer1 = (ViewGroup) this.findViewById(R.id.qread_adbar1);
		bannerContainer2 = (ViewGroup) this.findViewById(R.id.qread_adbar2);
		
		showView1 = (ScrollView) findViewById(R.id.qread_showarticle);
		
		showView2 = (ScrollView) findViewById(R.id.qread_showquestion);
		
		// Called last, after every shared control field above has been assigned.
		super.doGetControl();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// curData and curQuestion refer to the same object; the cast expects it to be a
		// ModelQRead.
		curData = DataCentre.curQuestion; //获得当前激活的内容数据		
		curQuestion = (ModelQRead) DataCentre.curQuestion; //获得当前阅读题数据		
        setContentView(R.layout.activity_read_question);
        doGetControl();
		// Expects at least one sub-question, since get(0) needs a non-empty list.
		curSubQ = curQuestion.plSubQuestion.get(m_nSubPos); //先显示第一题
		frameArticle = (FrameLayout) findViewById(R.id.qread_frame_article);
		frameQuestion = (FrameLayout) findViewById(R.id.qread_frame_answer);
		
		//设置文章内容
		TextView tvArticle = (TextView) findViewById(R.id.qread_article);
		tvArticle.setText(curQuestion.sArticle);
		tvArticle.setTextSize(Constants.nAFntSz);
		
		btn_expand = (Button)this.findViewById(R.id.qread_expand);
		btn_expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updownFrame();
			}
		});
		
		plButtonSel = new ArrayList<TextView>();
		plImageSel = new ArrayList<ImageView>();
		plFrame = new ArrayList<RelativeLayout>();
		//设置回答按钮
		tvQuestion = (TextView) findViewById(R.id.qread_question);
		tvQuestion.setTextSize(Constants.nQFntSz);
		// Maps slot index 0 to 3 onto the A to D view ids and keeps the three lists aligned by
		// that index.
		for(int i=0;i<4;i++){
			int idb, idim, idframe;			
			if(i==0){
				idb = R.id.qread_abtn;
				idim = R.id.qread_aim;
				idframe = R.id.qread_aframe;
			}
			else if(i==1){
				idb = R.id.qread_bbtn;
				idim = R.id.qread_bim;
				idframe = R.id.qread_bframe;
			}
			else if(i==2){
				idb = R.id.qread_cbtn;
				idim = R.id.qread_cim;
				idframe = R.id.qread_cframe;
			}
			else{
				idb = R.id.qread_dbtn;
				idim = R.id.qread_dim;
				idframe = R.id.qread_dframe;
			}
			
			TextView btn = (TextView) findViewById(idb); 
			btn.setTextSize(Constants.nQFntSz);
			ImageView im = (ImageView) findViewById(idim);
			RelativeLayout frame = (RelativeLayout) findViewById(idframe);
			plImageSel.add(im);
			plFrame.add(frame);
			plButtonSel.add(btn);
			// The tag holds the slot index so the listener can tell which choice was tapped;
			// byteValue passes 0 to 3 to selAnswer.
			frame.setTag(Integer.valueOf(i));
			frame.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					selAnswer(((Integer)v.getTag()).byteValue());
				}
			});
		}
		// Runs only after the lists are filled, because showCurAnswer reads them.
		showQuestion();
		//提示下用法吧
		if(DataCentre.bFirstUseRead){
			DataCentre.bFirstUseRead = false;
			Toast.makeText(this, "点击工具栏上伸缩按钮可以全屏显示文章", Toast.LENGTH_LONG).show();
		}
	}	
	//下一题和上一题
	private boolean showQuestion(boolean bNxt){
		if(bNxt){
			if(m_nSubPos >= curQuestion.plSubQuestion.size()-1)
				m_nSubPos = 0;
			else
				m_nSubPos ++;
			curSubQ = curQuestion.plSubQuestion.get(m_nSubPos);
		}
		else{
			if(m_nSubPos <= 0){
				m_nSubPos = curQuestion.plSubQuestion.size()-1;
				if(m_nSubPos <= 0)
					return false;
			}
			else
				m_nSubPos --;
			curSubQ = curQuestion.plSubQuestion.get(m_nSubPos);
		}
		showQuestion();
		return true;
	}
	//判断所有子题目是否已经完成所有问题
	protected boolean judgQuestionIsOver(){
		int sz = curQuestion.plSubQuestion.size();
		for(int i=0; i<sz; i++){
			if(curQuestion.plSubQuestion.get(i).nCurSel < 0)
				return false;
		}
		return true;
	}
		
	@Override
	protected boolean doSwipeLeft(float bY, float eY){
		if(curState == STATE_BOTTOM)
			return super.doSwipeLeft(bY,eY);
		if(curState == STATE_TOP)
			return showQuestion(true);
		if(judgIsDownFrame(bY))
			return showQuestion(true);
		else
			return super.doSwipeLeft(bY,eY);
	}
	
	@Override
	protected boolean doSwipeRight(float bY, float eY){
		if(curState == STATE_BOTTOM)
			return super.doSwipeRight(bY,eY);
		if(curState == STATE_TOP)
			return showQuestion(false);
		if(judgIsDownFrame(bY))
			return showQuestion(false);
		else
			return super.doSwipeRight(bY,eY);
	}
	
	@Override
	protected void showAnswer(){
		DialogShowAnswer dlg = new DialogShowAnswer(this, curQuestion);
		dlg.show();
		if(!curQuestion.bChecked){
			int sz = curQuestion.plSubQuestion.size();
			int nWrong=0, nRight=0;
			for(int i=0; i<sz; i++){
				ModelQSub q = curQuestion.plSubQuestion.get(i);
				// An unanswered sub-question (nCurSel below zero) never equals nAnswer, so it
				// counts as wrong. For example, 4 sub-questions with 3 right give setCheck(true,
				// 3, 4) and refreshStat(1, 3, ...).
				if(q.nCurSel != q.nAnswer)
					nWrong++;
				else
					nRight++;
			}
			curQuestion.setCheck(true, nRight, sz);
			DataCentre.refreshStat(nWrong, nRight, this, R.id.qread_rightwrong);
			//加入重复巩固列表
			if(nRight != sz && !DataCentre.curSubType.isWrong())
				DataCentre.plToday.add(curQuestion);
		}
		
		// Redraws so the ok and wrong icons appear now that bChecked is set.
		showQuestion();
	}
	
	@Override
	protected void refresh(){
		showCurAnswer();
		
		super.refresh();
	}
	
	@Override
	protected void doEye(){
		super.doEye();
		// After the base class handles eye mode, the choices are redrawn and the answer frame's
		// background is chosen again from DataCentre.bEyed.
		showCurAnswer();
		
		if(DataCentre.bEyed) answerFrame.setBackgroundResource(R.drawable.shape_yellow1_frame_top);
		else answerFrame.setBackgroundResource(R.drawable.shape_white_frame_top);
	}
	
	//选择答案并显示
	private void selAnswer(byte index){
		curSubQ.setVal(index);	
		showCurAnswer();
	}
	
	//针对当前内容显示答案，多用于刷新显示
	private void showCurAnswer(){
		for(int i=0;i<4;i++){
			ImageView im = plImageSel.get(i);
			RelativeLayout frame = plFrame.get(i);
			TextView btn = plButtonSel.get(i);
			
			btn.setText(curSubQ.sAnswer[i]);
			if(i==curSubQ.nCurSel){				
				frame.setBackgroundResource(R.drawable.shape_blue_button);
				if(curQuestion.bChecked){
					if(curSubQ.nAnswer == curSubQ.nCurSel)
						im.setBackgroundResource(R.drawable.ok);
					else
						im.setBackgroundResource(R.drawable.wrong);
				}				
			}
			else{
				im.setBackgroundResource(0);
				frame.setBackgroundResource(btnBackId);
			}
		}
	}
	
	//显示问题，包括标题和选项内容
	private void showQuestion(){
	    StringBuilder sb = new StringBuilder();
		// Uses the 1-based position, so index 0 is shown as "1. ".
		sb.append(String.valueOf(m_nSubPos+1));
		sb.append(". ");
		sb.append(curSubQ.sQuestion);
		tvQuestion.setText(sb.toString());
		showCurAnswer();
	}
	
	//判断fY是否在下部，如果是则返回true
	private  boolean judgIsDownFrame(float fY){
		int[] yy = {0,0};
		 frameQuestion.getLocationInWindow(yy);
		 return (fY > yy[1]);
	}
	
	/**
	 * Successive presses cycle MIDDLE, BOTTOM, MIDDLE, TOP, MIDDLE and so on: DOWN from MIDDLE
	 * hides the question, UP from BOTTOM restores it, UP from MIDDLE hides the article, and DOWN
	 * from TOP restores it. The other two combinations change nothing and do not come up in this
	 * cycle.
	 */
	private void updownFrame(){
		if(nxtOp == OP_DOWN){
			if(curState == STATE_MIDDLE){
				frameQuestion.setVisibility(View.GONE);
				curState = STATE_BOTTOM;
				nxtOp = OP_UP;
				btn_expand.setBackgroundResource(R.drawable.btn_up);
			}
			else if(curState == STATE_TOP){
				frameArticle.setVisibility(View.VISIBLE);
				curState = STATE_MIDDLE;
				nxtOp = OP_DOWN;
				btn_expand.setBackgroundResource(R.drawable.btn_down);
			}
		}
		else{
			if(curState == STATE_MIDDLE){
				frameArticle.setVisibility(View.GONE);
				curState = STATE_TOP;
				nxtOp = OP_DOWN;
				btn_expand.setBackgroundResource(R.drawable.btn_down);
			}
			else if(curState == STATE_BOTTOM){
				frameQuestion.setVisibility(View.VISIBLE);
				curState = STATE_MIDDLE;
				nxtOp = OP_UP;
				btn_expand.setBackgroundResource(R.drawable.btn_up);
			}
		}
	}
}

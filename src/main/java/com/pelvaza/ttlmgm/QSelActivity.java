/*
 * Shows one four-choice question from DataCentre and grades it the first time a choice is tapped,
 * updating the right and wrong stats and the review list. Later taps only move the highlight.
 * showAnswer opens a dialog with the correct letter and the explanation text.
 */
package com.pelvaza.ttlmgm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

import java.util.ArrayList;

public class QSelActivity extends QBaseActivity {
	
	public  ModelQSel curQuestion; //当前的问题数据	
	private ArrayList<ImageView> plImageSel; //现实选择按钮的图片
	private ArrayList<RelativeLayout> plFrame; //选择按钮的框
	
	@Override
	protected void doGetControl(){
		tvNo = (TextView) findViewById(R.id.qsel_no);
		tvCal = (TextView) findViewById(R.id.qsel_rightwrong);
		tvTitle = (TextView) findViewById(R.id.qsel_title);
		tvTime = (TextView) findViewById(R.id.qsel_time);
		
		btnExit = (Button) findViewById(R.id.qsel_backbtn);
		btnAnswer = (Button) findViewById(R.id.qsel_answer);
		btnStore = (Button) findViewById(R.id.qsel_store);
		btnClean = (Button) findViewById(R.id.qsel_clean);
		btnSearch = (Button) findViewById(R.id.qsel_search);
		btnEye = (Button) findViewById(R.id.qsel_eye);
		btnFilter = (Button) findViewById(R.id.qsel_filter);
		btnBuyAD = (Button) findViewById(R.id.qsel_buy);
		mainView = (RelativeLayout) findViewById(R.id.qsel_main);
		topBar = (RelativeLayout) findViewById(R.id.qsel_topbar);
		toolBar = (RelativeLayout) findViewById(R.id.qsel_toolbar);

		bannerContainer1 = (ViewGroup) this.findViewById(R.id.qsel_adbar1);
		bannerContainer2 = (ViewGroup) this.findViewById(R.id.qsel_adbar2);
		
		showView1 = (ScrollView) findViewById(R.id.qsel_showquestion);
		
		super.doGetControl();
	}
	@Override
	protected void showAnswer(){
		// The title letter comes from nAnswer as an index from 0 to 3, so nAnswer 2 shows "C". An
		// empty sDetail shows a placeholder instead.
		SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE, true);
		String[] s = {"A", "B", "C", "D"};
		dlg.setTitleText(s[curQuestion.nAnswer]);
		if(curQuestion.sDetail.equals(""))
			dlg.setContentText("解析：暂无");
		else
			dlg.setContentText(curQuestion.sDetail);
		dlg.setConfirmText("退出");
		dlg.hideCancelBtn();
		dlg.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curData = DataCentre.curQuestion; //获得当前激活的内容数据		
		curQuestion = (ModelQSel) DataCentre.curQuestion; //获得当前选择题数据				
        setContentView(R.layout.activity_select_question);
        doGetControl();
        
		// Filled in slot order by the loop below and read by index in showCurAnswer.
		plImageSel = new ArrayList<ImageView>();
		plFrame = new ArrayList<RelativeLayout>();
		
		//设置标题
		TextView tv = (TextView) findViewById(R.id.qsel_question);
		tv.setTextSize(Constants.nQFntSz);
		tv.setText(curQuestion.sQuestion);
		//设置回答按钮
		for(int i=0;i<4;i++){
			int idb, idim, idframe;			
			if(i==0){
				idb = R.id.qsel_abtn;
				idim = R.id.qsel_aim;
				idframe = R.id.qsel_aframe;
			}
			else if(i==1){
				idb = R.id.qsel_bbtn;
				idim = R.id.qsel_bim;
				idframe = R.id.qsel_bframe;
			}
			else if(i==2){
				idb = R.id.qsel_cbtn;
				idim = R.id.qsel_cim;
				idframe = R.id.qsel_cframe;
			}
			else{
				idb = R.id.qsel_dbtn;
				idim = R.id.qsel_dim;
				idframe = R.id.qsel_dframe;
			}
			
			TextView btn = (TextView)  findViewById(idb);
			btn.setTextSize(Constants.nQFntSz);
			ImageView im = (ImageView) findViewById(idim);
			RelativeLayout frame = (RelativeLayout) findViewById(idframe);
			plImageSel.add(im);
			plFrame.add(frame);
			// The choice text is set once here because this screen's question never changes.
			btn.setText(curQuestion.sAnswer[i]);
			frame.setTag(Integer.valueOf(i));
			frame.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					selAnswer(((Integer)v.getTag()).byteValue());
				}
			});
		}
		// Reflects any choice already stored on the question, for example when it is reopened.
		showCurAnswer();
	}
	
	@Override
	protected void refresh(){
		showCurAnswer();
		
		super.refresh();
	}
	
	@Override
	protected void doEye(){
		super.doEye();
		showCurAnswer();
	}
	
	/**
	 * Unlike the reading screen, the ok or wrong icon shows as soon as a choice is selected,
	 * without waiting for bChecked.
	 */
	private void showCurAnswer(){
		for(int i=0;i<4;i++){
			ImageView im = plImageSel.get(i);
			RelativeLayout frame = plFrame.get(i);
			if(i==curQuestion.nCurSel){
				frame.setBackgroundResource(R.drawable.shape_blue_button);
				if(curQuestion.nAnswer == curQuestion.nCurSel)
					im.setBackgroundResource(R.drawable.ok);
				else
					im.setBackgroundResource(R.drawable.wrong);
			}
			else{
				im.setBackgroundResource(0);
				frame.setBackgroundResource(btnBackId);
			}
		}
	}
	
	//选择答案并显示
	private void selAnswer(byte index){
		curQuestion.setVal(index);	
		showCurAnswer();
		if(!curQuestion.bChecked){
			if(index == curQuestion.nAnswer){
				curQuestion.setCheck(true, 1, 1);
				DataCentre.refreshStat(0, 1 , this, R.id.qsel_rightwrong);
			}
			else{
				curQuestion.setCheck(true, 0, 1);
				DataCentre.refreshStat(1, 0, this, R.id.qsel_rightwrong);
				//加入重复巩固列表
				if(!DataCentre.curSubType.isWrong()) {
					DataCentre.plToday.add(curQuestion);
				}
			}
		}
	}	
}

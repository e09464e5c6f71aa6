/*
 * Takes DataCentre.curQuestion as a cloze question and wires four option frames that write the
 * tapped index into the current blank. m_nSubPos and curSubQ always name the same blank, and every
 * redraw reads them. Swipes that start in the options frame step through the blanks with
 * wraparound; other swipes go to the base class. showAnswer grades only once: it counts matching
 * blanks, records the stats, and queues a question that is not fully right for review.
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

import java.util.ArrayList;

/**
 * Cloze screen: the article with its numbered blanks above, the options of the current blank
 * below. Swipes in the lower frame move between blanks; the answer button grades all blanks.
 */
public class QFillActivity extends QBaseActivity {

	/**
	 * The expand button cycles both frames, article only, both, blanks only, as on the reading
	 * screen.
	 */
	private final int STATE_TOP=0, STATE_MIDDLE=1, STATE_BOTTOM=2;
	/**
	 * nxtOp says which frame folds next from the middle state. It is flipped by 1 - nxtOp, so the
	 * values must stay 0 and 1.
	 */
	private final int OP_DOWN=0, OP_UP=1;

	/**
	 * The three lists run in parallel: position i is option i, the same index nCurSel and nAnswer
	 * use.
	 */
	private ArrayList<ImageView> plImageSel;
	private ArrayList<RelativeLayout> plFrame;
	private ArrayList<TextView> plButtonSel;
	private FrameLayout frameArticle, frameQuestion;

	/**
	 * The same object as curData, held with its cloze type.
	 */
	public ModelQFill curQuestion;
	private ModelQSub curSubQ;
	/**
	 * Always from 0 to one less than the blank count, and kept in step with curSubQ.
	 */
	private int m_nSubPos=0;
	private Button btn_expand;
	private TextView tvQuestion;
	private int nxtOp=OP_DOWN;
	private int curState=STATE_MIDDLE;

	@Override
	protected void doGetControl(){
		tvNo = (TextView) findViewById(R.id.qfill_no);
		tvCal = (TextView) findViewById(R.id.qfill_rightwrong);
		tvTitle = (TextView) findViewById(R.id.qfill_title);
		tvTime = (TextView) findViewById(R.id.qfill_time);

		btnExit = (Button) findViewById(R.id.qfill_backbtn);
		btnAnswer = (Button) findViewById(R.id.qfill_answer);
		btnStore = (Button) findViewById(R.id.qfill_store);
		btnClean = (Button) findViewById(R.id.qfill_clean);
		btnSearch = (Button) findViewById(R.id.qfill_search);
		btnEye = (Button) findViewById(R.id.qfill_eye);
		btnFilter = (Button) findViewById(R.id.qfill_filter);
		btnBuyAD = (Button) findViewById(R.id.qfill_buy);

		mainView = (RelativeLayout) findViewById(R.id.qfill_main);
		topBar = (RelativeLayout) findViewById(R.id.qfill_topbar);
		toolBar = (RelativeLayout) findViewById(R.id.qfill_toolbar);

		frameArticle = (FrameLayout) findViewById(R.id.qfill_frame_article);
		frameQuestion = (FrameLayout) findViewById(R.id.qfill_frame_answer);
		// Needs frameQuestion, so it comes after the line above.
		refreshAnswerFrame();

		bannerContainer1 = (ViewGroup) this.findViewById(R.id.qfill_adbar1);
		bannerContainer2 = (ViewGroup) this.findViewById(R.id.qfill_adbar2);
		showView1 = (ScrollView) findViewById(R.id.qfill_showarticle);
		showView2 = (ScrollView) findViewById(R.id.qfill_showquestion);

		// Runs after every base field above has been assigned.
		super.doGetControl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curData = DataCentre.curQuestion;
		// The cast assumes the current question is a cloze question.
		curQuestion = (ModelQFill) DataCentre.curQuestion;
		setContentView(R.layout.activity_fill_question);
		// setContentView must come first, or the lookups find no views.
		doGetControl();
		// The question must have at least one blank, or get(0) throws.
		curSubQ = curQuestion.plSubQuestion.get(m_nSubPos);

		TextView tvArticle = (TextView) findViewById(R.id.qfill_article);
		tvArticle.setText(curQuestion.sArticle);
		tvArticle.setTextSize(Constants.nAFntSz);

		btn_expand = (Button) findViewById(R.id.qfill_expand);
		btn_expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updownFrame();
			}
		});

		plButtonSel = new ArrayList<TextView>();
		plImageSel = new ArrayList<ImageView>();
		plFrame = new ArrayList<RelativeLayout>();
		tvQuestion = (TextView) findViewById(R.id.qfill_question);
		tvQuestion.setTextSize(Constants.nQFntSz);
		int[] idb = {R.id.qfill_abtn, R.id.qfill_bbtn, R.id.qfill_cbtn, R.id.qfill_dbtn};
		int[] idim = {R.id.qfill_aim, R.id.qfill_bim, R.id.qfill_cim, R.id.qfill_dim};
		int[] idframe = {R.id.qfill_aframe, R.id.qfill_bframe, R.id.qfill_cframe, R.id.qfill_dframe};
		for(int i=0;i<4;i++){
			TextView btn = (TextView) findViewById(idb[i]);
			btn.setTextSize(Constants.nQFntSz);
			RelativeLayout frame = (RelativeLayout) findViewById(idframe[i]);
			plImageSel.add((ImageView) findViewById(idim[i]));
			plFrame.add(frame);
			plButtonSel.add(btn);
			// The tag carries the option index, so one listener body serves all four frames.
			frame.setTag(Integer.valueOf(i));
			frame.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tap becomes the blank's choice, then the options are redrawn with it.
					curSubQ.setVal(((Integer)v.getTag()).byteValue());
					showCurAnswer();
				}
			});
		}
		showQuestion();
	}

	//下一空和上一空，循环切换
	private boolean showQuestion(boolean bNxt){
		int sz = curQuestion.plSubQuestion.size();
		// With a single blank there is nowhere to move. false is returned and the swipe counts as
		// unhandled.
		if(sz <= 1)
			return false;
		// Adding sz - 1 steps back without going negative. With 5 blanks, going back from 0 gives
		// (0+4)%5 = 4, and going forward from 4 gives 5%5 = 0.
		m_nSubPos = (m_nSubPos + (bNxt ? 1 : sz - 1)) % sz;
		curSubQ = curQuestion.plSubQuestion.get(m_nSubPos);
		showQuestion();
		return true;
	}

	@Override
	protected boolean doSwipeLeft(float bY, float eY){
		// The options frame is hidden in STATE_BOTTOM, so swipes there go to the base class. In
		// STATE_TOP it fills the screen, so any swipe counts. In the middle state only swipes that
		// start below its top edge count.
		if(curState != STATE_BOTTOM && (curState == STATE_TOP || judgIsDownFrame(bY)))
			return showQuestion(true);
		return super.doSwipeLeft(bY,eY);
	}

	@Override
	protected boolean doSwipeRight(float bY, float eY){
		if(curState != STATE_BOTTOM && (curState == STATE_TOP || judgIsDownFrame(bY)))
			return showQuestion(false);
		return super.doSwipeRight(bY,eY);
	}

	@Override
	protected void showAnswer(){
		DialogShowAnswer dlg = new DialogShowAnswer(this, curQuestion);
		dlg.show();
		// Grading happens only the first time; later presses just show the dialog.
		if(!curQuestion.bChecked){
			int sz = curQuestion.plSubQuestion.size();
			int nRight=0;
			for(int i=0; i<sz; i++){
				ModelQSub q = curQuestion.plSubQuestion.get(i);
				if(q.nCurSel == q.nAnswer)
					nRight++;
			}
			curQuestion.setCheck(true, nRight, sz);
			// With 10 blanks and 7 right, the stats get 3 wrong and 7 right. A question that is
			// not fully right joins plToday, unless the current subtype is itself a wrong-answer
			// list.
			DataCentre.refreshStat(sz-nRight, nRight, this, R.id.qfill_rightwrong);
			//加入重复巩固列表
			if(nRight != sz && !DataCentre.curSubType.isWrong())
				DataCentre.plToday.add(curQuestion);
		}
		// The redraw shows the right and wrong marks, now that bChecked is set.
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
		showCurAnswer();
		// The base doEye changes DataCentre.bEyed, so the options and the frame background are
		// redrawn afterwards.
		refreshAnswerFrame();
	}

	private void refreshAnswerFrame(){
		if(DataCentre.bEyed) frameQuestion.setBackgroundResource(R.drawable.shape_yellow1_frame_top);
		else frameQuestion.setBackgroundResource(R.drawable.shape_white_frame_top);
	}

	private void showCurAnswer(){
		for(int i=0;i<4;i++){
			ImageView im = plImageSel.get(i);
			RelativeLayout frame = plFrame.get(i);
			// sAnswer needs four entries.
			plButtonSel.get(i).setText(curSubQ.sAnswer[i]);
			// Only the chosen option gets the blue frame, and a right or wrong mark only after
			// grading. Every other option loses its mark and gets the base class's btnBackId
			// background.
			if(i==curSubQ.nCurSel){
				frame.setBackgroundResource(R.drawable.shape_blue_button);
				if(curQuestion.bChecked)
					im.setBackgroundResource(curSubQ.nAnswer == curSubQ.nCurSel ? R.drawable.ok : R.drawable.wrong);
			}
			else{
				im.setBackgroundResource(0);
				frame.setBackgroundResource(btnBackId);
			}
		}
	}

	private void showQuestion(){
		// The text reads, for example, "3/10" followed by two spaces and the blank's question.
		tvQuestion.setText((m_nSubPos+1) + "/" + curQuestion.plSubQuestion.size() + "  " + curSubQ.sQuestion);
		showCurAnswer();
	}

	private boolean judgIsDownFrame(float fY){
		int[] yy = {0,0};
		// yy[1] is the top of the frame in window coordinates. A touch below it counts as being in
		// the options frame.
		frameQuestion.getLocationInWindow(yy);
		return (fY > yy[1]);
	}

	/**
	 * Starting from the middle with OP_DOWN, presses give: options hidden (BOTTOM), both shown,
	 * article hidden (TOP), both shown, and round again. In the middle state the icon shows the
	 * direction of the next fold.
	 */
	private void updownFrame(){
		if(curState == STATE_MIDDLE){
			// 由中间状态按nxtOp方向收起一个框
			if(nxtOp == OP_DOWN){
				frameQuestion.setVisibility(View.GONE);
				curState = STATE_BOTTOM;
			}else{
				frameArticle.setVisibility(View.GONE);
				curState = STATE_TOP;
			}
			nxtOp = 1 - nxtOp;
			btn_expand.setBackgroundResource(curState == STATE_BOTTOM ? R.drawable.btn_up : R.drawable.btn_down);
		}else{
			frameQuestion.setVisibility(View.VISIBLE);
			frameArticle.setVisibility(View.VISIBLE);
			curState = STATE_MIDDLE;
			btn_expand.setBackgroundResource(nxtOp == OP_UP ? R.drawable.btn_up : R.drawable.btn_down);
		}
	}
}

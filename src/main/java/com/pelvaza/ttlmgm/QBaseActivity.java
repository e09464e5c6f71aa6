/*
 * Abstract base screen for answering questions. On creation it starts a one-second Handler loop
 * that advances an elapsed-seconds counter, shows it as h:mm:ss and now and then loads an
 * interstitial ad, plus a second repeating loop that runs a network check. Subclasses assign the
 * toolbar views, curData and the optional banner containers, then call doGetControl, which wires
 * each toolbar button to its handler and starts the banners. Horizontal flings move to the next or
 * previous question through DataCentre, which holds the shared state (current question, plan,
 * counts, time, flags) and names the activity class to launch. Buying the ad-free version runs a
 * payment task on a worker thread and hands its result back to the main thread through a Handler.
 */
package com.pelvaza.ttlmgm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;
import com.pelvaza.ttlmgm.zfbpay.OrderInfoUtil2_0;
import com.pelvaza.ttlmgm.zfbpay.PayResult;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Map;

public abstract class QBaseActivity extends Activity {
    //广告平台及支付宝配置
    private static final String APPLICATION_ID = "YOUR_GDT_APP_ID";
    private static final String BANNER_ID = "YOUR_BANNER_POS_ID";
    private static final String BANNER_B_ID = "YOUR_BANNER_B_POS_ID";
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_POS_ID";
    private static final String APPID = "YOUR_ALIPAY_APP_ID";
    private static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    /**
     * Static pointer to the most recently created instance, set in onCreate. Dialog callbacks and
     * navigation code use it to start the next screen and finish the current one.
     */
    public static QBaseActivity myHandle = null;
    protected GestureDetector detector;

    //计时
    protected Handler workTimer=null;
    protected Runnable workTask=null;
    /**
     * Elapsed seconds. It is read from DataCentre.nTime on create and resume and written back on
     * pause, so the count carries over from one question screen to the next.
     */
    private int nTime=0;
    //活动界面工具条
    protected Button btnAnswer;
    protected Button btnStore;
    protected Button btnClean;
    protected Button btnSearch;
    protected Button btnEye;
    protected Button btnFilter;
    protected TextView tvCal;
    protected TextView tvNo;
    public TextView tvTime;
    protected TextView tvTitle;
    protected Button btnExit;
    protected Button btnBuyAD;
    protected RelativeLayout toolBar;
    protected RelativeLayout topBar;
    protected RelativeLayout mainView;
    /**
     * Background drawable id picked by refreshBackground for the current eye-care mode. Subclasses
     * read it to style their own buttons.
     */
    protected int btnBackId;
    //网络在线检测
    PermissionCheck perCheck;
    private Handler checkPTimer=null;
    private Runnable checkPTask=null;
    //横贴条广告
    protected ViewGroup bannerContainer1 =null;
    private BannerView bv1=null;
    protected ViewGroup bannerContainer2 =null;
    private BannerView bv2=null;
    private Handler showADTimer=null;
    private Runnable showADTask=null;
    /**
     * True when no showADTask is waiting to run. hideAD schedules a re-show only while this is
     * true, so repeated taps cannot queue several shows.
     */
    private Boolean bHaveRunTask=true;
    protected ScrollView  showView1 =null;
    protected ScrollView  showView2 =null;
    //插屏广告
    private InterstitialAD iad=null;
    //购买相关
    private boolean bBuying=false;
    /**
     * Question model that the subclass must assign before doGetControl. Its parent's sDesc becomes
     * the title, and its bStore flag drives the store button.
     */
    public ModelQBase curData;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector before normal dispatch. This lets a fling be
        // seen even when a child view such as a ScrollView consumes the events.
        detector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }

       /*屏幕滑动手势**/
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Example: a drag from x=400 to x=250 moves 150 px left, which is more than 120, so it
            // counts as a left swipe. With minVelocity at 0, any nonzero horizontal velocity
            // passes. Vertical distance is not tested here; beginY and endY are only passed on to
            // the handlers.
            final float minMove = 120;         //最小滑动距离 如果小于这数值 不会执行
            final float minVelocity = 0;      //最小滑动速度
            float beginX = e1.getX();
            float endX = e2.getX();
            float beginY = e1.getY();
            float endY = e2.getY();
            if ((beginX - endX) > minMove && Math.abs(velocityX) > minVelocity) {      //左滑
                return doSwipeLeft(beginY,endY);
            } else if ((endX - beginX) > minMove && Math.abs(velocityX) > minVelocity) {   //右滑
                return doSwipeRight(beginY,endY);
            }
            return false;
        }
    }
    //重置计时时间显示
    protected void refreshTimer(){
        // Example: nTime=3725 gives 1 hour, (3725-3600)/60 = 2 minutes and 3725-3600-120 = 5
        // seconds, shown as "1:02:05". Hours are not padded and are not wrapped at 24.
        int nhour=nTime/3600;
        int nMin=(nTime-nhour*3600)/60;
        int nSec=nTime-nhour*3600-nMin*60;
        tvTime.setText(String.format("%d:%02d:%02d",nhour,nMin,nSec));
    }
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK press (repeat count 0) is taken over and routed to the exit summary
        // instead of finishing at once. Held-key repeats and all other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitTest();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    //退出测试
    protected void exitTest(){
        //购买等待处理
        if(bBuying){
            // Leaving is refused while a purchase is pending, because buyResult on this instance
            // is what clears bBuying, hides the ads and removes the buy button.
            MyTool.showMessage(this,"提示", "离线纯净版购买中，请勿退出!",true);
            return;
        }
        //显示统计结果
        if(DataCentre.curPlan==null||DataCentre.curPlan.nType!=ModelPlan.TYPE_NORMAL){
            // With no plan, or a plan whose type is not TYPE_NORMAL, the summary title carries no
            // score. A normal plan puts getThisScore in the title instead.
            exitTest("成绩");
        }else{
            // When checkHaveLeft reports unfinished work, a warning dialog comes first. The score
            // summary only opens from its confirm button.
            if(DataCentre.curPlan.checkHaveLeft()){
                SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE,true);
                dlg.setTitleText("提示");
                dlg.setContentText("本次测试尚未全部完成或提交，\n下次进入将重新开始。");
                dlg.setConfirmText("确定退出");
                dlg.setCancelText("继续测试");
                dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog){
                        sDialog.dismiss();
                        exitTest("成绩："+DataCentre.curPlan.getThisScore()+"分");
                    }
                });
                dlg.show();
            }else {
                exitTest("成绩：" + DataCentre.curPlan.getThisScore() + "分");
            }
        }
    }
    /**
     * The dialog style follows the counts. More wrong than right gives the error style, any wrong
     * gives the warning style, and no wrong at all, including nothing answered, gives the success
     * style. Example: 3 right and 5 wrong is error; 5 right and 3 wrong is warning.
     */
    private void exitTest(String show){
        SweetAlertDialog dlg=null;
        if(DataCentre.nWrong>DataCentre.nRight) {
            dlg = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE,true);
        }else if(DataCentre.nWrong>0){
            dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE,true);
        }else{
            dlg = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE,true);
        }
        dlg.setTitleText(show);
        // %03d pads to three digits, so 7 prints as "007". Totals above 999 print in full.
        String s1=String.format("本次共完成 %03d 题\n\n",DataCentre.nRight+DataCentre.nWrong);
        String s2=String.format("本次共做对 %03d 题\n\n",DataCentre.nRight);
        String s3=String.format("本次共做错 %03d 题\n",DataCentre.nWrong);
        dlg.setContentText(s1+s2+s3);
        dlg.setConfirmText("确定退出");
        dlg.setCancelText("继续做题");
        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog){
                    if(DataCentre.curPlan!=null){
                        // The plan is saved only when one exists. Leaving free practice skips this
                        // save.
                        DataCentre.savePlan();
                    }
                    // These animation ids are applied by the onCreate of whichever QBaseActivity
                    // is created next.
                    DataCentre.nOutAnim=R.anim.out_from_left;
                    DataCentre.nInAnim=R.anim.in_from_right;
                    QBaseActivity.this.finish();
                }
        });
        dlg.show();
    }
    //显示答案
    protected void showAnswer(){

    }
    @Override
    protected  void onStop(){
        // The save is limited to stops where MyTool.isAppOnForeground returns false.
        if(!MyTool.isAppOnForeground(this)) {
            //切到后台时保存数据
            DataCentre.saveData();
        }
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        // Pending ticks are removed and the handlers nulled. Both runnables test their handler for
        // null before posting again, so a tick already running does not start the loop again.
        workTimer.removeCallbacks(workTask);
        checkPTimer.removeCallbacks(checkPTask);
        workTimer=null;
        checkPTimer=null;
        super.onDestroy();
    }
    @Override
    protected void onPause()
    {
        // Hands the count to DataCentre so the next screen, which reads DataCentre.nTime in
        // onCreate and onResume, continues from here. On resume the value is reloaded, so seconds
        // ticked while paused are replaced by the stored value.
        DataCentre.nTime = nTime;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        nTime=DataCentre.nTime;
        super.onResume();
    }
    //基类界面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity.onCreate runs first and the title feature is requested next.
        // requestWindowFeature only works before content is set, so subclasses must call
        // super.onCreate before setContentView.
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        myHandle=this;
        // Applies the transition chosen by whichever screen launched this one, for example a swipe
        // or exitTest.
        overridePendingTransition(DataCentre.nInAnim,DataCentre.nOutAnim);
        MyTool.hideBottomUIMenu(this);

        detector = new GestureDetector(this, new MyGestureListener());

        // Main loop on the UI thread: add a second, redraw the clock and post again after 1000 ms.
        workTimer=new Handler();
        workTask = new Runnable(){
            @Override
            public void run() {
                if (workTimer != null) {
                    nTime+=1;
                    refreshTimer();
                    workTimer.postDelayed(this , 1000);
                    // The test uses the counter's value before the increment. Starting from 0, the
                    // compared values run 0, 1 … limit+1, and the ad fires on the last one. That
                    // gives one interstitial load about every limit+2 seconds.
                    if(Constants.INTER_TIMER++>Constants.INTER_SHOWAGAIN_TIMER){
                        Constants.INTER_TIMER=0;
                        showInsertAD();
                    }
                }
            }
        };
        workTimer.postDelayed(workTask , 1000);
        nTime=DataCentre.nTime;
        // Seeds the interstitial counter from the restored time so ad timing follows total elapsed
        // seconds instead of restarting on every screen. Example: with a limit of 60 and nTime
        // 130, it starts at 10.
        Constants.INTER_TIMER=nTime%Constants.INTER_SHOWAGAIN_TIMER;
        //网络可用检测启动
        perCheck=new PermissionCheck(this,true);
        checkPTimer=new Handler();
        checkPTask = new Runnable(){
            @Override
            public void run() {
                if (checkPTimer != null) {
                    // The next check is posted before checkPNet runs. The first check fires 10 ms
                    // after creation, and later ones every CHECKP_TIMER ms.
                    checkPTimer.postDelayed(this , Constants.CHECKP_TIMER);
                    perCheck.checkPNet();
                }
            }
        };
        checkPTimer.postDelayed(checkPTask , 10);
    }
    //查看当前类型题目是否已全部做完
    protected boolean judgQuestionIsOver() {
        // The base version reports true; subclasses can override it with a real check.
        return true;
    }

    //左侧滑
    protected boolean doSwipeLeft(float bY,float eY) {
        // DataCentre.curQuestion must be non-null here. If the current question has not been
        // submitted, a dialog asks first: confirm moves on through swipeLeft, cancel shows a hint
        // on how to submit. False is returned because any move happens later, from the dialog.
        if(!DataCentre.curQuestion.bChecked){
            SweetAlertDialog dlg=new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE,true);
            dlg.setTitleText("提示").setContentText("该题尚未完成或提交批改，是否仍要离开").setConfirmText("不完成离开").setCancelText("留下继续");
            dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog){
                    sDialog.dismiss();
                    swipeLeft();
                }
            });
            dlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog){
                    Toast.makeText(QBaseActivity.myHandle,"提交方法(文章类)：点击底部工具栏中间大按钮",Toast.LENGTH_LONG).show();
                    sDialog.cancel();
                }
            });
            dlg.show();
            return false;
        }
        return swipeLeft();
    }
    /**
     * Returns true only when a new activity was started. If getNxtQuestion fails, the "all done"
     * message is shown and the screen stays.
     */
    private boolean swipeLeft(){
        boolean bRet=false;
        ModelQBase old=DataCentre.curQuestion;
        if(!DataCentre.getNxtQuestion()){
            MyTool.showMessage(this,"提示", "该类型题目已做完！",true);
        }else {
            // Identity comparison: the screen changes only if getNxtQuestion put a different,
            // non-null question in place. The launched class comes from DataCentre.getQActivity,
            // and this screen finishes after starting it.
            if(old!=DataCentre.curQuestion&&DataCentre.curQuestion!=null) {
                myHandle.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_left);
                // Stored for the next screen's onCreate, which applies them on entry.
                DataCentre.nInAnim=R.anim.in_from_right;
                DataCentre.nOutAnim=R.anim.out_from_left;
                Intent in = null;
                Class<?> cls=DataCentre.getQActivity();
                if(cls!=null){
                    in=new Intent(this,cls);
                    myHandle.startActivity(in);
                    myHandle.finish();
                    bRet=true;
                }
            }
        }
        return bRet;
    }
    //右侧滑
    protected boolean doSwipeRight(float bY,float eY) {
        // Mirror of doSwipeLeft with the same unsubmitted-question guard, but it leads to the
        // previous question.
        if(!DataCentre.curQuestion.bChecked){
            SweetAlertDialog dlg=new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE,true);
            dlg.setTitleText("提示").setContentText("该题尚未完成或提交批改，是否仍要离开").setConfirmText("不完成离开").setCancelText("留下继续");
            dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog){
                    sDialog.dismiss();
                    swipeRight();
                }
            });
            dlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog){
                    Toast.makeText(QBaseActivity.myHandle,"提交方法(文章类)：点击底部工具栏中间大按钮",Toast.LENGTH_LONG).show();
                    sDialog.cancel();
                }
            });
            dlg.show();
            return false;
        }
        return swipeRight();
    }
    /**
     * Unlike swipeLeft, this shows no message. A move is detected only by comparing curQuestion
     * before and after getLastQuestion, whose return value is not used.
     */
    private boolean swipeRight(){
        boolean bRet=false;
        ModelQBase old=DataCentre.curQuestion;
        DataCentre.getLastQuestion();
        if(old!=DataCentre.curQuestion&&DataCentre.curQuestion!=null) {
            // Uses the opposite slide pair (in from left, out to right), so going back animates
            // the other way from going forward.
            myHandle.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
            DataCentre.nInAnim=R.anim.in_from_left;
            DataCentre.nOutAnim=R.anim.out_from_right;
            Intent in = null;
            Class<?> cls=DataCentre.getQActivity();
            if(cls!=null){
                in=new Intent(this,cls);
                myHandle.startActivity(in);
                myHandle.finish();
                bRet=true;
            }
        }

        return bRet;
    }
    //初始化工具栏
    protected void doGetControl(){
        //对
        String s = String.format("√%d/×%d",
                DataCentre.nRight,DataCentre.nWrong);
        // Must be called after the subclass has set every toolbar view and curData; all of them
        // are used here without null checks, and only the banner containers may be missing.
        // Example: 12 right and 3 wrong shows "√12/×3".
        tvCal.setText(s);
        //题号
        String tmp = String.format(" %02d ", DataCentre.nQuestionNo);
        tvNo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        // %02d with surrounding spaces turns question 7 into " 07 ".
        tvNo.setText(tmp);
        //标题
        tvTitle.setText(curData.parent.sDesc);
        //时间
        refreshTimer();

        // In ad-free mode the buy button is removed. Otherwise a tap opens the purchase dialog.
        if(DataCentre.bNoAD){
            btnBuyAD.setVisibility(View.GONE);
        }else {
            btnBuyAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyAD();
                }
            });
        }
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTest();
            }
        });
        //答案
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnswer();
            }
        });
        //收藏夹
        if(curData.bStore){
            // The icon is set from the current favourite state so it matches before the first tap.
            btnStore.setBackgroundResource(R.drawable.btn_stored);
        }else{
            btnStore.setBackgroundResource(R.drawable.btn_store);
        }
        btnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStore();
            }
        });
        //清空已做
        if(DataCentre.curPlan!=null){
            // During a plan the clean button is hidden, though its listener is still attached.
            btnClean.setVisibility(View.GONE);
        }
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClean();
            }
        });
        //检索
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        //护眼
        btnEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEye();
            }
        });
        //过滤
        if(DataCentre.curSubType.nModelType==Constants.TYPE0&&DataCentre.curSubType.id==Constants.TYPE0_FAVORITE){
            // Shown only on the favourites list of TYPE0. Elsewhere the button keeps the
            // visibility set by the layout.
            btnFilter.setVisibility(View.VISIBLE);
            btnFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFilter();
                }
            });
        }
        // The theme is applied before the banners are created, and the banners are added last.
        refreshBackground();

        //-----------------------------------------------广告业务---------------------------------------------------
        initBanner();
    }

    protected void refresh(){
        String s = String.format("√%d/×%d",
                DataCentre.nRight,DataCentre.nWrong);
        // Updates only the right/wrong counter. doClean uses it after a reset succeeds.
        tvCal.setText(s);
    }
    //切换题目收藏状态
     protected void doStore(){
        // Flips the model flag and the icon together, so the button always shows the state just
        // stored.
        if(curData.bStore){
            curData.setStore(false);
            btnStore.setBackgroundResource(R.drawable.btn_store);
        }else{
            curData.setStore(true);
            btnStore.setBackgroundResource(R.drawable.btn_stored);
        }
    }
    //清空已做
    protected void doClean(){
        String item[]={
                "恢复本题",
                "恢复本次已做题",
                "恢复本类型所有题",
                "恢复本模块所有题",
                "恢复本题库所有题"
        };

        // The chosen row index (0 for this question up to 4 for the whole bank) is passed as nType
        // to cleanQuestion. When that returns false, a "not supported for this type" message is
        // shown.
        DialogCommon dlg=new DialogCommon(this,"恢复未做状态",item,true);
        dlg.setClickListener(new DialogCommon.OnSelClickListener() {
            public void onClick(int nType,String sEdit){
                if(DataCentre.cleanQuestion(nType))
                    QBaseActivity.this.refresh();
                else
                    MyTool.showMessage(myHandle,"提示","本类型不支持该操作",true);
            }
        });
        dlg.show();
    }
    //题目检索
    protected void doSearch(){
        String item[]={
                "转到首题",
                "转到末题"
        };

        // Row 0 maps to gotoQuestion(-1) for the first question and row 1 to -2 for the last. Any
        // other choice uses the typed number.
        DialogCommon dlg=new DialogCommon(this,"跳转题目",item,true);
        dlg.setEditTxt("转到指定题","输入题号");
        dlg.setEditType(6,InputType.TYPE_CLASS_NUMBER);
        dlg.setClickListener(new DialogCommon.OnSelClickListener() {
            public void onClick(int nType,String sEdit){
                boolean ret=false;
                if(nType==0){
                    ret=DataCentre.gotoQuestion(-1);
                    // A failed first/last jump returns silently. Only a bad typed number reaches
                    // the message below.
                    if(!ret)
                        return;
                }else if(nType==1){
                    ret=DataCentre.gotoQuestion(-2);
                    if(!ret)
                        return;
                }
                else{
                    // Empty input leaves ret false, so the "enter a valid number" message appears.
                    if(!sEdit.equals("")){
                        int index=Integer.parseInt(sEdit);
                        ret=DataCentre.gotoQuestion(index);
                    }
                }
                if(ret) {
                    Class<?> cls=DataCentre.getQActivity();
                    if(cls!=null){
                        Intent in=new Intent(QBaseActivity.this,cls);
                        myHandle.startActivity(in);
                        myHandle.finish();
                    }

                }else{
                    MyTool.showMessage(myHandle,"提示","请输入正确题号",true);
                }

            }
        });
        dlg.show();

    }
    //处理过滤
    private void doFilter(){
        ArrayList<String> plString=new ArrayList<String>();
        plString.add("显示所有模块");
        //添加一级模拟分类
        int sz=DataCentre.plType.size();
        // Starts at 1, so list position i lines up with plType.get(i). Element 0 is replaced by
        // the "show all" row.
        for(int i=1;i<sz;i++){
            ModelType t=DataCentre.plType.get(i);
            plString.add("过滤"+t.sDesc);
        }
        String item[]=plString.toArray(new String[plString.size()]);
        DialogCommon dlg=new DialogCommon(this,"过滤显示题目",item,true);
        dlg.setClickListener(new DialogCommon.OnSelClickListener() {
            public void onClick(int nType,String sEdit){
                // Row 0 loads favourites from every module with subtype -1. Any other row opens a
                // second menu for that module's subtypes.
                if(nType==0) {
                    loadFavorate(0,-1);
                }else{
                    // The module index is copied into a final local because the inner listener
                    // captures it, and its own nType parameter shadows the outer one.
                    final int nModelType=nType;
                    ArrayList<String> plString=new ArrayList<String>();
                    ModelType t=DataCentre.plType.get(nType);
                    plString.add("所有"+t.sDesc);
                    int sz=t.plSubType.size();
                    // Same alignment as the first menu: second-level row j is plSubType.get(j),
                    // and row 0 means all of that module.
                    for(int i=1;i<sz;i++){
                        plString.add("显示"+t.plSubType.get(i).sDesc);
                    }
                    String item[]=plString.toArray(new String[plString.size()]);
                    DialogCommon sdlg=new DialogCommon(myHandle,"过滤显示题目",item,true);
                    sdlg.setClickListener(new DialogCommon.OnSelClickListener() {
                        public void onClick(int nType,String sEdit){
                            loadFavorate(nModelType,nType);
                        }
                    });
                    sdlg.show();
                }
            }
        });
        dlg.show();
    }
    //调用装载题目
    private void loadFavorate(int nType,int subtype){
        // On a successful load the first favourite is selected through getNxtQuestion. The
        // activity is chosen by its nMode, and an unknown mode returns without leaving this
        // screen.
        if(DataCentre.loadFavorate(nType,subtype)){
            DataCentre.getNxtQuestion();
            Intent in=null;
            if(DataCentre.curQuestion!=null) {
                if(DataCentre.curQuestion.nMode==Constants.QUESTION_SEL)
                    in=new Intent(myHandle,QSelActivity.class);
                else if(DataCentre.curQuestion.nMode==Constants.QUESTION_READ)
                    in=new Intent(myHandle,QReadActivity.class);
                else if(DataCentre.curQuestion.nMode==Constants.QUESTION_FILL)
                    in=new Intent(myHandle,QFillActivity.class);
                else
                    return;
                if(in!=null){
                    myHandle.startActivity(in);
                    myHandle.finish();
                }
            }
        }else{
            // Shown when loadFavorate returns false, which the message text treats as no
            // favourites in that module.
            MyTool.showMessage(myHandle,"提示","该模块没有收藏题目",true);
        }
    }
    //刷新护眼背景
    protected void refreshBackground(){
        // Eye-care mode uses yellow frames and background, normal mode uses gray. btnBackId is
        // updated in both branches so subclasses pick up the matching button shape.
        if(DataCentre.bEyed){
            mainView.setBackgroundResource(R.color.eyed_background);
            topBar.setBackgroundResource(R.drawable.shape_yellow_frame_bottom);
            toolBar.setBackgroundResource(R.drawable.shape_yellow_frame_top);
            btnBackId=R.drawable.shape_yellow_button;
            btnEye.setBackgroundResource(R.drawable.btn_eyed);
        }else{
            mainView.setBackgroundResource(R.color.background);
            topBar.setBackgroundResource(R.drawable.shape_gray_frame_bottom);
            toolBar.setBackgroundResource(R.drawable.shape_gray_frame_top);
            btnBackId=R.drawable.shape_gray_button;
            btnEye.setBackgroundResource(R.drawable.btn_eye);
        }
    }
    //处理护眼按钮
    protected void doEye(){
        // The flag lives in DataCentre, so the chosen mode carries over to later screens that call
        // refreshBackground.
        if(DataCentre.bEyed){
            DataCentre.bEyed=false;
        }else{
            DataCentre.bEyed=true;
        }
        refreshBackground();
    }

    //---------------------------------------------A和B广告-----------------------------------------------------
    private void initBanner(){
        // Banners need both containers. If either is missing, or ads are off, nothing is created
        // and showADTimer stays null.
        if(DataCentre.bNoAD)
            return;
        if(bannerContainer1 ==null||bannerContainer2==null)
            return;
        //横贴条广告
        bv1= new BannerView(this, ADSize.BANNER,APPLICATION_ID,BANNER_ID);
        bv1.setRefresh(Constants.BANNER_REFRESH);
        bv1.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Each failure posts one retry after ADASKAGAIN_TIMER. A failed retry calls onNoAD
                // again, so retries continue until an ad arrives.
                Handler bTimer=new Handler();
                Runnable bTask = new Runnable(){
                    @Override
                    public void run() {
                        bv1.loadAD();
                    }
                };
                bTimer.postDelayed(bTask , Constants.ADASKAGAIN_TIMER);
            }
            @Override
            public void onADReceiv() {
            }
        });
        bannerContainer1.addView(bv1);
        //-----------------------------------b广告----------------------------------------------------
        bv2= new BannerView(this, ADSize.BANNER,APPLICATION_ID,BANNER_B_ID);
        bv2.setRefresh(Constants.BANNER_REFRESH);
        bv2.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Handler bTimer=new Handler();
                Runnable bTask = new Runnable(){
                    @Override
                    public void run() {
                        bv2.loadAD();
                    }
                };
                bTimer.postDelayed(bTask , Constants.ADASKAGAIN_TIMER);
            }
            @Override
            public void onADReceiv() {
            }
        });
        bannerContainer2.addView(bv2);
        bv1.loadAD();
        bv2.loadAD();
        // Both banners load while hidden and only appear when showADTask runs.
        bannerContainer1.setVisibility(View.GONE);
        bannerContainer2.setVisibility(View.GONE);

        showADTimer=new Handler();
        showADTask = new Runnable(){
            @Override
            public void run() {
                try {
                    // Set first so that hideAD can schedule the next show even when this run
                    // returns early.
                    bHaveRunTask=true;
                    if(DataCentre.bNoAD)
                        return;
                    bannerContainer1.setVisibility(View.VISIBLE);
                    bannerContainer2.setVisibility(View.VISIBLE);
                    if(DataCentre.bFirstUseQuestion){
                        DataCentre.bFirstUseQuestion=false;
                        Toast.makeText(QBaseActivity.this,"点击空白处可以显示工具栏\n，左上角按钮可获取纯净版",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){

                }
            }
        };
        // The first question screen of a session waits 12 s before showing banners. The flag is
        // cleared so later screens wait 100 ms.
        int nWait=100;
        if(DataCentre.bFirstIntQ){
            nWait=12000;
            DataCentre.bFirstIntQ=false;
        }
        showADTimer.postDelayed(showADTask,nWait);
        bHaveRunTask=false;
        //点击屏幕隐藏广告
        if(showView1!=null){
            showView1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Lifting a finger on a content scroll view hides the banners for a while.
                    // Returning false leaves the touch to the scroll view, so scrolling still
                    // works.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            hideAD(false);
                            break;
                    }
                    return false;
                }
            });
        }
        if(showView2!=null){
            showView2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            hideAD(false);
                            break;
                    }
                    return false;
                }
            });
        }
    }
    //临时隐藏AD
    public void hideAD(boolean bHideForever){
        // Both containers must be non-null. Hiding is always immediate. A re-show after
        // BANNER_SHOWAGAIN_TIMER is scheduled only for a temporary hide, with ads enabled and no
        // show already pending. Example: a second tap before the task runs hides again but
        // schedules nothing.
        bannerContainer1.setVisibility(View.GONE);
        bannerContainer2.setVisibility(View.GONE);
        if(!DataCentre.bNoAD&&!bHideForever&&bHaveRunTask){
            showADTimer.postDelayed(showADTask,Constants.BANNER_SHOWAGAIN_TIMER);
            bHaveRunTask=false;
        }
    }
//---------------------------------------------------------------插屏广告-----------------------------------------------------------------------------------------

    private InterstitialAD getIAD() {
        // One interstitial instance is created lazily and reused for every later show.
        if (iad == null) {
            iad = new InterstitialAD(this,APPLICATION_ID,INTERSTITIAL_ID);
        }
        return iad;
    }
    private void showInsertAD(){
        if(DataCentre.bNoAD)
            return;
        // The listener is set again on each call. A received ad pops up at once. A failure is
        // ignored until the timer in onCreate asks again.
        getIAD().setADListener(new AbstractInterstitialADListener(){

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }

            @Override
            public void onNoAD(AdError error) {
            }

        });
        iad.loadAD();
    }

    //处理购买广告业务
    private void buyAD(){
        // A second purchase cannot start while one is pending.
        if(bBuying){
            MyTool.showMessage(this,"提示", "正在购买中，请稍候",true);
            return;
        }
        DialogBuy buyDlg=new DialogBuy(this,"离线纯净版","所有内容无需下载可离线无广告使用！",String.valueOf(6.0f),R.drawable.buy_ad,true);
        buyDlg.setBuyZFBClickListener(new DialogBuy.OnBuyClickListener() {
            @Override
            public void onClick(DialogBuy sDialog) {
                // Set before the payment starts. exitTest and buyResult both depend on it.
                bBuying=true;
                buyWithZFB();
            }
        });
        buyDlg.setBuyWXClickListener(new DialogBuy.OnBuyClickListener() {
            @Override
            public void onClick(DialogBuy sDialog) {
            }
        });
        buyDlg.show();

    }
    //处理购买结果
    private void buyResult(boolean ret){
        // Acts only while a purchase is pending, then clears the flag. Success turns ads off for
        // the session through DataCentre.bNoAD, saves that, hides the banners for good and removes
        // the buy button. Either outcome shows a dialog.
        if(bBuying){
            bBuying=false;
            int nType;
            String s;
            String sc;
            if(ret){
                //购买成功
                DataCentre.bNoAD=true;
                DataCentre.saveBuyInfo(null);
                nType=SweetAlertDialog.SUCCESS_TYPE;
                s="购买成功！";
                sc="感谢购买！";
                //隐藏广告显示
                hideAD(true);
                //隐藏购买按钮
                btnBuyAD.setVisibility(View.GONE);
            }else{
                nType=SweetAlertDialog.ERROR_TYPE;
                s="购买失败！";
                sc="请重新尝试。";
            }
            SweetAlertDialog dlg=new SweetAlertDialog(QBaseActivity.this,nType,true);
            dlg.setTitleText(s);
            dlg.setContentText(sc);
            dlg.show();
        }
    }
    //----------------------------------------------支付宝支付-------------------------------------------------------
    @SuppressLint("HandlerLeak")
    private Handler mZFBHandler = new Handler() {
        // The Handler is created during construction on the main thread, so handleMessage runs
        // there and may touch views. It reads only messages with what == 1, which the pay thread
        // sends with the result map.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String,String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    buyResult(true);
                } else {
                    // 其他值判断为支付失败
                    buyResult(false);
                }
            }
        }
    };
    private void buyWithZFB(){

        // The flag is true when the key string is non-empty. It is passed to OrderInfoUtil2_0 both
        // when the parameter map is built and when it is signed.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        String orderInfo="离线纯净版";
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2,orderInfo,6.0f);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, rsa2);
        // The request is the encoded parameter string joined with "&" to the signature, both built
        // from the same params map.
        final String orderInfo2 = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the payment UI finishes, so it runs on this worker
                // thread. The result goes to mZFBHandler because buyResult updates views.
                PayTask alipay = new PayTask(QBaseActivity.this);
                Map<String,String> result = alipay.payV2(orderInfo2, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mZFBHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

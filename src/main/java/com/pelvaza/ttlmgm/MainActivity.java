/*
 * Main screen of a question-bank app: one swipeable page per question type, each a two-column
 * grid, with a tab strip kept in step with the pager. onCreate picks a cache directory, sets the
 * shared DataCentre flags and starts loading. The first onResume (bFromStart) and taskOver each
 * build the views with initUI followed by refreshAll, then offer any unfinished daily or weekly
 * plan. Later resumes only refresh plans and redraw the grids. Pause, stop and Back save shared
 * state through DataCentre and VersionCheck.
 */
package com.pelvaza.ttlmgm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;
import com.pelvaza.ttlmgm.metro.CourseAdapter;
import com.pelvaza.ttlmgm.metro.PageAdapter;
import com.pelvaza.ttlmgm.metro.TabFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends TaskNotifyActivity implements TabFrameLayout.TabPageChangeListener {
    private TabFrameLayout Tabfl;

    private final int COLNUM = 2;
    private ViewPager advPager = null;
    private PageAdapter advAdapter = null;
    /**
     * One GridView per entry of DataCentre.plType, in the same order, so a page index is also a
     * type index; refreshText and SelPageTab rely on that.
     */
    private List<View> contentGridViews = null;

    private SweetAlertDialog startDlg;

    private HorizontalScrollView videtypeTabpage;

    private TextView textLeft = null;
    private TextView textRight = null;

    private VersionCheck verCheck;

    private Runnable startTask;

    private Handler startTimer;

    /**
     * Index of the page last selected by a swipe or tab change, written by
     * GuidePageChangeListener.
     */
    private AtomicInteger curPage = new AtomicInteger(0);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        doSysLoad();

        DataCentre.curActivity = this;
        // bFromStart makes the next onResume, which Android calls right after onCreate, take the
        // full build path.
        DataCentre.bFromStart = true;

        DataCentre.loadData();
        DataCentre.loadDB(true);
    }

    @Override
    public void taskOver() {

        //初始化一些UI事件
        initUI();
        //根据setting刷新UI显示
        refreshAll();
        // The weekly plan is checked only when the daily plan has nothing left, so at most one
        // reminder dialog appears.
        if (!checkPlan(DataCentre.getPlan(ModelPlan.TYPE_DAY))) {
            checkPlan(DataCentre.getPlan(ModelPlan.TYPE_WEEK));
        }

        // bFirstInMain is shared state, so the hint toast shows once rather than on every
        // taskOver.
        if (DataCentre.bFirstInMain) {
            DataCentre.bFirstInMain = false;
            Toast.makeText(this, "若需要按难度分类，可以选择分级题库", Toast.LENGTH_LONG).show();
        }
        // A new VersionCheck replaces any earlier one each time taskOver runs, and is marked as in
        // front before AnaRefreshFile.
        verCheck = new VersionCheck(this);
        verCheck.doSysLoad();
        verCheck.isFront = true;
        verCheck.AnaRefreshFile();
    }

    protected void onStop() {
        //当回到桌面的时候，保存一次数据
        if (!MyTool.isAppOnForeground(this))
            DataCentre.saveData();
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
        DataCentre.curActivity = this;
        // Set by onCreate, so the full build runs once per creation; later resumes take the
        // lighter path below.
        if (DataCentre.bFromStart) {
            //初始化一些UI事件
            initUI();
            //根据setting刷新UI显示
            refreshAll();
            //检查是否有计划未完成
            if (!checkPlan(DataCentre.getPlan(ModelPlan.TYPE_DAY))) {
                checkPlan(DataCentre.getPlan(ModelPlan.TYPE_WEEK));
            }
            DataCentre.bFromStart = false;
        } else {
            DataCentre.refreshPlan();
            // Relies on initUI having already run through the bFromStart path. Every page is
            // refreshed, since questions may have been done from any of them.
            for (int i = 0; i < contentGridViews.size(); i++) {
                GridView gridView = (GridView) contentGridViews.get(i);
                CourseAdapter adp = (CourseAdapter) gridView.getAdapter();
                adp.notifyDataSetChanged();
            }

            // verCheck stays null until taskOver has run, and the refresh is skipped while the
            // database is still loading.
            if (!DataCentre.bLoadingDB && verCheck != null) {
                verCheck.isFront = true;
                verCheck.AnaRefreshFile();
            }
        }
    }

    protected void onPause() {
        super.onPause();
        // verCheck is created only in taskOver, so a pause before then does nothing here.
        if (verCheck != null) {
            verCheck.isFront = false;
            verCheck.doSysSave();
        }
    }

    /**
     * Returns true when the plan has any item with nLeft above zero, and in that case also shows a
     * dialog offering to start it; a null plan, or one whose items are all at 0, returns false
     * with no dialog. For example, items with nLeft 0 and 3 give true.
     */
    private boolean checkPlan(final ModelPlan plan) {
        if (plan != null) {
            int sz = plan.plItem.size();
            boolean ret = false;
            for (int i = 0; i < sz; i++) {
                ModelPlan.ModelPlanItem item = plan.plItem.get(i);
                if (item.nLeft > 0) {
                    ret = true;
                    break;
                }
            }
            if (ret) {
                SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, false);
                dlg.setTitleText("提示");
                if (plan.nType == ModelPlan.TYPE_DAY)
                    dlg.setContentText("今日任务尚未完成！\n是否立即进入？");
                else
                    dlg.setContentText("本周任务尚未完成！\n是否立即进入？");
                dlg.setConfirmText("确定");
                dlg.setCancelText("取消");
                // The plan travels on the dialog, and the listener reads it back from sDialog
                // rather than from the parameter.
                dlg.object = plan;
                dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        ModelPlan plan = (ModelPlan) sDialog.object;
                        if (plan != null) {
                            // Opens the plan through page 0's adapter, so refreshAll must have
                            // built at least one page before the user confirms.
                            GridView gridView = (GridView) contentGridViews.get(0);
                            CourseAdapter adp = (CourseAdapter) gridView.getAdapter();
                            adp.openQuestion(DataCentre.getPlanModel(plan));
                        }
                    }
                });
                dlg.show();
            }

            return ret;
        }
        return false;
    }

    /**
     * Keeps the tab highlight and curPage in step with swipes.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            curPage.getAndSet(position);
            Tabfl.SelectAniTab(position);
        }

    }

    /**
     * Finds the views and gives the pager a fresh, empty page list and adapter. It must run before
     * refreshAll, which fills that list and uses Tabfl and advAdapter; calling it again drops the
     * previous pages.
     */
    private void initUI() {

        textLeft = (TextView) findViewById(R.id.main_lefttext);
        textRight = (TextView) findViewById(R.id.main_righttext);

        Tabfl = (TabFrameLayout) findViewById(R.id.tabutton);
        Tabfl.parent = this;

        advPager = (ViewPager) findViewById(R.id.adv_pager);
        //初始化adv数据
        contentGridViews = new ArrayList<>();

        advAdapter = new PageAdapter(contentGridViews);
        advPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin));
        advPager.setAdapter(advAdapter);
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Page 0 shows the app name on the right, any other index shows that type's sQNum; both show
     * the current database's description on the left. Nothing changes while curDB is null, and
     * index must be a valid plType position.
     */
    public void refreshText(int index) {
        if (DataCentre.curDB == null)
            return;
        if (index == 0) {
            textRight.setText(R.string.app_name);
            textLeft.setText(DataCentre.curDB.sDesc);
        } else {
            ModelType dtype = DataCentre.plType.get(index);
            textRight.setText(dtype.sQNum);
            textLeft.setText(DataCentre.curDB.sDesc);
        }
    }

    /**
     * Rebuilds tabs and pages from DataCentre.plType: tab labels from each type's sDesc, and one
     * two-column GridView per type backed by its courseBeans. The list is cleared first so
     * repeated calls do not stack pages, and the pager is notified only after refreshPlan.
     */
    private void refreshAll() {

        refreshText(0);

        //刷新TabView的内容
        int num = DataCentre.plType.size();
        String[] names = new String[num];
        for (int i = 0; i < num; i++) {
            ModelType dType = DataCentre.plType.get(i);
            names[i] = dType.sDesc;
        }
        Tabfl.CreateTabButton(names);
        // Routes tab clicks to SelPageTab.
        Tabfl.setPageTabControl(this);

        //获取页卡内容，每个页卡一个gridview
        contentGridViews.clear();
        for (int i = 0; i < num; i++) {
            ModelType dType = DataCentre.plType.get(i);
            GridView gridView = new GridView(this);
            gridView.setAdapter(new CourseAdapter(dType.courseBeans, this));
            gridView.setNumColumns(COLNUM);
            gridView.setPadding(45,0,45,0);
            contentGridViews.add(gridView);
        }

        //刷新plan，然后通知UI刷新
        DataCentre.refreshPlan();
        advAdapter.notifyDataSetChanged();
    }

    @Override
    public void SelPageTab(int index) {
        // Moving only when the index differs skips a needless setCurrentItem for the page already
        // shown.
        int nCur = advPager.getCurrentItem();
        if (index != nCur) {
            advPager.setCurrentItem(index);
        }
    }

    /**
     * Sets Constants.fileDir to the external cache directory plus Constants.MyDataPath, falling
     * back to the internal cache directory when the external one is unavailable or its folder
     * neither exists nor can be made. If both cache directories are null, fileDir becomes the
     * empty string. mkdir creates only the last path segment, not parents.
     */
    public void doSysLoad() {

        //优先使用外部缓存目录，无法使用时改用内部缓存目录
        String path = "";
        File dir = null;
        File pathFile = null;
        dir = this.getExternalCacheDir();
        if (dir != null) {
            path = dir.getAbsolutePath() + Constants.MyDataPath;
            pathFile = new File(path);
        }
        if (pathFile == null || !pathFile.exists()) {
            // A null pathFile means there is no external cache directory; otherwise mkdir
            // returning false means the folder could not be made there.
            if (pathFile == null || !pathFile.mkdir()) {
                dir = this.getCacheDir();
                if (dir != null) {
                    path = dir.getAbsolutePath() + Constants.MyDataPath;
                    pathFile = new File(path);
                    if (!pathFile.exists()) {
                        pathFile.mkdir();
                    }
                }
            }
        }

        // The path is stored whether or not the final mkdir succeeded.
        Constants.fileDir = path;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled here; auto-repeats go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (DataCentre.bLoadingDB) {
                // Consuming Back while the database loads keeps the activity open.
                return true;
            } else {
                //销毁之前保存一次数据
                DataCentre.saveData();
                // After saving, shared data is cleared and curDB nulled, then super handles Back
                // as usual.
                DataCentre.clearAll();
                DataCentre.curDB = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

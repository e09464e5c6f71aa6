/*
 * Works on the one plan object taken from DataCentre.curPlan, keeping exactly one of its items
 * selected. Adding an item is a chain of DialogCommon prompts: type, chapter, count, then score
 * only for ModelPlan.TYPE_NORMAL. Each prompt's listener opens the next one, and the OnNumber
 * callbacks carry the values chosen so far. The last step calls plan.addPlanItem and redraws the
 * list.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Edits the items of DataCentre.curPlan. Leaving the screen by any path goes through finish(),
 * which refreshes the plan's summary and saves the plans.
 */
public class PlanEditActivity extends Activity {
    /**
     * Taken once in onCreate. Every edit and the save in finish() act on this object.
     */
    private ModelPlan plan;
    private AdapterPlanEdit adapter;

    /**
     * Lets askNumber hand a valid number to whichever step comes next in the chain.
     */
    private interface OnNumber {
        void onNumber(int n);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plan_edit);

        plan = DataCentre.curPlan;
        TextView title = (TextView) findViewById(R.id.planedit_title);
        // plan.nType must be a valid index into plan.des.
        title.setText(plan.sName + "（" + plan.des[plan.nType] + "）");
        adapter = new AdapterPlanEdit(this, R.layout.planeitem, plan);
        ListView list = (ListView) findViewById(R.id.planedit_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < plan.plItem.size(); i++)
                    plan.plItem.get(i).bSelected = (i == position);
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.planedit_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });
        findViewById(R.id.planedit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Since the back key also calls finish(), the summary is refreshed and saved however the
     * screen is left.
     */
    @Override
    public void finish() {
        plan.refresh();
        DataCentre.savePlan();
        super.finish();
    }

    /**
     * Asks type, chapter, count and, for a test plan, the score per question. Type 0 is the
     * built-in type and is not offered, so dialog item i is type i+1. Chapter item 0 is the whole
     * type, and item j is subtype j.
     */
    private void addItem() {
        // One entry fewer than plType because type 0 is skipped. With plType entries 0 to 3, the
        // dialog lists types 1 to 3.
        String[] types = new String[DataCentre.plType.size() - 1];
        for (int i = 0; i < types.length; i++)
            types[i] = DataCentre.plType.get(i + 1).sDesc;
        DialogCommon dlg = new DialogCommon(this, "题型", types, true);
        dlg.setClickListener(new DialogCommon.OnSelClickListener() {
            @Override
            public void onClick(int nSel, String s) {
                final int type = nSel + 1;
                ModelType t = DataCentre.plType.get(type);
                // Position 0, the random subtype, gets the whole-type label instead. So the chosen
                // index equals the subtype index, and it is passed on unchanged.
                String[] subs = new String[t.plSubType.size()];
                subs[0] = "整个" + t.sDesc;
                for (int k = 1; k < subs.length; k++)
                    subs[k] = t.plSubType.get(k).sDesc;
                DialogCommon dlgSub = new DialogCommon(PlanEditActivity.this, "章节", subs, true);
                dlgSub.setClickListener(new DialogCommon.OnSelClickListener() {
                    @Override
                    public void onClick(final int sub, String s2) {
                        askNumber("题数", new String[]{"5", "10", "20", "30"}, "输入题数", new OnNumber() {
                            @Override
                            public void onNumber(final int num) {
                                // Only a TYPE_NORMAL plan is asked for a score; every other plan
                                // type stores 0.
                                if (plan.nType == ModelPlan.TYPE_NORMAL)
                                    askNumber("每题分值", new String[]{"1", "2", "5", "10"}, "输入分值", new OnNumber() {
                                        @Override
                                        public void onNumber(int score) {
                                            addPlanItem(type, sub, num, score);
                                        }
                                    });
                                else
                                    addPlanItem(type, sub, num, 0);
                            }
                        });
                    }
                });
                dlgSub.show();
            }
        });
        dlg.show();
    }

    private void addPlanItem(int type, int sub, int num, int score) {
        // Type and chapter are stored as bytes.
        plan.addPlanItem((byte) type, (byte) sub, num, score);
        adapter.notifyDataSetChanged();
    }

    /**
     * Offers the given numbers plus a number field; an empty or zero entry shows a message and
     * stops the chain.
     */
    private void askNumber(String title, final String[] items, String hint, final OnNumber l) {
        DialogCommon dlg = new DialogCommon(this, title, items, true);
        dlg.setEditTxt("确定", hint);
        // Six digits at most, so a typed number is never above 999999 and always fits an int.
        dlg.setEditType(6, InputType.TYPE_CLASS_NUMBER);
        dlg.setClickListener(new DialogCommon.OnSelClickListener() {
            @Override
            public void onClick(int nSel, String sEdit) {
                int n = 0;
                try {
                    // An index below items.length picks a preset: with {"5","10","20","30"}, index
                    // 2 gives 20. Index 4, the field's button, parses the typed text. A parse
                    // failure leaves n at 0.
                    n = Integer.parseInt(nSel < items.length ? items[nSel] : sEdit.trim());
                } catch (NumberFormatException e) {
                }
                if (n <= 0)
                    MyTool.showMessage(PlanEditActivity.this, "提示", "请输入正确数量", true);
                else
                    l.onNumber(n);
            }
        });
        dlg.show();
    }
}

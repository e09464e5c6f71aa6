/*
 * Shows DataCentre.plPlan, refreshing each plan first, and keeps exactly one plan selected by
 * tapping. New plans come from two chained DialogCommon prompts, a name and then a type. Each new
 * plan is appended to the shared list and handed to the adapter's editor. The list is redrawn on
 * resume, so changes made by the plan editor show on return.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

/**
 * The plan list. Leaving the screen by any path goes through finish(), which saves the plans.
 */
public class PlanActivity extends Activity {
    private AdapterPlan adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plan);

        // Every plan is refreshed before the adapter draws it for the first time.
        for (ModelPlan p : DataCentre.plPlan)
            p.refresh();
        adapter = new AdapterPlan(this, R.layout.planitem, DataCentre.plPlan);
        ListView list = (ListView) findViewById(R.id.plan_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loops over all plans so that exactly one ends up selected.
                for (int i = 0; i < DataCentre.plPlan.size(); i++)
                    DataCentre.plPlan.get(i).bSelected = (i == position);
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.plan_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlan();
            }
        });
        findViewById(R.id.plan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The hint shows once; the flag is cleared in DataCentre.
        if (DataCentre.bFirstUsePlan) {
            DataCentre.bFirstUsePlan = false;
            Toast.makeText(this, "点击计划将其选为当前计划，再点击编辑修改计划的题目", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PlanEditActivity refreshes and saves the plan as it closes. Redrawing here shows that
        // when the user comes back.
        adapter.notifyDataSetChanged();
    }

    /**
     * The back key also ends in finish(), so every exit saves.
     */
    @Override
    public void finish() {
        DataCentre.savePlan();
        super.finish();
    }

    /**
     * Asks the name, then the type, then adds the plan and opens its editor.
     */
    private void addPlan() {
        // With no items, the only button is the field's, which reports 0.
        DialogCommon dlg = new DialogCommon(this, "新建计划", new String[0], true);
        dlg.setEditTxt("确定", "输入计划名称");
        dlg.setClickListener(new DialogCommon.OnSelClickListener() {
            @Override
            public void onClick(int nType, String sEdit) {
                // A blank or all-space name shows a message, and no plan is made.
                final String name = sEdit.trim();
                if (name.isEmpty()) {
                    MyTool.showMessage(PlanActivity.this, "提示", "请输入计划名称", true);
                    return;
                }
                DialogCommon dlgType = new DialogCommon(PlanActivity.this, "计划类型", new String[]{"每日", "每周", "测试"}, true);
                dlgType.setClickListener(new DialogCommon.OnSelClickListener() {
                    @Override
                    public void onClick(int type, String s) {
                        // The chosen position, 0 to 2, becomes the plan's type byte.
                        ModelPlan p = new ModelPlan(name, (byte) type);
                        p.refresh();
                        DataCentre.plPlan.add(p);
                        adapter.notifyDataSetChanged();
                        adapter.editPlan(p);
                    }
                });
                dlgType.show();
            }
        });
        dlg.show();
    }
}

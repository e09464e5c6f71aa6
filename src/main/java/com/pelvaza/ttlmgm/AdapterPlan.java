/*
 * Shows the plan list, where only a selected row exposes edit and delete buttons. Edit hands the
 * plan to PlanEditActivity through the static DataCentre.curPlan and then starts that activity.
 * Delete first asks for confirmation in a SweetAlertDialog. On confirm it removes the plan from
 * DataCentre.plPlan and redraws the list. Both buttons find their plan through the view tag set
 * when the row is bound.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

import java.util.List;

public class AdapterPlan extends ArrayAdapter<ModelPlan> {
    private int resourceId;
    /**
     * Activity used as the Context for starting PlanEditActivity and for building the delete
     * dialog.
     */
    private Activity cn;
    /**
     * Plan from the latest delPlan call, read later by the dialog's confirm listener; null until a
     * delete is requested.
     */
    private ModelPlan curPlan;

    public AdapterPlan(Activity context, int textViewResourceId, List<ModelPlan> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId=textViewResourceId;
        cn=context;
        curPlan=null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelPlan plan = getItem(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
        }else{
            view=convertView;
        }

        TextView txt=(TextView)view.findViewById(R.id.planitem_name);
        txt.setText(plan.sName);
        txt=(TextView)view.findViewById(R.id.planitem_inf);
        txt.setText(plan.sInf);

        Button btnEdit=(Button)view.findViewById(R.id.planitem_edit);
        Button btnDel=(Button)view.findViewById(R.id.planitem_del);

        // Only the selected row gets tags and listeners. Unselected rows hide the buttons with
        // GONE, so they take no space and cannot be tapped.
        if(plan.bSelected)
        {
            view.setBackgroundColor(Color.parseColor("#96BFD2"));
            btnEdit.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.VISIBLE);
            btnEdit.setTag(plan);
            btnDel.setTag(plan);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModelPlan pl=(ModelPlan)v.getTag();
                    editPlan(pl);
                }
            });
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delPlan((ModelPlan)v.getTag());
                }
            });
        }else
        {
            view.setBackgroundColor(Color.WHITE);
            btnEdit.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
        }

        return view;
    }


    public void editPlan(ModelPlan md)
    {
        // The plan travels to PlanEditActivity only through this static field, so it must be set
        // before startActivity.
        DataCentre.curPlan=md;
        Intent in=new Intent();
        in.setClass(cn,PlanEditActivity.class);
        cn.startActivity(in);
    }

    private void delPlan(ModelPlan md)
    {
        // Saved in a field instead of being captured, so the confirm listener removes whichever
        // plan was requested last.
        curPlan=md;
        SweetAlertDialog dlg=new SweetAlertDialog(cn,SweetAlertDialog.ERROR_TYPE,false);
        dlg.setTitleText("确认删除？");
        dlg.setConfirmText("确定");
        dlg.setCancelText("取消");
        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // Removal is by object from DataCentre.plPlan. notifyDataSetChanged then makes the
                // list redraw its rows.
                DataCentre.plPlan.remove(curPlan);
                notifyDataSetChanged();
            }
        });

        dlg.show();
    }

}

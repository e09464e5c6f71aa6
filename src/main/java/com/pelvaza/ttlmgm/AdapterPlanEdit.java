/*
 * Lists and edits the items of one ModelPlan. The constructor gives plan.plItem to the
 * ArrayAdapter, so moves and deletes done on curPlan.plItem show up once notifyDataSetChanged is
 * called. Each row's label is built from type and subtype descriptions looked up in
 * DataCentre.plType. A selected row exposes up, down and delete buttons, which read their item
 * from the view tag. Delete asks for confirmation in a dialog and stores the pending item in
 * curPlanItem until confirm.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaza.ttlmgm.alertdlg.SweetAlertDialog;

public class AdapterPlanEdit extends ArrayAdapter<ModelPlan.ModelPlanItem> {
    private int resourceId;
    private Activity cn;
    /**
     * The plan being edited. Its plItem list is the same list the adapter displays.
     */
    public ModelPlan curPlan;
    /**
     * Item from the latest delPlanItem call; the confirm listener removes this one.
     */
    private ModelPlan.ModelPlanItem curPlanItem;

    public AdapterPlanEdit(Activity context, int textViewResourceId, ModelPlan plan) {
        super(context, textViewResourceId, plan.plItem);
        this.resourceId=textViewResourceId;
        cn=context;
        curPlan=plan;

        curPlanItem=null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelPlan.ModelPlanItem item = getItem(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
        }else{
            view=convertView;
        }

        TextView txt=(TextView)view.findViewById(R.id.planeitem_name);
        // nType indexes DataCentre.plType and nSubType indexes that type's plSubType, so both must
        // be in range for the row to bind.
        ModelType t=DataCentre.plType.get(item.nType);
        ModelSubType st=t.plSubType.get(item.nSubType);
        // For example, a type "T" with subtype "S" and nNum 10 gives "T-S-10" followed by the
        // count suffix.
        String sName=t.sDesc+"-"+st.sDesc+"-"+String.valueOf(item.nNum)+"题";
        // Only TYPE_NORMAL plans append the score, e.g. nScore 5 adds "-5" and the score suffix.
        if(curPlan.nType==ModelPlan.TYPE_NORMAL)
        {
            sName+="-"+String.valueOf(item.nScore)+"分";
        }
        txt.setText(sName);

        Button btnUp=(Button)view.findViewById(R.id.planeitem_up);
        Button btnDown=(Button)view.findViewById(R.id.planeitem_down);
        Button btnDel=(Button)view.findViewById(R.id.planeitem_del);
        if(item.bSelected)
        {
            view.setBackgroundColor(Color.parseColor("#96BFD2"));
            btnUp.setVisibility(View.VISIBLE);
            btnDown.setVisibility(View.VISIBLE);
            btnDel.setVisibility(View.VISIBLE);
            btnUp.setTag(item);
            btnDown.setTag(item);
            btnDel.setTag(item);
            btnUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModelPlan.ModelPlanItem pl=(ModelPlan.ModelPlanItem)v.getTag();
                    movePlanItem(pl,true);
                }
            });
            btnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModelPlan.ModelPlanItem pl=(ModelPlan.ModelPlanItem)v.getTag();
                    movePlanItem(pl,false);
                }
            });
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delPlanItem((ModelPlan.ModelPlanItem)v.getTag());
                }
            });
        }else
        {
            view.setBackgroundColor(Color.WHITE);
            btnUp.setVisibility(View.GONE);
            btnDown.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
        }

        return view;
    }


    public void movePlanItem(ModelPlan.ModelPlanItem md,boolean bUp)
    {
        // indexOf finds the first element equal to md.
        int nOldPos=curPlan.plItem.indexOf(md);
        int sz=curPlan.plItem.size();
        // Moving up from index 0 or down from the last index does nothing, so the list order stays
        // unchanged at its ends.
        if(nOldPos==0&&bUp)
            return;
        if(nOldPos==sz-1&&!bUp)
            return;
        int nNewPos;
        if(bUp)
            nNewPos=nOldPos-1;
        else
            nNewPos=nOldPos+1;
        // Removing first and then inserting at the adjacent index swaps the item with its
        // neighbour. For example, with 3 items, moving index 1 down removes it (the old index 2
        // shifts to 1) and inserts it at 2.
        curPlan.plItem.remove(nOldPos);
        curPlan.plItem.add(nNewPos,md);

        notifyDataSetChanged();
    }
    private void delPlanItem(ModelPlan.ModelPlanItem md)
    {
        // Stored in a field so the later confirm callback knows which item to delete.
        curPlanItem=md;
        SweetAlertDialog dlg=new SweetAlertDialog(cn,SweetAlertDialog.ERROR_TYPE,false);
        dlg.setTitleText("确认删除？");
        dlg.setConfirmText("确定");
        dlg.setCancelText("取消");
        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // Removes by object the item from the most recent delPlanItem call.
                curPlan.plItem.remove(curPlanItem);

                notifyDataSetChanged();
            }
        });

        dlg.show();
    }

}

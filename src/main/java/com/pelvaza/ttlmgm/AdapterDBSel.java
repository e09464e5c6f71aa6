/*
 * Binds each ModelDB to a reused row that shows its description and info text, a background colour
 * for its state and a purchase button. Background colour is chosen by priority: a selected row
 * gets the highlight, otherwise the database that is DataCentre.curDB gets a lighter tint, and any
 * other row is white. For databases not yet owned, the button stores the row's ModelDB as its tag
 * and forwards clicks to the hosting DBSelActivity's buyDB.
 */
package com.pelvaza.ttlmgm;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class AdapterDBSel extends ArrayAdapter<ModelDB> {
    /**
     * Layout resource inflated for each new row, also handed to the ArrayAdapter superclass.
     */
    private int resourceId;
    private DBSelActivity parAc;

    public AdapterDBSel(DBSelActivity context, int textViewResourceId, List<ModelDB> objects) {
        super(context, textViewResourceId, objects);
        this.parAc=context;
        this.resourceId=textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelDB db = getItem(position);
        View view;
        // Inflates only when the list offers no recycled row; otherwise the old view is rebound.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
        }else{
            view=convertView;
        }

        TextView txt=(TextView)view.findViewById(R.id.dbselitem_name);
        txt.setText(db.sDesc);
        txt=(TextView)view.findViewById(R.id.dbselitem_inf);
        txt.setText(db.sInf);

        // bSelected is tested first, so a selected row that is also the current database shows the
        // selected colour.
        if(db.bSelected)
        {
            view.setBackgroundColor(Color.parseColor("#96BFD2"));
        }else if(DataCentre.curDB==db)
        {
            view.setBackgroundColor(Color.parseColor("#fff3e2"));
        }else
        {
            view.setBackgroundColor(Color.WHITE);
        }

        String txt2;
        Button btn=(Button)view.findViewById(R.id.dbselitem_buy);

        if(db.bOwn)
        {
            txt2="已购";
            btn.setTextColor(Color.parseColor("#00005f"));
            // A recycled row may still carry the buy listener of a row that was not owned.
            btn.setOnClickListener(null);
        }else {
            txt2="购买";
            // The listener reads the ModelDB back from this tag, so each click targets the
            // database bound to this row.
            btn.setTag(db);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModelDB db=(ModelDB)v.getTag();
                    parAc.buyDB(db);
                }
            });

        }
        btn.setText(txt2);

        return view;
    }
}

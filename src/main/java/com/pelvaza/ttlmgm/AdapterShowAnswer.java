/*
 * Lists a review of answered questions: each row shows its 1-based number, the user's choice, the
 * correct answer and an ok or wrong icon. In QUESTION_READ mode both answers appear as choice
 * letters. In any other mode they are taken from the question's sAnswer texts. The icon compares
 * the chosen index with the answer index.
 */
package com.pelvaza.ttlmgm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AdapterShowAnswer extends ArrayAdapter<ModelQSub> {
    private int resourceId;
    /**
     * Display mode passed in at construction and compared against Constants.QUESTION_READ.
     */
    int nMode;

    public AdapterShowAnswer(Context context, int textViewResourceId, List<ModelQSub> objects, int md) {
        super(context, textViewResourceId, objects);
        this.resourceId=textViewResourceId;
        nMode=md;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelQSub question = getItem(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
        }else{
            view=convertView;
        }

        TextView txt=(TextView)view.findViewById(R.id.showanswer_No);
        // position is 0-based, so the first row shows 1.
        txt.setText(String.valueOf(position+1));
        txt=(TextView)view.findViewById(R.id.showanswer_me);
        // Mode 1 shows choice letters A–D, or nothing when unanswered. Any other mode shows the
        // text from sAnswer instead.
        if(nMode==Constants.QUESTION_READ)
        {
            String[] sa = {"A", "B", "C", "D", null};
            // Only nCurSel values 0 to 3 count as a choice. -1 and any value of 4 or more are
            // treated as unanswered.
            if(question.nCurSel>-1&&question.nCurSel<4)
            {
                txt.setText(sa[question.nCurSel]);
            }else
                txt.setText("");
            txt=(TextView)view.findViewById(R.id.showanswer_right);
            // nAnswer indexes the same letter table, e.g. nAnswer 2 shows "C".
            txt.setText(sa[question.nAnswer]);
        }else
        {
            if(question.nCurSel>-1&&question.nCurSel<4)
            {
                // The user's choice is shown as the answer text at that index, not as a letter.
                txt.setText(question.sAnswer[question.nCurSel]);
            }else
                txt.setText("未做");
            txt=(TextView)view.findViewById(R.id.showanswer_right);
            txt.setText(question.sAnswer[question.nAnswer]);
        }

        ImageView im=(ImageView)view.findViewById(R.id.showanswer_im);
        // Compares indices, so an unanswered row (nCurSel -1) shows the wrong icon whenever
        // nAnswer is a real choice.
        if(question.nCurSel==question.nAnswer)
        {
            im.setBackgroundResource(R.drawable.ok);
        }else
        {
            im.setBackgroundResource(R.drawable.wrong);
        }

        return view;
    }
}

/*
 * Fill-in question made of an article and its sub-questions. Check and store state are mirrored
 * into DataCentre.article_store[nID] as bits 0x10 and 0x20, before the base class records plan
 * progress or updates the store list.
 */
package com.pelvaza.ttlmgm;

import java.util.ArrayList;

public class ModelQFill extends ModelQBase {


	public String sArticle;
	public ArrayList<ModelQSub> plSubQuestion;
	public ModelQFill(int id, String article, ModelSubType p){
		super(id,Constants.QUESTION_FILL,p);
		nID = id;
		sArticle = article;
		plSubQuestion = new ArrayList<>();
	}

	@Override
	public void decodeQuestion() {
		// bDecode is set first so each sub-question's detail and answers are decoded at most once;
		// sQuestion is left as loaded.
		if (!bDecode) {
			bDecode = true;
			int sz = plSubQuestion.size();
			for (int i = 0; i < sz; ++i) {
				ModelQSub sq = plSubQuestion.get(i);
				sq.sDetail = MyTool.decodeData(sq.sDetail);
				sq.sAnswer[0] = MyTool.decodeData(sq.sAnswer[0]);
				sq.sAnswer[1] = MyTool.decodeData(sq.sAnswer[1]);
				sq.sAnswer[2] = MyTool.decodeData(sq.sAnswer[2]);
				sq.sAnswer[3] = MyTool.decodeData(sq.sAnswer[3]);
			}
		}
	}

	@Override
	public void setCheck(boolean checked, int num, int planType) {
		bChecked = checked;
		if (checked) {
			DataCentre.article_store[nID] |= 0x10;
		} else {
			// 0xef clears only bit 0x10, leaving the store bit and the low selection bits.
			DataCentre.article_store[nID] &= 0xef;
		}

		super.setCheck(checked, num, planType);
	}

	@Override
	public void setStore(boolean st) {
		bStore = st;
		if (st) {
			DataCentre.article_store[nID] |= 0x20;
		} else
			DataCentre.article_store[nID] &= 0xdf;

		super.setStore(st);
	}

	@Override
	public void clearVal() {
		// Resets every sub-question's selection, which also rewrites its subarticle_store entry.
		int sz = plSubQuestion.size();
		for (int i = 0; i < sz; i++) {
			ModelQSub sub = plSubQuestion.get(i);
			sub.setVal(DataCentre.QUESTION_SEL_NO);
		}
	}
}

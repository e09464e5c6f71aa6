/*
 * Reading question: an article with sub-questions, sharing article_store with ModelQFill, so nID
 * indexes that array for both types. Bit 0x10 marks checked and 0x20 stored, and the low bits are
 * left untouched here.
 */
package com.pelvaza.ttlmgm;

import java.util.ArrayList;

public class ModelQRead extends ModelQBase {


	public String sArticle;
	public ArrayList<ModelQSub> plSubQuestion;
	public ModelQRead(int id, String article, ModelSubType p){
		super(id,Constants.QUESTION_READ,p);
		nID = id;
		sArticle = article;
		plSubQuestion = new ArrayList<>();
	}

	@Override
	public void decodeQuestion() {
		// Decodes sQuestion, sDetail and all four answers of each sub-question, once, guarded by
		// bDecode.
		if (!bDecode) {
			bDecode = true;
			int sz = plSubQuestion.size();
			for (int i = 0; i < sz; ++i) {
				ModelQSub sq = plSubQuestion.get(i);
				sq.sQuestion = MyTool.decodeData(sq.sQuestion);
				sq.sDetail = MyTool.decodeData(sq.sDetail);
				sq.sAnswer[0] = MyTool.decodeData(sq.sAnswer[0]);
				sq.sAnswer[1] = MyTool.decodeData(sq.sAnswer[1]);
				sq.sAnswer[2] = MyTool.decodeData(sq.sAnswer[2]);
				sq.sAnswer[3] = MyTool.decodeData(sq.sAnswer[3]);
			}
		}
	}

	@Override
	public void setCheck(boolean checked,int num,int planType) {
		bChecked = checked;
		if (checked) {
			DataCentre.article_store[nID] |= 0x10;
		} else {
			// 0xef clears bit 0x10 only.
			DataCentre.article_store[nID] &= 0xef;
		}

		super.setCheck(checked,num,planType);
	}

	@Override
	public void setStore(boolean st) {
		bStore = st;
		if (st) {
			DataCentre.article_store[nID] |= 0x20;
		}
		else
			DataCentre.article_store[nID] &= 0xdf;

		// The base call then adds to or removes from DataCentre.plStore, after the flag bit is
		// changed.
		super.setStore(st);
	}

	@Override
	public void clearVal() {
		int sz = plSubQuestion.size();
		for (int i = 0; i < sz; i++) {
			ModelQSub sub = plSubQuestion.get(i);
			// Also the value every ModelQSub starts with.
			sub.setVal(DataCentre.QUESTION_SEL_NO);
		}

	}
}

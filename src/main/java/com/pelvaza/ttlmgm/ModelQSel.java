/*
 * Multiple-choice question with four answer slots. Its entry in DataCentre.grammer_store[nID]
 * packs the current selection in the low four bits and the checked (0x10) and stored (0x20) flags
 * above, so setVal and the flag setters each change only their own bits.
 */
package com.pelvaza.ttlmgm;

/**
 * 本类用于保存或显示选择题
 */
public class ModelQSel extends ModelQBase {

	
	public String sQuestion;
	public String[] sAnswer;
	public byte nAnswer;
	public byte nCurSel;
	public String sDetail;

	public ModelQSel(int id, String question, ModelSubType p){
		super(id,Constants.QUESTION_SEL,p);
		nID = id;
		sQuestion = question;
		sAnswer = new String[4];
		// The cleared selection, the same value clearVal writes.
		nCurSel = DataCentre.QUESTION_SEL_NO;
	}

	@Override
	public void decodeQuestion() {
		if (!bDecode) {
			bDecode = true;
			sQuestion = MyTool.decodeData(sQuestion);
			sDetail = MyTool.decodeData(sDetail);
			sAnswer[0] = MyTool.decodeData(sAnswer[0]);
			sAnswer[1] = MyTool.decodeData(sAnswer[1]);
			sAnswer[2] = MyTool.decodeData(sAnswer[2]);
			sAnswer[3] = MyTool.decodeData(sAnswer[3]);
		}
	}

	@Override
	public void setCheck(boolean checked, int num, int planType) {
		bChecked = checked;
		if (checked) {
			DataCentre.grammer_store[nID] |= 0x10;
		} else {
			DataCentre.grammer_store[nID] &= 0xef;
		}
		super.setCheck(checked, num, planType);
	}

	@Override
	public void setStore(boolean st) {
		bStore = st;
		if (st) {
			DataCentre.grammer_store[nID] |= 0x20;
		}
		else
			DataCentre.grammer_store[nID] &= 0xdf;

		super.setStore(st);
	}

	@Override
	public void clearVal() {
		setVal(DataCentre.QUESTION_SEL_NO);
	}

	public void setVal(byte val) {
		nCurSel = val;
		// Keeps the flag nibble and adds val: a stored 0x25 with val 3 becomes 0x23; val must fit
		// in 0..15 or it carries into the flag bits.
		DataCentre.grammer_store[nID] = (byte) ((DataCentre.grammer_store[nID] & 0xF0) + val);
	}
}

/*
 * One sub-question of a reading or fill article, with four answer slots and its own selection.
 */
package com.pelvaza.ttlmgm;

public class ModelQSub {

	
	public int nID;
	public String sQuestion;
	public String[] sAnswer;
	public byte nAnswer;
	public byte nCurSel;
	public String sDetail;
	
	public ModelQSub(int id, String question){
		nID = id;
		sQuestion = question;
		sAnswer = new String[4];
		nCurSel = DataCentre.QUESTION_SEL_NO;
	}

	public void setVal(byte val) {
		nCurSel = val;
		// Only the low four bits of val are kept, and the entry's upper bits become zero.
		DataCentre.subarticle_store[nID] = (byte) (val & 0xf);
	}
}

package com.pelvaza.ttlmgm;

import java.util.ArrayList;

/**
 * A chapter of a question type, a type's random subtype (id 0), or a built-in tile of type 0.
 */
public class ModelSubType {

	public int id;
	public int nModelType;
	public int nColor;
	public int nImage;
	public String sDesc;
	public ArrayList<ModelQBase> plQuestion;
	public boolean bHaveNew;

	/**
	 * colorIndex and imageIndex are positions in Constants.COLOR and Constants.IMAGE.
	 */
	public ModelSubType(int id, int nModelType, int colorIndex, int imageIndex, String sDesc) {
		this.id = id;
		this.nModelType = nModelType;
		nColor = Constants.COLOR[colorIndex];
		nImage = Constants.IMAGE[imageIndex];
		this.sDesc = sDesc;
		plQuestion = new ArrayList<>();
		bHaveNew = false;
	}

	/**
	 * Adds the chapter's next n questions that are neither answered nor queued, in order, and
	 * marks them queued. The random subtype of a real type draws from the whole type instead.
	 */
	public int loadNewQuestion(int n, ArrayList<ModelQBase> pl) {
		if (id == 0 && nModelType != 0) {
			return DataCentre.plType.get(nModelType).loadNewQuestion(n, pl);
		}
		int num = 0;
		int sz = plQuestion.size();
		for (int i = 0; i < sz && num < n; ++i) {
			ModelQBase q = plQuestion.get(i);
			if (!q.bChecked && !q.bHaveSelected) {
				q.bHaveSelected = true;
				pl.add(q);
				num++;
			}
		}
		return num;
	}

	/**
	 * Returns the position of the first unanswered question (the size when all are answered) and
	 * sets bHaveNew when there is one.
	 */
	public int getLastPos() {
		int sz = plQuestion.size();
		int pos = 0;
		while (pos < sz && plQuestion.get(pos).bChecked) {
			pos++;
		}
		bHaveNew = pos < sz;
		return pos;
	}

	/**
	 * True for the built-in wrong-answer lists, today's and last time's.
	 */
	public boolean isWrong() {
		return nModelType == 0 && (id == Constants.TYPE0_TODAY || id == Constants.TYPE0_LASTTIME);
	}
}

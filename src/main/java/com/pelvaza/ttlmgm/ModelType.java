package com.pelvaza.ttlmgm;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A question type (one tab on the main screen) and its subtypes. Position 0 of plSubType is the
 * random subtype; chapters follow in id order.
 */
public class ModelType {

	public int id;
	public String sDesc;
	public String sQNum;
	public String sUnit;
	public ArrayList<ModelSubType> plSubType;
	/**
	 * The tiles CourseAdapter shows: one per subtype, in order, so it is the subtype list itself.
	 */
	public ArrayList<ModelSubType> courseBeans;

	/**
	 * Takes ttype columns 0 to 3; column 3 is not used by the app.
	 */
	public ModelType(int id, String desc, String qNum, String x) {
		this.id = id;
		sDesc = desc;
		sQNum = qNum;
		sUnit = "";
		plSubType = new ArrayList<>();
		courseBeans = plSubType;
	}

	public void AddSubType(ModelSubType subType) {
		plSubType.add(subType);
	}

	public void RemoveSubType(int index) {
		plSubType.remove(index);
	}

	/**
	 * Adds up to n questions drawn at random from all chapters that are neither answered nor
	 * already queued, marks them queued and returns how many were added.
	 */
	public int loadNewQuestion(int n, ArrayList<ModelQBase> pl) {
		ArrayList<ModelQBase> plFree = new ArrayList<>();
		int sz = plSubType.size();
		for (int i = 1; i < sz; ++i) {
			for (ModelQBase q : plSubType.get(i).plQuestion) {
				if (!q.bChecked && !q.bHaveSelected)
					plFree.add(q);
			}
		}
		Collections.shuffle(plFree);
		int num = Math.min(n, plFree.size());
		for (int i = 0; i < num; ++i) {
			ModelQBase q = plFree.get(i);
			q.bHaveSelected = true;
			pl.add(q);
		}
		return num;
	}
}

/*
 * Base question record: identity, owning subtype, mode and state flags, with empty clear and
 * decode steps that subclasses override.
 */
package com.pelvaza.ttlmgm;

public class ModelQBase {


	public int nID;
	public ModelSubType parent;
	public int nIndex;
	public int nMode;
	public boolean bChecked;
	public boolean bStore;
	public boolean bHaveSelected;
	public boolean bDecode;

	/**
	 * Forwards to DataCentre.checkPlan only when checked; unchecking has no plan effect.
	 */
	public void setCheck(boolean checked, int num,int planType) {
		if (checked) {
			DataCentre.checkPlan(this, num,planType);
		}
	}

    public ModelQBase(){

    }
	public ModelQBase(int id, int mode, ModelSubType p){
		nID = id;
		nMode = mode;
		parent = p;
		bStore = false;
		bChecked = false;
		bHaveSelected = false;
		bDecode = false;
		// nIndex is the question's position in its parent's plQuestion list, read before the add;
		// p must be non-null.
		nIndex = p.plQuestion.size();
		p.plQuestion.add(this);
	}

	public void setStore(boolean st) {
		if (st) {
			DataCentre.plStore.add(this);
		} else
			DataCentre.plStore.remove(this);
	}

	public void clearVal() {

	}

	public void decodeQuestion() {

	}
}

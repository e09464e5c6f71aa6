/*
 * A named study plan of type day, week or test holding an ordered list of items, each a question
 * count with remaining and score figures. addPlanItem creates items inside the plan, checkHaveLeft
 * reports unfinished work, and refresh builds the one-line summary kept in sInf.
 */
package com.pelvaza.ttlmgm;

import java.util.ArrayList;

public class ModelPlan {

    public static final byte TYPE_DAY = 0;
    public static final byte TYPE_WEEK = 1;
    public static final byte TYPE_NORMAL = 2;

    public ModelPlan(String Name, byte type) {
        sName = Name;
        nType = type;
        plItem = new ArrayList<>();
    }

    public class ModelPlanItem {
        public ModelPlanItem(byte type, byte subType, int num, int score) {
            nType = type;
            nSubType = subType;
            nNum = num;
            // Each item starts with all nNum questions left.
            nLeft = nNum;
            nScore = score;
            bSelected = false;
        }

        //为0时表示随机模块
        public byte nType;
        public byte nSubType;

        public int nNum;
        public int nLeft;
        public int nScore;

        public boolean bSelected;
    }

    public String sName;
    public byte nType;
    public ArrayList<ModelPlanItem> plItem;

    public int nScoreTotal;
    public int nScoreGet;
    public String sInf;
    public boolean bSelected;
    public final String[] des = {"每日", "每周", "测试"};

    public boolean checkHaveLeft() {
        int sz = plItem.size();
        for (int i = 0; i < sz; i++) {
            ModelPlanItem item = plItem.get(i);
            if (item.nLeft > 0)
                return true;
        }
        return false;
    }

    public String getThisScore() {
        // Percentage truncated toward zero: nScoreGet 7 of nScoreTotal 9 gives 77.7, returned as
        // "77". With a total of zero the division yields NaN or infinity, which the int cast turns
        // into 0 or Integer.MAX_VALUE.
        return String.valueOf((int) ((float) nScoreGet * 100.0 / (float) nScoreTotal));
    }

    public void refresh() {
        int sz = plItem.size();
        // des is indexed by nType, so only TYPE_DAY, TYPE_WEEK and TYPE_NORMAL are valid here.
        String text = des[nType];
        // Only the first item is described; a daily plan whose first item is random with nNum 20
        // gives "每日;随机模块：20题", with "  ..." appended when more items follow.
        if (sz > 0) {
            ModelPlanItem item = plItem.get(0);
            String s1 = String.valueOf(item.nNum);
            if (item.nType == 0)
                text += ";随机模块：" + s1 + "题";
            else {
                ModelType type = DataCentre.plType.get(item.nType);
                // nSubType 0 names the whole type; any other value indexes that type's plSubType
                // list.
                if (item.nSubType == 0) {
                    text += ";"+type.sDesc + ":" + s1 + type.sUnit;
                } else {
                    ModelSubType subType = type.plSubType.get(item.nSubType);
                    text += ";"+subType.sDesc + ":" + s1 + type.sUnit;
                }
            }
        }
        if (sz > 1) {
            text += "  ...";
        }
        sInf = text;
    }

    public ModelPlanItem addPlanItem(byte type, byte subType, int num, int score) {
        ModelPlanItem ret = new ModelPlanItem(type, subType, num, score);
        plItem.add(ret);
        return ret;
    }
}

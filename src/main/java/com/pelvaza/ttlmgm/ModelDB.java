/*
 * Describes one question database by file name, description and info text, with flags for
 * selection, bundled, owned and needing download.
 */
package com.pelvaza.ttlmgm;

public class ModelDB {
    public String sDesc;
    public String sName;
    public String sInf;


    public boolean bSelected;
    public boolean bInner;
    public boolean bOwn;//如果没有，则不能进行操作

    public boolean bNeedDown;

    public ModelDB(String Name, String Desc, String Inf, boolean needDown) {
        sDesc = Desc;
        sName = Name;
        bOwn = false;//创建完不可用，需要内置于包中，或者下载业务后才可用
        bNeedDown = needDown;

        //可免费使用的列表
        for (int i = 0; i < dbNoMoney.length; ++i) {
            // bOwn becomes true only when sName exactly matches a dbNoMoney entry; a null Name
            // throws here.
            if (sName.equals(dbNoMoney[i])) {
                bOwn = true;
                break;
            }
        }
        sInf = Inf;
    }

    public static String[] dbNoMoney = {
            "middle_en_child1.db",
            "middle_en_child_grade1.db"};

}

/*
 * Holds a department's numeric ID, its name and its college; the values are set once in the
 * constructor and only read through getters.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

public class R1_6DepartItem {
    private String College;
    private int DepartmentID;
    private String DepartName;

    public R1_6DepartItem(String college, int departmentID, String departName) {
        College = college;
        DepartmentID = departmentID;
        DepartName = departName;
    }

    public String getCollege() {
        return College;
    }

    public int getDepartmentID() {
        return DepartmentID;
    }

    public String getDepartName() {
        return DepartName;
    }

}

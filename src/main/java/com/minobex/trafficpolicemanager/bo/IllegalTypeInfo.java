/*
 * Serializable code-and-name pair for one violation type, with a getter and setter for each field
 * and no extra logic.
 */
package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

public class IllegalTypeInfo implements Serializable {

    private String Illegal_Code;
    private String Illegal_Name;

    public String getIllegal_Code() {
        return Illegal_Code;
    }

    public void setIllegal_Code(String illegal_Code) {
        Illegal_Code = illegal_Code;
    }

    public String getIllegal_Name() {
        return Illegal_Name;
    }

    public void setIllegal_Name(String illegal_Name) {
        Illegal_Name = illegal_Name;
    }

}

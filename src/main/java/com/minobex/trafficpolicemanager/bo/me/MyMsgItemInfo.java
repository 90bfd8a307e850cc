/*
 * One message, with its creation time and content kept as strings. Being Serializable lets it be
 * stored through Java serialization.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.io.Serializable;

public class MyMsgItemInfo implements Serializable {
    private String Createtime;
    private String Msgcontent;

    public String getCreatetime() {
        return Createtime;
    }

    public String getMsgcontent() {
        return Msgcontent;
    }
}

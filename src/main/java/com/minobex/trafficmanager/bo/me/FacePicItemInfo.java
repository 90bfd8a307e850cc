package com.minobex.trafficmanager.bo.me;

/**
 * My face picItem
 */
public class FacePicItemInfo {

    /**
     * The id number of me
     * 我的身份证号
     */
    private String Driver_Card;

    /**
     * The url path of my face
     * 我的面部照片URL
     */
    private String Driver_Img;

    /**
     * Both values are plain Strings stored as given. The card number is neither masked nor checked
     * here.
     */
    public String getDriver_Card() {
        return Driver_Card;
    }

    public void setDriver_Card(String driver_Card) {
        Driver_Card = driver_Card;
    }

    public String getDriver_Img() {
        return Driver_Img;
    }

    public void setDriver_Img(String driver_Img) {
        Driver_Img = driver_Img;
    }
}

/*
 * Pairs a driver card string with an image string; the class neither checks nor decodes the image
 * value and only stores it.
 */
package com.minobex.trafficpolicemanager.bo.me;

public class FacePicItemInfo {

    private String Driver_Card;
    private String Driver_Img;

    public String getDriver_Card() {
        return Driver_Card;
    }

    public void setDriver_Card(String Driver_Card) {
        this.Driver_Card = Driver_Card;
    }

    public String getDriver_Img() {
        return Driver_Img;
    }

    public void setDriver_Img(String Driver_Img) {
        this.Driver_Img = Driver_Img;
    }
}

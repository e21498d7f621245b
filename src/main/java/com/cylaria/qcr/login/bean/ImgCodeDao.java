/*
 * Has no setters or constructor arguments, so only reflection-based deserialization such as Gson
 * fills the fields, by matching JSON key names.
 */
package com.cylaria.qcr.login.bean;

/** A slide captcha: Base64 images of the picture and of its piece, and the piece's top edge. */
public class ImgCodeDao {

    private String bigImage;
    private String smallImage;
    private double height;

    public String getBigImage() {
        return bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public double getHeight() {
        return height;
    }
}

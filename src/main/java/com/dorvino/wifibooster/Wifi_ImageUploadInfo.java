package com.dorvino.wifibooster;

/**
 * One entry under DB_Uploaded_Images: an app's name, its image URL and its package name. The
 * database fills the fields by name through the no-argument constructor.
 */
public class Wifi_ImageUploadInfo {

    public String imageName;
    public String imageURL;
    public String packageName;

    public Wifi_ImageUploadInfo() {
    }
}

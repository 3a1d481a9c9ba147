package com.pelnoro.gardenphotoeditor.Views;

/**
 * An app entry of a list: its name and the address of its image.
 */
public class ServicePOJO
{
    private String app_name;
    private String app_image;

    public ServicePOJO(String app_name, String app_image) {
        this.app_name = app_name;
        this.app_image = app_image;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_image() {
        return app_image;
    }
}

/*
 * Stand-in for the ad service's SDK, which no registry serves: it serves a plain house banner
 * so that the app's ad code runs. See README.md.
 */
package com.facebook.ads;

public class NativeAdViewAttributes
{
    int backgroundColor, titleTextColor, descriptionTextColor, buttonBorderColor, buttonTextColor;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setDescriptionTextColor(int color) {
        descriptionTextColor = color;
    }

    public void setButtonBorderColor(int color) {
        buttonBorderColor = color;
    }

    public void setButtonTextColor(int color) {
        buttonTextColor = color;
    }
}

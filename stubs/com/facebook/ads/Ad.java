/*
 * Stand-in for the ad service's SDK, which no registry serves: it serves a plain house banner
 * so that the app's ad code runs. See README.md.
 */
package com.facebook.ads;

public interface Ad
{
}

// Part of the stand-in for the ad network (see AdBannerLoader): the ad slots the pages name.
package com.mivorio.dev795507.app1060121.ads;

public enum AdSlot {
    CONTENT
}

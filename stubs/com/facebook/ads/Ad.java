// Stand-in for the Facebook Audience Network SDK: the common type of an ad that a listener is told about.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}

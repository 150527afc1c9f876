/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.prilaren.fbnativead;

import android.app.Activity;

public class FBNativeAdActivity extends Activity {

}

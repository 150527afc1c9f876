// Stand-in for the ad library's "recommended apps" screen: self-promotion ads are not rebuilt, so it is
// a plain screen saying there is nothing to recommend.
package org.weltetec.adproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Recommended apps\n\nNo recommended apps right now.");
        setContentView(text);
    }
}

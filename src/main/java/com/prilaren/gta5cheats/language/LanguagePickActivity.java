package com.prilaren.gta5cheats.language;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.gta5cheats.util.AppPreferences;
import com.prilaren.gta5cheats.util.DataInitializer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the languages by their own names with the picked one checked. A pick is saved, applied to
 * the resources' locale, and reported to the caller in the "hasChanged" result extra.
 */
public class LanguagePickActivity extends Activity implements AdapterView.OnItemClickListener {
    private int pickedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.language);
        // The caller reads the result Intent without a null check, so leaving unpicked returns one too.
        setChangedResult(false);

        ArrayList<String> names = new ArrayList<>();
        for (LanguageInfo info : DataInitializer.languageInfos) {
            names.add(info.getOriginName());
        }
        // The saved index picks the checked row. In onItemClick it also decides whether a tap
        // counts as a change.
        pickedIndex = AppPreferences.getInstance().getLanguageIndex();

        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(pickedIndex, true);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the language that is already checked saves nothing and reports hasChanged false.
        boolean hasChanged = position != pickedIndex;
        if (hasChanged) {
            AppPreferences.getInstance().saveLanguageIndex(position);
            applyLanguage(this, position);
        }
        setChangedResult(hasChanged);
        finish();
    }

    /**
     * Applies the language at index to the activity's and the application's resources.
     */
    public static void applyLanguage(Activity activity, int index) {
        // The index must be a position in languageInfos. The list rows follow that same order.
        String prefix = DataInitializer.languageInfos.get(index).getPrefix();
        applyLocale(activity.getResources(), prefix);
        // The application context's resources are updated too, so strings loaded outside this
        // activity use the new locale.
        applyLocale(activity.getApplicationContext().getResources(), prefix);
    }

    /**
     * A prefix is a language ("de") or language_country ("es_ES").
     */
    private static void applyLocale(Resources resources, String prefix) {
        String[] parts = prefix.split("_");
        // "es_ES" gives language es and country ES. Any part after a second underscore is ignored.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration conf = resources.getConfiguration();
        // This changes the configuration object in place. Passing it to updateConfiguration makes
        // the resources load for the new locale.
        conf.locale = locale;
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
    }

    private void setChangedResult(boolean hasChanged) {
        Intent intent = new Intent();
        intent.putExtra("hasChanged", hasChanged);
        setResult(RESULT_OK, intent);
    }
}

/*
 * List adapter for a search-options menu. It has three groups, each starting at a header row
 * (positions 0, 5 and 10). The header's position is also the group's key in groups and
 * clickResults, and TreeMap.floorEntry maps any position to the header at or before it. initChoice
 * seeds the selections from the saved SearchParam, onItemClick keeps one choice per group, and
 * getClickResults turns absolute positions back into indexes within each group.
 */
package com.prilaren.minecraftvideo.data.option;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.prilaren.common.res.PxUtil;
import com.prilaren.common.res.ResUtil;
import com.prilaren.minecraftvideo.youtube.search.param.ExtraSettingManager;
import com.prilaren.minecraftvideo.youtube.search.param.SearchParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.weltetec.youtube.R;

public class OptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    String[] options = ResUtil.instance.getStringArray(R.array.options);
    List<OptionModel> models = new ArrayList<>();
    /**
     * Positions of the header rows. Headers are built disabled with a grey background.
     */
    static List<Integer> tags = Arrays.asList(0, 5, 10);
    private TreeMap<Integer, List<OptionModel>> groups = new TreeMap<>();
    private Map<Integer, Integer> clickResults = new HashMap<>();

    public OptionAdapter() {
        // This must run before the loop: floorEntry finds no key without the three groups and the
        // chained getValue throws. Each header is added to its own group, and rows past 10 all
        // fall into group 10.
        init();
        for (int i = 0; i < options.length; i++) {
            String text = options[i];
            boolean isEnable = !tags.contains(i);
            int height = isEnable ? PxUtil.instance.dp2px(45) : PxUtil.instance.dp2px(45);
            int color = isEnable ? Color.parseColor("#ffffff") : Color.parseColor("#f7f7f7");
            OptionModel model = new OptionModel(text, isEnable, height, color);
            models.add(model);
            groups.floorEntry(i)
                    .getValue()
                    .add(model);
        }
    }

    /**
     * Stores the absolute position of each saved choice: header + index + 1. A date index of 2
     * gives 5 + 2 + 1 = 8. A row not drawn yet shows its check once built.
     */
    public void initChoice() {
        SearchParam searchParam = ExtraSettingManager.instance.getSearchParam();
        clickResults.put(tags.get(0), tags.get(0) + searchParam.getSortIndex() + 1);
        clickResults.put(tags.get(1), tags.get(1) + searchParam.getDateIndex() + 1);
        clickResults.put(tags.get(2), tags.get(2) + searchParam.getDurationIndex() + 1);

        for (int index : clickResults.values()) {
            if (!tags.contains(index)) {
                models.get(index).click();
            }
        }
    }

    private void init() {
        for (int i : tags) {
            groups.put(i, new ArrayList<>());
        }
    }

    /**
     * Each group must already have an entry, from initChoice or a click, or unboxing the null
     * throws. Example: a stored 7 in group 5 gives 7 - 5 - 1 = 1.
     */
    public List<Integer> getClickResults() {
        List<Integer> result = new ArrayList<>();
        for (int i : tags) {
            result.add(clickResults.get(i) - i - 1);
        }
        return result;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return models.get(position).isEnable;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return models.get(position).getView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 7 resolves to group 5. The whole group, header included, is cleared, 7 is
        // stored under key 5, and row 7 is checked.
        Map.Entry<Integer, List<OptionModel>> entry = groups.floorEntry(position);
        List<OptionModel> optionModels = entry.getValue();
        for (OptionModel model : optionModels) {
            model.reset();
        }
        clickResults.put(entry.getKey(), position);
        models.get(position).click();
    }
}

/*
 * Holds a fixed number of ListViewFragment slots and fills each one on first use from an
 * IGenerateListModel. Only one fragment is shown at a time. A show hides every created fragment,
 * adds the chosen one if it is not yet added, shows it and commits, all in one transaction, then
 * refreshes its adapter. The generator also supplies the container id each time. forbidLazy
 * creates every fragment up front instead of on demand.
 */
package com.prilaren.minecraftvideo.ui.subfragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ListViewFragmentCollection {
    private FragmentManager manager;
    private List<ListViewFragment> fragments;
    private IGenerateListModel generator;

    public ListViewFragmentCollection(int fragmentSize, FragmentManager manager, IGenerateListModel generator) {
        // The list is padded with nulls so set(index) works; null means not yet generated. Any
        // index outside 0..fragmentSize-1 throws IndexOutOfBoundsException.
        this.fragments = new ArrayList<>(fragmentSize);
        for (int i = 0; i < fragmentSize; i++) {
            this.fragments.add(null);
        }

        this.manager = manager;
        this.generator = generator;
    }

    /**
     * Returns this so it can chain right after the constructor.
     */
    public ListViewFragmentCollection forbidLazy(){
        int count = fragments.size();
        for (int i = 0; i < count; i++) {

            getFragment(i);
        }

        return this;
    }

    public ListViewFragment getFragment(int index) {
        ListViewFragment result = fragments.get(index);
        if (result == null) {
            result = generator.generateListViewFragment(index);
            this.fragments.set(index, result);
        }

        return result;
    }

    public void showSubFragment(int index) {
        FragmentTransaction transaction = this.manager.beginTransaction();
        hideSubFragment(transaction);

        int subFragmentId = generator.generateFragmentId();
        showSubFragment(transaction, index, subFragmentId);
    }

    private void showSubFragment(FragmentTransaction transaction, int index, int subFragmentId) {
        ListViewFragment fragment = getFragment(index);
        // Each fragment is added only once. A fragment shown again keeps its existing view and
        // list.
        if (!fragment.isAdded()) {
            transaction.add(subFragmentId, fragment);
        }
        transaction.show(fragment);
        transaction.commit();

        // Runs right after commit, which is asynchronous, so the fragment's view may not exist
        // yet. The adapter is reached through refreshListView, not the view.
        fragment.listViewAdapterNotifyDataSetChanged();
    }

    public void fragmentListViewNotifyDataSetChanged(int index) {
        ListViewFragment fragment = getFragment(index);

        fragment.listViewAdapterNotifyDataSetChanged();
    }

    private void hideSubFragment(FragmentTransaction transaction) {
        // Uncreated slots are skipped. The fragment about to be shown is hidden here too, then
        // shown later in the same transaction.
        for (ListViewFragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
}

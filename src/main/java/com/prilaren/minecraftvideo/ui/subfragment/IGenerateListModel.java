/*
 * Supplies ListViewFragmentCollection with the fragment for each slot index and the container view
 * id.
 */
package com.prilaren.minecraftvideo.ui.subfragment;

public abstract class IGenerateListModel {
    public abstract ListViewFragment generateListViewFragment(int index);
    public abstract int generateFragmentId();
}

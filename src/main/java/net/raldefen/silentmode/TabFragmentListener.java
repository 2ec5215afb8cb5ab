/*
 * Shows one fragment per action bar tab in the activity's content area, found by its tag.
 * Selecting a tab creates its fragment on first use and reattaches it afterwards, so the same
 * instance survives tab switches. Unselecting a tab pops one back stack entry, if there is one,
 * and then detaches the tab's fragment.
 */
package net.raldefen.silentmode;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

// Attaches a tab's fragment when the tab is selected and detaches it when unselected
public class TabFragmentListener implements ActionBar.TabListener {
    private final Activity activity;
    private final String tag;
    private final Class fragmentClass;

    public TabFragmentListener(Activity mainActivity, String tag, Class fragmentClass) {
        this.activity = mainActivity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // The fragment is created from its class name on first selection and added under the
            // tag, so later lookups find it.
            fragment = Fragment.instantiate(activity, fragmentClass.getName());
            ft.add(android.R.id.content, fragment, tag);
        } else {
            // Attaching a detached fragment rebuilds its view, so its onCreateView runs again.
            ft.attach(fragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStackImmediate();
        }

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            ft.detach(fragment);
        }
    }
}

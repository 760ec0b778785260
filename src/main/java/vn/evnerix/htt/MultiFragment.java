/*
 * Contract for a host that shows, hides, removes and replaces fragments by instance or tag, tracks
 * the current fragment's tag, and toggles a menu and a button state.
 */
package vn.evnerix.htt;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface MultiFragment {
    void ShowFragment(String tag);

    void ShowFragment(Fragment fragment);

    void HideFragment(Fragment fragment);

    void RemoveFragment(Fragment fragment);

    void RemoveAllFragment();

    void ReplaceFragment(int idFrameLayout, Fragment fragment, String tag, Bundle data);

    void ReplaceFragment(int idFrameLayout, Fragment fragment, String tag);

    void set_fragment_current(String tag);

    String get_fragment_current();

    void setImageButtonStatus(int buttonId);

    void showHideMenu(boolean b);
}

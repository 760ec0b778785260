/*
 * Hosts every screen of the app in one container and switches between them with fragment
 * transactions. onCreate picks the first screen from the stored user: sign-in when there is no
 * user or its username is "0", and the online list for anyone else. Screens are addressed by
 * string names. ShowFragment maps a name to a new fragment, and the bottom menu maps a button id
 * to a name and to a normal or selected icon. The current screen name is kept in shared
 * preferences under fragment_link, written by set_fragment_current and read back with LIST_ONLINE
 * as the default.
 */
package vn.evnerix.htt;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements MultiFragment {
    //Button
    ImageView imageButtonListOnline, imageButtonPlayback, imageButtonExpired, imageButtonMenu;
    private FragmentTransaction fragmentTransaction;
    /**
     * Local copy of the screen name; menu clicks reload it from shared preferences before
     * comparing, so the stored value is the one that counts.
     */
    private String fragment_current; //Lưu fragment hiện tại
    Bundle bundle;
    public ArrayList<TrackingOnline> onlineArrayList;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Khởi tạo layout
        setContentView(R.layout.activity_main);
        //Khởi tạo arraylist
        onlineArrayList = new ArrayList<TrackingOnline>();
        //Cố định màn hình dọc
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A screen is chosen only when savedInstanceState is null; on re-creation the fragment
        // manager restores the fragments it had, so no new one is added.
        if (SharedPrefs.getInstance().get("user_key", User.class) != null) {
            user = SharedPrefs.getInstance().get("user_key", User.class);
            if (user.getUsername().equals("0")) {
                if (savedInstanceState == null) {
                    fragment_current = "LOGIN_F";
                    ShowFragment(fragment_current);
                }
            } else if (savedInstanceState == null) {
                fragment_current = "LIST_ONLINE";
                ShowFragment(fragment_current);
            }
        } else {
            if (savedInstanceState == null) {
                fragment_current = "LOGIN_F";
                ShowFragment(fragment_current);
            }
        }
        imageButtonListOnline = findViewById(R.id.image_button_list_online);
        imageButtonPlayback = findViewById(R.id.image_button_play_back);
        imageButtonExpired = findViewById(R.id.image_button_expired);
        imageButtonMenu = findViewById(R.id.image_button_menu);
    }

    /**
     * Maps the tapped view's id to a screen name and navigates only when that name differs from
     * the stored current screen. Example: with MENU stored, a tap on the expired button gives
     * EXPIRED, so the icons update and Fragment_Expired is shown. A tap on the current screen's
     * button navigates nowhere and only sets the local field to LIST_ONLINE, while shared
     * preferences keep the old name.
     */
    public void setOnClickMenuImageButton(View v) {
        String link = getButtonName(v.getId());
        fragment_current = get_fragment_current();
        if (!link.equals(fragment_current)) {
            setImageButtonStatus(v.getId());
            ShowFragment(link);
            fragment_current = link;
        } else {
            fragment_current = "LIST_ONLINE";
        }
        Log.d("AAA", fragment_current);
    }

    @Override
    public void ShowFragment(String s) {
        try {
            RemoveAllFragment();
            set_fragment_current(s);
            Thread.sleep(5);
            Fragment replaceFragment;
            switch (s.toUpperCase()) {
                case "LOGIN_F":
                    replaceFragment = new FragmentSignin();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s);
                    break;
                case "LIST_ONLINE":
                    replaceFragment = new FragmentListOnline();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s);
                    break;
                // DATE and REPORTS both open Fragment_Date; the fragment_link argument, PLAY_BACK
                // or REPORTS, tells it which flow it serves.
                case "DATE":
                    bundle = new Bundle();
                    bundle.putString("fragment_link", "PLAY_BACK");
                    replaceFragment = new Fragment_Date();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s, bundle);
                    break;
                case "EXPIRED":
                    replaceFragment = new Fragment_Expired();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s);
                    break;
                case "MENU":
                    replaceFragment = new Fragment_Menu();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s);
                    break;
                case "USER":
                    replaceFragment = new Fragment_User();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s);
                    break;
                case "REPORTS":
                    bundle = new Bundle();
                    replaceFragment = new Fragment_Date();
                    bundle.putString("fragment_link", "REPORTS");
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s, bundle);
                    break;
                case "MAP_F":
                    replaceFragment = new Fragment_Map();
                    ReplaceFragment(R.id.fragmentContent, replaceFragment, s);
                    break;
            }
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }
    }

    @Override
    public void ShowFragment(Fragment fragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(fragment).commit();
    }

    @Override
    public void HideFragment(Fragment fragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragment).commit();
    }

    @Override
    public void RemoveFragment(Fragment fragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment).commit();

    }

    @Override
    public void RemoveAllFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the entry count stays the same during the loop and
        // one pop is queued per entry.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    @Override
    public void ReplaceFragment(int container_id, Fragment fragment, String name) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(container_id, fragment, name).commit();
    }

    @Override
    public void ReplaceFragment(int container_id, Fragment fragment, String name, Bundle bundle) {
        // Arguments are set before the transaction is built, since setArguments fails on a
        // fragment that is already added.
        fragment.setArguments(bundle);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(container_id, fragment, name).commit();
    }

    @Override
    public String get_fragment_current() {
        // Returns the last name stored by set_fragment_current, or LIST_ONLINE when nothing has
        // been stored yet.
        String link = SharedPrefs.getInstance().get("fragment_link", String.class);
        if (link == null) link = "LIST_ONLINE";
        return link;
    }

    @Override
    public void set_fragment_current(String s) {
        SharedPrefs.getInstance().put("fragment_link", s);
    }

    //Hiệu ứng cho Menu
    @Override
    public void setImageButtonStatus(int buttonId) {
        // Every child of the menu layout is cast to ImageView, so the layout must hold only
        // ImageViews; the child whose id equals buttonId gets its selected icon and all others get
        // their normal one.
        LinearLayout mLayout_Menu = findViewById(R.id.mLayout_Menu);
        int count = mLayout_Menu.getChildCount();
        ImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = (ImageView) mLayout_Menu.getChildAt(i);
            int id = imageView.getId();
            imageView.setImageResource(getImage(id, id == buttonId ? 1 : 0));
        }
    }

    @Override
    public void showHideMenu(boolean s) {
        try {
            LinearLayout layout_content = findViewById(R.id.layout_content);
            LinearLayout layout_menu = findViewById(R.id.mLayout_Menu);
            LinearLayout.LayoutParams params;
            // When hidden, the content fills the parent with weight 100 and the menu becomes
            // INVISIBLE. When shown, the content gets height 0 and weight 95, so its height comes
            // from its weight share, and the menu is made visible; lookup failures are only
            // logged.
            if (!s) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 100);
                layout_menu.setVisibility(View.INVISIBLE);
                layout_content.setLayoutParams(params);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 95);
                layout_menu.setVisibility(View.VISIBLE);
                layout_content.setLayoutParams(params);
            }
        } catch (Exception e) {
            Log.d("AAA", "MainActivity.ShowHideMenu");
        }
    }

    //Tên menu
    public String getButtonName(int id) {
        // Any id not listed here, including the menu button's, maps to MENU.
        String s = "";
        switch (id) {
            case R.id.image_button_list_online:
                s = "LIST_ONLINE";
                break;
            case R.id.image_button_play_back:
                s = "DATE";
                break;
            case R.id.image_button_expired:
                s = "EXPIRED";
                break;
            case R.id.image_button_user:
                s = "USER";
                break;
            case R.id.image_button_reports:
                s = "REPORTS";
                break;
            default:
                s = "MENU";
        }
        return s;
    }

    //Hình ảnh cho menu
    public int getImage(int id, int s) {
        // An s of 0 picks the normal icon and any other value the selected one; unlisted ids fall
        // back to the menu icons, as in getButtonName.
        int image = 0;
        switch (id) {
            case R.id.image_button_list_online:
                image = s == 0 ? R.drawable.list : R.drawable.list_select;
                break;
            case R.id.image_button_play_back:
                image = s == 0 ? R.drawable.playback : R.drawable.playback_select;
                break;
            case R.id.image_button_expired:
                image = s == 0 ? R.drawable.expired : R.drawable.expired_select;
                break;
            case R.id.image_button_user:
                image = s == 0 ? R.drawable.user : R.drawable.user_select;
                break;
            case R.id.image_button_reports:
                image = s == 0 ? R.drawable.reports : R.drawable.reports_select;
                break;
            default:
                image = s == 0 ? R.drawable.menu : R.drawable.menu_select;
        }
        return image;
    }
}

/*
 * Builds the account menu screen: it takes the host activity as a MultiFragment, marks the current
 * screen as "MENU", loads the stored User from SharedPrefs and fills the user and agent detail
 * fields. It also sets the version text and a four-entry list whose clicks pass each entry's link
 * string to Fragment_Open. Fragment_Open maps that string to a method that swaps in another
 * fragment through the host's ReplaceFragment. anhXa has to run before setVersion and addMenuList,
 * because both use views it binds. The menu bar is shown by default and hidden again when the
 * arguments carry the "MAP_F" link.
 */
package vn.evnerix.htt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds the bound views, the menu entries and the host activity reference for the life of its
 * view; multiFragment is set in onCreateView and used by every navigation method and onResume.
 */
public class Fragment_Menu extends Fragment {
    ArrayList<MenuList> menuArrayList;
    ListView listView_menu;
    MenuAdapter menuAdapter;
    private User user;
    MultiFragment multiFragment;


    private ImageView imageView_user;
    private TextView tv_username, tv_user_tel, tv_user_email, tv_agent_name, tv_agent_address;
    private TextView tv_agent_support_name, tv_agent_sale_name, tv_agent_support_tel, tv_agent_sale_tel ;
    private TextView tv_agent_website, tv_agent_email, tv_version;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, null);
        // The cast assumes the host activity is a MultiFragment; any other host throws
        // ClassCastException here.
        multiFragment = (MultiFragment) getActivity();
        multiFragment.showHideMenu(true);
        multiFragment.set_fragment_current("MENU");

        // May be null when no user is stored; setUserInfo then leaves every field at its layout
        // default.
        user = SharedPrefs.getInstance().get("user_key", User.class);

        anhXa(v);
        setVersion();
        addMenuList();

        // Arguments can override the menu visibility set above: a "MAP_F" link hides the menu
        // again, and any other link keeps it shown.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Log.d("AAA",bundle.getString("fragment_link"));
            switch (bundle.getString("fragment_link")){
                case "MAP_F":
                    multiFragment.showHideMenu(false);
                    break;
                default:
                    break;


            }
        }

        return v;
    }

    /**
     * Binds every view this fragment uses, then fills them from the stored user, so setUserInfo
     * never sees unbound TextViews.
     */
    private void anhXa(View v) {
        imageView_user= v.findViewById(R.id.imageView_user);
        tv_username = v.findViewById(R.id.textView_Username);
        tv_user_tel = v.findViewById(R.id.textView_user_tel);
        tv_user_email = v.findViewById(R.id.textView_Email);
        tv_agent_name = v.findViewById(R.id.textView_agent_name);
        tv_agent_address = v.findViewById(R.id.textView_agent_address);
        tv_agent_support_name = v.findViewById(R.id.textView_agent_support_name);
        tv_agent_sale_name = v.findViewById(R.id.textView_agent_sale);
        tv_agent_support_tel = v.findViewById(R.id.textView_agent_support_tel);
        tv_agent_sale_tel = v.findViewById(R.id.textView_agent_sale_tel);
        tv_agent_website = v.findViewById(R.id.textView_agent_website);
        tv_agent_email = v.findViewById(R.id.textView_agent_email);
        tv_version = v.findViewById(R.id.textView_version);

        listView_menu= v.findViewById(R.id.listView_menu);

        setUserInfo(user);
    }

    /**
     * Each MenuList pairs an icon, a label and a link string; the click handler reads the link by
     * list position, so the order of these adds must match the adapter's row order.
     */
    private void addMenuList() {
        menuArrayList = new ArrayList<>();
        menuArrayList.add(new MenuList(R.drawable.user_info,getString(R.string.personal_info), "USER_INFO"));
        menuArrayList.add(new MenuList(R.drawable.password_change, getString(R.string.menu_password_change), "PASSWORD_CHANGE"));
        menuArrayList.add(new MenuList(R.drawable.device_manager, getString(R.string.menu_device_manager), "DEVICE_MANAGER"));
        menuArrayList.add(new MenuList(R.drawable.logout, getString(R.string.menu_logout), "LOGOUT"));

        menuAdapter = new MenuAdapter(R.layout.row_menu_list, getContext(), menuArrayList);
        listView_menu.setAdapter(menuAdapter);
        listView_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fragment_link = menuArrayList.get(position).getFragment_link();
                Fragment_Open(fragment_link);
            }
        });

    }

   /**
    * Copies the user's fields into the views, showing the value "0" as an empty string. Any
    * exception, such as a null field, is only logged, and every view after the failing step keeps
    * its old text.
    */
   public void setUserInfo(User user) {
       try {
           if (user != null){
               String name = getString(R.string.username)+": " +user.getUsername();
               tv_username.setText(name);

               String tel = user.getsTel();
               if(tel.equals("0")) tel= "";
               tv_user_tel.setText(tel);

               String email = user.getsUserEmail();
               if(email.equals("0")) email= ""; tv_user_email.setText(email);

               String companyName = user.getsCompanyName();
               if (companyName.equals("0")) companyName = "";
               tv_agent_name.setText(companyName);

               String address = user.getsAddress();
               if (address.equals("0")) address = ""; tv_agent_address.setText(address);

               String dealerTel = user.getDealerTel();
               // Turns '|' into '-', splits on '-' and keeps the first piece, so "A|B" becomes
               // "A-B", then ["A","B"], then "A"; a name that itself holds a hyphen is cut at it
               // as well.
               String supportName = user.getSupportName();// KT nhiệm nkỹ thuat
               supportName = supportName.replace("|","-");
               String[] splitSupportName = supportName.split("-");
               supportName = splitSupportName[0];

               String salerName = user.getSalerName();  //Nhan NV ban hang
               salerName = salerName.replace("|","-");
               String[] splitSaleName = salerName.split("-");
               salerName = splitSaleName[0];

               // Splits the dealer phone string the same way; the number of pieces decides which
               // phone and name views are filled.
               dealerTel = dealerTel.replace("|","-");

               String[] splitSDealerTel = dealerTel.split("-"); //NV Ky thuat
               // Dealer phone cases: 1 piece fills only the support phone and name; 2 pieces fill
               // support and then sale. With 3 pieces the first two are joined with " - " for
               // support and the third is sale; with 4 pieces the first and third are used. Any
               // other count sets none of these views. String.split drops trailing empty pieces,
               // so "111|" counts as 1.
               switch (splitSDealerTel.length){
                   case 1: //HoTro 1
                       String dealerTel0 =  splitSDealerTel[0];
                       if (dealerTel0.equals("0")) dealerTel0 ="";
                       tv_agent_support_tel.setText(dealerTel0);
                       if (supportName.equals("0")) supportName= ""; tv_agent_support_name.setText(supportName);

                       break;
                   case 2: //Hotro1 Hotro2
                       String dealerTel00 =  splitSDealerTel[0];
                       if (dealerTel00.equals("0")) dealerTel00 ="";
                       tv_agent_support_tel.setText(dealerTel00);
                       if (supportName.equals("0")) supportName= "";tv_agent_support_name.setText(supportName);

                       String dealerTel10 =  splitSDealerTel[1];
                       if (dealerTel10.equals("0")) dealerTel10 ="";
                       tv_agent_sale_tel.setText(dealerTel10);
                       if (salerName.equals("0")) salerName= "";tv_agent_sale_name.setText(salerName);

                       break;
                   case 3: // hotro 0 - hotro 1.sales 2
                       String dealerTel_1 = splitSDealerTel[0];
                       if (dealerTel_1.equals("0")) dealerTel_1 = "";

                       String dealerTel_2 = splitSDealerTel[1];
                       // The separator is added only before a real second number. "111|222|333"
                       // gives support "111 - 222" and sale "333", while "111|0|333" gives support
                       // "111".
                       if (dealerTel_2.equals("0")) dealerTel_2 = ""; else dealerTel_2 = " - " + dealerTel_2;

                       String dealerTel_Dash = dealerTel_1 + dealerTel_2;
                       tv_agent_support_tel.setText(dealerTel_Dash);

                       if (supportName.equals("0")) supportName= ""; tv_agent_support_name.setText(supportName);

                       String dealerTel_5 =  splitSDealerTel[2];
                       if (dealerTel_5.equals("0")) dealerTel_5 ="";
                       tv_agent_sale_tel.setText(dealerTel_5);
                       if (salerName.equals("0")) salerName= "";tv_agent_sale_name.setText(salerName);
                       break;
                   case 4: // hotro 0.sales 2
                       // In the four-piece case the second and fourth pieces are not shown.
                       String dealerTel_10 =  splitSDealerTel[0];
                       if (dealerTel_10.equals("0")) dealerTel_10 ="";
                       tv_agent_support_tel.setText(dealerTel_10);
                       if (supportName.equals("0")) supportName= ""; tv_agent_support_name.setText(supportName);

                       String dealerTel_12 =  splitSDealerTel[2];
                       if (dealerTel_12.equals("0")) dealerTel_12 ="";
                       tv_agent_sale_tel.setText(dealerTel_12);
                       if (salerName.equals("0")) salerName= "";tv_agent_sale_name.setText(salerName);

                       break;
                   default:
                       break;
               }

                String website = user.getsWebsite();
                if (website.equals("0")) website = "";
                tv_agent_website.setText(website);
                String agentEmail = user.getsAgentEmail();
                if (agentEmail.equals("0")) agentEmail = ""; tv_agent_email.setText(agentEmail);

           }

       } catch (Exception e) {
           Log.d("AAA","Fragment_Menu.setUserInfo: " +e.toString());
       }


    }


    //// set action for Menu Item
    public void Logout( ) {
        multiFragment.set_fragment_current("LOGIN_F");
        multiFragment.ReplaceFragment(R.id.fragmentContent,new FragmentSignin(), "LOGIN_F");
    }

    public void ChangePassword() {
        multiFragment.set_fragment_current("PASSWORD_CHANGE");
        multiFragment.ReplaceFragment(R.id.fragmentContent,new Fragment_Change_Password(), "PASSWORD_CHANGE");
    }

    public void UserInfo() {
        multiFragment.set_fragment_current("USER_INFO");
        multiFragment.ReplaceFragment(R.id.fragmentContent, new Fragment_User(), "USER_INFO");
    }

    public void DeviceInfo() {
        multiFragment.set_fragment_current("DEVICE_MANAGER");
        multiFragment.ReplaceFragment(R.id.fragmentContent, new Fragment_Device_info(), "DEVICE_MANAGER");
    }

    /**
     * Maps a menu link to its navigation method. "REPORTS_GEO_IN_OUT" and any unknown link leave
     * the screen unchanged.
     */
    public void Fragment_Open( String fragment_link) {
        switch (fragment_link){
            case "REPORTS_GEO_IN_OUT":
                break;
            case "PASSWORD_CHANGE":
                ChangePassword();
                break;
            case "LOGOUT":
               Logout();
                break;
            case "USER_INFO":
                UserInfo();
                break;
            case "DEVICE_MANAGER":
                DeviceInfo();
                break;
        }
    }

    public void setVersion() {
        try {
            // Joins the app name, the version label and a fixed version number given in code here.
            String version = getString(R.string.app_name) + " " + getString(R.string.version)+" 1.22";
            tv_version.setText(version);
        } catch (Exception e) {
            Log.d("AAA","Fragment_menu.setVersion: "+e.toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        multiFragment.set_fragment_current("MENU");
        Log.d("AAA","Fragment_Menu.onResume: MENU");
    }
}

/*
 * Lets the signed-in user change their password. The user is read from shared preferences under
 * "user_key" before the views are bound, because the name label and the request both use it.
 * Confirm runs a fixed chain of field checks and, only if all pass, sends a Volley GET with the
 * old and new passwords; the IErrorCode in the reply picks the message and colour. A success
 * clears the fields and opens the sign-in screen, which replaces the stored user with an empty
 * one, so the user must sign in again with the new password. The back arrow returns to the menu.
 */
package vn.evnerix.htt;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class Fragment_Change_Password extends Fragment {
    ImageView imageViewBack;
    TextView textViewUserName;
    TextView textViewInfo;
    EditText editTextOldPwd;
    EditText editTextNewPwd;
    EditText editTextRePwd;
    Button buttonConfirm;

    User user;
    MultiFragment multiFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, null);
        // Must be set before anhXa runs, because anhXa reads the user's name.
        user = SharedPrefs.getInstance().get("user_key", User.class);

        multiFragment = (MultiFragment) getActivity();

        multiFragment.showHideMenu(false);
        // The host records this screen as part of the menu.
        multiFragment.set_fragment_current("MENU");

        anhXa(view);

        return view;
    }

    /**
     * Binds the views, fills the name label and wires the back and confirm buttons; user must
     * already be set.
     */
    private void anhXa(View view) {
        imageViewBack = view.findViewById(R.id.image_back);
        textViewUserName = view.findViewById(R.id.textViewUserName);
        textViewInfo = view.findViewById(R.id.textView_info);
        editTextNewPwd = view.findViewById(R.id.editText_newPassword);
        editTextOldPwd = view.findViewById(R.id.editText_oldPassword);
        editTextRePwd = view.findViewById(R.id.editText_retypePassword);
        buttonConfirm = view.findViewById(R.id.button_confirm);

        // SET VALUE FOR VIEW
        textViewUserName.setText(getString(R.string.username) + ": " + user.getUsername());

        // EVENT CLICK BACK VIEW
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragmentMenu();
            }
        });

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, which gets focus.
                // Example: new "abcdef" with retype "abcdeg" passes every length check and fails
                // only the match, giving password_twin.
                boolean flag = false;
                String info = "";
                String oldPwd = editTextOldPwd.getText().toString();
                String newPwd = editTextNewPwd.getText().toString();
                String rePwd = editTextRePwd.getText().toString();

                if (oldPwd.isEmpty()) {
                    info = getString(R.string.old_password) + " ";
                    info += getString(R.string.cannot_null);
                    editTextOldPwd.requestFocus();
                } else if (oldPwd.length() < 6) {
                    info = getString(R.string.old_password) + " ";
                    info += getString(R.string.lenght_less_six);
                    editTextOldPwd.requestFocus();
                } else if (newPwd.isEmpty()) {
                    info = getString(R.string.new_password) + " ";
                    info += getString(R.string.cannot_null);
                    editTextNewPwd.requestFocus();
                } else if (newPwd.length() < 6) {
                    info = getString(R.string.new_password) + " ";
                    info += getString(R.string.lenght_less_six);
                    editTextNewPwd.requestFocus();
                } else if (rePwd.isEmpty()) {
                    info = getString(R.string.retype_password) + " ";
                    info += getString(R.string.cannot_null);
                    editTextRePwd.requestFocus();
                } else if (rePwd.length() < 6) {
                    info = getString(R.string.retype_password) + " ";
                    info += getString(R.string.lenght_less_six);
                    editTextRePwd.requestFocus();
                } else if (!newPwd.equals(rePwd)) {
                    info = getString(R.string.password_twin);
                    editTextRePwd.requestFocus();
                } else {
                    flag = true;
                }

                // Written even when all checks pass, so an earlier error text is cleared before
                // the request starts.
                textViewInfo.setText(info);
                if (flag) {
                    getJsonChangePassword(oldPwd, newPwd);
                }
            }
        });
    }

    public void getJsonChangePassword(String oldPwd, String newPwd) {
        try {
            // All three values are URL-encoded into the query string.
            String url = "http://fleet.example/Handler/User/Handler_Change_Password_Mobile.ashx?Username=" + Uri.encode(user.getUsername())
                    + "&PasswordOld=" + Uri.encode(oldPwd) + "&PasswordNew=" + Uri.encode(newPwd);

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            boolean flag = false;
                            String info = "";

                            // Only "0", "-1" and "200" are recognised; any other code leaves info
                            // empty and the colour unchanged, so the label is simply cleared.
                            String iErrorCode = Lib.getString(response, "IErrorCode");
                            if (iErrorCode.equals("0")) {
                                // Code 0 reuses the sign-in error text.
                                info = getString(R.string.signInError);
                                textViewInfo.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (iErrorCode.equals("-1")) {
                                info = getString(R.string.menu_password_change) + " ";
                                info += getString(R.string.failed);
                                textViewInfo.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (iErrorCode.equals("200")) {
                                info = getString(R.string.menu_password_change) + " ";
                                info += getString(R.string.success);
                                textViewInfo.setTextColor(getResources().getColor(R.color.colorOliveDrab));
                                setNullEditText();
                                flag = true;
                            }
                            textViewInfo.setText(info);

                            if (flag) {
                                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                                // After a success the user is sent to sign in again; the Toast
                                // keeps the message visible across the screen change.
                                backFragmentLogin();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", error.toString());
                    requestQueue.stop();
                    textViewInfo.setTextColor(getResources().getColor(R.color.colorRed));
                    textViewInfo.setText(getString(R.string.menu_password_change) + " " + getString(R.string.failed));
                }
            }
            );

            int socketTimeout = 30000;// 30 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            requestQueue.add(request);
        } catch (Exception e) {
            Log.d("AAA", "getJSONTracking: " + e.toString());
        }
    }

    public void setNullEditText() {
        // Clears all three fields and moves focus back to the old-password field.
        editTextOldPwd.setText("");
        editTextNewPwd.setText("");
        editTextRePwd.setText("");
        editTextOldPwd.requestFocus();
    }

    public void backFragmentMenu() {
        // Returns to the menu and records it as the current screen.
        multiFragment.set_fragment_current("MENU");
        multiFragment.ReplaceFragment(R.id.fragmentContent, new Fragment_Menu(), "MENU");
    }

    public void backFragmentLogin() {
        // The host keeps "MENU" as the current screen while the sign-in fragment, tagged
        // "LOGIN_F", is shown.
        multiFragment.set_fragment_current("MENU");
        multiFragment.ReplaceFragment(R.id.fragmentContent, new FragmentSignin(), "LOGIN_F");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this screen resumes, "MENU" is stored under "fragment_link" in shared
        // preferences.
        SharedPrefs.getInstance().put("fragment_link", "MENU");
    }
}

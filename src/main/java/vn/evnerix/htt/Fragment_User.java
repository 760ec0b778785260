/*
 * Lets the signed-in user edit their telephone number and email and sends the change to the server
 * in a GET request. The user is read from shared preferences when the view is created, and its
 * values fill the fields, with a stored "0" shown as empty. Confirm validates the inputs and
 * builds the request only when they pass. A success code leads to the sign-in screen, while
 * anything else leaves the form with a red message, and tvInfo carries both the input hints and
 * these results.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Fragment_User extends Fragment {
    ImageView imageViewBack;
    TextView tvUsername, tvInfo;
    EditText editTextTelephoneNumber, editTextEmail;
    Button buttonConfirm;
    User user;
    MultiFragment multiFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, null);
        multiFragment = (MultiFragment) getActivity();
        // Hides the bottom menu and records MENU as the current screen, so a tap on the menu
        // button counts as the same screen and does not navigate.
        multiFragment.showHideMenu(false);
        multiFragment.set_fragment_current("MENU");
        user = SharedPrefs.getInstance().get("user_key", User.class);
        anhXa(view);
        // Must follow anhXa, since it writes into the fields anhXa binds.
        setValuesView();
        editTextOnFocus();
        return view;
    }

    private void anhXa(View view) {
        imageViewBack = view.findViewById(R.id.image_back);
        tvUsername = view.findViewById(R.id.textViewUserName);
        tvInfo = view.findViewById(R.id.textView_info);
        editTextTelephoneNumber = view.findViewById(R.id.editText_tel);
        editTextEmail = view.findViewById(R.id.editText_email);
        buttonConfirm = view.findViewById(R.id.button_confirm);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragmentMenu();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInfoUpdate();
            }
        });
    }

    /**
     * Checks the telephone number, then the email, and stops at the first problem; note is empty
     * only when the checks pass, which also clears an earlier message. An email of exactly "0"
     * skips the format check. Example: tel "" gives the telephone hint; a filled tel with email
     * "abc" gives the invalid text if Lib.isEmailValid rejects it; a filled tel with email "0"
     * sends the request.
     */
    private void userInfoUpdate() {
        boolean flag = false;
        String tel = editTextTelephoneNumber.getText().toString();
        String email = editTextEmail.getText().toString();
        String note = "";
        if (tel.isEmpty()) {
            note = getString(R.string.please_input) + " " + getString(R.string.telephone_number);
        } else if (email.isEmpty()) {
            note = getString(R.string.please_input) + " " + getString(R.string.Email);
        } else if (!email.equals("0")) {
            if (Lib.isEmailValid(email) == false) {
                note = getString(R.string.Email) + " " + getString(R.string.invalid);
            } else flag = true;
        } else flag = true;
        tvInfo.setText(note);
        if (flag)
            getJsonChangeUserInfo(tel, email);
    }

    /**
     * Sends username, telephone and email as UTF-8 URL-encoded query parameters on a Volley queue
     * used only for this call and stopped in either callback; any exception while building the
     * request is only logged.
     */
    public void getJsonChangeUserInfo(String tel, String email) {
        try {
            String url = "http://tracking.example/Handler/User/Handler_UserInfo_Mobile.ashx?Username=" + URLEncoder.encode(user.getUsername(), "UTF-8")
                    + "&tel=" + URLEncoder.encode(tel, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8");
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    requestQueue.stop();
                    String note = getString(R.string.personal_info) + " " + getString(R.string.modify);
                    // Only an IErrorCode equal to the string "200" counts as success; any other
                    // value takes the failure branch.
                    if (Lib.getString(response, "IErrorCode").equals("200")) {
                        note += " " + getString(R.string.success);
                        tvInfo.setTextColor(getResources().getColor(R.color.colorOliveDrab));
                        // Replaces this fragment with the sign-in screen; the toast and the tvInfo
                        // update below still run afterwards in this callback.
                        backFragmentLogin();
                    } else {
                        note += " " + getString(R.string.failed);
                        tvInfo.setTextColor(getResources().getColor(R.color.colorRed));
                    }
                    Toast.makeText(getActivity(), note, Toast.LENGTH_SHORT).show();
                    tvInfo.setText(note);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", error.toString());
                    requestQueue.stop();
                    // A network or parse failure shows the same red failure text as a non-200
                    // code, but without a toast.
                    tvInfo.setTextColor(getResources().getColor(R.color.colorRed));
                    tvInfo.setText(getString(R.string.personal_info) + " " + getString(R.string.modify) + " " + getString(R.string.failed));
                }
            });
            // Allows 30000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {
            Log.d("AAA", "getJSONTracking: " + e.toString());
        }
    }

    /**
     * Both listeners ignore hasFocus, so the hint is written when a field gains focus and also
     * when it loses it, replacing any result message.
     */
    private void editTextOnFocus() {
        editTextTelephoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvInfo.setText(getString(R.string.please_input) + " " + getString(R.string.telephone_number));
            }
        });

        editTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvInfo.setText(getString(R.string.please_input) + " " + getString(R.string.Email));
            }
        });
    }

    private void setValuesView() {
        if (user != null) {
            tvUsername.setText(getString(R.string.username) + ": " + user.getUsername());
            String tel = user.getsTel();
            // A stored "0" is shown as an empty field; userInfoUpdate accepts "0" back as a valid
            // email.
            editTextTelephoneNumber.setText(tel.equals("0") ? "" : tel);
            String email = user.getsUserEmail();
            editTextEmail.setText(email.equals("0") ? "" : email);
        }
    }

    public void backFragmentMenu() {
        multiFragment.set_fragment_current("MENU");
        multiFragment.ReplaceFragment(R.id.fragmentContent, new Fragment_Menu(), "MENU");
    }

    /**
     * Runs after a successful update and shows the sign-in fragment under the LOGIN_F tag, while
     * the stored current screen stays MENU.
     */
    public void backFragmentLogin() {
        multiFragment.set_fragment_current("MENU");
        multiFragment.ReplaceFragment(R.id.fragmentContent, new FragmentSignin(), "LOGIN_F");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes MENU again on every resume, so coming back here resets the shared current-screen
        // value.
        multiFragment.set_fragment_current("MENU");
    }
}

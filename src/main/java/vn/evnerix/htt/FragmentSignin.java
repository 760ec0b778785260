/*
 * Sign-in screen: it validates the typed username and password, then checks them against the login
 * handler with a Volley GET. On success it stores the returned User under "user_key" and swaps in
 * FragmentListOnline. Opening the screen hides the menu and overwrites any stored user with an
 * empty User, so every visit starts signed out. Prompts, progress and errors all share one text
 * view.
 */
package vn.evnerix.htt;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Objects;

import org.json.JSONObject;

public class FragmentSignin extends Fragment {
    private EditText Username;
    private EditText Password;
    private TextView txtCopyright;

    private Button btnSignIn;
    private TextView txtError;

    MultiFragment multiFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signin, container, false);
        setView(view);

        // SET MENU VISIBILITY
        multiFragment = (MultiFragment) getActivity();
        // Assumes the host activity is a MultiFragment.
        multiFragment.showHideMenu(false);
        // SET LOGIN_KEY IS FALSE
        SharedPrefs.getInstance().put("user_key", new User());
        // EVENT CLICK BUTTON IN LOGIN SCREEN
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation and the request happen in doLogin.
                doLogin();
            }
        });

        return view;
    }

    /*
    *
    * Set All Views
    *
    * */
    public void setView(View view) {
        // GET REFRENCE TO ALL THE VIEWS
        Username = view.findViewById(R.id.txtUsername);
        Password = view.findViewById(R.id.txtPassword);
        btnSignIn = view.findViewById(R.id.btnSignIn);
        txtError = view.findViewById(R.id.txtError);
        txtCopyright = view.findViewById(R.id.textViewCopyRight);

        // SET TEXT FOR LABEL
        txtCopyright.setText(getResources().getString(R.string.copyright));

        // CHECK FOCUS
        Username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is not checked, so the prompt is written both when the field gains
                // focus and when it loses it.
                String label = getString(R.string.please_input) + " " + getString(R.string.username);
                txtError.setText(label);
            }
        });

        Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same prompt behaviour as the username field.
                String label = getString(R.string.please_input) + " " + getString(R.string.password);
                txtError.setText(label);
            }
        });
    }

    /*
    *
    * Login Funtion
    *
    * */
    public void doLogin() {
        // Rules are checked in order and only the first failure is shown, with focus moved to the
        // failing field. Example: username "abcd" gives username_length, and username "abcde" with
        // password "12345" gives password_length.
        String username = Username.getText().toString();
        String password = Password.getText().toString();

        if (username.isEmpty()) {
            Username.requestFocus();
            txtError.setText(R.string.username_null);
        } else if (username.length() < 5) {
            Username.requestFocus();
            txtError.setText(R.string.username_length);
        } else if (password.isEmpty()) {
            Password.requestFocus();
            txtError.setText(R.string.password_null);
        } else if (password.length() < 6) {
            Password.requestFocus();
            txtError.setText(R.string.password_length);
        } else {
            txtError.setText(R.string.SignIn_loading);

            // Both values are URL-encoded before they go into the query string.
            String url = "http://fleet.example/Handler/User/Handler_Login_Mobile.ashx?sUsern=" + Uri.encode(username) + "&sPwd=" + Uri.encode(password);
            checkSignIn(url);
        }
    }

    /*
    *
    * Check json login
    *
    * */
    public void checkSignIn(String url) {
        try {
            // A new queue for this one login, stopped once the outcome is known.
            final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @SuppressLint("ResourceType")
                @Override
                public void onResponse(JSONObject response) {
                    if (response == null) {
                        txtError.setText(R.string.signInError);
                    } else {
                        // A returned username of "0" marks rejected credentials.
                        User user = new User(response);
                        if (!Objects.equals(user.getUsername(), "0")) {
                            // SET LOGIN_KEY IS TRUE
                            SharedPrefs.getInstance().put("user_key", user);
                            // OPEN SCREEN LIST ONLINE
                            requestQueue.stop();
                            // Stops here if the fragment was detached while the request ran, since
                            // there is then no host to navigate with.
                            if (getActivity() == null) return;
                            multiFragment = (MultiFragment) getActivity();
                            multiFragment.set_fragment_current("LIST_ONLINE");
                            multiFragment.ReplaceFragment(R.id.fragmentContent, new FragmentListOnline(), "LIST_ONLINE");
                        } else {
                            requestQueue.stop();
                            txtError.setText(R.string.signInError);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or parse failures show a generic sign-in-failed message, different
                    // from the rejected-credentials text.
                    Log.d("HTT", error.toString());
                    requestQueue.stop();
                    txtError.setText(getString(R.string.sign_in) + " " + getString(R.string.failed));
                }
            });
            requestQueue.add(request);
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }
    }

}

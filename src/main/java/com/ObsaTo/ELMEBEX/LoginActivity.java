/*
 * Shows a sign-in screen that logs a user in either with an email and password or through a
 * Facebook session, posting the credentials to a server on a background task. When the JSON reply
 * has an OK status, the task builds a User from it, stores it in HomeFragmentActivity.currentUser,
 * writes it to the file cache and sets a global flag in Prop. It then closes the screen through
 * animTopToBottom, which returns RESULT_OK when the screen was opened with the "watch_live" extra.
 * The Facebook path runs from the button, through the shared session callback, to
 * onSessionStateChange, which fetches the Graph "me" profile, keeps the id and token in fields,
 * and only then starts fbLogin, which reads those fields. Every lifecycle call is forwarded to
 * UiLifecycleHelper so the Facebook session follows the activity.
 */
package com.ObsaTo.ELMEBEX;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.datamodel.User;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedActivity;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields id, accesstoken, username and passwd are written on the UI thread just before the
 * matching AsyncTask starts and are read inside its doInBackground, so those writes must happen
 * before execute() is called.
 */
public class LoginActivity extends InstrumentedActivity {

    /**
     * Opens the "login" preferences file, which keeps the last submitted email and is read in
     * onCreate to prefill the email field.
     */
    private SharedPreferences sharedPreference;

    ImageButton fb;
    Button submit;
    TextView register;
    TextView forgot_password;

    /**
     * The Facebook user id taken from the Graph profile in onSessionStateChange and sent by
     * fbLogin as "facebook_uid".
     */
    String id;
    /**
     * The session access token captured beside id and sent by fbLogin as "access_token".
     */
    String accesstoken;
    boolean isFbLoginPending;
    boolean isLoginPending;
    String nonceValue;
    EditText email, password;
    /**
     * Copies of the field text taken when submit is tapped; Login reads them off the UI thread and
     * writes them back to preferences on success.
     */
    private String username, passwd;
    /**
     * Set when the starting intent carries a "watch_live" extra, whatever its value; it makes
     * animTopToBottom set RESULT_OK.
     */
    private boolean isFromWatchLive = false;

    private static final String TAG = "LoginActivity";

    private UiLifecycleHelper uiHelper;
    /**
     * The UiLifecycleHelper and both session open calls in the Facebook click handler share this
     * callback, so every session state change ends up in onSessionStateChange.
     */
    private final Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

            onSessionStateChange(session, state, exception);
        }
    };
    DialogAlert dialog;
    /**
     * Both tasks share this single dialog field: each onPreExecute replaces it, and each
     * onPostExecute closes whichever dialog is current.
     */
    public ProgressDialog progressDialog;
    TextView heading, emailtxt, paswdtxt, signinwith;
    private DialogAlert.OnDialogDismissListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // getExtras() is null when the intent has no extras at all, hence the null check; only the
        // key's presence matters.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("watch_live")) {
            isFromWatchLive = true;
        }

        Button cancel;
        register = (TextView) findViewById(R.id.register);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        cancel = (Button) findViewById(R.id.cancel_activity);
        submit = (Button) findViewById(R.id.submit_login);
        email = (EditText) findViewById(R.id.et_login_email);
        password = (EditText) findViewById(R.id.et_login_password);
        dialog = new DialogAlert(this, null);
        sharedPreference = getSharedPreferences("login", MODE_PRIVATE);
        // The default is the field's current text, so when no email was saved the field keeps the
        // text it was given by the layout.
        String storeEmail = sharedPreference.getString("email",
                email.getText().toString());
        email.setText(storeEmail);
        fb = (ImageButton) findViewById(R.id.login_fb);

        // Created once and captured by the submit listener, which writes "email" on every tap,
        // even when validation fails or the request is never sent.
        final SharedPreferences.Editor editor = sharedPreference.edit();
        // The HTML is there only to underline the link-like labels.
        String reg = "<html><body><u>Register</u></body></html>";
        register.setText(Html.fromHtml(reg));
        String forgot = "<html><body><u>Forgot Password?</u></body></html>";
        forgot_password.setText(Html.fromHtml(forgot));

        // Facebook related stuff
        uiHelper = new UiLifecycleHelper(this, callback);
        // The saved state is handed to the helper so the Facebook session can be restored after
        // the activity is recreated.
        uiHelper.onCreate(savedInstanceState);
        Prop.getFBKeyHash(this);

        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());

        emailtxt = (TextView) findViewById(R.id.tv_login_email);
        emailtxt.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());

        paswdtxt = (TextView) findViewById(R.id.tv_login_password);
        paswdtxt.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());

        register.setTypeface(FontManager.defaultManager(getApplicationContext()).getDroidSansFont());
        forgot_password.setTypeface(FontManager.defaultManager(getApplicationContext()).getDroidSansFont());
        signinwith = (TextView) findViewById(R.id.signinwith);
        signinwith.setTypeface(FontManager.defaultManager(getApplicationContext()).getDroidSansFont());
        submit.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());
        cancel.setTypeface(FontManager.defaultManager(getApplicationContext()).getBebasNeueFont());


        // Get tracker.
        final Tracker t = ((TrackerApp) getApplication()).getTracker(TrackerApp.TrackerName.APP_TRACKER);
        t.setScreenName("Login screen");

        // Sends one screen view per onCreate, not per resume.
        t.send(new HitBuilders.AppViewBuilder().build());

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes with its slide-out first; 700 ms later SignUpActivity is
                // started with this activity as the context, and the entry animation is requested
                // from the HomeFragmentActivity instance.
                finish();
                animTopToBottom();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent signup = new Intent(LoginActivity.this,
                                SignUpActivity.class);
                        startActivity(signup);
                        HomeFragmentActivity.defaultInstance().animBottomToTop();
                    }
                }, 700);
            }
        });
        forgot_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent forgotpass = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(forgotpass);
                animBottomToTop();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the clicked view's window token to hide the keyboard before the screen
                // closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.headeranimationin,
                        R.anim.headeranimationout);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                String em = email.getText().toString();
                String pass = password.getText().toString();
                username = em;
                passwd = pass;
                String emailmsg = getResources().getString(R.string.login_emailmsg);
                String passwordmsg = getResources().getString(R.string.login_passwordmsg);
                // At most one message is shown: a bad email takes priority, and the password
                // message appears only for a valid email with an empty password.
                if (!Prop.isValidEmail(em)) {
                    dialog.ShowDialog(null, emailmsg);
                } else if (pass.length() <= 0) {
                    dialog.ShowDialog(null, passwordmsg);
                }
                // The same checks are repeated so that the request starts only when both pass; for
                // a string length, != 0 means the same as > 0.
                if (Prop.isValidEmail(em) && pass.length() != 0) {

                    if (NetworkHandler.defaultHandler(getApplicationContext())
                            .isNetworkAvailable()) {

                        // The analytics event is sent right after the task starts, before the
                        // server has answered, so it counts attempts rather than successes.
                        new Login().execute();

                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Click")
                                .setAction("Login")
                                .setLabel("").build());
                    } else {
                        dialog.ShowDialog("Network error",
                                "Check ur internet settings");

                    }
                }

                // The typed email is saved whether or not the login succeeds.
                editor.putString("email", email.getText().toString());
                editor.commit();
            }
        });

        fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Session session = Session.getActiveSession();
                // A session that is neither opened nor closed is opened for reading with the
                // sign-up permissions; in any other case openActiveSession with the login UI
                // allowed starts a new one. Both routes report to callback.
                if (!session.isOpened() && !session.isClosed()) {
                    session.openForRead(new Session.OpenRequest(
                            LoginActivity.this).setCallback(callback)
                            .setPermissions(Prop.FB_PERMISSION_SIGNUP));
                } else {
                    Session.openActiveSession(LoginActivity.this, true,
                            callback);
                }

                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("Login with Facebook")
                        .setLabel("")
                        .build());

            }
        });

    }

    private void hideSoftKeyboard() {
        // Does nothing unless an EditText has focus; the keyboard is then hidden through the
        // window tokens of both fields.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(email.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(password.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        }
    }

    private void animBottomToTop() {
        overridePendingTransition(R.anim.footeranimationin,
                R.anim.footeranimationout);
    }

    /**
     * Used for back, register and both successful logins. It sets the slide transition, puts
     * RESULT_OK only in the watch-live case, then finishes.
     */
    private void animTopToBottom() {
        overridePendingTransition(R.anim.headeranimationin,
                R.anim.headeranimationout);
        if (isFromWatchLive) {
            Intent returnIntent = new Intent();

            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; animTopToBottom then adds the transition and
        // the watch-live result.
        super.onBackPressed();
        animTopToBottom();
    }

    /**
     * For Facebook Login
     */
    private void onSessionStateChange(final Session session, SessionState state,
                                      Exception exception) {
        // Any opened state, including a token update, fires a new profile request and therefore a
        // new fbLogin; a closed state is only logged.
        if (state.isOpened()) {
            Log.i(TAG, "Logged in...");
            Request.GraphUserCallback graphUser = new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    // No profile came back, for example with no network: the login failed.
                    if (user == null) {
                        dialog.ShowDialog(null, getResources().getString(R.string.login_error));
                        return;
                    }
                    System.out.println("My JSON:"
                            + user.getInnerJSONObject().toString());
                    try {
                        // A profile without an "id" key throws JSONException. It is only printed,
                        // so the user sees no dialog and fbLogin never starts.
                        JSONObject obj = new JSONObject(user.getInnerJSONObject()
                                .toString());
                        id = obj.getString("id");

                        // The token comes from the session passed to this call, captured through
                        // the final parameter.
                        accesstoken = session.getAccessToken();
                        SharedPreferences prefs = getSharedPreferences("login",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The id and token go into the same "login" preferences file that holds
                        // the email.
                        editor.putString("facebook_id", id);
                        editor.putString("authentication_token", accesstoken);
                        editor.commit();

                        // Started only after id and accesstoken are set, because doInBackground
                        // reads those fields.
                        new fbLogin().execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            Request request = Request.newMeRequest(session, graphUser);
            request.executeAsync();

        } else if (state.isClosed()) {
            Log.i(TAG, "Logged out...");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen's result must reach the helper, or the session opening is never
        // completed and the callback never sees an opened state.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // The view event is sent on every resume, before super.onResume.
        ComScoreUtil.sendView("Login");
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    /**
     * Posts the Facebook id and token with the API key to the Facebook login endpoint and then
     * handles the reply the same way Login does.
     */
    class fbLogin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                // No dialog is shown while the activity is finishing, and any exception while
                // showing it is ignored so the request still runs.
                if (!LoginActivity.this.isFinishing()) {
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.show();
                    // The custom layout is set after show(), because ProgressDialog builds its own
                    // content when it is first shown and would replace a layout set earlier.
                    progressDialog.setContentView(R.layout.dialog_progress);
                    progressDialog.setCancelable(false);
                }
            } catch (Exception e) {

            }
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            List<NameValuePair> fbparam = new ArrayList<NameValuePair>();
            fbparam.add(new BasicNameValuePair("wpapikey", Prop.HTTP_WPAPIKEY));
            fbparam.add(new BasicNameValuePair("facebook_uid", id));
            fbparam.add(new BasicNameValuePair("access_token", accesstoken));

            String fburl = Prop.HTTP_URL_FB;
            // A null reply is handed on unchanged and treated as failure in onPostExecute.
            String log_resp = HTTPHandler.defaultHandler(LoginActivity.this)
                    .doPost(fburl, fbparam);
            Log.d("response", "" + log_resp);
            return log_resp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The reply must hold the status under Prop.RES_STATUS equal to Prop.RES_OK, with
            // "user" as a nested JSON string. Every field is read with getString, so one missing
            // key throws and shows the login error even when the status is OK, unlike Login, which
            // defaults missing keys to "".
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString(Prop.RES_STATUS).equals(Prop.RES_OK)) {
                        JSONObject userJson = new JSONObject(jsonObject.getString("user"));

                        String userName = userJson.getString("username");
                        String nickName = userJson.getString("nickname");
                        String email = userJson.getString("email");
                        String description = userJson.getString("description");
                        String registered = userJson.getString("registered");
                        String lastname = userJson.getString("lastname");
                        // The value is thrown away, but the read still requires the key to be
                        // present.
                        userJson.getString("nicename");
                        String firstname = userJson.getString("firstname");
                        String url = userJson.getString("url");
                        String displayname = userJson.getString("displayname");
                        User user = new User();
                        user.setUsername(userName);
                        user.setNickname(nickName);
                        user.setEmail(email);
                        user.setDescription(description);
                        user.setRegistered(registered);
                        user.setLastname(lastname);
                        user.setFirstname(firstname);
                        user.setUrl(url);
                        user.setDisplayname(displayname);
                        HomeFragmentActivity.currentUser = user;
                        Log.e("user info", "" + user);
                        DataFileCache.writeFile(LoginActivity.this, Prop.FILE_USER, user);
                        Log.d("user", "" + user.toString());
                        // This path sets Prop.isFbLogin only; Prop.isLoggedIn is not changed here.
                        Prop.isFbLogin = true;
                        animTopToBottom();
                        ComScoreUtil.sendEvent("FB Login", "Success", "Login");
                    } else {
                        Prop.isFbLogin = false;
                        dialog.ShowDialog(null, getResources().getString(
                                R.string.login_error));
                        ComScoreUtil.sendEvent("FB Login", "Failed", "Login");
                        // On a failed status the Facebook token is closed and cleared, so the next
                        // tap starts a fresh Facebook login instead of reusing the session.
                        Session session = Session.getActiveSession();
                        if (session.isOpened()) {
                            session.closeAndClearTokenInformation();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.ShowDialog(null, getResources().getString(R.string.login_error));
                }
            } else {
                dialog.ShowDialog(null, getResources().getString(R.string.login_error));
            }
        }
    }

    /**
     * Posts the email and password with the API key to the login endpoint and, on an OK status,
     * publishes and caches the returned user.
     */
    class Login extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            // Unlike fbLogin, the dialog is shown without checking whether the activity is
            // finishing.
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.setCancelable(false);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            List<NameValuePair> log_param = new ArrayList<NameValuePair>();
            log_param.add(new BasicNameValuePair("wpapikey", Prop.HTTP_WPAPIKEY));
            // username and passwd were copied from the fields by the submit handler just before
            // execute().
            log_param.add(new BasicNameValuePair("username", username));
            log_param.add(new BasicNameValuePair("password", passwd));

            String urllogin = Prop.HTTP_URL_LOGIN;

            String log_resp = HTTPHandler.defaultHandler(LoginActivity.this)
                    .doPost(urllogin, log_param);

            Log.e("response", "" + log_resp);
            Log.e("nonce", "" + nonceValue);
            return log_resp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            // A null reply only closes the progress dialog; no message is shown in this case,
            // unlike fbLogin.
            if (result != null) {

                User user;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString(Prop.RES_STATUS).equals(Prop.RES_OK)) {
                        Log.d("user detail = ",
                                ""
                                        + jsonObject.getString("user"));
                        JSONObject userJson = new JSONObject(jsonObject
                                .getString("user"));

                        // Each field starts empty and is overwritten only when its key is present.
                        // org.json's getString never returns null, so the null checks always pass;
                        // a JSON null such as {"url":null} comes back as the text "null".
                        String userName = "";
                        String nickName = "";
                        String email = "";
                        String description = "";
                        String registered = "";
                        String lastname = "";
                        String firstname = "";
                        String url = "";
                        String displayname = "";
                        if (userJson.has("username") && userJson.getString("username") != null) {
                            userName = userJson.getString("username");
                        }
                        if (userJson.has("nickname") && userJson.getString("nickname") != null) {
                            nickName = userJson.getString("nickname");
                        }
                        if (userJson.has("email") && userJson.getString("email") != null) {
                            email = userJson.getString("email");
                        }
                        if (userJson.has("description") && userJson.getString("description") != null) {
                            description = userJson.getString("description");
                        }
                        if (userJson.has("registered") && userJson.getString("registered") != null) {
                            registered = userJson.getString("registered");
                        }
                        if (userJson.has("lastname") && userJson.getString("lastname") != null) {
                            lastname = userJson.getString("lastname");
                        }
                        // The nicename value is read and discarded.
                        if (userJson.has("nicename") && userJson.getString("nicename") != null){
                            userJson.getString("nicename");
                        }
                        if (userJson.has("firstname") && userJson.getString("firstname") != null){
                            firstname = userJson.getString("firstname");
                        }
                        if (userJson.has("url") && userJson.getString("url") != null){
                            url = userJson.getString("url");
                        }
                        if (userJson.has("displayname") && userJson.getString("displayname") != null){
                            displayname = userJson.getString("displayname");
                        }
                        user = new User();
                        user.setUsername(userName);
                        user.setNickname(nickName);
                        user.setEmail(email);
                        user.setDescription(description);
                        user.setRegistered(registered);
                        user.setLastname(lastname);
                        user.setFirstname(firstname);
                        user.setUrl(url);
                        user.setDisplayname(displayname);

                        // The password path sets Prop.isLoggedIn, while the Facebook path sets
                        // Prop.isFbLogin instead.
                        Prop.isLoggedIn = true;

                        HomeFragmentActivity.currentUser = user;

                        // The same user object goes both into the static field and into the file
                        // named by Prop.FILE_USER.
                        DataFileCache.writeFile(LoginActivity.this, Prop.FILE_USER, user);
                        SharedPreferences sharedPreferences = getSharedPreferences(
                                "login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        // The submitted email and password are stored under "email" and "pwd",
                        // overwriting the email the submit handler saved.
                        editor.putString("email", username);
                        editor.putString("pwd", passwd);
                        editor.commit();

                        // The screen closes only after the user is published and cached, so the
                        // next screen can already read currentUser.
                        animTopToBottom();
                        ComScoreUtil.sendEvent("Login", "Success", "Login");

                    } else {
                        // A non-OK status clears the logged-in flag and shows the generic login
                        // error.
                        Prop.isLoggedIn = false;
                        dialog.ShowDialog(null,
                                getResources().getString(R.string.login_error));
                        ComScoreUtil.sendEvent("Login", "Failed", "Login");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.ShowDialog(null, getResources().getString(R.string.login_error));
                }
            }
        }
    }
}

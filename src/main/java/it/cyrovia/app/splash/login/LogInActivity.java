/*
 * The e-mail button goes through CredentialsClickListener, whose performAction sends the typed
 * credentials to LogInPresenter. The Facebook button calls the inherited login(), and its result
 * comes to onLoginResult. That method asks the Graph API for the user's id and e-mail and logs in
 * with those and no password. The presenter answers through the LogInView methods and disables the
 * buttons while a request runs.
 */
package it.cyrovia.app.splash.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import it.cyrovia.app.R;
import it.cyrovia.app.splash.FacebookLoginActivity;

/**
 * Log in with e-mail and password, or with Facebook.
 */
public class LogInActivity extends FacebookLoginActivity implements LogInView {

    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private Button facebookButton;
    private LogInPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        context = this;
        presenter = new LogInPresenter(this);

        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        facebookButton = (Button) findViewById(R.id.btn_facebook);

        loginButton.setOnClickListener(new CredentialsClickListener(emailField, passwordField) {
            @Override
            protected void performAction() {
                // The e-mail is trimmed but the password is sent as typed; the null Facebook id
                // marks a password login.
                presenter.startLogin(LogInActivity.this, emailField.getText().toString().trim(),
                        passwordField.getText().toString(), null);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // A null object means the Graph request got no usable answer.
                if (me == null) {
                    showNoInternetDialog();
                    return;
                }
                // optString gives an empty string when the user shared no e-mail, so the login
                // then goes out with an empty address.
                presenter.startLogin(LogInActivity.this, me.optString("email"), null, me.optString("id"));
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void setInputsEnabled(boolean isEnabled) {
        // Only the buttons are switched; the text fields stay editable during a request.
        loginButton.setEnabled(isEnabled);
        facebookButton.setEnabled(isEnabled);
    }

    @Override
    public void onLoginRefused() {
        passwordField.setText("");
    }
}

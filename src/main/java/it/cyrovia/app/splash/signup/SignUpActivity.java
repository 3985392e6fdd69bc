/*
 * Collects the sign-up form and passes it to LogInPresenter.startSignUp. The data comes either as
 * typed or, for Facebook, from the Graph API profile with no password. Both paths turn the gender
 * into 1 for male, 2 for female and 0 when unknown, and each privacy checkbox into 1 or 0. The
 * presenter's answer comes back through the LogInView methods, and a refused sign-up leaves the
 * form as it is.
 */
package it.cyrovia.app.splash.signup;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import it.cyrovia.app.R;
import it.cyrovia.app.splash.FacebookLoginActivity;
import it.cyrovia.app.splash.login.LogInPresenter;
import it.cyrovia.app.splash.login.LogInView;

/**
 * Sign up with e-mail and password, or with the Facebook profile.
 */
public class SignUpActivity extends FacebookLoginActivity implements LogInView {

    private EditText nameField;
    private EditText surnameField;
    private EditText birthdateField;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private EditText emailField;
    private EditText passwordField;
    private CheckBox privacy1;
    private CheckBox privacy2;
    private CheckBox privacy3;
    private Button signupButton;
    private Button facebookButton;
    private LogInPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        context = this;
        presenter = new LogInPresenter(this);

        nameField = (EditText) findViewById(R.id.et_name);
        surnameField = (EditText) findViewById(R.id.et_surname);
        birthdateField = (EditText) findViewById(R.id.et_birthdate);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        femaleButton = (RadioButton) findViewById(R.id.rb_female);
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);
        privacy1 = (CheckBox) findViewById(R.id.cb_privacy1);
        privacy2 = (CheckBox) findViewById(R.id.cb_privacy2);
        privacy3 = (CheckBox) findViewById(R.id.cb_privacy3);
        signupButton = (Button) findViewById(R.id.btn_signup);
        facebookButton = (Button) findViewById(R.id.btn_facebook);

        signupButton.setOnClickListener(new CredentialsClickListener(emailField, passwordField) {
            @Override
            protected void performAction() {
                // With neither radio button checked, 0 is sent.
                int gender = maleButton.isChecked() ? 1 : femaleButton.isChecked() ? 2 : 0;
                // The text fields are trimmed but the password is not; the null Facebook id marks
                // an e-mail sign-up.
                presenter.startSignUp(SignUpActivity.this, nameField.getText().toString().trim(),
                        surnameField.getText().toString().trim(), birthdateField.getText().toString().trim(),
                        gender, emailField.getText().toString().trim(), passwordField.getText().toString(), null,
                        privacy1.isChecked() ? 1 : 0, privacy2.isChecked() ? 1 : 0, privacy3.isChecked() ? 1 : 0);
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
        // The privacy checkboxes are read when the Graph answer arrives, so the boxes ticked at
        // that moment are the ones sent.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                if (me == null) {
                    showNoInternetDialog();
                    return;
                }
                // optString returns an empty string for a missing gender, which maps to 0 below.
                String gender = me.optString("gender");
                // Facebook gives MM/DD/YYYY, or only part of it; the server takes YYYY-MM-DD.
                String[] birthday = me.optString("birthday").split("/");
                // Example: "07/21/1990" splits into 07, 21 and 1990 and is sent as "1990-07-21".
                // "1990" or a missing birthday splits into fewer than three parts, so null is
                // sent.
                presenter.startSignUp(SignUpActivity.this, me.optString("first_name"), me.optString("last_name"),
                        birthday.length == 3 ? birthday[2] + "-" + birthday[0] + "-" + birthday[1] : null, "male".equals(gender) ? 1 : "female".equals(gender) ? 2 : 0,
                        me.optString("email"), null, me.optString("id"),
                        privacy1.isChecked() ? 1 : 0, privacy2.isChecked() ? 1 : 0, privacy3.isChecked() ? 1 : 0);
            }
        });
        Bundle parameters = new Bundle();
        // Birthday, names and gender are requested besides id and e-mail, to fill the sign-up
        // fields.
        parameters.putString("fields", "id,email,first_name,last_name,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void setInputsEnabled(boolean isEnabled) {
        // Only the two buttons are switched; the form stays editable during a request.
        signupButton.setEnabled(isEnabled);
        facebookButton.setEnabled(isEnabled);
    }

    /**
     * Nothing is cleared after a refusal, unlike the login screen, which empties its password
     * field.
     */
    @Override
    public void onLoginRefused() {
    }
}

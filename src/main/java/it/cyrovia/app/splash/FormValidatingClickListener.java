/*
 * A click listener template: onClick runs validate and calls performAction only when validate
 * returns true. Subclasses use the shared email and password checks.
 */
package it.cyrovia.app.splash;

import android.util.Patterns;
import android.view.View;

public abstract class FormValidatingClickListener implements View.OnClickListener {

    abstract protected boolean validate();

    @Override
    public void onClick(View v) {
        if (validate()) performAction();
    }

    final protected boolean isValidEmail(String email) {
        // The address must be non-empty and must match the platform's email pattern.
        return !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    abstract protected void performAction();

    final protected boolean isValidPassword(String password) {
        // A 7-character password such as "abcdefg" fails; 8 or more characters pass.
        return !password.isEmpty() && password.length() >= 8;
    }
}

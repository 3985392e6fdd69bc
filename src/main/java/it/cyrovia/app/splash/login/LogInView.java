package it.cyrovia.app.splash.login;

/**
 * What a screen that logs in hears back from LogInPresenter.
 */
public interface LogInView {

    void showError(int stringId);

    void onLoginSuccess(String accessKey, String profileId, String penguinId);

    void setInputsEnabled(boolean isEnabled);

    void showNoInternetDialog();

    void onLoginRefused();
}

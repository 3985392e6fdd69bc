package it.cyrovia.app.mypengGUI;

/**
 * Defines the actions for the view
 */
public interface PassesContract {

    /**
     * Defines the view interactions
     */
    interface PassesView{
        void removePass(int passPosition);
        void showPasses();
        /**
         * Both view implementations log the user out here.
         */
        void openSplash();
        void retryLoad();
    }
}

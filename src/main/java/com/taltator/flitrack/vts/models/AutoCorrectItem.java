package com.taltator.flitrack.vts.models;

/**
 * A remembered login: the user name offered as a suggestion and the password filled in with it.
 */
public class AutoCorrectItem {

    private String userName;

    private String password;

    public AutoCorrectItem(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}

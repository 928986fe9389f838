/*
 * Stand-in for the Kakao SDK (not served by the registry): the Kakao account part of the user profile
 * (email).
 */
package com.kakao.usermgmt.response.model;

public class UserAccount {

    private final String email;

    public UserAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}

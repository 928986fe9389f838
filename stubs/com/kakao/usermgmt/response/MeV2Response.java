/*
 * Stand-in for the Kakao SDK (not served by the registry): the user profile answered by
 * UserManagement.me; a try or a test builds one for Session.setStandInUser.
 */
package com.kakao.usermgmt.response;

import com.kakao.usermgmt.response.model.UserAccount;

public class MeV2Response {

    private final String nickname;
    private final String profileImagePath;
    private final UserAccount kakaoAccount;

    public MeV2Response(String nickname, String profileImagePath, String email) {
        this.nickname = nickname;
        this.profileImagePath = profileImagePath;
        this.kakaoAccount = new UserAccount(email);
    }

    public UserAccount getKakaoAccount() {
        return kakaoAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }
}

/*
 * Chat user type that lowercases the username before handing it to EaseUser.
 */
package cn.selrilia.android.easyhome.family.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username.toLowerCase());

    }

}

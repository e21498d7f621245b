/*
 * Keeps only the user's id, under the key that PrefsUtils.getUserId reads.
 */
package com.cylaria.qcr.utils;

import com.cylaria.qcr.login.bean.UserBean;

public class UserUtils {

    public static void save(UserBean.UserX user) {
        PrefsUtils.put("userId", user.getId());
    }
}

/*
 * The JSON key "user" maps to the userX field through SerializedName; the nested UserX keeps only
 * the id, which UserUtils stores.
 */
package com.cylaria.qcr.login.bean;

import com.google.gson.annotations.SerializedName;

public class UserBean {

    @SerializedName("user")
    private UserX userX;

    public UserX getUserX() {
        return userX;
    }

    public static class UserX {

        private String id;

        public String getId() {
            return id;
        }
    }
}

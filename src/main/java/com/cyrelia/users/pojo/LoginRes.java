/*
 * Gson model of the login reply: a success code, the account under "user_detail" and an error
 * text. UserDetail holds the account fields; its name, dre, email and phone setters let those
 * values be changed after parsing.
 */
package com.cyrelia.users.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRes {

    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Null when the reply carries no "user_detail" key, since Gson leaves absent keys at their
     * default.
     */
    @SerializedName("user_detail")
    @Expose
    private UserDetail user_detail;
    @SerializedName("error")
    @Expose
    private String error;

    public Integer getSuccess() {
        return success;
    }

    public UserDetail getUser_detail() {
        return user_detail;
    }

    public String getError() {
        return error;
    }

    public static class UserDetail {

        /**
         * Kept as a String, as the "user_id" key is read; OrderHistoryActivity passes a user id to
         * the order list request.
         */
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("firstname")
        @Expose
        private String firstname;
        @SerializedName("lastname")
        @Expose
        private String lastname;
        @SerializedName("dre")
        @Expose
        private String dre;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("phone")
        @Expose
        private String phone;
        /**
         * The field and getter keep the key's spelling "refferal_code". Unlike the name, dre,
         * email and phone fields, it has no setter.
         */
        @SerializedName("refferal_code")
        @Expose
        private String refferalCode;

        public String getUserId() {
            return userId;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getDre() {
            return dre;
        }

        public void setDre(String dre) {
            this.dre = dre;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRefferalCode() {
            return refferalCode;
        }
    }
}

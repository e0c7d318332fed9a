package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of searchUserByApp: the customers whose name, e-mail or phone match the query.
 */
public class CustomerList {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("user_id")
        public int user_id;
        @SerializedName("fullname")
        public String fullname;
        @SerializedName("email")
        public String email;

        /**
         * What the suggestion list shows and what picking an entry puts in the text box: the name,
         * then " - " and the e-mail when there is one.
         */
        @Override
        public String toString() {
            return email != null && !email.isEmpty() ? fullname + " - " + email : fullname;
        }
    }
}

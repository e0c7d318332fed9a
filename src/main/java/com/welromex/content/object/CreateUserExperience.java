package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of createUserExperience. Only the success flag is read.
 */
public class CreateUserExperience {
    @SerializedName("success")
    public boolean success;
}

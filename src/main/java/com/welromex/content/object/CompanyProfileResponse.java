package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getCompanyProfile: the company profile under "profile".
 */
public class CompanyProfileResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("profile")
    public CompanyProfile profile;
}

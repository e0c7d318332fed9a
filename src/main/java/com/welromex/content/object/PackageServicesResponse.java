package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getListCategories: the service packages (categories) of the company.
 */
public class PackageServicesResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<PackageServices> data;
}

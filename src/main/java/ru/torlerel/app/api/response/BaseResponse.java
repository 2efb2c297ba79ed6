/*
 * The error fields err_code and err_desc, inherited by most response models here.
 */
package ru.torlerel.app.api.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("err_code")
    public Integer errCode;

    @SerializedName("err_desc")
    public String errDesc;
}

package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an answer carrying one item; success and error_description are declared here for ApiCallback.
 */
public class SingleResponseOfApiMemberBriefBO {
  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  @SerializedName("item")
  private ApiMemberBriefBO item = null;

  public Boolean getSuccess() {
    return success;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public ApiMemberBriefBO getItem() {
    return item;
  }
}

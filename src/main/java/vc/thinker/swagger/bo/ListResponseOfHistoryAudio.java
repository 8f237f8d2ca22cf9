package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the history-audio answer; success and error_description are declared here for ApiCallback.
 */
public class ListResponseOfHistoryAudio {
  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  public Boolean getSuccess() {
    return success;
  }

  public String getErrorDescription() {
    return errorDescription;
  }
}

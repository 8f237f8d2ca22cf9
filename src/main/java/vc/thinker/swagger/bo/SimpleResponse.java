package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a plain answer; success and error_description are read by ApiCallback from this class itself.
 */
public class SimpleResponse {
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

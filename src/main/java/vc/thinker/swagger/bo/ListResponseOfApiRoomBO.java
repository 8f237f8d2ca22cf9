package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an answer carrying a list; success and error_description are declared here for ApiCallback.
 */
public class ListResponseOfApiRoomBO {
  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  @SerializedName("items")
  private List<ApiRoomBO> items = null;

  public Boolean getSuccess() {
    return success;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public List<ApiRoomBO> getItems() {
    return items;
  }
}

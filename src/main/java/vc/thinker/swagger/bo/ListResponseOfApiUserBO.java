package vc.thinker.swagger.bo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Gson model of an answer carrying a list; success and error_description are declared here for ApiCallback.
 */
public class ListResponseOfApiUserBO {
  @SerializedName("success")
  private Boolean success = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  @SerializedName("items")
  private List<ApiUserBO> items = null;

  public ListResponseOfApiUserBO success(Boolean success) {
    this.success = success;
    return this;
  }

   /**
   * 是否成功
   * @return success
  **/
  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

  public ListResponseOfApiUserBO errorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
    return this;
  }

   /**
   * 错误描述
   * @return errorDescription
  **/
  public String getErrorDescription() {
    return errorDescription;
  }

  public void setErrorDescription(String errorDescription) {
    this.errorDescription = errorDescription;
  }

  public ListResponseOfApiUserBO items(List<ApiUserBO> items) {
    this.items = items;
    return this;
  }

   /**
   * 数据列表
   * @return items
  **/
  public List<ApiUserBO> getItems() {
    return items;
  }

  public void setItems(List<ApiUserBO> items) {
    this.items = items;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ListResponseOfApiUserBO listResponseOfApiUserBO = (ListResponseOfApiUserBO) o;
    return Objects.equals(this.success, listResponseOfApiUserBO.success) &&
        Objects.equals(this.errorDescription, listResponseOfApiUserBO.errorDescription) &&
        Objects.equals(this.items, listResponseOfApiUserBO.items);
  }

  @Override
  public int hashCode() {
    return Objects.hash(success, errorDescription, items);
  }


  @Override
  public String toString() {

    return "class ListResponseOfApiUserBO {\n"
        
        + "    success: " + toIndentedString(success) + "\n"
        + "    errorDescription: " + toIndentedString(errorDescription) + "\n"
        + "    items: " + toIndentedString(items) + "\n"
        + "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * There is no setter; Gson fills bestResult from the JSON key best_result.
 */
public class BestResult {
	@SerializedName("best_result")
	private String bestResult;

	public String getBestResult() {
		return bestResult;
	}
}

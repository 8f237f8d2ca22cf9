/*
 * Gson model holding one string read from the "best_result" JSON field.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class BestResult {
	@SerializedName("best_result")
	private String bestResult;

	public String getBestResult() {
		return bestResult;
	}
}

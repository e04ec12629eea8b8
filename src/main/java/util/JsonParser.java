/*
 * Turns a response string into a JSONObject without throwing.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a server answer as a JSON object; an answer that is not one gives an empty object. */
public class JsonParser {
    private final String response;

    public JsonParser(String response) {
        this.response = response;
    }

    public JSONObject parse() {
        try {
            return new JSONObject(response);
        } catch (JSONException | NullPointerException e) {
            // Null input and text that is not a JSON object, such as "[1]", both end here, so
            // callers look up missing keys instead of handling an exception.
            return new JSONObject();
        }
    }
}

/*
 * Re-indents a JSON object string for display by parsing it with Gson and printing it again;
 * malformed text or a non-object root, such as an array, throws.
 */
package saleh.aait.moqawlat.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtil {

    public static String toPrettyFormat(String jsonStringResult) {

        JsonParser jsonParser = new JsonParser();
        JsonObject json = jsonParser.parse(jsonStringResult)
                .getAsJsonObject();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String prettyJson = gson.toJson(json);
        return prettyJson;
    }
}

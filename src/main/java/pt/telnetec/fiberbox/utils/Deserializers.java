/*
 * Gson deserializer for Integer fields that turns an empty JSON string into 0 instead of parsing
 * it; any other value goes through getAsInt, so non-numeric text still fails to parse.
 */
package pt.telnetec.fiberbox.utils;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Deserializers {

    public static class IntegerDeserializer implements JsonDeserializer<Integer> {

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (TextUtils.isEmpty(json.getAsString())) {
                return 0;
            } else {
                return json.getAsInt();
            }
        }
    }
}

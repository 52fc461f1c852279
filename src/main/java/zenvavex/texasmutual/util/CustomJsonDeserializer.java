/*
 * Deserializes a response envelope object into a BaseObject. Each element of its "Data" array goes
 * back through Gson's context as clazz and is collected into a list, and then Message, View,
 * Source and Code are copied onto the same object. Register it for a concrete BaseObject type so
 * that Gson calls deserialize with that type.
 */
package zenvavex.texasmutual.util;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import zenvavex.texasmutual.Models.BaseObject;

public class CustomJsonDeserializer<T> implements JsonDeserializer<BaseObject<T>> {

    private final Class<T> clazz;

    public CustomJsonDeserializer (Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public BaseObject<T> deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jdc) throws JsonParseException {

        BaseObject<T> baseObject = new BaseObject<>();

        try {
            // getAsJsonArray returns null when "Data" is absent, so the loop throws and the outer
            // catch leaves setData uncalled. The same happens when "Data" is not an array, because
            // the cast fails.
            JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("Data");
            List<T> list = new ArrayList<>();

            // A non-object element also throws outside the inner try, which drops the whole list.
            // An element that fails only inside the inner try is logged and skipped, so the rest
            // keep their order.
            for (JsonElement je : jsonArray) {
                // Value of the first entry; unused, but an empty object aborts the whole list
                JsonElement dataObj = je.getAsJsonObject().entrySet().iterator().next().getValue();

                // for normal cases
                try {
                    list.add(jdc.deserialize(je, clazz));
                } catch (Exception e) {
                    Log.d("Error =",e.getMessage());
                }
            }

            baseObject.setData(list);
        }
        catch (Exception e) {
        }

        // fit json object with model
        JsonElement message = jsonElement.getAsJsonObject().get("Message");
        // A missing or JSON-null Message becomes "". A Message that is an object or array throws
        // out of deserialize.
        baseObject.setMessage(message == null || message.isJsonNull() ? "" : message.getAsString());
        try {
            // String.valueOf gives the primitive's JSON text, so a string "x" is stored with its
            // quotes and an absent View becomes "null". A non-primitive View fails the cast and is
            // ignored.
            baseObject.setView(String.valueOf(jsonElement.getAsJsonObject().getAsJsonPrimitive("View")));
        }
        catch (Exception e) {}

        JsonPrimitive js = jsonElement.getAsJsonObject().getAsJsonPrimitive("Code");
        try {
            baseObject.setSource(String.valueOf(jsonElement.getAsJsonObject().getAsJsonPrimitive("Source")));
        }
        catch (Exception e) {}

        // Code is outside any try. A number 200 gives "200" and then 200, but a quoted or missing
        // Code gives text that Integer.valueOf rejects, and the exception leaves deserialize.
        baseObject.setCode(Integer.valueOf(String.valueOf(js)));

        return baseObject;
    }
}

// Part of the stand-in server (replaces the app's services API and the Maps geocoder for the tests
// and the start program): expands the compact provider data of /standin/providers.json into
// provider objects whose keys are the app's SearchResult property names.
package zenvavex.texasmutual.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Providers {
    static List<JsonObject> load(JsonObject data, JsonArray specialties, JsonArray languages) {
        List<JsonObject> raw = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("providers")) raw.add(e.getAsJsonObject());
        JsonObject bulk = data.getAsJsonObject("bulk");
        if (bulk != null) {
            JsonArray center = bulk.getAsJsonArray("center");
            double step = bulk.get("step").getAsDouble();
            for (int i = 0; i < bulk.get("count").getAsInt(); i++) {
                JsonObject p = bulk.getAsJsonObject("template").deepCopy();
                for (Map.Entry<String, JsonElement> c : bulk.getAsJsonObject("cycle").entrySet()) {
                    JsonArray values = c.getValue().getAsJsonArray();
                    p.add(c.getKey(), values.get(i % values.size()).deepCopy());
                }
                p.addProperty("Latitude", round(center.get(0).getAsDouble() + (i % 6 - 2.5) * step));
                p.addProperty("Longitude", round(center.get(1).getAsDouble() + (i / 6 - 2) * step));
                raw.add(fill(p, i + 1));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : raw) out.add(expand(p, out.size() + 1, data.getAsJsonObject("hours"), specialties, languages));
        return out;
    }

    /** Replaces {n} (two digits) and {i} in every string of a bulk entry. */
    private static JsonObject fill(JsonObject p, int i) {
        for (Map.Entry<String, JsonElement> e : p.entrySet())
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString())
                e.setValue(new JsonPrimitive(e.getValue().getAsString()
                        .replace("{n}", String.format("%02d", i)).replace("{i}", String.valueOf(i))));
        return p;
    }

    private static JsonObject expand(JsonObject p, int index, JsonObject hours, JsonArray specialties, JsonArray languages) {
        p.add("SpecialtyList", byId(p.getAsJsonArray("SpecialtyList"), specialties, "Id"));
        p.add("LanguageList", byId(p.getAsJsonArray("LanguageList"), languages, "LanguageId"));
        if (p.has("HoursOfOperation")) p.add("HoursOfOperation", hours(hours.getAsJsonObject(p.get("HoursOfOperation").getAsString())));
        String first = StandInServer.str(p, "FirstName");
        if (!p.has("ProperFullName") && !first.isEmpty())
            p.addProperty("ProperFullName", first + " " + StandInServer.str(p, "LastName")
                    + (p.has("Degree") ? ", " + StandInServer.str(p, "Degree") : ""));
        if (!p.has("cityStateZip"))
            p.addProperty("cityStateZip", StandInServer.str(p, "City") + ", " + StandInServer.str(p, "State") + " " + StandInServer.str(p, "ZipCode"));
        if (!p.has("AcceptingNewPatients")) p.addProperty("AcceptingNewPatients", false);
        if (!p.has("markerId")) p.addProperty("markerId", String.valueOf(index));
        if (!p.has("EntryType")) p.addProperty("EntryType", "");
        return p;
    }

    private static JsonArray byId(JsonArray ids, JsonArray table, String idKey) {
        JsonArray out = new JsonArray();
        if (ids != null) for (JsonElement id : ids)
            for (JsonElement t : table)
                if (t.getAsJsonObject().get(idKey).getAsInt() == id.getAsInt()) out.add(t.deepCopy());
        return out;
    }

    /** {"Open247":0,"Days":["", "08:00-17:00", ...]} (Sunday first, "" closed) to the app's form. */
    private static JsonObject hours(JsonObject spec) {
        JsonArray days = new JsonArray();
        JsonArray given = spec.getAsJsonArray("Days");
        for (int d = 0; d < given.size(); d++) {
            String[] span = given.get(d).getAsString().split("-");
            JsonObject day = new JsonObject();
            day.addProperty("Closed", span.length == 2 ? 0 : 1);
            day.addProperty("DayNumber", d + 1);
            day.addProperty("StartDay", span.length == 2 ? span[0] : "");
            day.addProperty("EndDay", span.length == 2 ? span[1] : "");
            days.add(day);
        }
        JsonObject o = new JsonObject();
        o.add("Days", days);
        o.add("Open247", spec.get("Open247"));
        return o;
    }

    private static double round(double v) {
        return Math.round(v * 10000) / 10000.0;
    }
}

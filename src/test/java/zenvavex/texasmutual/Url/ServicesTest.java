package zenvavex.texasmutual.Url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.Specialty;
import zenvavex.texasmutual.Tasks.NewLoadSearchResultTask;
import zenvavex.texasmutual.TestSupport;
import zenvavex.texasmutual.standin.StandInServer;
import zenvavex.texasmutual.util.CustomJsonDeserializer;

/** The rules that the network calls rest on: signing, the envelope, a refused request. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void signsGeocoderUrlAsThePublishedExample() throws Exception {
        // The signing key is supplied as a system property under UrlSigner.KEY_SETTING before
        // signing is called.
        System.setProperty(UrlSigner.KEY_SETTING, "vNIXE0xscrmjlyV-12Nj_BvUPaw=");
        try {
            // The expected output is the input URL unchanged, with only a signature parameter
            // appended.
            assertEquals("https://maps.googleapis.com/maps/api/geocode/json?address=New+York&client=clientID"
                            + "&signature=chaRF2hTJKOScPr-RQCEhZbSzIE=",
                    new UrlSigner().encodeAndSignRequest(new URL(
                            "https://maps.googleapis.com/maps/api/geocode/json?address=New+York&client=clientID")));
        } finally {
            System.clearProperty(UrlSigner.KEY_SETTING);
        }
    }

    @Test
    public void envelopeNeedsCodeAndSkipsElementsThatFailToParse() {
        // TypeToken keeps the full generic type, so the adapter applies to BaseObject<Specialty>
        // only and not to other BaseObject types.
        Type type = new TypeToken<BaseObject<Specialty>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new CustomJsonDeserializer<>(Specialty.class)).create();

        // The second element has a non-numeric Id; it is dropped rather than failing the envelope,
        // which leaves one item.
        BaseObject<Specialty> parsed = gson.fromJson("{\"Code\":0,\"Message\":\"ok\",\"Source\":7,\"View\":\"3\","
                + "\"Data\":[{\"Id\":1,\"Specialty\":\"Chiropractic\"},{\"Id\":\"x\",\"Specialty\":\"Bad\"}]}", type);
        assertEquals(Integer.valueOf(0), parsed.getCode());
        assertEquals(1, parsed.getData().size());
        assertEquals("Chiropractic", parsed.getData().get(0).getSpecialty());
        // Source arrives as the number 7 and comes back as the text "7", while View keeps its JSON
        // form with the quotes included.
        assertEquals("7", parsed.getSource());
        assertEquals("\"3\"", parsed.getView());

        try {
            // Without Code the deserializer throws NumberFormatException, which the catch expects;
            // any other exception still fails the test.
            gson.fromJson("{\"Message\":\"no code\",\"Data\":[]}", type);
            fail("an envelope without Code must not parse");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void refusedRequestGivesNull() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            Map<String, String> vars = new HashMap<>();
            vars.put("PlanCode", "TMI_PUB");
            vars.put("Latitude", "30.2672");
            vars.put("Longitude", "-97.7431");
            // With the services password setting cleared the request is refused, and mapVars
            // reports that as null rather than an exception.
            System.clearProperty(UrlUtil.SERVICES_PASSWORD_SETTING);
            assertNull(SearchResultUrls.mapVars(vars));
        } finally {
            server.stop();
        }
    }

    @Test
    public void envelopeMessageIsItsText() {
        Type type = new TypeToken<BaseObject<Specialty>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new CustomJsonDeserializer<>(Specialty.class)).create();
        assertEquals("ok", gson.<BaseObject<Specialty>>fromJson("{\"Code\":0,\"Message\":\"ok\",\"Data\":[]}", type).getMessage());
        // A missing Message becomes the empty string, not null.
        assertEquals("", gson.<BaseObject<Specialty>>fromJson("{\"Code\":0,\"Data\":[]}", type).getMessage());
    }

    @Test
    public void genericTaskLoadsTheNamedService() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            // The $texasmutual suffix is how Java reaches a Kotlin internal member of the
            // texasmutual module; SpecialtyList names the service and the empty map sends no
            // variables.
            BaseObject<Specialty> loaded = new NewLoadSearchResultTask<>(Specialty.class).collectData$texasmutual("SpecialtyList", new HashMap<>());
            assertEquals("Urgent Care / Treating Doctor", loaded.getData().get(0).getSpecialty());
        } finally {
            server.stop();
        }
    }
}

package zenvavex.texasmutual.Url;

import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.Specialty;

public class SpecialtyUrls {
    public static final String FILE_NAME = "SpecialtyList";

    /** Posts vars to the SpecialtyList service; null when nothing came back. */
    public static BaseObject<Specialty> mapVars(Map<String, String> vars) {
        return UrlUtil.fromUrl(UrlUtil.BASE_URL + FILE_NAME, vars, Specialty.class);
    }
}

package zenvavex.texasmutual.Url;

import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.SubSpecialty;

public class SubSpecialtyUrls {
    public static final String FILE_NAME = "SubSpecialtyList";

    /** Posts vars to the SubSpecialtyList service; null when nothing came back. */
    public static BaseObject<SubSpecialty> mapVars(Map<String, String> vars) {
        return UrlUtil.fromUrl(UrlUtil.BASE_URL + FILE_NAME, vars, SubSpecialty.class);
    }
}

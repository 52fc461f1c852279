package zenvavex.texasmutual.Url;

import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.SearchResult;

public class SearchResultUrls {
    public static final String FILE_NAME = "ProviderSearch";

    /** Posts vars to the ProviderSearch service; null when nothing came back. */
    public static BaseObject<SearchResult> mapVars(Map<String, String> vars) {
        return UrlUtil.fromUrl(UrlUtil.BASE_URL + FILE_NAME, vars, SearchResult.class);
    }
}

/*
 * Fetches search results off the main thread. The first map of query parameters goes to
 * SearchResultUrls.mapVars, and the resulting BaseObject is handed to the handler on the UI
 * thread. SearchResultListFragment treats a null result as a connection error.
 */
package zenvavex.texasmutual.Tasks;

import android.os.AsyncTask;

import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.SearchResult;
import zenvavex.texasmutual.Url.SearchResultUrls;

public class LoadSearchResultsTask extends AsyncTask<Map<String, String>, Void, BaseObject<SearchResult>> {

    private LoadSearchResultsHandler handler;

    public interface LoadSearchResultsHandler
    {
        public void onSearchResultLoad( BaseObject<SearchResult> searchResults );
    }

    public LoadSearchResultsTask( LoadSearchResultsHandler handler )
    {
        this.handler = handler;
    }

    @Override
    protected BaseObject<SearchResult> doInBackground( Map<String, String>... args )
    {
        // Only the first parameter map is used; any further maps are ignored.
        return SearchResultUrls.mapVars(args[0]);
    }

    @Override
    protected void onPostExecute( BaseObject<SearchResult> searchResults )
    {
        handler.onSearchResultLoad( searchResults );
    }

    /**
     * The handler held when onPostExecute runs is the one that receives the results.
     */
    public void setHandler(LoadSearchResultsHandler handler)
    {
        this.handler = handler;
    }
}

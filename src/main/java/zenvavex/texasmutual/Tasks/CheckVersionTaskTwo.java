/*
 * Runs a version check off the main thread. doInBackground ignores its string arguments and
 * returns CheckVersionTask.mapVars(), and onPostExecute passes that result to the handler on the
 * UI thread.
 */
package zenvavex.texasmutual.Tasks;

import android.os.AsyncTask;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.VersionResponse;

public class CheckVersionTaskTwo extends AsyncTask<String, Integer, BaseObject<VersionResponse>> {

    private loadVersionCheckTaskHandler handler;

    public interface loadVersionCheckTaskHandler
    {
        void onVersionCheckLoad(BaseObject<VersionResponse> versionResponse);
    }

    public CheckVersionTaskTwo(loadVersionCheckTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    protected BaseObject<VersionResponse> doInBackground(String... args)
    {
        return new CheckVersionTask().mapVars();
    }

    @Override
    protected void onPostExecute(BaseObject<VersionResponse> response)
    {
        handler.onVersionCheckLoad(response);
    }

    /**
     * Only the handler held when onPostExecute runs is called, so replacing it before then
     * redirects the result.
     */
    public void setHandler(loadVersionCheckTaskHandler handler)
    {
        this.handler = handler;
    }
}

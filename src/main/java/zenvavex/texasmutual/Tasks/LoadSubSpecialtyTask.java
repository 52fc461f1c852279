/*
 * Loads sub-specialties off the main thread. The first parameter map goes to
 * SubSpecialtyUrls.mapVars, and onPostExecute passes the result, typed as a raw BaseObject, to the
 * handler on the UI thread.
 */
package zenvavex.texasmutual.Tasks;

import android.os.AsyncTask;

import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.SubSpecialty;
import zenvavex.texasmutual.Url.SubSpecialtyUrls;

public class LoadSubSpecialtyTask extends AsyncTask<Map<String, String>, Void, BaseObject<SubSpecialty>>
{

    private LoadSubSpecialtyHandler handler;

    public interface LoadSubSpecialtyHandler
    {
        public void onSubSpecialtyLoad(BaseObject subSpecialty);
    }

    public LoadSubSpecialtyTask(LoadSubSpecialtyHandler handler)
    {
        this.handler = handler;
    }

    @Override
    protected BaseObject doInBackground(Map<String, String>... args)
    {
        // Only the first map is used; any further maps are ignored.
        return SubSpecialtyUrls.mapVars(args[0]);
    }

    @Override
    protected void onPostExecute(BaseObject subSpecialty)
    {
        handler.onSubSpecialtyLoad(subSpecialty);
    }

    public void setHandler(LoadSubSpecialtyHandler handler)
    {
        // Only the handler set when onPostExecute runs receives the result.
        this.handler = handler;
    }
}

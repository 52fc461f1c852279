/*
 * Loads specialties off the main thread. The first map of query parameters goes to
 * SpecialtyUrls.mapVars, and onPostExecute passes the result to the handler on the UI thread. The
 * handler receives it as a raw BaseObject.
 */
package zenvavex.texasmutual.Tasks;

import android.os.AsyncTask;

import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.Specialty;
import zenvavex.texasmutual.Url.SpecialtyUrls;

public class LoadSpecialtyTask extends AsyncTask<Map<String, String>, Void, BaseObject<Specialty>> {

    private LoadSpecialtyHandler handler;

    public interface LoadSpecialtyHandler
    {
        public void onSpecialtyLoad( BaseObject specialties );
    }

    public LoadSpecialtyTask( LoadSpecialtyHandler handler )
    {
        this.handler = handler;
    }

    @Override
    protected BaseObject<Specialty> doInBackground( Map<String, String>... args )
    {
        // Only args[0] is read; extra maps have no effect.
        return SpecialtyUrls.mapVars(args[0]);
    }

    @Override
    protected void onPostExecute( BaseObject specialties )
    {
        handler.onSpecialtyLoad( specialties );
    }

    public void setHandler( LoadSpecialtyHandler handler)
    {
        // Swapping handlers before the task finishes redirects its result.
        this.handler = handler;
    }
}

/*
 * Shows search results as a list. The view starts as a loading layout. When a
 * LoadSearchResultsTask delivers its result to onSearchResultLoad, the fragment shows a
 * no-internet error, a no-providers message, or an adapter over the result data. A tap on a row
 * passes that row's SearchResult through selectionMade to showProviderDialog.
 */
package zenvavex.texasmutual.SearchResults;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import zenvavex.texasmutual.Adapters.SearchResultAdapter;
import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.Models.SearchResult;
import zenvavex.texasmutual.R;
import zenvavex.texasmutual.Tasks.LoadSearchResultsTask;
import zenvavex.texasmutual.util.DataManip;
import zenvavex.texasmutual.util.Util;

/**
 * A fragment representing a list of search results.
 */
public class SearchResultListFragment extends ListFragment implements LoadSearchResultsTask.LoadSearchResultsHandler {

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // This loading layout is what the user sees until onSearchResultLoad sets an adapter or
        // shows a message.
        return inflater.inflate( R.layout.loading_list , null );
    }

    Dialog popupDialog;
    String popup_text = "";

    SearchResult result;
    @Override
    public void onListItemClick( ListView l, View v, int position, long id ) {
        // The cast holds because the only adapter set here is a SearchResultAdapter; the field
        // keeps the last tapped result after the click returns.
        result = (SearchResult) l.getItemAtPosition( position );
        selectionMade(result);
    }

    @Override
    public void onSearchResultLoad( BaseObject<SearchResult> searchResults ) {

        // A null result means the task got nothing back, so it is reported as a lost connection
        // and nothing else runs.
        if( searchResults == null )
        {
            Util.showListErrorMessage( getActivity(), R.string.error_no_internet );
            return;
        }

       if( searchResults == null )
        {
            Util.showListErrorMessage( getActivity(), R.string.error_no_internet );
        }
        else if( searchResults.getCode() != null && searchResults.getCode() == -1 )
        {
            // The service uses code -1 for "no providers matched". getCode() is checked for null
            // first so that unboxing it for the comparison cannot throw.
            Util.showListEmptyMessage( getActivity(), R.string.error_no_providers );
        }
        else
        {
            setListAdapter( new SearchResultAdapter(getActivity(), R.layout.search_result_row, searchResults.getData() ));
        }
    }

    /**
     * This method will be called when an item in the list is selected.
     *
     * @param searchResult The selected SearchResult.
     */
    public void selectionMade( SearchResult searchResult )
    {
        // selectionMade only forwards here, so overriding it changes what a tap does.
        showProviderDialog( searchResult );
    }

    public void showProviderDialog( SearchResult result )
    {
        // A result counts as in network when DataManip.isNull says its formatted phone number is
        // present.
        Boolean isInNetwork = !DataManip.isNull( result.getPhoneNumberFormatted() );
    }

}

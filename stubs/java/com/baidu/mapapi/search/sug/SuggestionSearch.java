// Stand-in for the Baidu search SDK's SuggestionSearch: keyword suggestions through the platform Geocoder, answered on the main thread.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (TextUtils.isEmpty(option.keyword)) return false;
        final SuggestionResult result = new SuggestionResult();
        try {
            String query = TextUtils.isEmpty(option.city) ? option.keyword : option.keyword + ", " + option.city;
            List<Address> addresses = SearchBackend.byName(query, 10, null, null);
            for (int i = 0; addresses != null && i < addresses.size(); i++) {
                Address a = addresses.get(i);
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = a.getFeatureName() != null ? a.getFeatureName() : SearchBackend.line(a);
                info.city = a.getLocality();
                info.district = a.getSubLocality();
                info.pt = SearchBackend.toMap(a);
                result.suggestions.add(info);
            }
            if (result.suggestions.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        SearchBackend.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.R
import cn.ixneto.appring.utils.AppResources
import com.android.volley.Response
import com.android.volley.VolleyError

internal class LocationErrorListener(private val fragment: LocationFragment) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        fragment.mOnBtnClickListener.onLoadingFailed(AppResources.getString(R.string.network_exception))
    }
}

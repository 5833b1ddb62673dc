/*
 * Captures the generic type List of ChildTrackInfo so Gson can deserialize the stored children
 * JSON into a typed list.
 */
package cn.ixneto.appring.data;

import cn.ixneto.appring.data.bean.ChildTrackInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ChildListTypeToken extends TypeToken<List<ChildTrackInfo>>{

    final DataRepository repository;

    ChildListTypeToken(DataRepository repository){
        this.repository=repository;
    }

}

/*
 * Keeps one SharedPreferences handle in a singleton and offers typed getters and setters over it.
 * One of the init overloads must first receive a non-null Context, because sp is lateinit and any
 * other member touched before that throws UninitializedPropertyAccessException. Every write goes
 * through commit, so it is written synchronously on the calling thread.
 */
package cn.seldatra.android.opensdk.lib.utils

import android.content.Context
import android.content.SharedPreferences

object AppSettingPreferenceUtil {


    //SharedPreferences
    lateinit var sp: SharedPreferences


    /**
     * Opens the fixed "seldatra_sdk" file in private mode; a null context leaves sp unchanged.
     */
    fun init(context: Context?) {

        context?.let {
            sp = context.getSharedPreferences("seldatra_sdk", Context.MODE_PRIVATE)
        }
    }

    /**
     * Same as the other init, but the caller picks the file name; calling both means the last one
     * wins.
     */
    fun init(context: Context?,sdkname:String) {

        context?.let {
            sp = context.getSharedPreferences(sdkname, Context.MODE_PRIVATE)
        }
    }


    fun setValue(key: String, value: String) {
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putString(key, value)
        // The Boolean result of commit is ignored, so a failed write goes unnoticed here.
        editor.commit()
    }

    fun setValue(key: String, value: Int) {
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun setValue(key: String, value: Boolean) {
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun setValue(key: String, value: Long) {
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putLong(key, value)
        editor.commit()
    }

    /**
     * Collects all entries in one editor and commits once; values that are not Int, String,
     * Boolean or Long, such as Float, are skipped silently, and an empty map still commits.
     */
    fun setValues(values:HashMap<String,Any>){
        val it = values.iterator()
        val editor: SharedPreferences.Editor = sp.edit()
        while (it.hasNext()) {
            val entry = it.next()
            if(entry.value is Int){
                // The value round-trips through its text form, e.g. Int 5 becomes "5" and then 5
                // again.
                editor.putInt(entry.key, entry.value.toString().toInt())
            }else if(entry.value is String){
                editor.putString(entry.key, entry.value.toString())
            }else if(entry.value is Boolean){
                editor.putBoolean(entry.key, entry.value.toString().toBoolean())
            }else if(entry.value is Long){
                editor.putLong(entry.key, entry.value.toString().toLong())
            }

        }
        editor.commit()
    }

    /**
     * The second argument is the default returned when the key is absent.
     */
    fun getValue(key: String, value: String): String? {
        return sp.getString(key, value)
    }

    fun getValue(key: String, value: Int): Int {
        return sp.getInt(key, value)
    }

    fun getValue(key: String, value: Boolean): Boolean {
        return sp.getBoolean(key, value)
    }

    fun getValue(key: String, value: Long): Long {
        return sp.getLong(key, value)
    }

    fun contains(key: String): Boolean {
        return sp.contains(key)
    }

    const val AUTHORIZATION_USER = "authorization_user"

    const val AUTHORIZATION_DEVICE = "authorization_device"



}

/*
 * Shows one weather warning passed in as a JSON string extra. onCreate binds the views, then
 * parses the extra and styles the screen from the first warning in the list: text from its
 * category, city and level, an icon picked by defCategory, and a blue, yellow, orange or red
 * scheme picked by defLevel. The detail button hands that same first warning to
 * WeatherDetialActivity and then closes this screen.
 */
package cn.ixneto.appring.k2.ui.weather

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.k2.entity.WeatherNotifyBean
import cn.ixneto.appring.utils.GsonMapParser

/**
 * Show the weather warning notify.
 */
class WeatherNotifyActivity : AppCompatActivity() {

    /**
     * Parsed warnings, kept in a field so the click listener can pass the first item on after
     * initData returns.
     */
    private var weatherList:List<WeatherNotifyBean>? = null

    //warning type icon
    private var mIcon: ImageView ?= null
    //warning type
    private var mWarn: TextView ?= null
    //warning type hierarchy
    private var mColor: TextView ?= null
    /**
     * Gets its background from the warning level and opens the detail screen when clicked.
     */
    private var btnDetial: Button?= null

    private var TAG = "WeatherNotifyActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_notify)
        // initView must run before initData, because initData writes through these fields and
        // every write is a safe call that silently does nothing while a field is still null.
        initView()
        initData()
    }

    private fun initData() {
        // The block runs even when the extra is absent, since this is .let rather than ?.let, so a
        // null string goes to the parser as it is.
        intent.getStringExtra(extrasKey).let {
            weatherList = GsonMapParser.create2().parseWeatherNotifyList(it)
            weatherList?.let {
                // Only the first warning is shown; any later entries in the list are ignored here.
                var bean: WeatherNotifyBean? = it[0]
                mWarn?.text = getString(R.string.warn_tiye, bean?.category)
                // The last argument joins category and level with no separator, so category "Rain"
                // and level "Blue" give "RainBlue"; a null field appears as the text "null".
                mColor?.text = getString(R.string.warn_color, bean?.city, bean?.category + bean?.level)
                // Category codes are compared as strings "1" to "14"; any other value leaves the
                // icon the layout sets.
                when(bean?.defCategory) {
                    "1"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_typhoon)
                    }
                    "2"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_rain_storm)
                    }
                    "3"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_snow_storm)
                    }
                    "4"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_cold_wave)
                    }
                    "5"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_gale)
                    }
                    "6"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_sand_storm)
                    }
                    "7"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_heat_wave)
                    }
                    "8"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_drough)
                    }
                    "9"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_lighting)
                    }
                    "10"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_hail)
                    }
                    "11"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_frost)
                    }
                    "12"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_heavy_fog)
                    }
                    "13"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_haze)
                    }
                    "14"->{
                        mIcon?.setImageResource(R.drawable.ic_warning_others)
                    }
                }
                // Levels "1" to "4" map to blue, yellow, orange and red, each changing the icon
                // background, button background and warning text colour together; any other level
                // keeps the layout's styling.
                when(bean?.defLevel) {
                    "1"->{
                        mIcon?.setBackgroundResource(R.drawable.ic_warn_blue_bg)
                        btnDetial?.setBackgroundResource(R.drawable.btn_warn_blue_bg)
                        mWarn?.setTextColor(resources.getColor(R.color.weather_warn_blue))
                    }
                    "2"->{
                        mIcon?.setBackgroundResource(R.drawable.ic_warn_yellow_bg)
                        btnDetial?.setBackgroundResource(R.drawable.btn_warn_yellow_bg)
                        mWarn?.setTextColor(resources.getColor(R.color.weather_warn_yellow))
                    }
                    "3"->{
                        mIcon?.setBackgroundResource(R.drawable.ic_warn_orange_bg)
                        btnDetial?.setBackgroundResource(R.drawable.btn_warn_orange_bg)
                        mWarn?.setTextColor(resources.getColor(R.color.weather_warn_orange))
                    }
                    "4"->{
                        mIcon?.setBackgroundResource(R.drawable.ic_warn_red_bg)
                        btnDetial?.setBackgroundResource(R.drawable.btn_warn_red_bg)
                        mWarn?.setTextColor(resources.getColor(R.color.weather_warn_red))
                    }
                }
                btnDetial?.setOnClickListener(
                        //查看详情
                        //当点击详情按钮时，进入天气
                        object: View.OnClickListener {
                            override fun onClick(it: View?) {
                                var intent = Intent(this@WeatherNotifyActivity, WeatherDetialActivity::class.java)
                                intent.putExtra(WeatherDetialActivity.extrasKey, weatherList?.get(0))
                                startActivity(intent)
                                // Closing after the start means Back from the detail screen does
                                // not return to this warning.
                                finish()//在点击详情按钮之后关闭自己
                            }
                        })
            }
        }

    }

    private fun initView() {
        // Each cast throws ClassCastException if the layout gives that id to a different kind of
        // view.
        btnDetial = findViewById<View>(R.id.btn_detial) as Button
        mIcon = findViewById<View>(R.id.ic_weather) as ImageView
        mWarn = findViewById<View>(R.id.tv_warn) as TextView
        mColor = findViewById<View>(R.id.tv_color) as TextView
    }

    companion object {
        /**
         * Other classes can read this key to build the intent, but the private setter lets only
         * this class change it.
         */
        var extrasKey = "extras"
            private set
    }

}

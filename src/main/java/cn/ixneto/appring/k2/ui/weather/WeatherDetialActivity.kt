/*
 * Shows one weather warning, passed in the launching intent as a WeatherNotifyBean under the
 * extras key. onCreate sets the layout, makes the status bar icons dark and sets the title. It
 * then calls initView before initData, because initData writes into the views that initView looks
 * up. initData fills in the category, the city-and-level tip and the content text. It then picks a
 * colored square background and text color from defLevel, and a warning icon from defCategory.
 */
package cn.ixneto.appring.k2.ui.weather

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.k2.entity.WeatherNotifyBean
import cn.ixneto.appring.k2.ui.BaseActivity

class WeatherDetialActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key; initData casts the value stored under it to WeatherNotifyBean.
         */
        val extrasKey = "extras"
    }

    // 图标
    private var iconView: ImageView?= null

    // 预警类型
    private var warnView: TextView?= null

    // 地区 预警
    private var tipView: TextView?= null

    // 内容
    private var contentView: TextView?= null

    /**
     * Writes the bean's values into the views through safe calls, so any view still null is
     * skipped; the views are only filled if initView has run first.
     */
    private fun initData() {
        (intent.getSerializableExtra(extrasKey) as WeatherNotifyBean)
            ?.apply {
                warnView?.text = getString(R.string.warn_tiye, category)
                // The second format argument is the single value category + level.
                tipView?.text = getString(R.string.warn_color, city, category + level)
                contentView?.text = content

                // 预警级别
                when(defLevel) {
                    "1" -> {
                        // defLevel is matched as a string: "1" to "4" give blue, yellow, orange
                        // and red backgrounds with matching text colors, so "3" gives the orange
                        // square. Any other value keeps the layout's defaults.
                        iconView?.setBackgroundResource(R.drawable.ic_warn_blue_square_bg)
                        warnView?.setTextColor(resources.getColor(R.color.weather_warn_blue))
                    }
                    "2" -> {
                        iconView?.setBackgroundResource(R.drawable.ic_warn_yellow_square_bg)
                        warnView?.setTextColor(resources.getColor(R.color.weather_warn_yellow))
                    }
                    "3" -> {
                        iconView?.setBackgroundResource(R.drawable.ic_warn_orange_square_bg)
                        warnView?.setTextColor(resources.getColor(R.color.weather_warn_orange))
                    }
                    "4" -> {
                        iconView?.setBackgroundResource(R.drawable.ic_warn_red_square_bg)
                        warnView?.setTextColor(resources.getColor(R.color.weather_warn_red))
                    }
                    else -> {
                    }
                }

                // 预警图标
                when(defCategory) {
                    "1" -> {
                        // defCategory "1" to "14" each pick one icon, drawn as the image over the
                        // level-colored background set above. Unmatched values leave the layout's
                        // image.
                        iconView?.setImageResource(R.drawable.ic_warning_typhoon)
                    }
                    "2" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_rain_storm)
                    }
                    "3" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_snow_storm)
                    }
                    "4" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_cold_wave)
                    }
                    "5" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_gale)
                    }
                    "6" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_sand_storm)
                    }
                    "7" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_heat_wave)
                    }
                    "8" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_drough)
                    }
                    "9" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_lighting)
                    }
                    "10" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_hail)
                    }
                    "11" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_frost)
                    }
                    "12" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_heavy_fog)
                    }
                    "13" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_haze)
                    }
                    "14" -> {
                        iconView?.setImageResource(R.drawable.ic_warning_others)
                    }
                    else -> {
                    }
                }
            }
    }

    private fun initView() {
        // Each lookup is cast to the expected type, so the layout must hold these ids with
        // matching view types.
        iconView = findViewById<View>(R.id.iv_icon) as ImageView
        warnView = findViewById<View>(R.id.tv_warn) as TextView
        tipView = findViewById<View>(R.id.tv_tip) as TextView
        contentView = findViewById<View>(R.id.tv_content) as TextView
    }

    /**
     * 修改状态栏字体图标颜色
     * @param dark
     */
    private fun setDarkStatusIcon(dark: Boolean) {
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The window must draw the system bar backgrounds itself for the statusBarColor set
            // below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val decorView = window.decorView
            if (decorView != null) {
                var vis = decorView.systemUiVisibility
                if (dark) {
                    // The light-status-bar flag gives dark icons; the false branch clears only
                    // that bit and keeps the other visibility flags.
                    vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                decorView.systemUiVisibility = vis
            }
            // A transparent status bar lets the screen's own background show behind the dark
            // icons.
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_detial)
        // 设置 状态栏字体以及图标颜色
        setDarkStatusIcon(true)
        // 设置中间标题
        setMiddleText(getString(R.string.title_weather))
        initView()
        initData()
    }
}

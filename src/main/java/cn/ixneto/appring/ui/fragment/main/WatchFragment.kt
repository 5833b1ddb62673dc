/*
 * Shows the watch-function menu for the current child as a grid and keeps a local copy of the
 * watch's detail settings in step with what the settings screens return. onCreateView binds the
 * list and refresh views, then initData builds the menu from resource arrays chosen by role type,
 * sets up a four-column grid, attaches the adapter and sends the watch detail request. A tap runs
 * the tapped item's target with the host activity. onActivityResult patches detailBean field by
 * field according to the result code, and every write goes through a safe call, so a result that
 * arrives while detailBean is null is dropped.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.guardian.WatchDetailRequest
import cn.ixneto.appring.debug.WatchVersionUtils
import cn.ixneto.appring.data.bean.WatchDetailBean
import cn.ixneto.appring.k2.ui.notificationCenter.NotifyCenterActivity
import cn.ixneto.appring.k2.ui.settings.BootShutActivity
import cn.ixneto.appring.k2.ui.settings.EyeProtectActivity
import cn.ixneto.appring.k2.ui.settings.FlowLimitActivity
import cn.ixneto.appring.k2.ui.settings.SchoolTimeListActivity
import cn.ixneto.appring.ui.activity.component.WatchOsUpdateActivity
import cn.ixneto.appring.ui.activity.component.appstore.AppStoreListActivity
import cn.ixneto.appring.ui.activity.component.baby.SchoolTimeActivity
import cn.ixneto.appring.ui.activity.component.left.WatchModelActivity
import cn.ixneto.appring.ui.adapter.WatchFuncAdapter
import cn.ixneto.appring.ui.adapter.item.WatchItem
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * 手表信息界面
 */

class WatchFragment : Fragment(), WatchFuncAdapter.OnItemClickListener {

    /**
     * Assigned in onCreateView before initData runs; initData configures it only through safe
     * calls, so a null here leaves the grid empty.
     */
    internal var menus: RecyclerView? = null
    internal var adapter: WatchFuncAdapter? = null
    var freshView: TwinklingRefreshLayout? = null

    /**
     * The same list is passed to the adapter, so an adapter position indexes straight into it in
     * onItemClick.
     */
    var menuItems: List<WatchItem>? = null
    /**
     * Settings cache that onActivityResult updates in place; nothing in this class assigns it, so
     * it stays null until set from outside.
     */
    var detailBean: WatchDetailBean? = null

    /**
     * Every call returns the same fragment: the nested Holder object is initialised on first
     * access and then reused.
     */
    companion object {
        val instance: WatchFragment
            get() = Holder.fragment
    }

    private val TAG: String = WatchFragment::class.java.simpleName

    private object Holder {
        val fragment = WatchFragment()
    }

    private fun initData() {
        // roleType 1 picks the admin title, icon and type arrays; any other value picks the normal
        // set. Each set is read as three parallel arrays.
        if (DataManager.getInstance().currentChildInfo.roleType == 1) {
            menuItems = generateMenuItems(
                R.array.watch_func_menu_admin,
                R.array.watch_menu_icons,
                R.array.watch_menu_type_admin
            )
        } else {
            menuItems = generateMenuItems(
                R.array.watch_func_menu_normal,
                R.array.watch_menu_icons_normal,
                R.array.watch_menu_type_normal
            )
        }
        // Four spans per row. Type 1 cells take one span (four per row), type 2 takes two (half a
        // row), and types 0 and 3 fill the whole row. For example, types 0,1,1,1,1,2,2 lay out as
        // a full row, a row of four and a row of two.
        val gridLayoutManager = GridLayoutManager(activity, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup asks the adapter for the view type, and the adapter is assigned below
                // before any layout pass calls it.
                val itemType = adapter?.getItemViewType(position)
                if (itemType != null) {
                    when (itemType) {
                        1 -> return 1
                        0 -> return 4
                        2 -> return 2
                        3 -> return 4
                    }
                }
                return -1
            }
        }
        menus?.layoutManager = gridLayoutManager
        adapter = WatchFuncAdapter(activity, menuItems)
        // The non-null assertion holds because the adapter was created on the line above.
        adapter!!.setOnItemClickListener(this)
        menus?.adapter = adapter
        // Runs after the adapter is attached, so the menu shows before the detail response comes
        // back.
        requestWatchDetail()
    }

    /**
     * Public entry point that lets other screens open the school-time setting without reaching the
     * private method.
     */
    fun triggerSchoolTimeSetting() {
        gotoSchoolTimeSetting()
    }

    private fun gotoSchoolTimeSetting() {
        // On a K2 watch the screen opens for a result with request code 0 and receives the
        // schedule's current valid flag. On any other watch the list screen opens and returns no
        // result.
        if (WatchVersionUtils.isCurrentK2Watch()) {
            val intent = Intent(activity, SchoolTimeActivity::class.java)
            intent.putExtra("validFlag", detailBean?.schedule?.isValidFlag)
            this.startActivityForResult(intent, 0)
        } else {
            startActivity(Intent(activity, SchoolTimeListActivity::class.java))
        }
    }

    private fun requestWatchDetail() {
        WatchDetailRequest.requestWatchDetail(
            WatchDetailCallback(this, WatchDetailBean::class.java),
            NetworkErrorListener
        )
    }

    override fun onItemClick(position: Int) {
        // A missing list, an out-of-range item or a null target makes the tap a no-op. Items with
        // no matching title in generateMenuItems have no target.
        menuItems?.get(position)?.target?.execute(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that carries no Intent is ignored, even when its code matches a branch below.
        if (data == null) return

        // Dispatch uses resultCode, not requestCode, so each settings screen is identified by the
        // result code it sets.
        when (resultCode) {
            WatchModelActivity.RESULT_MODE_CHANGED -> {
                // -1 marks a missing extra and leaves the battery mode unchanged.
                val mode_value = data.getIntExtra("MODE_VALUE", -1)
                if (mode_value != -1) {
                    detailBean?.batteryMode = mode_value
                }
            }

            BootShutActivity.RESULT_CHANGED -> {
                detailBean?.isAutoClosedFlag = data.getBooleanExtra("autoClosedFlag", false)
                // getStringExtra gives null when the extra is absent, so the times can be cleared
                // to null.
                detailBean?.startTime = data.getStringExtra("startTime")
                detailBean?.endTime = data.getStringExtra("endTime")
            }
            EyeProtectActivity.RESULT_CODE -> {
                // The screen must put a WatchDetailBean under extraBean; the non-null cast throws
                // if the extra is absent or of another type.
                val eyeBean = data.getSerializableExtra("extraBean") as WatchDetailBean
                detailBean?.isEyeshieldPatternFlag = eyeBean.isEyeshieldPatternFlag
                detailBean?.eyeshieldStartTime = eyeBean.eyeshieldStartTime
                detailBean?.eyeshieldEndTime = eyeBean.eyeshieldEndTime
            }
            FlowLimitActivity.RESULT_CODE -> {
                // Missing extras fall back to false and 0, which switches the flow limit off.
                detailBean?.isFlowFlag = data.getBooleanExtra("flowFlag", false)
                detailBean?.flowLimit = data.getIntExtra("flowLimit", 0)
            }
            NotifyCenterActivity.RESULT_PUSH_CHANGED -> {
                val push = data.getBooleanExtra("PUSH_FLAG", false)
                detailBean?.isRecvPushFlag = push
            }
            // The first matching branch wins. If this code ever equals one of the codes
            // above, that earlier branch handles the result instead.
            WatchOsUpdateActivity.updateRequestCode -> {
                val autoUpgradeFlag = data.getBooleanExtra(WatchOsUpdateActivity.autoUpdateKey, false)
                detailBean?.isAutoUpgradeFlag = autoUpgradeFlag
            }
            105 -> {
                val validFlag = data.getBooleanExtra("validFlag", false)
                // Nothing changes when detailBean or its schedule is null.
                detailBean?.schedule?.isValidFlag = validFlag
            }
            AppStoreListActivity.REQUEST_SETTING -> {
                val limit = data.getIntExtra("flowLimit", 0)
                detailBean?.flowLimit = limit
                val flow = data.getBooleanExtra("flowFlag", false)
                detailBean?.isFlowFlag = flow
                // update_mode falls back to 2 when the extra is absent.
                detailBean?.updateMode = data.getIntExtra("update_mode", 2)
            }
            else -> {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater?.inflate(R.layout.fragment_watch, container, false) as View

        menus = rootView.findViewById(R.id.recyclerView)
        freshView = rootView.findViewById(R.id.refreshLayout)
        // setPureScrollModeOn(true) turns on the refresh layout's pure-scroll mode before its
        // refresh listener is set.
        freshView?.setPureScrollModeOn(true)
        freshView?.setOnRefreshListener(PullRefreshListener())
        // Must come after both views are bound, because initData attaches the layout manager and
        // adapter to menus.
        initData()
        return rootView
    }

    // <editor-fold defaultstate="collapsed" desc="数据">

    private fun generateMenuItems(
        menuTitle: Int,
        menuIcon: Int,
        menuType: Int
    ): List<WatchItem> {
        // Walks the title array by index, so the type and icon arrays must be at least as long as
        // it. The item is added first and then taken out again if the current watch does not
        // support it.
        val list = ArrayList<WatchItem>()
        val menuTitles = this.resources.getStringArray(menuTitle)
        val typeArray = this.resources.getIntArray(menuType)
        // The TypedArray is recycled after the loop.
        val iconArray = this.resources.obtainTypedArray(menuIcon)
        val len = menuTitles.size
        for (i in 0 until len) {
            val item = WatchItem()
            val type = typeArray[i]
            // rank keeps the raw type, which the adapter reports back as the view type used by the
            // span lookup.
            item.rank = typeArray[i]
            list.add(item)

            // Only type 1 entries are clickable cells with text, an icon and a target. Every other
            // type keeps only a title and acts as a row heading.
            if (type == 1) {
                item.content = menuTitles[i]
                // The icon resource id is stored in count, and -1 means the icon array has no
                // resource at this index.
                item.count = iconArray.getResourceId(i, -1)

                // 当前手表不支持的菜单项从列表中移除
                when {
                    // Titles are matched against the same string resources the arrays are built
                    // from, so a title that matches no branch gets no target.
                    menuTitles[i] == this.getString(R.string.contacts) -> item.target = ContactsAction(
                        this
                    )
                    menuTitles[i] == this.getString(R.string.call_charge) -> {
                        if (!WatchVersionUtils.supportsCallCharge()) {
                            list.remove(item)
                        }
                        item.target = CallChargeAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.message_setting) -> {
                        if (!WatchVersionUtils.supportsMessageSetting()) {
                            list.remove(item)
                        }
                        item.target = MassageSettingAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.reject_stranger) -> {
                        if (!WatchVersionUtils.supportsMessageSetting()) {
                            list.remove(item)
                        }
                        item.target = RejectStrangerAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.track_history) -> item.target = MDPathHistoryAction(
                        this
                    )
                    menuTitles[i] == this.getString(R.string.fence) -> item.target = FenceListAction(
                        this
                    )
                    menuTitles[i] == this.getString(R.string.disable_during_school_time) -> item.target =
                        WatchRefreshAction(this)
                    menuTitles[i] == this.getString(R.string.events_reminder) -> {
                        if (WatchVersionUtils.isLimitedWatch()) {
                            list.remove(item)
                        }
                        item.target = DailyTaskListAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.watch_wifi) -> {
                        if (!WatchVersionUtils.supportsWatchWifi()) {
                            list.remove(item)
                        }
                        item.target = WatchWifiAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.boot_shut_setting) -> {
                        // This entry stays only on watches where supportsMessageSetting is false.
                        if (WatchVersionUtils.supportsMessageSetting()) {
                            list.remove(item)
                        }
                        item.target = WatchBootShutAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.powe_mode) -> {
                        if (WatchVersionUtils.isLimitedWatch()) {
                            list.remove(item)
                        }

                        item.target = WatchModeAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.eye_protect_setting) -> {
                        // Kept only when call charge is supported and message setting is not.
                        if (!WatchVersionUtils.supportsCallCharge()) {
                            list.remove(item)
                        }
                        if (WatchVersionUtils.supportsMessageSetting()) {
                            list.remove(item)
                        }
                        item.target = WatchEyeProtectAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.flow_limit) -> {
                        // Kept only on call-charge watches that are not limited watches.
                        if (!WatchVersionUtils.supportsCallCharge() || WatchVersionUtils.isLimitedWatch()) {
                            list.remove(item)
                        }
                        item.target = WatchFlowLimitAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.version_check) -> item.target =
                        WatchOsUpdateAction(this)
                    menuTitles[i] == this.getString(R.string.notify_center) -> item.target =
                        WatchNotifyCenterAction(this)
                    menuTitles[i] == this.getString(R.string.watch_factory_setting) -> item.target =
                        WatchFactoryInfoAction(this)
                    menuTitles[i] == this.getString(R.string.watch_setting) -> {
                        if (!WatchVersionUtils.supportsWatchSetting()) {
                            list.remove(item)
                        }
                        item.target = LocationSettingAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.magic_school) -> {
                        // Removed if any of the three checks excludes it: no magic-school support,
                        // a limited watch, or hidden school tasks.
                        if (!WatchVersionUtils.supportsMagicSchool() || WatchVersionUtils.isLimitedWatch() || WatchVersionUtils.hidesSchoolTasks()) {
                            list.remove(item)
                        }
                        item.target = MagicSchoolAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.flower_task) -> {
                        // Removed on limited watches and on watches that hide school tasks.
                        if (WatchVersionUtils.isLimitedWatch() || WatchVersionUtils.hidesSchoolTasks()) {
                            list.remove(item)
                        }
                        item.target = FlowerListAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.step_calculation) -> item.target =
                        StepsCountAction(this)
                    menuTitles[i] == this.getString(R.string.music) -> {
                        if (!WatchVersionUtils.supportsMusic()) {
                            list.remove(item)
                        }
                        item.target = GBStoryAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.learn_title) -> {
                        if (!WatchVersionUtils.supportsLearning()) {
                            list.remove(item)
                        }
                        item.target = LearnManagerAction(this)
                    }
                    menuTitles[i] == this.getString(R.string.title_app_store) -> {
                        if (!WatchVersionUtils.supportsAppStore()) {
                            list.remove(item)
                        }
                        item.target = AppStoreAction(this)
                    }
                }
            } else {
                item.title = menuTitles[i]
            }
        }
        // Recycled once, after every index has been read.
        iconArray.recycle()
        return list
    }
// </editor-fold>

}

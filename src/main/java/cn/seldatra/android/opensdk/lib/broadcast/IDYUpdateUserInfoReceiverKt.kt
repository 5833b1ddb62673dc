@file:JvmName("IDYUpdateUserInfoReceiverKt")

package cn.seldatra.android.opensdk.lib.broadcast

//用户信息变化的Action
const val  ACTION_USERINFO_COMMAND = "com.appshare.android.ilisten.media.action.update.userinfo.COMMAND"

//broadcast
const val  USERINFO_EXTRA_COMMAND = "userinfo_commad"
// 登录成功
const val USER_LOGIN_SUCCESS = 100
// 登录失败
const val USER_LOGIN_FAILD = 101
// 购买vip成功
const val USER_BUY_VIP_SUCCESS = 102

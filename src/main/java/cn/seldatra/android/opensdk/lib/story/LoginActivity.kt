/*
 * Collects a mobile number and password, checks them only by length, then runs a token request
 * followed by a user-info request on the AsyncTask thread pool. It stores the token through
 * SeldatraSdk and the parsed user info in IDYConfig before finishing. A separate link requests an
 * SMS verification code and, on success, starts a once-per-second countdown that keeps the link
 * disabled until it ends. The progress view replaces the form from the start of the token request
 * until the user-info request finishes or either request fails.
 */
package cn.seldatra.android.opensdk.lib.story

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.SeldatraSdk
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.net.PostMobileTokenTask
import cn.seldatra.android.opensdk.lib.net.PostVerifyCodeTask
import cn.seldatra.android.opensdk.lib.user.GetUserInfoTask
import cn.seldatra.android.opensdk.lib.user.UserInfoBean
import cn.seldatra.android.opensdk.lib.user.UserTokenBean
import cn.seldatra.android.opensdk.lib.utils.ToastUtils

import com.google.gson.Gson

import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * A login screen that offers login via mobile number and password.
 */
class LoginActivity : BaseActivity() {
    /**
     * Each getter calls findViewById on every read instead of caching, so every access needs the
     * layout already inflated and no view reference is kept between calls.
     */
    private val login_toolbar: Toolbar get() = findViewById(R.id.login_toolbar)
    private val login_form: View get() = findViewById(R.id.login_form)
    private val mobile_number: EditText get() = findViewById(R.id.mobile_number)
    private val password: EditText get() = findViewById(R.id.password)
    private val login_mobile_get_sms_pwd_tv: TextView get() = findViewById(R.id.login_mobile_get_sms_pwd_tv)
    private val email_sign_in_button: Button get() = findViewById(R.id.email_sign_in_button)
    private val login_progress: View get() = findViewById(R.id.login_progress)


    override val layoutId: Int
        get() = R.layout.idy_activity_login

    /**
     * Nothing is loaded up front; the login flow starts only from user actions.
     */
    override fun getData() {

    }

    /**
     * Wires toolbar back navigation to finish(), and the keyboard action on the password field,
     * the SMS link and the sign-in button to their handlers.
     */
    override fun initPage(view: View) {
        login_toolbar.title = ""
        setSupportActionBar(login_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        login_toolbar.setNavigationOnClickListener {
            finish()
        }

        // IME_NULL is the action id for an Enter key press, so both the soft keyboard's Done and
        // Enter submit; returning true consumes the event.
        password.setOnEditorActionListener(TextView.OnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })

        login_mobile_get_sms_pwd_tv.setOnClickListener {
            doGetVerifyCode()
        }

        email_sign_in_button.setOnClickListener { attemptLogin() }
    }

    /**
     * Ticks elapsed in the current countdown; it is reset to 0 only when a countdown reaches its
     * limit.
     */
    private var grapSecond = 0
    /**
     * Drives the countdown; startTiming replaces it on each call.
     */
    private var timer: Timer? = null

    /**
     * Clears old field errors, validates, and starts the token request only when the mobile number
     * passes; e.g. a 10-character number fails because the length must exceed 10, while an
     * 11-digit one passes.
     */
    private fun attemptLogin() {
        mobile_number.error = null
        password.error = null

        val mobile = mobile_number.text.toString()
        // This local shadows the password property, so the EditText below has to be reached as
        // this.password.
        val password = password.text.toString()

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            this.password.error = getString(R.string.error_invalid_password)
        }

        // Check for a valid mobile number.
        if (TextUtils.isEmpty(mobile)) {
            mobile_number.error = getString(R.string.error_field_required)
        } else if (!isMobileValid(mobile)) {
            mobile_number.error = getString(R.string.error_invalid_email)
        } else {
            // Kick off a background task to perform the user login attempt.
            val mAuthTask = PostMobileTokenTask(mobile, password, WeakReference(activity), object : OnTaskCallback {
                override fun onStart() {
                    showProgress(true)
                }

                override fun onSuccess(result: Any?) {
                    ToastUtils.showShort(IDYCommon.application, "登录成功")
                    val gson = Gson()
                    val userTokenBean = gson.fromJson(result as String, UserTokenBean::class.java)
                    SeldatraSdk.setIDYToken(userTokenBean.data!!.token!!)
                    doGetUserInfo()
                }

                override fun onError(error: Any?) {
                    showProgress(false)
                }
            })
            // The empty varargs array matches the task's Void parameters; THREAD_POOL_EXECUTOR
            // lets the task run in parallel instead of on AsyncTask's serial default.
            mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls<Void>(0))
        }
    }

    /**
     * Runs only after the token has been stored; on success it hides progress, saves the parsed
     * UserInfoBean to IDYConfig and closes the screen.
     */
    private fun doGetUserInfo() {
        val mAuthTask = GetUserInfoTask(WeakReference(this), object : OnTaskCallback {
            override fun onStart() {

            }

            override fun onSuccess(result: Any?) {
                showProgress(false)
                val newGson = Gson()
                val userInfoBean = newGson.fromJson(result as String, UserInfoBean::class.java)
                IDYConfig.userInfoBean = userInfoBean

                finish()

            }

            override fun onError(error: Any?) {
                showProgress(false)
            }
        })
        mAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls<Void>(0))
    }

    /**
     * Applies the same length rule as login. Success starts a 60-second countdown; a failure
     * leaves the link clickable and shows nothing.
     */
    private fun doGetVerifyCode() {
        mobile_number.error = null

        // 检验手机号
        val mobile = mobile_number.text.toString()
        if (!isMobileValid(mobile)) {
            mobile_number.error = getString(R.string.error_invalid_email)
            return
        }
        val mAuthTask: PostVerifyCodeTask? =
                PostVerifyCodeTask(mobile, WeakReference(activity), object : OnTaskCallback {
                    override fun onStart() {
                    }

                    override fun onSuccess(result: Any?) {
                        ToastUtils.showShort(IDYCommon.application, "发送成功")
                        startTiming(60)
                    }

                    override fun onError(error: Any?) {
                    }
                })
        mAuthTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls<Void>(0))
    }

    /**
     * Checks length only, with no digit or format check.
     */
    private fun isMobileValid(mobile: String): Boolean {
        return mobile.length > 10
    }

    /**
     * Needs more than 5 characters, so 6 passes and 5 fails.
     */
    private fun isPasswordValid(password: String): Boolean {
        return password.length > 5
    }


    /**
     * Shows the progress UI and hides the login form.
     */
    private fun showProgress(show: Boolean) {
        // Visibility is set immediately and again in onAnimationEnd, so each view ends in the
        // requested state once its fade completes.
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

        login_form.visibility = if (show) View.GONE else View.VISIBLE
        login_form.animate().setDuration(shortAnimTime).alpha(
                (if (!show) 1 else 0).toFloat()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                login_form.visibility = if (show) View.GONE else View.VISIBLE
            }
        })

        login_progress.visibility = if (show) View.VISIBLE else View.GONE
        login_progress.animate().setDuration(shortAnimTime).alpha(
                (if (show) 1 else 0).toFloat()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                login_progress.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
    }


    /**
     * Cancels any earlier timer, then ticks with no initial delay and every 1000 ms. With second =
     * 60, the first tick makes grapSecond 1 and shows 59 seconds. The 60th tick reaches 60,
     * re-enables the link, shows the resend text, resets the counter and cancels the timer.
     */
    private fun startTiming(second: Int) {
        timer?.cancel()
        timer = null
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Timer callbacks run on a background thread, so the counter and view updates are
                // posted to the UI thread, where grapSecond is only ever changed.
                activity!!.runOnUiThread(Runnable {
                    grapSecond = grapSecond + 1
                    if (login_mobile_get_sms_pwd_tv == null || activity!!.isFinishing) {
                        timer?.cancel()
                        return@Runnable // 如果Ui已经不在了，就啥也别干了。
                    }
                    if (grapSecond >= second) {
                        login_mobile_get_sms_pwd_tv.isClickable = true
                        login_mobile_get_sms_pwd_tv.setText("重新发送")
                        grapSecond = 0
                        timer!!.cancel()
                    } else {
                        login_mobile_get_sms_pwd_tv.isClickable = false
                        login_mobile_get_sms_pwd_tv.setText("" + (second - grapSecond) + "秒")
                    }
                })

            }
        }, 0, 1000)
    }

    companion object {

        /**
         * Launches the screen from any Context with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

}

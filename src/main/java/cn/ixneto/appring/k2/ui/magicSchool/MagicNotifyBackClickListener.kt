package cn.ixneto.appring.k2.ui.magicSchool

import android.view.View

internal class MagicNotifyBackClickListener(private val activity: MagicNotifyActivity) : View.OnClickListener {

    // Fast double clicks (within 300 ms) are filtered by the view click aspect woven around onClick
    override fun onClick(view: View?) {
        // Finishing the activity returns to the screen below it on the back stack.
        activity.finish()
    }
}

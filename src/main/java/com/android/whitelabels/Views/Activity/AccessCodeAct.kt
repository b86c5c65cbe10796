/*
 * Shows the access code fragment on a titled page. When that fragment reports a valid code, it
 * opens a success dialog that can hand result code 201 back to the caller and close the activity.
 * The view fields are filled by init, so the back click and the title are set only after init
 * runs.
 */
package com.android.whitelabels.Views.Activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.extensions.addFragment
import com.android.whitelabels.binding.DialogAccessCodeSuccessBinding
import com.arihant.publication.R
import com.ws.access_code.data.model.AccessCodeResponse
import com.ws.access_code.ui.AccessCodeDialog
import com.ws.core_ui.custom_views.WSTextView

class AccessCodeAct :  BaseActivity() , AccessCodeDialog.AccessCodeListener {

    /**
     * Null until init runs, so the click handler and the title use safe calls.
     */
    private var rvBack: RelativeLayout? = null
    private var title: WSTextView? = null

    private fun init() {
        rvBack = findViewById(R.id.layout_back_icon)
        title = findViewById(R.id.pageTitle)
    }

    private fun initClick() {
        rvBack?.setOnClickListener { onBackPressed() }
    }

    /**
     * The response is not read. The dialog cannot be cancelled, so only its two buttons close it,
     * and Cancel leaves this activity open.
     */
    override fun onAccessCodeValid(response: AccessCodeResponse?) {
        val  bind = DialogAccessCodeSuccessBinding.inflate(layoutInflater)
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setContentView(bind.root)
            show()
            bind.btnContinue.setOnClickListener {
                // The intent names LandingActivity but only travels back as result data, and the
                // activity finishes right after.
                this@AccessCodeAct.setResult(201, Intent(this@AccessCodeAct, LandingActivity::class.java))
                this.dismiss()
                this@AccessCodeAct.finish()
            }

            bind.btnCancel.setOnClickListener {
                this.dismiss()
            }
        }
    }
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)

        addFragment(R.id.container, AccessCodeDialog.newInstance())

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.todo_text_solid)
            window.statusBarColor = ContextCompat.getColor(this, R.color.todo_text_solid)
            val decor = window.decorView
            // The and/inv mask clears just the light-status-bar bit and keeps every other
            // visibility flag, so the status bar icons draw light on the tinted bar.
            decor.systemUiVisibility =  decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        init()
        initClick()
        title?.text = "Access Code"
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_access_code
    }
}

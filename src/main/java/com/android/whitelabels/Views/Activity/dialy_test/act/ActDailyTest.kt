/*
 * Hosts the daily-test flow in one fragment container: FragTestTypes is placed first, a chosen
 * exam type adds FragTestSubject, and a chosen subject adds FragQuizGames. Each of the later two
 * goes onto the back stack, so back steps through them in reverse. The activity implements the
 * three fragments' interaction interfaces to receive those choices. onCreate styles the system
 * bars, then places the first fragment only on a fresh start.
 */
package com.android.whitelabels.Views.Activity.dialy_test.act

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView

import app.extensions.addFragment
import app.extensions.replaceFragment
import com.android.whitelabels.Model.dailyTestModel.DailyTestTypeListModel
import com.android.whitelabels.Views.Activity.BaseActivity
import com.android.whitelabels.Views.Activity.dialy_test.fragment.FragQuizGames
import com.android.whitelabels.Views.Activity.dialy_test.fragment.FragTestSubject
import com.android.whitelabels.Views.Activity.dialy_test.fragment.FragTestTypes
import com.arihant.publication.R

class ActDailyTest : BaseActivity(),FragTestTypes.OnFragTestTypesInteraction,FragTestSubject.OnFragSubjectInteraction,FragQuizGames.OnFragQuizGamesInteractionListener {
    private lateinit var fragmentContainerView: FragmentContainerView
    override fun getLayoutResource(): Int {
        return R.layout.activity_act_daily_test
    }

    private fun setupFrag() {
        setupFragment(FragTestTypes.newInstance())
    }
    fun init() {

        // Setting the system bar colors needs API 21 or higher, so older devices keep their
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // Without this flag the window does not draw the bar backgrounds, and the colors set
            // below would have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.todo_text_solid)
            window.statusBarColor = ContextCompat.getColor(this, R.color.todo_text_solid)
            val decor = window.decorView
            // Clear the light status bar flag so the status bar icons are drawn light
            decor.systemUiVisibility =
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        fragmentContainerView = findViewById(R.id.fragmentContainerView)
    }

    override fun onBackButtonClicked() {
        // While FragTestSubject or FragQuizGames is on the back stack, pop one level. At
        // FragTestTypes the stack is empty, so it falls through to the normal back handling.
        if(supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStack()
        else
        onBackPressed()
    }

    override fun onClickSubject(model: DailyTestTypeListModel) {
        // Pushed under the name FragQuizGames so onBackButtonClicked can pop back to the subject
        // list.
        addFragment(R.id.fragmentContainerView, FragQuizGames.newInstance(model)){
            it.addToBackStack("FragQuizGames")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        // On recreation the fragment manager restores the existing fragments, so FragTestTypes is
        // placed only on a fresh start and restored fragments stay in place.
        if (savedInstanceState == null) {
            setupFrag()
        }
        iniClick()


    }

    override fun onTestExam(examType: String) {
        addFragment(R.id.fragmentContainerView, FragTestSubject.newInstance(examType)){
            it.addToBackStack("FragTestSubject")
        }
    }


    fun setupFragment(frag: Fragment) {
        replaceFragment(R.id.fragmentContainerView,frag)
    }


    private fun iniClick() {

    }
}

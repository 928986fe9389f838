/*
 * Opens the nationality dialog on the activity's view model and registers
 * NationalityDismissListener to update the label when the dialog closes.
 */
package com.norrebex.norrebex.view.activity.consult

import android.view.View


internal class NationalityClickListener(internal val activity: ConsultMainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val nationality = DialogConsultNationality(activity, activity.viewModel!!)
        nationality.setOnDismissListener(NationalityDismissListener(this))
        nationality.show()
    }
}

/*
 * Abstract view model base that gives subclasses one shared errorMessage LiveData for posting
 * failure text.
 */
package com.github.solvolix.ui.association

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.github.solvolix.base.BaseViewModel

abstract class BaseAssociationViewModel(application: Application) : BaseViewModel(application) {

    val errorMessage = MutableLiveData<String>()

}

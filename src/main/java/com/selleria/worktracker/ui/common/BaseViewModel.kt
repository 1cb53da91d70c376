/*
 * Exposes the stored force-logout flag as LiveData that starts at false. Each value from
 * authPrefs.observeForceLogout is then set on the main thread inside viewModelScope, so collection
 * ends when the view model is cleared.
 */
package com.selleria.worktracker.ui.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaseViewModel(val authPrefs: AuthPrefs) : ViewModel() {
    val forceLogout: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        viewModelScope.launch {
            authPrefs.observeForceLogout().collect {
                withContext(Dispatchers.Main) {
                    forceLogout.value = it
                }
            }
        }
    }
}

package com.selleria.worktracker.ui.dialogs.bottomsheet

import android.os.Handler
import android.widget.Toast
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

/**
 * Handles the answer to a status change sent from the day sheet: on success the event is fetched
 * again (which refreshes the rows) and the item's progress ends shortly after; on failure the
 * progress ends at once and the server's message is shown.
 */
class SendStatusConsumer(
    private val fragment: SubrequirementBottomFragment,
    private val subrequirementAllData: SubrequirementAllData
) : Consumer<NetworkResult<ResponseBody>> {

    override fun accept(result: NetworkResult<ResponseBody>) {
        val subrequirementId = subrequirementAllData.subrequirement.id
        if (result.isSuccessful()) {
            fragment.disposables.add(
                fragment.fetchEventInteractor.single(FetchEventMyInteractor.Params(subrequirementAllData.event.id))
                    .subscribe { _ ->
                        Handler().postDelayed({ fragment.adapter.updateProgress(subrequirementId, false) }, 700)
                    })
        } else {
            fragment.adapter.updateProgress(subrequirementId, false)
            Toast.makeText(fragment.context, result.error?.errorMessage, Toast.LENGTH_SHORT).show()
        }
    }
}

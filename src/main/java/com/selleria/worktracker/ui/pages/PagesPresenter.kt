/*
 * Gives the pages screen its page data and per-employee read tracking. The two load methods return
 * the interactors' Singles as they are, with no added threading or error handling. readPage and
 * getReadPages both key the read-page set in GlobalPrefs by the employeeId from
 * authPrefs.profileData, so each employee keeps a separate set.
 */
package com.selleria.worktracker.ui.pages

import com.selleria.worktracker.io.db.data.Page
import com.selleria.worktracker.io.db.data.PageDetail
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.interactor.FetchPageDetailInteractor
import com.selleria.worktracker.io.interactor.FetchPagesInteractor
import com.selleria.worktracker.io.retrofit.data.NetworkResult

import io.reactivex.Single

class PagesPresenter(
    val pagesInteractor: FetchPagesInteractor,
    val pageDetailInteractor: FetchPageDetailInteractor,
    val authPrefs: AuthPrefs,
    val globalPrefs: GlobalPrefs
) {

    fun loadPages(): Single<NetworkResult<List<Page>>> {
        return pagesInteractor.single(FetchPagesInteractor.Params())
    }

    fun loadPageDetail(pageId: Long): Single<NetworkResult<PageDetail>> {
        return pageDetailInteractor.single(FetchPageDetailInteractor.Params(pageId))
    }

    fun readPage(pageId: Long) {
        // The employeeId is read on every call, so a profile change takes effect for the next
        // call.
        globalPrefs.readPage(authPrefs.profileData.employeeId, pageId)
    }

    fun getReadPages(): Set<Long> {
        return globalPrefs.getReadPages(authPrefs.profileData.employeeId)
    }
}

/*
 * Koin factory that assembles an UploadFilledTimesheetsInteractor from a
 * PostFillTimesheetInteractor, the RoomDB, AuthPrefs and an Android Context, all pulled from the
 * scope.
 */
package com.selleria.worktracker.di

import android.content.Context
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.PostFillTimesheetInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UploadFilledTimesheetsInteractorFactory : Function2<Scope, DefinitionParameters, UploadFilledTimesheetsInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UploadFilledTimesheetsInteractor {
        // resolved in this order, then passed in constructor order
        val interactor: PostFillTimesheetInteractor = scope.get()
        val db: RoomDB = scope.get()
        val prefs: AuthPrefs = scope.get()
        val context: Context = scope.get()
        // The interactor goes second, after db, though it was resolved first.
        return UploadFilledTimesheetsInteractor(
                db,
                interactor,
                prefs,
                context)
    }
}

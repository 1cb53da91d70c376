package com.selleria.worktracker.di

import android.content.Context

import androidx.room.Room

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.selleria.worktracker.BuildConfig
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchAppVersionsInteractor
import com.selleria.worktracker.io.interactor.FetchAvailabilityInteractor
import com.selleria.worktracker.io.interactor.FetchEventInteractor
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.interactor.FetchEventsInteractor
import com.selleria.worktracker.io.interactor.FetchEventsMyInteractor
import com.selleria.worktracker.io.interactor.FetchNotificationsInteractor
import com.selleria.worktracker.io.interactor.FetchOrganizationsInteractor
import com.selleria.worktracker.io.interactor.FetchPageDetailInteractor
import com.selleria.worktracker.io.interactor.FetchPagesInteractor
import com.selleria.worktracker.io.interactor.FetchProfileInteractor
import com.selleria.worktracker.io.interactor.FetchRolesInteractor
import com.selleria.worktracker.io.interactor.GetAllEventsAllDataInteractor
import com.selleria.worktracker.io.interactor.GetAllSubrequirementsInteractor
import com.selleria.worktracker.io.interactor.GetNotificationsInteractor
import com.selleria.worktracker.io.interactor.LoadAvailabilityInteractor
import com.selleria.worktracker.io.interactor.LoadEventAllDataInteractor
import com.selleria.worktracker.io.interactor.LoadEventMyAllDataInteractor
import com.selleria.worktracker.io.interactor.LoadNotificationsInteractor
import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import com.selleria.worktracker.io.interactor.LoadTimesheetDistanceInteractor
import com.selleria.worktracker.io.interactor.LoginInteractor
import com.selleria.worktracker.io.interactor.LogoutInteractor
import com.selleria.worktracker.io.interactor.PostFillTimesheetInteractor
import com.selleria.worktracker.io.interactor.PutNotificationStatusInteractor
import com.selleria.worktracker.io.interactor.PutTimesheetStatusInteractor
import com.selleria.worktracker.io.interactor.RawResponseInteractor
import com.selleria.worktracker.io.interactor.SyncAllEventsInteractor
import com.selleria.worktracker.io.interactor.SyncAllEventsMyInteractor
import com.selleria.worktracker.io.interactor.UpdateAvailabilityInteractor
import com.selleria.worktracker.io.interactor.UpdateLocationInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.io.mapper.AvailabilityMapper
import com.selleria.worktracker.io.mapper.EventMapper
import com.selleria.worktracker.io.mapper.NotificationMapper
import com.selleria.worktracker.io.mapper.OrgLocationMapper
import com.selleria.worktracker.io.mapper.OrganizationMapper
import com.selleria.worktracker.io.mapper.RoleMapper
import com.selleria.worktracker.io.mapper.SubrequirementMapper
import com.selleria.worktracker.io.mapper.SubstatusMapper
import com.selleria.worktracker.io.mapper.TimesheetMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.interceptor.AuthInterceptor
import com.selleria.worktracker.io.retrofit.interceptor.CacheInterceptor
import com.selleria.worktracker.io.retrofit.interceptor.UserAgentInterceptor
import com.selleria.worktracker.io.usecase.ShouldShowNewAppVersionDialogUseCase
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsPresenter
import com.selleria.worktracker.ui.common.BaseViewModel
import com.selleria.worktracker.ui.dashboard.DashboardViewModel
import com.selleria.worktracker.ui.events.EventListPresenter
import com.selleria.worktracker.ui.events.detail.EventDetailViewModel
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.pages.PagesPresenter
import com.selleria.worktracker.ui.shifts.ShiftListViewModel
import com.selleria.worktracker.ui.timesheet.FilledTimesheetMapper
import com.selleria.worktracker.ui.timesheet.presenter.FillTimesheetViewModel
import com.selleria.worktracker.utils.DistanceUtils

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Registers the application's Koin definitions in the given module.
internal class AppModuleBody(private val context: Context) : Function1<Module, Unit> {
    /**
     * Each get() is resolved when its definition is first instantiated, not when it is registered,
     * so the order of the definitions below does not matter. A requested type with no definition
     * throws at that first request. A cycle between definitions recurses until the stack
     * overflows.
     */
    override fun invoke(module: Module) {
        val appModuleDefinition = module.run {
            // FirebaseAnalytics.getInstance returns Firebase's shared instance, so every request
            // gets the same object even though this is a factory.
            factory {
                FirebaseAnalytics.getInstance(context)
            }
        }
        val appModuleDefinition2 = module.run {
            factory {
                // FirebaseCrashlytics.getInstance() throws IllegalStateException if the default
                // FirebaseApp is not initialized when this is first requested.
                FirebaseCrashlytics.getInstance()
            }
        }
        val appModuleDefinition3 = module.run {
            // A viewModel definition is scoped to the requesting ViewModelStoreOwner. The same
            // instance survives configuration changes and is cleared along with its owner.
            viewModel {
                DashboardViewModel(
                    reminderIntentFactory = get()
                )
            }
        }
        val appModuleDefinition4 = module.run {
            // Presenters are factories, so each request builds a fresh presenter and screens never
            // share presenter state. Their interactor dependencies are the singles below, so those
            // are shared.
            factory {
                LoginPresenter(
                    interactor = get(),
                    fcmPrefs = get(),
                    globalPrefs = get(),
                    firebaseCrashlytics = get()
                )
            }
        }
        val appModuleDefinition5 = module.run {
            factory {
                EventListPresenter(
                    shouldShowNewAppVersionDialogUseCase = get(),
                    getNotificationsUseCase = get(),
                    getAllEventsAllDataUseCase = get(),
                    fetchProfileInteractor = get(),
                    fetchAppVersionsInteractor = get(),
                    raw = get(),
                    updateLocation = get(),
                    putTimesheetStatus = get(),
                    updateAvailability = get(),
                    uploadTimesheetUseCase = get(),
                    getSubrequirementsUseCase = get(),
                    fetchEventsMyInteractor = get(),
                    availabilityMapper = get(),
                    globalPrefs = get()
                )
            }
        }
        val appModuleDefinition6 = module.run {
            viewModel {
                EventDetailViewModel(
                    fetchEventUseCase = get(),
                    getSubrequirementsUseCase = get(),
                    updateLocation = get(),
                    putTimesheetStatus = get(),
                    updateAvailabilityStatus = get(),
                    uploadTimesheetUseCase = get()
                )
            }
        }
        val appModuleDefinition7 = module.run {
            viewModel {
                ShiftListViewModel(
                    getAvailableShiftsUseCase = get(),
                    loadNotificationsUseCase = get()
                )
            }
        }
        val appModuleDefinition8 = module.run {
            factory {
                AvailableShiftsPresenter(
                    getAvailableShiftsUseCase = get(),
                    updateLocation = get(),
                    putTimesheetStatus = get(),
                    updateAvailabilityStatus = get(),
                    uploadTimesheetUseCase = get(),
                    getSubrequirementsUseCase = get(),
                    getAllSubrequirementsUseCase = get(),
                    raw = get(),
                    globalPrefs = get()
                )
            }
        }
        val appModuleDefinition9 = module.run {
            factory {
                PagesPresenter(
                    fetchInteractor = get(),
                    fetchDetailInteractor = get(),
                    raw = get(),
                    interactorJson = get()
                )
            }
        }
        val appModuleDefinition10 = module.run {
            viewModel {
                FillTimesheetViewModel(
                    postFillTimesheetInteractor = get(),
                    rawResponseInteractor = get(),
                    loadSubstatusInteractor = get(),
                    getSubrequirementsUseCase = get(),
                    filledTimesheetMapper = get()
                )
            }
        }
        val appModuleDefinition11 = module.run {
            viewModel {
                BaseViewModel()
            }
        }
        val appModuleDefinition12 = module.run {
            // From here on, interactors are singles: one instance per Koin container. Any state
            // one of them keeps is shared by every presenter and ViewModel that injects it.
            single {
                UploadFilledTimesheetsInteractor(
                    api = get(),
                    timesheetMapper = get(),
                    crashlytics = get()
                )
            }
        }
        val appModuleDefinition13 = module.run {
            single {
                LoginInteractor(
                    api = get(),
                    authPrefs = get()
                )
            }
        }
        val appModuleDefinition14 = module.run {
            single {
                FetchAvailabilityInteractor(
                    api = get(),
                    availabilityMapper = get()
                )
            }
        }
        val appModuleDefinition15 = module.run {
            single {
                FetchNotificationsInteractor(
                    api = get(),
                    notificationMapper = get()
                )
            }
        }
        val appModuleDefinition16 = module.run {
            single {
                LoadSubstatusInteractor(
                    api = get(),
                    substatusMapper = get(),
                    db = get()
                )
            }
        }
        val appModuleDefinition17 = module.run {
            single {
                FetchEventsInteractor(
                    api = get(),
                    eventMapper = get()
                )
            }
        }
        val appModuleDefinition18 = module.run {
            single {
                FetchEventInteractor(
                    api = get(),
                    eventMapper = get(),
                    substatusMapper = get()
                )
            }
        }
        val appModuleDefinition19 = module.run {
            single {
                FetchEventsMyInteractor(
                    api = get(),
                    eventMapper = get(),
                    substatusMapper = get()
                )
            }
        }
        val appModuleDefinition20 = module.run {
            single {
                FetchEventMyInteractor(
                    api = get(),
                    eventMapper = get(),
                    substatusMapper = get()
                )
            }
        }
        val appModuleDefinition21 = module.run {
            single {
                SyncAllEventsMyInteractor(
                    roomDB = get(),
                    availabilityMapper = get(),
                    fetchInteractor = get()
                )
            }
        }
        val appModuleDefinition22 = module.run {
            single {
                SyncAllEventsInteractor(
                    roomDB = get(),
                    availabilityMapper = get(),
                    fetchInteractor = get()
                )
            }
        }
        val appModuleDefinition23 = module.run {
            single {
                LoadAvailabilityInteractor(
                    roomDB = get(),
                    availabilityMapper = get(),
                    fetchAvailabilityInteractor = get(),
                    globalPrefs = get()
                )
            }
        }
        val appModuleDefinition24 = module.run {
            single {
                LoadEventMyAllDataInteractor(
                    roomDB = get(),
                    getSubrequirementsInteractor = get(),
                    fetchEventUseCase = get()
                )
            }
        }
        val appModuleDefinition25 = module.run {
            single {
                LoadEventAllDataInteractor(
                    roomDB = get(),
                    getSubrequirementsInteractor = get(),
                    fetchEventUseCase = get()
                )
            }
        }
        val appModuleDefinition26 = module.run {
            single {
                LoadNotificationsInteractor(
                    roomDB = get(),
                    notificationMapper = get(),
                    fetchNotificationsInteractor = get(),
                    loadNotificationMapper = get()
                )
            }
        }
        val appModuleDefinition27 = module.run {
            single {
                GetAllEventsAllDataInteractor(
                    roomDB = get(),
                    loadEventMyAllDataInteractor = get(),
                    loadEventAllDataInteractor = get()
                )
            }
        }
        val appModuleDefinition28 = module.run {
            single {
                GetAllSubrequirementsInteractor(
                    api = get(),
                    roomDB = get(),
                    mapper = get()
                )
            }
        }
        val appModuleDefinition29 = module.run {
            single {
                GetNotificationsInteractor(
                    loadNotificationsInteractor = get(),
                    fetchNotificationsInteractor = get()
                )
            }
        }
        val appModuleDefinition30 = module.run {
            single {
                FetchProfileInteractor(
                    api = get(),
                    availabilityMapper = get(),
                    db = get()
                )
            }
        }
        val appModuleDefinition31 = module.run {
            single {
                FetchRolesInteractor(
                    api = get(),
                    roleMapper = get(),
                    db = get()
                )
            }
        }
        val appModuleDefinition32 = module.run {
            single {
                RawResponseInteractor(
                    api = get(),
                    mapper = get()
                )
            }
        }
        val appModuleDefinition33 = module.run {
            single {
                UpdateAvailabilityInteractor(
                    api = get(),
                    db = get(),
                    mapper = get()
                )
            }
        }
        val appModuleDefinition34 = module.run {
            single {
                PutTimesheetStatusInteractor(
                    api = get(),
                    db = get()
                )
            }
        }
        val appModuleDefinition35 = module.run {
            single {
                UpdateLocationInteractor(
                    api = get(),
                    db = get()
                )
            }
        }
        val appModuleDefinition36 = module.run {
            single {
                PutNotificationStatusInteractor(
                    api = get(),
                    db = get(),
                    notificationMapper = get(),
                    loadNotificationMapper = get()
                )
            }
        }
        val appModuleDefinition37 = module.run {
            single {
                LogoutInteractor()
            }
        }
        val appModuleDefinition38 = module.run {
            single {
                FetchOrganizationsInteractor(
                    db = get(),
                    api = get(),
                    mapper = get()
                )
            }
        }
        val appModuleDefinition39 = module.run {
            single {
                FetchPagesInteractor(
                    api = get()
                )
            }
        }
        val appModuleDefinition40 = module.run {
            single {
                FetchPageDetailInteractor(
                    api = get()
                )
            }
        }
        val appModuleDefinition41 = module.run {
            single {
                PostFillTimesheetInteractor(
                    api = get(),
                    timesheetMapper = get()
                )
            }
        }
        val appModuleDefinition42 = module.run {
            single {
                LoadTimesheetDistanceInteractor(
                    roomDB = get(),
                    distanceUtils = get()
                )
            }
        }
        val appModuleDefinition43 = module.run {
            single {
                FetchAppVersionsInteractor(
                    api = get(),
                    mapper = get()
                )
            }
        }
        val appModuleDefinition44 = module.run {
            // This is a factory, so each request builds a new use case around the shared
            // globalPrefs single.
            factory {
                ShouldShowNewAppVersionDialogUseCase(
                    useCase = get(),
                    globalPrefs = get()
                )
            }
        }
        // Mappers are singles, so one instance serves every interactor that maps with it.
        // SubrequirementMapper and FilledTimesheetMapper also keep the shared database instance.
        val appModuleDefinition45 = module.run {
            single {
                AvailabilityMapper()
            }
        }
        val appModuleDefinition46 = module.run {
            single {
                EventMapper()
            }
        }
        val appModuleDefinition47 = module.run {
            single {
                SubrequirementMapper(
                    roomDB = get()
                )
            }
        }
        val appModuleDefinition48 = module.run {
            single {
                TimesheetMapper()
            }
        }
        val appModuleDefinition49 = module.run {
            single {
                OrganizationMapper()
            }
        }
        val appModuleDefinition50 = module.run {
            single {
                OrgLocationMapper()
            }
        }
        val appModuleDefinition51 = module.run {
            single {
                RoleMapper()
            }
        }
        val appModuleDefinition52 = module.run {
            single {
                NotificationMapper()
            }
        }
        val appModuleDefinition53 = module.run {
            single {
                SubstatusMapper()
            }
        }
        val appModuleDefinition54 = module.run {
            single {
                FilledTimesheetMapper(
                    db = get()
                )
            }
        }
        val appModuleDefinition55 = module.run {
            single {
                // androidContext() throws if startKoin was not given an Android context. The
                // Context passed to this class has no such requirement.
                DistanceUtils(
                    androidContext(),
                )
            }
        }
        val appModuleDefinition56 = module.run {
            // This single Gson is used by the Retrofit converter and by every other injection of
            // Gson. Configuration added here changes JSON parsing for all Api calls.
            single { Gson() }
        }
        val appModuleDefinition57 = module.run {
            single {
                UserAgentInterceptor(
                    pref = get()
                )
            }
        }
        val appModuleDefinition58 = module.run {
            single {
                AuthInterceptor(
                    pref = get()
                )
            }
        }
        val appModuleDefinition59 = module.run {
            single { CacheInterceptor() }
        }
        val appModuleDefinition60 = module.run {
            single {
                // Built with no level set, HttpLoggingInterceptor uses Level.NONE and writes
                // nothing until its level is raised.
                HttpLoggingInterceptor()
            }
        }
        val appModuleDefinition61 = module.run {
            single {
                // Application interceptors run in the order they are added. Each one sees the
                // request as changed by those before it. With logging last, the logged request
                // already carries what the auth, cache and user-agent interceptors added.
                // Responses pass back in reverse order, so the logger sees each response before
                // the others do. Moving a header-adding interceptor after the logger keeps that
                // header out of the log.
                OkHttpClient.Builder()
                    .addInterceptor(get<AuthInterceptor>())
                    .addInterceptor(get<CacheInterceptor>())
                    .addInterceptor(get<UserAgentInterceptor>())
                    .addInterceptor(get<HttpLoggingInterceptor>())
                    .build()
            }
        }
        val appModuleDefinition62 = module.run {
            // Retrofit.Builder.build() throws IllegalArgumentException unless the base URL ends in
            // "/", so BuildConfig.API_URL needs its trailing slash in every build variant. The Api
            // uses the OkHttpClient and Gson singles defined above, so every call goes through
            // those interceptors and that JSON setup.
            single {
                (Retrofit.Builder()
                    .baseUrl(BuildConfig.API_URL)
                    .client(get())
                    .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
                    .build()).create(
                    Api::class.java
                )
            }
        }
        val appModuleDefinition63 = module.run {
            // With fallbackToDestructiveMigration, raising the schema version without a matching
            // Migration drops and recreates every table. The app does not crash, but anything held
            // only in this database is lost on that upgrade. Renaming "roomDB.db" opens a new,
            // empty database and leaves the old file in place.
            single {
                (Room.databaseBuilder(context, RoomDB::class.java, "roomDB.db")
                    .fallbackToDestructiveMigration())
                    .build()
            }
        }
        val appModuleDefinition64 = module.run {
            // Each prefs class is a single built from the Context given to this class, so that
            // Context is held for as long as the Koin container lives. The interceptors above
            // receive their prefs by type through get().
            single {
                AuthPrefs(
                    ctx = context
                )
            }
        }
        val appModuleDefinition65 = module.run {
            single {
                FcmPrefs(
                    ctx = context
                )
            }
        }
        val appModuleDefinition66 = module.run {
            single {
                GlobalPrefs(
                    ctx = context
                )
            }
        }
    }
}

package com.selleria.worktracker.di

import android.content.Context

import androidx.room.Room

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchPageDetailInteractor
import com.selleria.worktracker.io.interactor.FetchPagesInteractor
import com.selleria.worktracker.io.interactor.FetchRolesInteractor
import com.selleria.worktracker.io.interactor.LoginInteractor
import com.selleria.worktracker.io.mapper.AvailabilityMapper
import com.selleria.worktracker.io.mapper.EventMapper
import com.selleria.worktracker.io.mapper.NotificationMapper
import com.selleria.worktracker.io.mapper.OrgLocationMapper
import com.selleria.worktracker.io.mapper.OrganizationMapper
import com.selleria.worktracker.io.mapper.RoleMapper
import com.selleria.worktracker.io.mapper.SubstatusMapper
import com.selleria.worktracker.io.mapper.TimesheetMapper
import com.selleria.worktracker.io.retrofit.interceptor.CacheInterceptor

import okhttp3.logging.HttpLoggingInterceptor

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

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
            factory(definition = FirebaseCrashlyticsFactory)
        }
        val appModuleDefinition3 = module.run {
            // A viewModel definition is scoped to the requesting ViewModelStoreOwner. The same
            // instance survives configuration changes and is cleared along with its owner.
            viewModel(definition = DashboardViewModelDefinition)
        }
        val appModuleDefinition4 = module.run {
            // Presenters are factories, so each request builds a fresh presenter and screens never
            // share presenter state. Their interactor dependencies are the singles below, so those
            // are shared.
            factory(definition = LoginPresenterDefinition)
        }
        val appModuleDefinition5 = module.run {
            factory(definition = EventListPresenterDefinition)
        }
        val appModuleDefinition6 = module.run {
            viewModel(definition = EventDetailViewModelDefinition)
        }
        val appModuleDefinition7 = module.run {
            viewModel(definition = ShiftListViewModelDefinition)
        }
        val appModuleDefinition8 = module.run {
            // A single, unlike the other presenters: the available shifts activity and its filter and list
            // fragments share its filter and results.
            single(definition = AvailableShiftsPresenterDefinition)
        }
        val appModuleDefinition9 = module.run {
            factory(definition = PagesPresenterDefinition)
        }
        val appModuleDefinition10 = module.run {
            viewModel(definition = FillTimesheetViewModelFactory)
        }
        val appModuleDefinition11 = module.run {
            viewModel(definition = BaseViewModelFactory)
        }
        val appModuleDefinition12 = module.run {
            // From here on, interactors are singles: one instance per Koin container. Any state
            // one of them keeps is shared by every presenter and ViewModel that injects it.
            single(definition = UploadFilledTimesheetsInteractorFactory)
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
            single(definition = FetchAvailabilityInteractorFactory)
        }
        val appModuleDefinition15 = module.run {
            single(definition = FetchNotificationsInteractorFactory)
        }
        val appModuleDefinition16 = module.run {
            single(definition = LoadSubstatusInteractorFactory)
        }
        val appModuleDefinition17 = module.run {
            single(definition = FetchEventsInteractorFactory)
        }
        val appModuleDefinition18 = module.run {
            single(definition = FetchEventInteractorFactory)
        }
        val appModuleDefinition19 = module.run {
            single(definition = FetchEventsMyInteractorFactory)
        }
        val appModuleDefinition20 = module.run {
            single(definition = FetchEventMyInteractorFactory)
        }
        val appModuleDefinition21 = module.run {
            single(definition = SyncAllEventsMyInteractorDefinition)
        }
        val appModuleDefinition22 = module.run {
            single(definition = SyncAllEventsInteractorDefinition)
        }
        val appModuleDefinition23 = module.run {
            single(definition = LoadAvailabilityInteractorDefinition)
        }
        val appModuleDefinition24 = module.run {
            single(definition = LoadEventMyAllDataInteractorDefinition)
        }
        val appModuleDefinition25 = module.run {
            single(definition = LoadEventAllDataInteractorDefinition)
        }
        val appModuleDefinition26 = module.run {
            single(definition = LoadNotificationsInteractorDefinition)
        }
        val appModuleDefinition27 = module.run {
            single(definition = GetAllEventsAllDataInteractorDefinition)
        }
        val appModuleDefinition28 = module.run {
            single(definition = GetAllSubrequirementsInteractorDefinition)
        }
        val appModuleDefinition29 = module.run {
            single(definition = GetNotificationsInteractorDefinition)
        }
        val appModuleDefinition30 = module.run {
            single(definition = FetchProfileDefinition)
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
            single(definition = RawResponseDefinition)
        }
        val appModuleDefinition33 = module.run {
            single(definition = UpdateAvailabilityDefinition)
        }
        val appModuleDefinition34 = module.run {
            single(definition = PutTimesheetStatusDefinition)
        }
        val appModuleDefinition35 = module.run {
            single(definition = UpdateLocationDefinition)
        }
        val appModuleDefinition36 = module.run {
            single(definition = PutNotificationStatusDefinition)
        }
        val appModuleDefinition37 = module.run {
            single(definition = LogoutDefinition)
        }
        val appModuleDefinition38 = module.run {
            single(definition = FetchOrganizationsDefinition)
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
            single(definition = PostFillTimesheetDefinition)
        }
        val appModuleDefinition42 = module.run {
            single(definition = LoadTimesheetDistanceInteractorDefinition)
        }
        val appModuleDefinition43 = module.run {
            single(definition = FetchAppVersionsInteractorDefinition)
        }
        val appModuleDefinition44 = module.run {
            // This is a factory, so each request builds a new use case around the shared
            // globalPrefs single.
            factory(definition = ShouldShowNewAppVersionDialogUseCaseDefinition)
        }
        // Mappers are singles, so one instance serves every interactor that maps with it.
        // FilledTimesheetMapper also keeps the shared AuthPrefs instance.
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
            single(definition = SubrequirementMapperDefinition)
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
            single(definition = FilledTimesheetMapperDefinition)
        }
        val appModuleDefinition55 = module.run {
            single(definition = DistanceUtilsDefinition)
        }
        val appModuleDefinition56 = module.run {
            // This single Gson is used by the Retrofit converter and by every other injection of
            // Gson. Configuration added here changes JSON parsing for all Api calls.
            single { Gson() }
        }
        val appModuleDefinition57 = module.run {
            single(definition = UserAgentInterceptorDefinition)
        }
        val appModuleDefinition58 = module.run {
            single(definition = AuthInterceptorDefinition)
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
            single(definition = OkHttpClientDefinition)
        }
        val appModuleDefinition62 = module.run {
            // Retrofit.Builder.build() throws IllegalArgumentException unless the base URL ends in
            // "/", so BuildConfig.API_URL needs its trailing slash in every build variant. The Api
            // uses the OkHttpClient and Gson singles defined above, so every call goes through
            // those interceptors and that JSON setup.
            single(definition = ApiDefinition)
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

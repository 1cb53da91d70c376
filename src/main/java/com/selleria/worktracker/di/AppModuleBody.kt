/*
 * Builds the app's dependency graph by putting every Koin definition into the one Module passed to
 * invoke. Screens' presenters and view models are registered as factories or viewModels, while
 * interactors, mappers, networking pieces, the Room database and the preference stores are
 * singles. Definitions that take arguments fill them through get(), which looks each one up by
 * type when the instance is created, so the order of registration does not matter. The Context
 * given to the constructor is captured and reused by analytics, Room and the three preference
 * classes.
 */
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
     * As a (Module) -> Unit, this has the same type as a Koin module lambda with a Module
     * receiver. Each module.run block only sets the receiver, so every definition lands in the
     * same module.
     */
    override fun invoke(module: Module) {
        module.run {
            factory {
                // getInstance is called on each request, but it returns the process-wide analytics
                // instance, so callers share one object even though this is a factory.
                FirebaseAnalytics.getInstance(context)
            }
        }
        module.run {
            factory(definition = FirebaseCrashlyticsFactory)
        }
        module.run {
            // viewModel definitions are kept in the owner's ViewModelStore, so the same instance
            // survives configuration changes and is cleared along with its owner.
            viewModel(definition = DashboardViewModelDefinition)
        }
        module.run {
            // A factory builds a new presenter for every injection, so two screens that ask for
            // one never share its state.
            factory(definition = LoginPresenterDefinition)
        }
        module.run {
            factory(definition = EventListPresenterDefinition)
        }
        module.run {
            viewModel(definition = EventDetailViewModelDefinition)
        }
        module.run {
            viewModel(definition = ShiftListViewModelDefinition)
        }
        module.run {
            // A single, unlike the other presenters: the available shifts activity and its filter and list
            // fragments share its filter and results.
            single(definition = AvailableShiftsPresenterDefinition)
        }
        module.run {
            factory(definition = PagesPresenterDefinition)
        }
        module.run {
            viewModel(definition = FillTimesheetViewModelFactory)
        }
        module.run {
            viewModel(definition = BaseViewModelFactory)
        }
        module.run {
            // Singles are created on the first request and then reused by every later get(), so
            // interactors hold one shared instance for the life of the Koin container.
            single(definition = UploadFilledTimesheetsInteractorFactory)
        }
        module.run {
            single {
                // Both arguments are resolved by their parameter types when the interactor is
                // first requested. authPrefs therefore receives the AuthPrefs single registered at
                // the end of this method.
                LoginInteractor(
                    api = get(),
                    authPrefs = get()
                )
            }
        }
        module.run {
            single(definition = FetchAvailabilityInteractorFactory)
        }
        module.run {
            single(definition = FetchNotificationsInteractorFactory)
        }
        module.run {
            single(definition = LoadSubstatusInteractorFactory)
        }
        module.run {
            single(definition = FetchEventsInteractorFactory)
        }
        module.run {
            single(definition = FetchEventInteractorFactory)
        }
        module.run {
            single(definition = FetchEventsMyInteractorFactory)
        }
        module.run {
            single(definition = FetchEventMyInteractorFactory)
        }
        module.run {
            single(definition = SyncAllEventsMyInteractorDefinition)
        }
        module.run {
            single(definition = SyncAllEventsInteractorDefinition)
        }
        module.run {
            single(definition = LoadAvailabilityInteractorDefinition)
        }
        module.run {
            single(definition = LoadEventMyAllDataInteractorDefinition)
        }
        module.run {
            single(definition = LoadEventAllDataInteractorDefinition)
        }
        module.run {
            single(definition = LoadNotificationsInteractorDefinition)
        }
        module.run {
            single(definition = GetAllEventsAllDataInteractorDefinition)
        }
        module.run {
            single(definition = GetAllSubrequirementsInteractorDefinition)
        }
        module.run {
            single(definition = GetNotificationsInteractorDefinition)
        }
        module.run {
            single(definition = FetchProfileDefinition)
        }
        module.run {
            single {
                // Each named argument is resolved by its parameter type from the definitions in
                // this module. A type with no definition makes the lookup fail when the interactor
                // is first requested.
                FetchRolesInteractor(
                    api = get(),
                    roleMapper = get(),
                    db = get()
                )
            }
        }
        module.run {
            single(definition = RawResponseDefinition)
        }
        module.run {
            single(definition = UpdateAvailabilityDefinition)
        }
        module.run {
            single(definition = PutTimesheetStatusDefinition)
        }
        module.run {
            single(definition = UpdateLocationDefinition)
        }
        module.run {
            single(definition = PutNotificationStatusDefinition)
        }
        module.run {
            single(definition = LogoutDefinition)
        }
        module.run {
            single(definition = FetchOrganizationsDefinition)
        }
        module.run {
            single {
                // Only the API single is injected, so any instance of this interactor talks to the
                // same client that ApiDefinition produces.
                FetchPagesInteractor(
                    api = get()
                )
            }
        }
        module.run {
            single {
                FetchPageDetailInteractor(
                    api = get()
                )
            }
        }
        module.run {
            single(definition = PostFillTimesheetDefinition)
        }
        module.run {
            single(definition = LoadTimesheetDistanceInteractorDefinition)
        }
        module.run {
            single(definition = FetchAppVersionsInteractorDefinition)
        }
        module.run {
            // This is a factory among singles, so the use case is built again on every request and
            // keeps no state between dialog checks.
            factory(definition = ShouldShowNewAppVersionDialogUseCaseDefinition)
        }
        // Mappers are singles, so one instance serves every interactor that maps with it.
        // FilledTimesheetMapper also keeps the shared AuthPrefs instance.
        module.run {
            single {
                AvailabilityMapper()
            }
        }
        module.run {
            single {
                EventMapper()
            }
        }
        module.run {
            single(definition = SubrequirementMapperDefinition)
        }
        module.run {
            single {
                TimesheetMapper()
            }
        }
        module.run {
            single {
                OrganizationMapper()
            }
        }
        module.run {
            single {
                OrgLocationMapper()
            }
        }
        module.run {
            single {
                RoleMapper()
            }
        }
        module.run {
            single {
                NotificationMapper()
            }
        }
        module.run {
            single {
                SubstatusMapper()
            }
        }
        module.run {
            single(definition = FilledTimesheetMapperDefinition)
        }
        module.run {
            single(definition = DistanceUtilsDefinition)
        }
        module.run {
            // A single Gson is shared by every consumer. Gson instances are thread-safe, so
            // concurrent use needs no locking.
            single { Gson() }
        }
        module.run {
            single(definition = UserAgentInterceptorDefinition)
        }
        module.run {
            single(definition = AuthInterceptorDefinition)
        }
        module.run {
            // CacheInterceptor takes no dependencies, so one shared instance is enough for every
            // client that resolves it.
            single { CacheInterceptor() }
        }
        module.run {
            single {
                // Built with OkHttp's default level of NONE, so it logs nothing unless its level
                // is changed. Because it is a single, a level change applies to every client that
                // uses this instance.
                HttpLoggingInterceptor()
            }
        }
        module.run {
            single(definition = OkHttpClientDefinition)
        }
        module.run {
            single(definition = ApiDefinition)
        }
        module.run {
            // With no migration path, a schema version change makes Room drop and recreate the
            // tables, so locally stored data is lost. As a single, the database opens once and
            // every interactor shares that connection.
            single {
                (Room.databaseBuilder(context, RoomDB::class.java, "roomDB.db")
                    .fallbackToDestructiveMigration())
                    .build()
            }
        }
        module.run {
            // Each preference class is a single over the constructor's Context. Every reader and
            // writer sees the same instance and so the same stored values.
            single {
                AuthPrefs(
                    ctx = context
                )
            }
        }
        module.run {
            // Like AuthPrefs, this is one shared instance, so values written through it are seen
            // by every class that resolves FcmPrefs.
            single {
                FcmPrefs(
                    ctx = context
                )
            }
        }
        module.run {
            // The last single in the module. As with the other two stores, every get() returns
            // this same GlobalPrefs.
            single {
                GlobalPrefs(
                    ctx = context
                )
            }
        }
    }
}

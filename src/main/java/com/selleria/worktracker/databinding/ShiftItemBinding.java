/*
 * Holds typed, non-null references to the shift_item layout's views so callers can reach each one
 * without repeated ID lookups. Both inflate overloads build the layout and hand its root to bind.
 * bind looks up 25 required child views in a fixed order and either builds the instance or throws
 * an exception naming the first ID it could not find. The constructor is private, so bind is the
 * only way to get an instance, and getRoot returns the ConstraintLayout that bind was given.
 */
package com.selleria.worktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selleria.worktracker.R;

/**
 * Implementing ViewBinding lets code that handles any binding get the root view through getRoot
 * without knowing this type.
 */
public final class ShiftItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so it cannot be reassigned and is always the
   * view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier, which positions other views relative to a group of views. It is
   * bound here only because the layout gives it an ID.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final ImageButton btnSwitch;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final Button detailButton;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final Button fillTimesheetButton;

  @NonNull
  public final FrameLayout fillTimesheetContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageViewFavouriteBadge;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * A Lottie animation view, found by ID like the plain Android widgets.
   */
  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final ImageButton noteButton;

  @NonNull
  public final TextView payrate;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView role;

  @NonNull
  public final FrameLayout statusButtonContainer;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView sublocation;

  @NonNull
  public final TextView timeFrom;

  @NonNull
  public final TextView timeTo;

  @NonNull
  public final TextView timesheetTotalTime;

  @NonNull
  public final LinearLayout timesheetTotalTimeLayout;

  private ShiftItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Button btnApply, @NonNull Button btnNo, @NonNull ImageButton btnSwitch,
      @NonNull LinearLayout buttonsContainer, @NonNull Button detailButton,
      @NonNull FrameLayout detailContainer, @NonNull Button fillTimesheetButton,
      @NonNull FrameLayout fillTimesheetContainer, @NonNull ImageView icon,
      @NonNull ImageView imageViewFavouriteBadge, @NonNull LinearLayout linearLayout,
      @NonNull LottieAnimationView loading, @NonNull ImageButton noteButton,
      @NonNull TextView payrate, @NonNull LinearLayout progressContainer, @NonNull TextView role,
      @NonNull FrameLayout statusButtonContainer, @NonNull LinearLayout statusContainer,
      @NonNull TextView statusText, @NonNull TextView sublocation, @NonNull TextView timeFrom,
      @NonNull TextView timeTo, @NonNull TextView timesheetTotalTime,
      @NonNull LinearLayout timesheetTotalTimeLayout) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnApply = btnApply;
    this.btnNo = btnNo;
    this.btnSwitch = btnSwitch;
    this.buttonsContainer = buttonsContainer;
    this.detailButton = detailButton;
    this.detailContainer = detailContainer;
    this.fillTimesheetButton = fillTimesheetButton;
    this.fillTimesheetContainer = fillTimesheetContainer;
    this.icon = icon;
    this.imageViewFavouriteBadge = imageViewFavouriteBadge;
    this.linearLayout = linearLayout;
    this.loading = loading;
    this.noteButton = noteButton;
    this.payrate = payrate;
    this.progressContainer = progressContainer;
    this.role = role;
    this.statusButtonContainer = statusButtonContainer;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.sublocation = sublocation;
    this.timeFrom = timeFrom;
    this.timeTo = timeTo;
    this.timesheetTotalTime = timesheetTotalTime;
    this.timesheetTotalTimeLayout = timesheetTotalTimeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false leaves the view detached, and it is inflated without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only supplies layout params. When
    // attachToParent is true, parent must be non-null or the addView call below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.shift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so if a view is missing the root has already been added to
    // the parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ShiftItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID that failed and can be
    // named in the error.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw at its end. The return
    // inside is reached only when all 25 views are found, so lookups stop at the first missing
    // one.
    missingId: {
      id = R.id.barrier;
      // findChildViewById searches the views under rootView and returns null when none has the ID.
      // Its generic return is cast to the declared type, so a view of another class fails with
      // ClassCastException rather than null.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btnApply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnNo;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnSwitch;
      ImageButton btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.detail_button;
      Button detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      id = R.id.detail_container;
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.fill_timesheet_button;
      Button fillTimesheetButton = ViewBindings.findChildViewById(rootView, id);
      if (fillTimesheetButton == null) {
        break missingId;
      }

      id = R.id.fill_timesheet_container;
      FrameLayout fillTimesheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (fillTimesheetContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imageViewFavouriteBadge;
      ImageView imageViewFavouriteBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFavouriteBadge == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageButton noteButton = ViewBindings.findChildViewById(rootView, id);
      if (noteButton == null) {
        break missingId;
      }

      id = R.id.payrate;
      TextView payrate = ViewBindings.findChildViewById(rootView, id);
      if (payrate == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.role;
      TextView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      id = R.id.status_button_container;
      FrameLayout statusButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusButtonContainer == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.sublocation;
      TextView sublocation = ViewBindings.findChildViewById(rootView, id);
      if (sublocation == null) {
        break missingId;
      }

      id = R.id.timeFrom;
      TextView timeFrom = ViewBindings.findChildViewById(rootView, id);
      if (timeFrom == null) {
        break missingId;
      }

      id = R.id.timeTo;
      TextView timeTo = ViewBindings.findChildViewById(rootView, id);
      if (timeTo == null) {
        break missingId;
      }

      id = R.id.timesheet_total_time;
      TextView timesheetTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (timesheetTotalTime == null) {
        break missingId;
      }

      id = R.id.timesheet_total_time_layout;
      LinearLayout timesheetTotalTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timesheetTotalTimeLayout == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only after every child is found. A root of any other
      // class throws ClassCastException here.
      return new ShiftItemBinding((ConstraintLayout) rootView, barrier, btnApply, btnNo, btnSwitch,
          buttonsContainer, detailButton, detailContainer, fillTimesheetButton,
          fillTimesheetContainer, icon, imageViewFavouriteBadge, linearLayout, loading, noteButton,
          payrate, progressContainer, role, statusButtonContainer, statusContainer, statusText,
          sublocation, timeFrom, timeTo, timesheetTotalTime, timesheetTotalTimeLayout);
    }
    // getResourceName turns the numeric ID into its package:type/name form. For example, a missing
    // timeTo view gives a name ending in ":id/timeTo".
    String missingId = rootView.getResources().getResourceName(id);
    // Only one ID is reported, because lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

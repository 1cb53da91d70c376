/*
 * Gives typed access to the shifts_tab_filter layout: a LinearLayout root holding five FilterView
 * children, a filterBox container and the shiftsList RecyclerView. Both inflate overloads build
 * the layout and pass its root to bind. bind finds the seven required children in order and either
 * builds the instance or throws naming the first missing ID.
 */
package com.selleria.worktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selleria.worktracker.R;
import com.selleria.worktracker.ui.common.FilterView;

public final class ShiftsTabFilterBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * FilterView is the app's own view class, so the lookup casts to it rather than to a framework
   * widget.
   */
  @NonNull
  public final FilterView filterApplied;

  @NonNull
  public final FilterView filterAssigned;

  @NonNull
  public final LinearLayout filterBox;

  @NonNull
  public final FilterView filterCancelled;

  @NonNull
  public final FilterView filterPending;

  @NonNull
  public final FilterView filterRejected;

  @NonNull
  public final RecyclerView shiftsList;

  /**
   * Private, so every instance comes from bind with all seven fields already checked non-null.
   */
  private ShiftsTabFilterBinding(@NonNull LinearLayout rootView, @NonNull FilterView filterApplied,
      @NonNull FilterView filterAssigned, @NonNull LinearLayout filterBox,
      @NonNull FilterView filterCancelled, @NonNull FilterView filterPending,
      @NonNull FilterView filterRejected, @NonNull RecyclerView shiftsList) {
    this.rootView = rootView;
    this.filterApplied = filterApplied;
    this.filterAssigned = filterAssigned;
    this.filterBox = filterBox;
    this.filterCancelled = filterCancelled;
    this.filterPending = filterPending;
    this.filterRejected = filterRejected;
    this.shiftsList = shiftsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShiftsTabFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached view that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShiftsTabFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done by hand below. A true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.shifts_tab_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShiftsTabFilterBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the throw. The return is reached only when all
    // seven views exist.
    missingId: {
      id = R.id.filter_applied;
      FilterView filterApplied = ViewBindings.findChildViewById(rootView, id);
      if (filterApplied == null) {
        break missingId;
      }

      id = R.id.filter_assigned;
      FilterView filterAssigned = ViewBindings.findChildViewById(rootView, id);
      if (filterAssigned == null) {
        break missingId;
      }

      id = R.id.filter_box;
      LinearLayout filterBox = ViewBindings.findChildViewById(rootView, id);
      if (filterBox == null) {
        break missingId;
      }

      id = R.id.filter_cancelled;
      FilterView filterCancelled = ViewBindings.findChildViewById(rootView, id);
      if (filterCancelled == null) {
        break missingId;
      }

      id = R.id.filter_pending;
      FilterView filterPending = ViewBindings.findChildViewById(rootView, id);
      if (filterPending == null) {
        break missingId;
      }

      id = R.id.filter_rejected;
      FilterView filterRejected = ViewBindings.findChildViewById(rootView, id);
      if (filterRejected == null) {
        break missingId;
      }

      id = R.id.shifts_list;
      RecyclerView shiftsList = ViewBindings.findChildViewById(rootView, id);
      if (shiftsList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, checked only after
      // all children are found.
      return new ShiftsTabFilterBinding((LinearLayout) rootView, filterApplied, filterAssigned,
          filterBox, filterCancelled, filterPending, filterRejected, shiftsList);
    }
    // id still holds the failing lookup's ID, turned into its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

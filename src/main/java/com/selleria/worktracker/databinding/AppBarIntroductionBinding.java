/*
 * Wraps the inflated app_bar_introduction root in a typed holder so callers reach it as an
 * AppBarLayout. Both inflate overloads end in bind, which checks the view for null and then casts
 * it.
 */
package com.selleria.worktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.selleria.worktracker.R;

/**
 * Binding for app_bar_introduction, the app bar included as app_bar in web_view_fragment. The
 * layout has no child views with ids, so only the root is held.
 */
public final class AppBarIntroductionBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  private AppBarIntroductionBinding(@NonNull AppBarLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The view is added to parent only when
    // attachToParent is set, while a non-null parent still supplies its layout params.
    View root = inflater.inflate(R.layout.app_bar_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarIntroductionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other view type fails this cast with ClassCastException.
    return new AppBarIntroductionBinding((AppBarLayout) rootView);
  }
}

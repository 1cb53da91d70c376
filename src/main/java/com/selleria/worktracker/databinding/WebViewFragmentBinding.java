/*
 * Gives typed access to the web_view_fragment layout: a ConstraintLayout root with an app bar, a
 * button, a buttonLayout and a WebView. The app bar comes back as a nested
 * AppBarIntroductionBinding, not a plain view. inflate builds the layout and passes its root to
 * bind, which finds each required child in order or throws naming the first missing ID.
 */
package com.selleria.worktracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selleria.worktracker.R;

public final class WebViewFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View; its own getRoot gives the app bar view.
   */
  @NonNull
  public final AppBarIntroductionBinding appBar;

  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only source of instances.
   */
  private WebViewFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarIntroductionBinding appBar, @NonNull Button button,
      @NonNull ConstraintLayout buttonLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.button = button;
    this.buttonLayout = buttonLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      // Looked up as a plain View because it is handed straight to the nested binding.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind runs its own lookups first, so a view missing inside the app bar throws
      // from there before button, buttonLayout or webView are checked.
      AppBarIntroductionBinding binding_appBar = AppBarIntroductionBinding.bind(appBar);

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_layout;
      ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new WebViewFragmentBinding((ConstraintLayout) rootView, binding_appBar, button,
          buttonLayout, webView);
    }
    // Names only the first missing ID from this method's lookups; failures inside the app bar are
    // reported by its own binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

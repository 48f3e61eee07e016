/*
 * Gives typed references to every view with an id in the activity_razer_payment layout, so callers
 * never search the view tree themselves. The two inflate methods build the tree from the layout
 * and pass its root to bind. bind looks up each child by id in a fixed order, then either fills
 * the constructor or throws with the name of the first id it could not find. The layout's root
 * must be a ConstraintLayout, because bind casts it to that type. Every field is final and set
 * only in the constructor, so a binding always matches the one tree it was built from.
 */
package io.sp.terminal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.visa.SensoryBrandingView;

import io.sp.terminal.R;

/**
 * Holds no state beyond view references. Each public field is the view found under the id of the
 * same spelling, so the fields can be read directly once bind has returned.
 */
public final class ActivityRazerPaymentBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout. It is exposed through getRoot, which is the one
   * member the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout activityLayoutSensoryBranding;

  @NonNull
  public final VideoView activitySensoryBrandingVideoView;

  /**
   * SensoryBrandingView comes from an outside library, not from the platform. bind finds it the
   * same way as the built-in widgets, so its id must sit somewhere below the root.
   */
  @NonNull
  public final SensoryBrandingView activityVisaSensoryBrandingView;

  @NonNull
  public final Button btnClearLog;

  @NonNull
  public final Button btnGetTransactionStatus;

  @NonNull
  public final Button btnRefreshToken;

  @NonNull
  public final Button btnRefundTrx;

  @NonNull
  public final Button btnSettlement;

  @NonNull
  public final Button btnStartTrx;

  @NonNull
  public final Button btnUploadSignature;

  @NonNull
  public final Button btnVoidTrx;

  @NonNull
  public final EditText edtAmtAuth;

  @NonNull
  public final EditText edtDeveloperID;

  @NonNull
  public final EditText edtRefNo;

  @NonNull
  public final EditText edtTrxID;

  @NonNull
  public final EditText edtUserID;

  @NonNull
  public final LinearLayout layoutAmountAuth;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutButton2;

  @NonNull
  public final LinearLayout layoutButton3;

  @NonNull
  public final LinearLayout layoutConfig;

  @NonNull
  public final LinearLayout layoutDeveloperId;

  @NonNull
  public final LinearLayout layoutRefNo;

  @NonNull
  public final LinearLayout layoutTrxId;

  @NonNull
  public final LinearLayout layoutUserId;

  @NonNull
  public final TextView tvAmtAuth;

  @NonNull
  public final TextView tvDeveloperID;

  @NonNull
  public final TextView tvLogArea;

  @NonNull
  public final TextView tvRefNo;

  @NonNull
  public final TextView tvTrxID;

  @NonNull
  public final TextView tvUserID;

  private ActivityRazerPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout activityLayoutSensoryBranding,
      @NonNull VideoView activitySensoryBrandingVideoView,
      @NonNull SensoryBrandingView activityVisaSensoryBrandingView, @NonNull Button btnClearLog,
      @NonNull Button btnGetTransactionStatus, @NonNull Button btnRefreshToken,
      @NonNull Button btnRefundTrx, @NonNull Button btnSettlement, @NonNull Button btnStartTrx,
      @NonNull Button btnUploadSignature, @NonNull Button btnVoidTrx, @NonNull EditText edtAmtAuth,
      @NonNull EditText edtDeveloperID, @NonNull EditText edtRefNo, @NonNull EditText edtTrxID,
      @NonNull EditText edtUserID, @NonNull LinearLayout layoutAmountAuth,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutButton2,
      @NonNull LinearLayout layoutButton3, @NonNull LinearLayout layoutConfig,
      @NonNull LinearLayout layoutDeveloperId, @NonNull LinearLayout layoutRefNo,
      @NonNull LinearLayout layoutTrxId, @NonNull LinearLayout layoutUserId,
      @NonNull TextView tvAmtAuth, @NonNull TextView tvDeveloperID, @NonNull TextView tvLogArea,
      @NonNull TextView tvRefNo, @NonNull TextView tvTrxID, @NonNull TextView tvUserID) {
    this.rootView = rootView;
    this.activityLayoutSensoryBranding = activityLayoutSensoryBranding;
    this.activitySensoryBrandingVideoView = activitySensoryBrandingVideoView;
    this.activityVisaSensoryBrandingView = activityVisaSensoryBrandingView;
    this.btnClearLog = btnClearLog;
    this.btnGetTransactionStatus = btnGetTransactionStatus;
    this.btnRefreshToken = btnRefreshToken;
    this.btnRefundTrx = btnRefundTrx;
    this.btnSettlement = btnSettlement;
    this.btnStartTrx = btnStartTrx;
    this.btnUploadSignature = btnUploadSignature;
    this.btnVoidTrx = btnVoidTrx;
    this.edtAmtAuth = edtAmtAuth;
    this.edtDeveloperID = edtDeveloperID;
    this.edtRefNo = edtRefNo;
    this.edtTrxID = edtTrxID;
    this.edtUserID = edtUserID;
    this.layoutAmountAuth = layoutAmountAuth;
    this.layoutButton = layoutButton;
    this.layoutButton2 = layoutButton2;
    this.layoutButton3 = layoutButton3;
    this.layoutConfig = layoutConfig;
    this.layoutDeveloperId = layoutDeveloperId;
    this.layoutRefNo = layoutRefNo;
    this.layoutTrxId = layoutTrxId;
    this.layoutUserId = layoutUserId;
    this.tvAmtAuth = tvAmtAuth;
    this.tvDeveloperID = tvDeveloperID;
    this.tvLogArea = tvLogArea;
    this.tvRefNo = tvRefNo;
    this.tvTrxID = tvTrxID;
    this.tvUserID = tvUserID;
  }

  /**
   * Returns the same object that bind received, only cast. Code that calls setContentView or
   * addView with this root shows the very tree that the fields point into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attaching. Without a parent the inflated root gets no layout
   * params from a container, so this form suits a root that is set directly as an activity's
   * content.
   */
  @NonNull
  public static ActivityRazerPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since it is dereferenced at addView. A
   * null parent is fine when attachToParent is false.
   */
  @NonNull
  public static ActivityRazerPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is passed on purpose, whatever attachToParent says. With true, LayoutInflater
    // returns the parent instead of the inflated root, and bind would then search and cast the
    // wrong view. Passing parent still lets the root's layout params be built for that container.
    View root = inflater.inflate(R.layout.activity_razer_payment, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, after inflating and before binding. bind does not depend
      // on this step, so a lookup failure still throws even though the root is already in the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRazerPaymentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A labelled block replaces a chain of nested ifs. Every lookup stores its id in the id
    // variable before searching, so any break leaves the failing id there. For example, if the
    // layout lacks btnRefundTrx, the first six lookups succeed, the break happens with id equal to
    // R.id.btnRefundTrx, and the later views are never searched.
    missingId: {
      id = R.id.activity_layoutSensoryBranding;
      // findChildViewById returns null when no view under rootView carries the id. The result is
      // inferred to the declared type, so a view whose id matches but whose class differs fails
      // with a ClassCastException here rather than breaking.
      LinearLayout activityLayoutSensoryBranding = ViewBindings.findChildViewById(rootView, id);
      if (activityLayoutSensoryBranding == null) {
        break missingId;
      }

      id = R.id.activity_sensoryBrandingVideoView;
      VideoView activitySensoryBrandingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (activitySensoryBrandingVideoView == null) {
        break missingId;
      }

      id = R.id.activity_visaSensoryBrandingView;
      SensoryBrandingView activityVisaSensoryBrandingView = ViewBindings.findChildViewById(rootView, id);
      if (activityVisaSensoryBrandingView == null) {
        break missingId;
      }

      id = R.id.btnClearLog;
      Button btnClearLog = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLog == null) {
        break missingId;
      }

      id = R.id.btnGetTransactionStatus;
      Button btnGetTransactionStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnGetTransactionStatus == null) {
        break missingId;
      }

      id = R.id.btnRefreshToken;
      Button btnRefreshToken = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshToken == null) {
        break missingId;
      }

      id = R.id.btnRefundTrx;
      Button btnRefundTrx = ViewBindings.findChildViewById(rootView, id);
      if (btnRefundTrx == null) {
        break missingId;
      }

      id = R.id.btnSettlement;
      Button btnSettlement = ViewBindings.findChildViewById(rootView, id);
      if (btnSettlement == null) {
        break missingId;
      }

      id = R.id.btnStartTrx;
      Button btnStartTrx = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrx == null) {
        break missingId;
      }

      id = R.id.btnUploadSignature;
      Button btnUploadSignature = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadSignature == null) {
        break missingId;
      }

      id = R.id.btnVoidTrx;
      Button btnVoidTrx = ViewBindings.findChildViewById(rootView, id);
      if (btnVoidTrx == null) {
        break missingId;
      }

      id = R.id.edtAmtAuth;
      EditText edtAmtAuth = ViewBindings.findChildViewById(rootView, id);
      if (edtAmtAuth == null) {
        break missingId;
      }

      id = R.id.edtDeveloperID;
      EditText edtDeveloperID = ViewBindings.findChildViewById(rootView, id);
      if (edtDeveloperID == null) {
        break missingId;
      }

      id = R.id.edtRefNo;
      EditText edtRefNo = ViewBindings.findChildViewById(rootView, id);
      if (edtRefNo == null) {
        break missingId;
      }

      id = R.id.edtTrxID;
      EditText edtTrxID = ViewBindings.findChildViewById(rootView, id);
      if (edtTrxID == null) {
        break missingId;
      }

      id = R.id.edtUserID;
      EditText edtUserID = ViewBindings.findChildViewById(rootView, id);
      if (edtUserID == null) {
        break missingId;
      }

      // From here down come the LinearLayout containers. They are checked like the widgets, so
      // removing a wrapper from the layout fails binding even when the widget inside it still
      // exists.
      id = R.id.layout_amount_auth;
      LinearLayout layoutAmountAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmountAuth == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layout_button2;
      LinearLayout layoutButton2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton2 == null) {
        break missingId;
      }

      id = R.id.layout_button3;
      LinearLayout layoutButton3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton3 == null) {
        break missingId;
      }

      id = R.id.layout_config;
      LinearLayout layoutConfig = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfig == null) {
        break missingId;
      }

      id = R.id.layout_developer_id;
      LinearLayout layoutDeveloperId = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeveloperId == null) {
        break missingId;
      }

      id = R.id.layout_ref_no;
      LinearLayout layoutRefNo = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefNo == null) {
        break missingId;
      }

      id = R.id.layout_trx_id;
      LinearLayout layoutTrxId = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrxId == null) {
        break missingId;
      }

      id = R.id.layout_user_id;
      LinearLayout layoutUserId = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserId == null) {
        break missingId;
      }

      id = R.id.tvAmtAuth;
      TextView tvAmtAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvAmtAuth == null) {
        break missingId;
      }

      id = R.id.tvDeveloperID;
      TextView tvDeveloperID = ViewBindings.findChildViewById(rootView, id);
      if (tvDeveloperID == null) {
        break missingId;
      }

      // tvLogArea is looked up like any other TextView. The checks have no priority among
      // themselves; the order only decides which missing id gets reported when several are absent.
      id = R.id.tvLogArea;
      TextView tvLogArea = ViewBindings.findChildViewById(rootView, id);
      if (tvLogArea == null) {
        break missingId;
      }

      id = R.id.tvRefNo;
      TextView tvRefNo = ViewBindings.findChildViewById(rootView, id);
      if (tvRefNo == null) {
        break missingId;
      }

      id = R.id.tvTrxID;
      TextView tvTrxID = ViewBindings.findChildViewById(rootView, id);
      if (tvTrxID == null) {
        break missingId;
      }

      id = R.id.tvUserID;
      TextView tvUserID = ViewBindings.findChildViewById(rootView, id);
      if (tvUserID == null) {
        break missingId;
      }

      // Reached only if no break fired, so every argument here is non-null. The cast takes on
      // trust that the layout's root element is a ConstraintLayout; any other root type throws
      // ClassCastException instead of the missing-view message.
      return new ActivityRazerPaymentBinding((ConstraintLayout) rootView,
          activityLayoutSensoryBranding, activitySensoryBrandingVideoView,
          activityVisaSensoryBrandingView, btnClearLog, btnGetTransactionStatus, btnRefreshToken,
          btnRefundTrx, btnSettlement, btnStartTrx, btnUploadSignature, btnVoidTrx, edtAmtAuth,
          edtDeveloperID, edtRefNo, edtTrxID, edtUserID, layoutAmountAuth, layoutButton,
          layoutButton2, layoutButton3, layoutConfig, layoutDeveloperId, layoutRefNo, layoutTrxId,
          layoutUserId, tvAmtAuth, tvDeveloperID, tvLogArea, tvRefNo, tvTrxID, tvUserID);
    }
    // Turns the numeric id into its full resource name (package, type and entry), so the message
    // points at the layout entry and not at a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a partly filled binding. The
    // first missing view aborts the whole bind, and nothing is cached between calls.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

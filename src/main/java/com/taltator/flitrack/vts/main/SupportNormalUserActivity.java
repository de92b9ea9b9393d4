/*
 * Shows a support contact screen built from stored preferences: a profile thumbnail, a name, and a
 * phone number and mail address. The phone and mail rows appear only when their stored value is
 * longer than one character. onCreate inflates the layout and fills in the contacts, then
 * registers this activity as the one click listener for the contact texts, their tap areas, the
 * profile image and the close button. onClick dispatches on view id. The profile image opens a
 * full-screen panel that loads the logo, close hides that panel, and the mail and phone entries
 * hand off to the platform's mail composer and dialer. All view lookups go through findCachedView,
 * which remembers findViewById results per id.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.util.HashMap;

import app.view.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class SupportNormalUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps an Integer view id to the View found for it; created lazily on the first lookup and
     * kept for the activity's lifetime.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.lay_support_reseller_and_below);
        setupToolbar();
        enableHomeButton();
        // Runs after setContentView so that every findCachedView call inside it finds the inflated
        // views.
        showSupportContacts();
        setActionBarSubtitle(getResources().getString(R.string.contact_support));
        ((AppCompatTextView) findCachedView(ViewIds.tvSupportEmail)).setOnClickListener(this);
        findCachedView(ViewIds.viewMailClick).setOnClickListener(this);
        ((AppCompatTextView) findCachedView(ViewIds.tvSupportMobile)).setOnClickListener(this);
        findCachedView(ViewIds.viewMobileClick).setOnClickListener(this);
        ((AppCompatImageView) findCachedView(ViewIds.ivSupportPersonProfile)).setOnClickListener(this);
        ((AppCompatImageView) findCachedView(ViewIds.ivClose)).setOnClickListener(this);
    }

    /**
     * Picks one of four visibility states from the two stored values, then writes both values into
     * their value fields. For example, with call "12345" and mail "", the mobile group and text
     * are shown and the mail group and text are hidden.
     */
    private void showSupportContacts() {
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(ViewIds.ivSupportPersonProfile);
        AppPreferences h2 = getPrefs();
        Intrinsics.checkNotNullExpressionValue(h2, "helper");
        // Loads the stored support logo into the small profile image; the full-size load happens
        // only when the image is tapped.
        DrawableHelper.loadThumbnail(this, appCompatImageView, h2.getSupportLogo());
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(ViewIds.tvSupportPersonName);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "tvSupportPersonName");
        AppPreferences h3 = getPrefs();
        Intrinsics.checkNotNullExpressionValue(h3, "helper");
        appCompatTextView.setText(h3.getSupportName());
        AppPreferences h4 = getPrefs();
        Intrinsics.checkNotNullExpressionValue(h4, "helper");
        // both phone and mail are shown only when each is set
        boolean showBoth = false;
        // "Set" here means a length of at least 2, so both an empty string and a one-character
        // value count as missing.
        if (h4.getSupportCall().length() > 1) {
            AppPreferences h5 = getPrefs();
            Intrinsics.checkNotNullExpressionValue(h5, "helper");
            showBoth = h5.getSupportMail().length() > 1;
        }
        if (showBoth) {
            Group group = (Group) findCachedView(ViewIds.groupMobile);
            Intrinsics.checkNotNullExpressionValue(group, "groupMobile");
            group.setVisibility(View.VISIBLE);
            Group group2 = (Group) findCachedView(ViewIds.groupMail);
            Intrinsics.checkNotNullExpressionValue(group2, "groupMail");
            group2.setVisibility(View.VISIBLE);
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedView(ViewIds.tvSupportEmail);
            Intrinsics.checkNotNullExpressionValue(appCompatTextView2, "tvSupportEmail");
            appCompatTextView2.setVisibility(View.VISIBLE);
            AppCompatTextView appCompatTextView3 = (AppCompatTextView) findCachedView(ViewIds.tvSupportMobile);
            Intrinsics.checkNotNullExpressionValue(appCompatTextView3, "tvSupportMobile");
            appCompatTextView3.setVisibility(View.VISIBLE);
        } else {
            // Reached when at most one value is set; the phone is checked first, so the mail-only
            // branch below runs only when the phone is missing.
            AppPreferences h6 = getPrefs();
            Intrinsics.checkNotNullExpressionValue(h6, "helper");
            if (h6.getSupportCall().length() > 1) {
                Group group3 = (Group) findCachedView(ViewIds.groupMobile);
                Intrinsics.checkNotNullExpressionValue(group3, "groupMobile");
                group3.setVisibility(View.VISIBLE);
                Group group4 = (Group) findCachedView(ViewIds.groupMail);
                Intrinsics.checkNotNullExpressionValue(group4, "groupMail");
                group4.setVisibility(View.GONE);
                AppCompatTextView appCompatTextView4 = (AppCompatTextView) findCachedView(ViewIds.tvSupportEmail);
                Intrinsics.checkNotNullExpressionValue(appCompatTextView4, "tvSupportEmail");
                appCompatTextView4.setVisibility(View.GONE);
                AppCompatTextView appCompatTextView5 = (AppCompatTextView) findCachedView(ViewIds.tvSupportMobile);
                Intrinsics.checkNotNullExpressionValue(appCompatTextView5, "tvSupportMobile");
                appCompatTextView5.setVisibility(View.VISIBLE);
            } else {
                AppPreferences h7 = getPrefs();
                Intrinsics.checkNotNullExpressionValue(h7, "helper");
                if (h7.getSupportMail().length() > 1) {
                    Group group5 = (Group) findCachedView(ViewIds.groupMobile);
                    Intrinsics.checkNotNullExpressionValue(group5, "groupMobile");
                    group5.setVisibility(View.GONE);
                    Group group6 = (Group) findCachedView(ViewIds.groupMail);
                    Intrinsics.checkNotNullExpressionValue(group6, "groupMail");
                    group6.setVisibility(View.VISIBLE);
                    AppCompatTextView appCompatTextView6 = (AppCompatTextView) findCachedView(ViewIds.tvSupportEmail);
                    Intrinsics.checkNotNullExpressionValue(appCompatTextView6, "tvSupportEmail");
                    appCompatTextView6.setVisibility(View.VISIBLE);
                    AppCompatTextView appCompatTextView7 = (AppCompatTextView) findCachedView(ViewIds.tvSupportMobile);
                    Intrinsics.checkNotNullExpressionValue(appCompatTextView7, "tvSupportMobile");
                    appCompatTextView7.setVisibility(View.GONE);
                } else {
                    // Neither value is set, so only the name and logo stay visible.
                    Group group7 = (Group) findCachedView(ViewIds.groupMobile);
                    Intrinsics.checkNotNullExpressionValue(group7, "groupMobile");
                    group7.setVisibility(View.GONE);
                    Group group8 = (Group) findCachedView(ViewIds.groupMail);
                    Intrinsics.checkNotNullExpressionValue(group8, "groupMail");
                    group8.setVisibility(View.GONE);
                    AppCompatTextView appCompatTextView8 = (AppCompatTextView) findCachedView(ViewIds.tvSupportEmail);
                    Intrinsics.checkNotNullExpressionValue(appCompatTextView8, "tvSupportEmail");
                    appCompatTextView8.setVisibility(View.GONE);
                    AppCompatTextView appCompatTextView9 = (AppCompatTextView) findCachedView(ViewIds.tvSupportMobile);
                    Intrinsics.checkNotNullExpressionValue(appCompatTextView9, "tvSupportMobile");
                    appCompatTextView9.setVisibility(View.GONE);
                }
            }
        }
        // The values are written whatever the visibility, so hidden rows still hold their text.
        AppCompatTextView appCompatTextView10 = (AppCompatTextView) findCachedView(ViewIds.tvSupportMailValue);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView10, "tvSupportMailValue");
        AppPreferences h8 = getPrefs();
        Intrinsics.checkNotNullExpressionValue(h8, "helper");
        appCompatTextView10.setText(h8.getSupportMail());
        AppCompatTextView appCompatTextView11 = (AppCompatTextView) findCachedView(ViewIds.tvSupportMobileValue);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView11, "tvSupportMobileValue");
        AppPreferences h9 = getPrefs();
        Intrinsics.checkNotNullExpressionValue(h9, "helper");
        appCompatTextView11.setText(h9.getSupportCall());
    }

    /**
     * Returns the cached view when there is one, and otherwise calls findViewById and stores the
     * result. A null result is also stored, but because get returns null for it, the next call
     * with that id looks it up again. It must be called after setContentView.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public void onClick(View view) {
        // The Kotlin intrinsic throws if a null view reaches this listener.
        Intrinsics.checkNotNullParameter(view, "view");
        switch (view.getId()) {
            // Hides the full-screen image panel and its progress bar, which brings back the
            // contact screen beneath it.
            case R.id.ivClose:
                ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.imageProgress);
                Intrinsics.checkNotNullExpressionValue(progressBar, "imageProgress");
                progressBar.setVisibility(View.GONE);
                FrameLayout frameLayout = (FrameLayout) findCachedView(ViewIds.panelImageFullScreen);
                Intrinsics.checkNotNullExpressionValue(frameLayout, "panelImageFullScreen");
                frameLayout.setVisibility(View.GONE);
                return;
            // Shows the panel and its progress bar before the load starts. The progress bar is
            // passed to loadImage together with the full-screen image view and the stored logo.
            case R.id.ivSupportPersonProfile:
                ProgressBar progressBar2 = (ProgressBar) findCachedView(ViewIds.imageProgress);
                Intrinsics.checkNotNullExpressionValue(progressBar2, "imageProgress");
                progressBar2.setVisibility(View.VISIBLE);
                FrameLayout frameLayout2 = (FrameLayout) findCachedView(ViewIds.panelImageFullScreen);
                Intrinsics.checkNotNullExpressionValue(frameLayout2, "panelImageFullScreen");
                frameLayout2.setVisibility(View.VISIBLE);
                AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(ViewIds.ivFullScreen);
                ProgressBar progressBar3 = (ProgressBar) findCachedView(ViewIds.imageProgress);
                AppPreferences h2 = getPrefs();
                Intrinsics.checkNotNullExpressionValue(h2, "helper");
                DrawableHelper.loadImage(this, appCompatImageView, progressBar3, h2.getSupportLogo());
                return;
            case R.id.tvSupportEmail:
            case R.id.viewMailClick:
                // Builds a SENDTO intent whose data is "mailto:" followed by the stored mail
                // value. This targets mail-composing apps, with that value as the recipient.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setType("text/plain");
                AppPreferences h3 = getPrefs();
                Intrinsics.checkNotNullExpressionValue(h3, "helper");
                intent.setData(Uri.parse("mailto:" + h3.getSupportMail()));
                // Starts the mail app in a new task rather than on top of this activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            case R.id.tvSupportMobile:
            case R.id.viewMobileClick:
                AppPreferences h4 = getPrefs();
                Intrinsics.checkNotNullExpressionValue(h4, "helper");
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Uri parse = Uri.parse("tel:" + h4.getSupportCall());
                startActivity(new Intent("android.intent.action.DIAL", parse));
                return;
            // Any other view id that reaches this listener is ignored.
            default:
                return;
        }
    }
}

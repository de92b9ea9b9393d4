/*
 * Wires the login screen's views and two click handlers into a LoginActivity, and undoes that
 * wiring on unbind. Required lookups throw if the id is missing, while optional ones leave the
 * activity's field null. The two clickable views are also kept in this object's own fields, so
 * unbind can detach their listeners. unbind may run only once, after the constructor.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private com.taltator.flitrack.vts.main.LoginActivity target;

    private View viewLogin;

    private View viewChangeServer;

    public LoginActivity_ViewBinding(final com.taltator.flitrack.vts.main.LoginActivity target, View source) {
        this.target = target;

        View view;
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", ViewGroup.class);
        target.tvConnectedTo = Utils.findOptionalViewAsType(source, R.id.tv_connected_to, "field 'tvConnectedTo'", TextView.class);
        // Optional view: may be absent from the layout
        view = source.findViewById(R.id.tv_change_server);
        target.tvChangeServer = Utils.castView(view, R.id.tv_change_server, "field 'tvChangeServer'", TextView.class);
        // The listener and the unbind reference are set only when the optional view exists;
        // otherwise viewChangeServer stays null and unbind skips it.
        if (view != null) {
            viewChangeServer = view;
            // DebouncingOnClickListener drops a click that arrives before the previous one has
            // been handled, so a quick double tap does not run onClickChangeServer twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickChangeServer();
                }
            });
        }
        target.relativeLogin = Utils.findOptionalViewAsType(source, R.id.relativeLogin, "field 'relativeLogin'", RelativeLayout.class);
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.btnLogin, "method 'btnLogin'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnLogin();
            }
        });
    }

    @Override
    public void unbind() {
        com.taltator.flitrack.vts.main.LoginActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardView = null;
        target.tvConnectedTo = null;
        target.tvChangeServer = null;
        target.relativeLogin = null;
        target.imgLogo = null;

        if (viewChangeServer != null) {
            viewChangeServer.setOnClickListener(null);
            viewChangeServer = null;
        }
        // viewLogin came from a required lookup, so unlike viewChangeServer it needs no null
        // check.
        viewLogin.setOnClickListener(null);
        viewLogin = null;
    }
}

/*
 * Shows one driver's name, phone numbers and photo, taken from a TooltipItem passed in the intent
 * under "DRIVER_INFO". showDrivers turns the item's driver entries into a phone list for
 * DriverPhoneAdapter. It then either shows a bundled placeholder picture or loads the photo from
 * the server's base URL with Glide, hiding the progress spinner once the picture is settled. The
 * back button only closes the screen.
 */
package com.taltator.flitrack.vts.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltator.flitrack.vts.adapters.DriverPhoneAdapter;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class DriverActivity extends BaseActivity {

    @BindView(R.id.imgDriver)
    ImageView imgDriver;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.tv_driver_name)
    TextView tvDriverName;
    @BindView(R.id.rv_driver)
    RecyclerView rvDriver;
    @BindView(R.id.fab_back)
    FloatingActionButton fabBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        ButterKnife.bind(this);
        rvDriver.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        // Without the extra nothing is filled in: the list gets no adapter and the name stays as
        // the layout has it.
        if (intent.getSerializableExtra("DRIVER_INFO") != null) {
            TooltipItem driverInfo = (TooltipItem) intent.getSerializableExtra("DRIVER_INFO");
            showDrivers(driverInfo);
        }
        // The spinner is tinted white and stays visible while Glide loads the photo; either
        // listener callback hides it.
        pbProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    private void showDrivers(TooltipItem driverInfo) {
        try {

            ArrayList<String> phones = new ArrayList<>();
            // "0" marks that there is no photo. It also stays "0" when the item has no entries,
            // which selects the placeholder.
            String image = "0";
            String driverName = "";
            // Phones from every entry accumulate, both numbers from each, while name and image are
            // overwritten, so the last entry wins. For example, entries (A, NONUMBER) then (B, C)
            // give phones A, B, C and the second entry's name.
            for (TooltipItem.DRIVER_INFO info : driverInfo.getDRIVER_INFO()) {
                driverName = info.getDRIVER_NAME();
                if (!info.getDRIVER_NO().equalsIgnoreCase("NONUMBER"))
                    phones.add(info.getDRIVER_NO());
                if (!info.getDRIVER_NO2().equalsIgnoreCase("NONUMBER"))
                    phones.add(info.getDRIVER_NO2());
                image = info.getDRIVERIMG();
            }
            DriverPhoneAdapter driverAdapter = new DriverPhoneAdapter(getApplicationContext(), phones);
            rvDriver.setAdapter(driverAdapter);
            tvDriverName.setText(driverName);
            if (image.equals("0")) {
                imgDriver.setImageResource(R.drawable.driver_image);
                pbProgress.setVisibility(View.INVISIBLE);
            } else {
                String url = AppPreferences.getInstance(this).getBaseUrl();
                // A trailing slash is added only when missing, so a base ending in "/" is not
                // doubled before "jsp/showimage.jsp".
                Character character = url.charAt(url.length() - 1);
                if (!String.valueOf(character).equals("/"))
                    url = url + "/";

                // The photo is circle-cropped and cached on disk both as the downloaded data and
                // as the cropped result.
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url + "jsp/showimage.jsp?imageId=" + image)
                        .apply(RequestOptions.circleCropTransform()).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target.
                        pbProgress.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide then pass the resource to the ImageView
                        // target, so the loaded photo replaces the placeholder set here.
                        imgDriver.setImageResource(R.drawable.driver_image);
                        pbProgress.setVisibility(View.INVISIBLE);
                        return false;
                    }
                });
                requestBuilder.into(imgDriver);
            }
        } catch (Exception e) {
            // Any exception while building the list or starting the load ends here and leaves the
            // views as far as they had been set.
            e.printStackTrace();
            Log.e("error_in_Driver", String.valueOf(e.getMessage()));
        }
    }


    @OnClick(R.id.fab_back)
    public void onViewClicked() {
        finish();
    }
}

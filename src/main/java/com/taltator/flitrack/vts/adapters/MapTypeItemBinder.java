/*
 * Binds one map provider row for FilterableAdapter: the name text and a radio button that starts
 * checked when the item is the default map. When the button's checked state changes, the adapter's
 * item click listener, if set, gets the row position and item.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;

import app.view.ids.ViewIds;

import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.flitrack.vts.widgets.FilterableAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MapTypeItemBinder extends FilterableAdapter<MapTypeBean> {

  @Override
  public int getItemLayoutId() {
    return com.taltator.goyo.vts.R.layout.item_map_provider;
  }

  @Override
  public void bindItem(View itemView, final MapTypeBean item,
      final int position) {
    AppCompatTextView nameView = (AppCompatTextView) itemView.findViewById(ViewIds.tvName);
    nameView.setText(item.getMapName());
    ((RadioButton) itemView.findViewById(ViewIds.rbName)).setOnCheckedChangeListener(null);
    RadioButton nameButton = (RadioButton) itemView.findViewById(ViewIds.rbName);
    nameButton.setChecked(item.isDefaultMap());
    ((RadioButton) itemView.findViewById(ViewIds.rbName)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Looks the button up again from the row view captured by this listener.
        RadioButton checkedButton = (RadioButton) itemView.findViewById(ViewIds.rbName);
        checkedButton.setChecked(isChecked);
        // The listener is optional, so a null one just skips the callback.
        Function2<Integer, MapTypeBean, Unit> listener = MapTypeItemBinder.this.getOnItemClickListener();
        if (listener != null) {
          Unit result = listener.invoke(position, item);
        }

      }
    });
  }
}

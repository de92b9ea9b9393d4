/*
 * Finds the holder's radio button in the given row view on construction, and clears it together
 * with the target on unbind; a second unbind throws IllegalStateException.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;

import com.taltator.goyo.vts.R;

public class PetrolManFilterAdapter$VHolder_ViewBinding
  implements Unbinder
{
  private PetrolManFilterAdapter.VHolder target;
  
  public PetrolManFilterAdapter$VHolder_ViewBinding(PetrolManFilterAdapter.VHolder target, View source)
  {
    this.target = target;
    // Fails if the view with this id is missing or is not a RadioButton.
    target.rb = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rb_petrol_man_filter, "field 'rb'", RadioButton.class);
  }
  
  @Override
  public void unbind()
  {
    PetrolManFilterAdapter.VHolder holder = this.target;
    if (holder != null)
    {
      this.target = null;
      holder.rb = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}

package com.taltator.flitrack.vts.extra;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p_2;

/**
 * Holds the latest connection state for observers of this view model.
 */
public class ConnectivityViewModel extends ViewModel {
    public p_2<Boolean> connectionState = new p_2<>();
}

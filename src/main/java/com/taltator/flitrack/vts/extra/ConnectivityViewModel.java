/*
 * Holds an observable connection flag that UI components can watch and update.
 */
package com.taltator.flitrack.vts.extra;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class ConnectivityViewModel extends ViewModel {
    public MutableLiveData<Boolean> connectionState = new MutableLiveData<>();
}

package com.taltator.flitrack.vts.models;

/**
 * A port that can be shown or hidden in the vehicle details, with whether it is selected.
 */
public class PortSettingModel {

    private String portName;

    private boolean isSelect;

    public PortSettingModel(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}

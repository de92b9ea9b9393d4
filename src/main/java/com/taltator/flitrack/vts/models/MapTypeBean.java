package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A map provider from the login reply, read by Gson and kept as JSON in the preferences: map id 1
 * is Google, any other OSM. Its types are the map styles offered for that provider.
 */
public class MapTypeBean {

    @Expose
    @SerializedName("MAPID")
    private int mapId;

    @Expose
    @SerializedName("MAPNAME")
    private String mapName;

    @Expose
    @SerializedName("DEFAULTMAP")
    private boolean defaultMap;

    @Expose
    @SerializedName("TYPES")
    private List<TypesEntity> types = new ArrayList<>();

    public int getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public boolean isDefaultMap() {
        return defaultMap;
    }

    public void setDefaultMap(boolean defaultMap) {
        this.defaultMap = defaultMap;
    }

    public List<TypesEntity> getTypes() {
        return types;
    }

    public static class TypesEntity {

        @Expose
        @SerializedName("TYPEID")
        private int typeId;

        @Expose
        @SerializedName("TYPENAME")
        private String typeName;

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}

package com.torvibex.tool.datakey;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Simple class to store a spatial object (which could be not simple : several coordinates )
 * and its properties (stored into a treemap)
 */
public class GeoJSONObject {

    private String spatialType;
    private ArrayList<String> coordinates;
    /**
     * Keys are kept in sorted order by the TreeMap.
     */
    private TreeMap<String, String> properties;

    /**
     * To instantiate a new GeoJSONObject
     * @param spatialType : the type of the spatial coordinates (could be Point, Polygon, LineString)
     * @param coordinates : the list (as string) of the coordinates
     * @param properties : the properties to add for the current feature.
     */
    public GeoJSONObject(String spatialType, ArrayList<String> coordinates, TreeMap<String, String> properties){
        // Stores the given list and map themselves, so later changes by the caller show up in this
        // object.
        this.spatialType=spatialType;
        this.coordinates=coordinates;
        this.properties=properties;
    }
    /*
     * To get the type of the coordinates of a spatial feature.
     */
    public String getSpatialType() {
        return spatialType;
    }

    /*
     * To get the coordinates of a spatial feature
     */
    public ArrayList<String> getCoordinates() {
        // Returns the stored list itself, so changes made through it affect this object.
        return coordinates;
    }

    public TreeMap<String, String> getProperties() {
        return properties;
    }

}
